// Stand-in for Minecraft: the vertex layouts the game's shaders take.
package com.mojang.blaze3d.vertex;

/**
 * Holds vertex formats as element names only, unlike Minecraft, whose formats also carry element
 * types and byte offsets.
 */
public class DefaultVertexFormat {
    public static final VertexFormat BLOCK = new VertexFormat("Position", "Color", "UV0", "UV2", "Normal");
    public static final VertexFormat NEW_ENTITY = new VertexFormat("Position", "Color", "UV0", "UV1", "UV2", "Normal");
    public static final VertexFormat POSITION_COLOR = new VertexFormat("Position", "Color");
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat("Position", "Color", "Normal");
}
