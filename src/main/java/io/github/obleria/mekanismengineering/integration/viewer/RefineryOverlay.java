package io.github.obleria.mekanismengineering.integration.viewer;

import io.github.obleria.mekanismengineering.common.refinery.RefineryCube;
import io.github.obleria.mekanismengineering.common.refinery.RefineryLook;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;

import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The 2D marks over the 3D canvas: the outlines of the focused cells, the dashed controller
 * marker with its name, and the header/controls. They are projected with the view matrix each
 * frame, so the rotation drags them along like the blocks.
 */
public final class RefineryOverlay {
    private static final int YELLOW = 0xFFFFC21A;
    private static final int TEAL = 0xFF5FD0C8;
    private static final int GREY = 0xFF8A949E;
    private static final int WHITE = 0xFFFFFFFF;

    private RefineryOverlay() {}

    /** Draws the current focus marks, header and controls over the rendered blocks. */
    static void draw(
        GuiGraphics graphics,
        Font font,
        RefineryLayout layout,
        Matrix4f view,
        Map<RefineryTemplate.Cell, RefineryBlocks.Placed> placed,
        RefineryLook.Focus focus,
        double mouseX,
        double mouseY,
        boolean wheel
    ) {
        // The outlines are stroked and drawn before any text, so the name, title and controls land
        // on top of them. The buffer is closed on leaving the block even if stroking throws, and
        // only the marker's lowest corner is carried out.
        double[] lowest;
        try (RefineryQuads quads = new RefineryQuads(graphics)) {
            lowest = outlines(quads, view, placed, focus);
            quads.draw();
        }

        // Null when no marker cell was placed, and then no name is drawn.
        if (lowest != null) {
            name(graphics, font, layout, lowest);
        }
        title(graphics, font, layout, focus);
        controls(graphics, font, layout, mouseX, mouseY, wheel);
    }

    /**
     * Walks the placed cells once, outlining the camera-facing faces of every solid cell while
     * something is focused, and strokes the last marker cell found.
     *
     * @return the lowest projected corner of the marker, or {@code null} if there is none
     */
    private static double[] outlines(RefineryQuads quads, Matrix4f view, Map<RefineryTemplate.Cell, RefineryBlocks.Placed> placed, RefineryLook.Focus focus) {
        RefineryTemplate.Cell marked = null;
        for (RefineryBlocks.Placed item : placed.values()) {
            // Solid cells get outlines only while something is focused. Marker cells are never
            // outlined as solid, and if several are placed, the last one in the map's order is the
            // one marked.
            if (item.look() == RefineryLook.Look.SOLID && focus.any()) {
                facing(quads, view, item.cell());
            } else if (item.look() == RefineryLook.Look.MARKER) {
                marked = item.cell();
            }
        }

        // The marker is stroked once, after the loop, so its dashes follow every solid face in the
        // buffer.
        return marked == null ? null : marker(quads, view, marked);
    }

    /** Outlines each face of the given cell whose outward normal points at the camera. */
    private static void facing(RefineryQuads quads, Matrix4f view, RefineryTemplate.Cell cell) {
        for (int face = 0; face < 6; face++) {
            float[] normal = RefineryCube.normal(face);
            // transformDirection ignores the translation, so only the rotation and the scale act
            // on the normal.
            Vector3f out = view.transformDirection(new Vector3f(normal[0], normal[1], normal[2]));
            // The small threshold leaves out faces seen exactly edge-on, whose outline would
            // collapse to a line.
            if (out.z > 1e-6f) {
                edges(quads, view, cell, face, false);
            }
        }
    }

    /**
     * Sets the controller's name centred under the marker, or beside it when that would run
     * into the controls at the bottom of the canvas; clamped to the canvas width.
     */
    private static void name(GuiGraphics graphics, Font font, RefineryLayout layout, double[] lowest) {
        Component name = JeiText.tr("refinery.label.controller");
        // The floor is 24 pixels above the canvas bottom, where the controls sit; with viewY 20
        // and viewH 150 it is 146.
        int floor = layout.viewY() + layout.viewH() - 24;
        // The name goes beside the marker when, hung 3 pixels under the corner, it would start
        // below the floor: a corner at y 145 gives 148 > 146.
        boolean beside = lowest[1] + 3 > floor;
        // Beside, the name starts 10 pixels right of the corner; otherwise it is centred on it.
        double left = beside ? lowest[0] + 10 : lowest[0] - font.width(name) / 2.0;
        // This keeps a 2-pixel margin on each side. A name wider than the canvas fails both
        // bounds, and the max wins, pinning it to the left margin.
        int x = (int) Math.max(layout.viewX() + 2, Math.min(layout.viewX() + layout.viewW() - font.width(name) - 2, left));
        // Beside, the name is raised 4 pixels above the corner but never set below the floor.
        int y = (int) (beside ? Math.min(floor, lowest[1] - 4) : lowest[1] + 3);
        graphics.drawString(font, name, x, y, WHITE, true);
    }

    /**
     * Projects one face of a cell and strokes its four edges. Solid in yellow, or dashed.
     *
     * @return the lowest projected corner, where the caller hangs the label
     */
    private static double[] edges(RefineryQuads quads, Matrix4f view, RefineryTemplate.Cell cell, int face, boolean dashed) {
        // The "lowest" corner is the one with the greatest y, since GUI y grows downward. The
        // start value loses to any real corner, and ties keep the earlier one.
        Vector3f[] corners = new Vector3f[4];
        double lowestX = 0;
        double lowestY = -1e9;
        for (int i = 0; i < 4; i++) {
            float[] at = RefineryCube.corner(face, i);
            // The cell offset plus the face corner gives the model position, which the view maps
            // to GUI pixels. The z of the result is not used for the strokes.
            corners[i] = view.transformPosition(new Vector3f(cell.dx() + at[0], cell.dy() + at[1], cell.dz() + at[2]));
            if (corners[i].y > lowestY) {
                lowestY = corners[i].y;
                lowestX = corners[i].x;
            }
        }

        for (int i = 0; i < 4; i++) {
            Vector3f from = corners[i];
            // (i + 1) % 4 joins the last corner back to the first, closing the face.
            Vector3f to = corners[(i + 1) % 4];
            if (dashed) {
                // Marker dashes are thinner and a translucent white (alpha 0xCC).
                quads.dashed(from.x, from.y, to.x, to.y, 0.9, 0xCCFFFFFF);
            } else {
                quads.line(from.x, from.y, to.x, to.y, 1.3, YELLOW);
            }
        }

        return new double[]{ lowestX, lowestY };
    }

    /**
     * Strokes all six faces of the marker cell with dashes.
     *
     * @return the lowest projected corner over the stroked faces, where the label hangs
     */
    private static double[] marker(RefineryQuads quads, Matrix4f view, RefineryTemplate.Cell cell) {
        // Any real face beats this start value; on a tie the earlier face is kept.
        double[] lowest = new double[]{ 0, -1e9 };
        for (int face = 0; face < 6; face++) {
            double[] at = edges(quads, view, cell, face, true);
            if (at[1] > lowest[1]) {
                lowest = at;
            }
        }

        return lowest;
    }

    /** Draws the focus title, shrunk to fit the canvas width and coloured by the kind of focus. */
    private static void title(GuiGraphics graphics, Font font, RefineryLayout layout, RefineryLook.Focus focus) {
        Component title = RefineryTexts.title(focus);
        // The title only ever shrinks, keeping a 6-pixel margin each side. With viewW 200 and a
        // title 240 wide, fit is 188 / 240, about 0.78.
        float fit = Math.min(1.0f, (float) (layout.viewW() - 12) / font.width(title));
        // Popped in finally so the translate and scale never leak into later draws.
        graphics.pose().pushPose();
        try {
            graphics.pose().translate(layout.viewX() + 6, layout.viewY() + 5, 0);
            graphics.pose().scale(fit, fit, 1.0f);
            // A pinned piece wins over a layer, so the colour follows the same order as the focus.
            int colour = focus.piece() != null ? YELLOW : focus.layer() >= 0 ? TEAL : GREY;
            graphics.drawString(font, title, 0, 0, colour, false);
        } finally {
            graphics.pose().popPose();
        }
    }

    /**
     * Draws the bottom hint line, scaled to 0.7 when compact, and the reset button. The scroll
     * hint is shown only when wheel zoom is on and it ends before the button.
     */
    private static void controls(GuiGraphics graphics, Font font, RefineryLayout layout, double mouseX, double mouseY, boolean wheel) {
        float scale = layout.isCompact() ? 0.7f : 1.0f;
        Component drag = JeiText.tr("refinery.view.drag");
        Component scroll = JeiText.tr("refinery.view.scroll");
        int y = layout.viewY() + layout.viewH() - (layout.isCompact() ? 9 : 11);
        int x = layout.viewX() + 6;
        graphics.pose().pushPose();
        try {
            graphics.pose().translate(x, y, 0);
            graphics.pose().scale(scale, scale, 1.0f);
            graphics.drawString(font, drag, 0, 0, GREY, false);
            // This offset is in unscaled font units because it is used inside the scaled pose. The
            // fit test multiplies by the scale to compare in page pixels: widths 60 and 50 at 0.7
            // need x + 84 < resetX - 2.
            int add = font.width(drag) + 10;
            if (wheel && x + (add + font.width(scroll)) * scale < layout.resetX() - 2) {
                graphics.drawString(font, scroll, add, 0, GREY, false);
            }
        } finally {
            graphics.pose().popPose();
        }

        // Hover uses the same contains test that the click handler uses, so the highlight matches
        // what a click would hit.
        RefineryButtons.draw(
            graphics, font, layout.resetX(), layout.resetY(), RefineryLayout.RESET_W, JeiText.tr("refinery.button.reset"),
            false, RefineryButtons.contains(layout.resetX(), layout.resetY(), RefineryLayout.RESET_W, mouseX, mouseY)
        );
    }
}
