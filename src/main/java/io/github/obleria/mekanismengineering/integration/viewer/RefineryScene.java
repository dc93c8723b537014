package io.github.obleria.mekanismengineering.integration.viewer;

import com.mojang.blaze3d.systems.RenderSystem;

import io.github.obleria.mekanismengineering.common.refinery.RefineryLook;
import io.github.obleria.mekanismengineering.common.refinery.RefineryOrbit;
import io.github.obleria.mekanismengineering.common.refinery.RefineryPick;
import io.github.obleria.mekanismengineering.common.refinery.RefineryPieces;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

/**
 * The 3D canvas of the Refinery Cluster page: draws the placed blocks through the view built
 * from the orbit, then the overlay marks on top.
 *
 * <p>The blocks are drawn in the same GUI space as the rest of the page, so there is exactly
 * one transform, and the matrix that placed them is kept for picking.
 */
public final class RefineryScene {

    /** The canvas backdrop. */
    private static final int BACKGROUND = 0xFF161616;
    /** The frame drawn around the canvas. */
    private static final int FRAME = 0xFF373737;

    /**
     * The point the orbit looks at and turns around, in the tower's own blocks.
     */
    private static final Vector3f CENTRE = new Vector3f(-3.5f, 2.0f, 1.5f);


    /** The depth offset the scene is drawn at. */
    private static final float NEAR = 300.0f;

    private final RefineryPageState page;
    private final boolean wheel;

    /**
     * Holds one frame's matrix and looks together. It is swapped as a whole, so a pick never mixes
     * two frames.
     */
    private record Frame(RefineryPick.Transform view, Map<RefineryTemplate.Cell, RefineryLook.Look> looks) {}

    private static RefineryPick.Transform transform(Matrix4f matrix) {
        // Copied, so later changes to the view do not move the pick.
        Matrix4f copy = new Matrix4f(matrix);
        return new RefineryPick.Transform() {
            @Override
            public double[] point(double x, double y, double z) {
                Vector3f at = copy.transformPosition(new Vector3f((float) x, (float) y, (float) z));
                return new double[]{ at.x, at.y, at.z };
            }

            @Override
            public double[] direction(double x, double y, double z) {
                Vector3f at = copy.transformDirection(new Vector3f((float) x, (float) y, (float) z));
                return new double[]{ at.x, at.y, at.z };
            }
        };
    }
    /**
     * Null until the first draw, and until then pieceAt finds nothing.
     */
    private volatile Frame last;

    /**
     * @param wheel {@code true} when zoom is bound to the scroll wheel
     */
    public RefineryScene(RefineryPageState page, boolean wheel) {
        this.page = page;
        this.wheel = wheel;
    }

    /**
     * The view matrix, from the orbit and the viewport.
     */
    Matrix4f view(RefineryLayout layout) {
        RefineryOrbit orbit = this.page.orbit();
        // One block spans layout.block() pixels at zoom 1.
        float scale = (float) (layout.block() * orbit.zoom());
        // Points go through these steps from the last call back: CENTRE is moved to the origin,
        // turned by yaw and then pitch, scaled, and placed 4 pixels above the canvas centre at
        // depth NEAR.
        return new Matrix4f()
            .translate(layout.viewX() + layout.viewW() / 2.0f, layout.viewY() + layout.viewH() / 2.0f - 4.0f, NEAR)
            // Negative Y turns the GUI's downward axis into the world's upward one.
            .scale(scale, -scale, scale)
            .rotateX((float) Math.toRadians(orbit.pitch()))
            .rotateY((float) Math.toRadians(orbit.yaw() + 180.0))
            .translate(-CENTRE.x, -CENTRE.y, -CENTRE.z);
    }

    /**
     * Draws the canvas over the viewport it was laid out for.
     *
     * <p>The matrix the blocks were placed with is kept for {@link #pieceAt}, so a click always
     * hits what is on screen.
     *
     * @return the count of quads the blocks were drawn from
     */
    public int draw(GuiGraphics graphics, Font font, RefineryLayout layout, double mouseX, double mouseY) {
        // The frame is one pixel larger all round, and the backdrop over it leaves a 1-pixel
        // border.
        graphics.fill(layout.viewX() - 1, layout.viewY() - 1, layout.viewX() + layout.viewW() + 1, layout.viewY() + layout.viewH() + 1, FRAME);
        graphics.fill(layout.viewX(), layout.viewY(), layout.viewX() + layout.viewW(), layout.viewY() + layout.viewH(), BACKGROUND);

        RefineryLook.Focus focus = this.page.focus();
        Matrix4f view = this.view(layout);

        scissor(graphics, layout);
        // Flushed so the fills above are drawn before the blocks.
        graphics.flush();

        Map<RefineryTemplate.Cell, RefineryBlocks.Placed> placed = RefineryBlocks.place(focus, this.page.mode(), view);
        // Only the looks are kept for picking, in a map of their own.
        Map<RefineryTemplate.Cell, RefineryLook.Look> looks = new HashMap<>();
        placed.forEach((cell, item) -> looks.put(cell, item.look()));
        // Published before the blocks draw, with the same matrix they are placed with.
        this.last = new Frame(transform(view), looks);

        int quads = RefineryBlocks.draw(graphics, view, placed);
        // Clears the depth the blocks wrote, inside the scissor, so the overlay draws over them.
        RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.ON_OSX);
        RefineryOverlay.draw(graphics, font, layout, view, placed, focus, mouseX, mouseY, this.wheel);

        // Disabled only after the overlay, so the marks are clipped to the canvas as well.
        graphics.disableScissor();
        return quads;
    }

    /**
     * @return the piece under the cursor in the last frame, or {@code null}
     */
    @Nullable
    public RefineryPieces.Piece pieceAt(double x, double y) {
        Frame frame = this.last;
        return frame == null ? null : RefineryPick.at(frame.view(), frame.looks(), x, y);
    }

    /** Clips the blocks to the canvas. */
    private static void scissor(GuiGraphics graphics, RefineryLayout layout) {
        // The scissor is in screen coordinates, so the canvas corners go through the current pose
        // and are rounded to whole pixels.
        Matrix4f pose = graphics.pose().last().pose();
        Vector3f from = pose.transformPosition(new Vector3f(layout.viewX(), layout.viewY(), 0));
        Vector3f to = pose.transformPosition(new Vector3f(layout.viewX() + layout.viewW(), layout.viewY() + layout.viewH(), 0));
        graphics.enableScissor(Math.round(from.x), Math.round(from.y), Math.round(to.x), Math.round(to.y));
    }
}
