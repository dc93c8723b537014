// Stand-in for Minecraft: uploads and draws a mesh. Nothing is drawn; the mesh is released.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static void drawWithShader(MeshData mesh) {
        mesh.close();
    }
}
