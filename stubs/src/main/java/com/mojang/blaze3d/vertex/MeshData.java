// Stand-in for Minecraft: a finished batch of vertices ready to upload.
package com.mojang.blaze3d.vertex;

public class MeshData implements AutoCloseable {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int vertexCount;

    public MeshData(VertexFormat format, VertexFormat.Mode mode, int vertexCount) {
        this.format = format;
        this.mode = mode;
        this.vertexCount = vertexCount;
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public int vertexCount() {
        return vertexCount;
    }

    /**
     * In this stub, closing frees nothing. Minecraft's MeshData releases its native vertex and
     * index buffers when closed.
     */
    @Override
    public void close() {
    }
}
