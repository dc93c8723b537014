// Stand-in for Minecraft: a named render type (vertex format, mode); parameterised types are kept one per key.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> KEYED = new ConcurrentHashMap<>();
    private static final RenderType SOLID = new RenderType("solid", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS);
    private static final RenderType CUTOUT = new RenderType("cutout", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS);
    private static final RenderType TRANSLUCENT = new RenderType("translucent", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS);
    private static final RenderType LINES = new RenderType("lines", DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES);
    private static final RenderType LIGHTNING = new RenderType("lightning", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS);
    private static final RenderType DEBUG_FILLED_BOX = new RenderType("debug_filled_box", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.TRIANGLE_STRIP);
    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    protected RenderType(String name, VertexFormat format, VertexFormat.Mode mode) {
        super(name);
        this.format = format;
        this.mode = mode;
    }

    private static RenderType keyed(String name, VertexFormat format, VertexFormat.Mode mode) {
        return KEYED.computeIfAbsent(name, key -> new RenderType(key, format, mode));
    }

    public static RenderType solid() {
        return SOLID;
    }

    public static RenderType cutout() {
        return CUTOUT;
    }

    public static RenderType translucent() {
        return TRANSLUCENT;
    }

    public static RenderType lines() {
        return LINES;
    }

    public static RenderType lightning() {
        return LIGHTNING;
    }

    public static RenderType debugFilledBox() {
        return DEBUG_FILLED_BOX;
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return keyed("entity_cutout[" + texture + "]", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return keyed("entity_translucent[" + texture + "]", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS);
    }

    public static RenderType beaconBeam(ResourceLocation texture, boolean translucent) {
        return keyed("beacon_beam[" + texture + "," + translucent + "]", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS);
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }
}
