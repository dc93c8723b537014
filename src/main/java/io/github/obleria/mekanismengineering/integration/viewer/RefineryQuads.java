package io.github.obleria.mekanismengineering.integration.viewer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;

/**
 * Immediate-mode quads in GUI pixels, for the 2D marks over the canvas.
 *
 * <p>The buffer is begun when this is created, so it can be closed in a {@code
 * try-with-resources} whatever happens in between.
 */
public final class RefineryQuads implements AutoCloseable {

    private final BufferBuilder buffer;
    private final Matrix4f matrix;
    private int count;

    /** @param graphics the frame whose pose maps these pixels onto the GUI */
    RefineryQuads(GuiGraphics graphics) {
        this.buffer = Tesselator.getInstance().begin(
            VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR
        );
        // A copy, so later changes to the pose do not move the quads already collected.
        this.matrix = new Matrix4f(graphics.pose().last().pose());
    }

    /** Fills one screen-space quad. */
    void quad(double[][] corners, int argb) {
        for (double[] corner : corners) {
            // Each quad takes the four vertices in the order given, at z 0.
            this.buffer.addVertex(this.matrix, (float) corner[0], (float) corner[1], 0.0f).setColor(argb);
        }

        this.count++;
    }

    /** Strokes a segment as a quad of the given pixel width. */
    void line(double x0, double y0, double x1, double y1, double width, int argb) {
        double dx = x1 - x0;
        double dy = y1 - y0;
        // The floor keeps a zero-length segment from dividing by zero; its quad then collapses to
        // a point.
        double length = Math.max(1.0e-6, Math.sqrt(dx * dx + dy * dy));
        // Offsets half the width to each side of the segment. A horizontal segment of width 2 gets
        // nx 0 and ny ±1.
        double nx = -dy / length * width / 2.0;
        double ny = dx / length * width / 2.0;
        this.quad(new double[][]{
            { x0 + nx, y0 + ny }, { x1 + nx, y1 + ny }, { x1 - nx, y1 - ny }, { x0 - nx, y0 - ny },
        }, argb);
    }

    /** Uploads and draws the collected quads. Blending is left on. */
    void draw() {
        // With no quads nothing is uploaded, and close() then skips the build too.
        if (this.count == 0) {
            return;
        }

        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        RenderSystem.enableBlend();
        // Quads of either winding must show, so culling is off while they draw.
        RenderSystem.disableCull();
        // Zeroed before building, so close() does not build this buffer a second time.
        this.count = 0;
        BufferUploader.drawWithShader(this.buffer.buildOrThrow());
        RenderSystem.enableCull();
    }

    /** Strokes a segment as 3-pixel dashes separated by 2-pixel gaps. */
    void dashed(double x0, double y0, double x1, double y1, double width, int argb) {
        double length = Math.max(1.0e-6, Math.hypot(x1 - x0, y1 - y0));
        double dash = 3.0;
        double gap = 2.0;
        double pattern = dash + gap;
        // The last dash is cut at the end. A length of 12 gives dashes 0–3, 5–8 and 10–12.
        for (double at = 0.0; at < length; at += pattern) {
            double end = Math.min(length, at + dash);
            line(
                x0 + (x1 - x0) * at / length,
                y0 + (y1 - y0) * at / length,
                x0 + (x1 - x0) * end / length,
                y0 + (y1 - y0) * end / length,
                width, argb
            );
        }
    }

    /** Strokes the four edges of a quad. */
    void outline(double[][] corners, int argb) {
        for (int i = 0; i < 4; i++) {
            double[] from = corners[i];
            double[] to = corners[(i + 1) % 4];
            // Fixed 0.8-pixel width.
            this.line(from[0], from[1], to[0], to[1], 0.8, argb);
        }
    }

    @Override
    public void close() {
        if (this.count > 0) {
            // Quads that were never drawn are built and closed so their memory is released.
            this.count = 0;
            Optional.ofNullable(this.buffer.build()).ifPresent(MeshData::close);
        }
    }

    /** Scales a colour's RGB, keeping its alpha (opaque if it had none) — the dimming pass and the shade pass. */
    static int argb(int color, double dim, double shade) {
        // The unsigned shift keeps the alpha in 0..255.
        int a = color >>> 24;
        double factor = dim * shade;
        // Each channel is capped at 255, so a factor above 1 brightens up to full.
        int r = (int) Math.min(255, ((color >> 16) & 0xFF) * factor);
        int g = (int) Math.min(255, ((color >> 8) & 0xFF) * factor);
        int b = (int) Math.min(255, (color & 0xFF) * factor);
        // A zero alpha reads as opaque, so plain 0xRRGGBB colours work. argb(0x808080, 0.5, 1)
        // gives 0xFF404040.
        return ((a == 0 ? 0xFF : a) << 24) | (r << 16) | (g << 8) | b;
    }

}
