/*
 * Draws the parts of the constructor screen: unshadowed text in the client font, flat colour
 * fills, and Mekanism textures for slots, overlays, the recessed panel, the button atlas and arrow
 * icons. Stretchable pieces go through nine, which copies a source rectangle as four fixed
 * corners, four stretched edges and a stretched centre, so panels, checkboxes, dropdown boxes and
 * buttons keep their borders at any size. Button helpers choose an atlas row by state: 0 is
 * disabled, 1 normal and 2 hovered, and an inactive button stays at row 0 even while hovered. The
 * class holds no state, and each call draws straight into the given GuiGraphics at the given
 * coordinates.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.Ids;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Geometry, palette and widget primitives for the constructor screen. */
final class ConstructorArt {
    // Palette
    static final int TEXT = 0xFFE5ECF4, SCREEN_TEXT = 0xFF3CFE9A, INACTIVE = 0xFFA0A0A0;
    static final int AMBER = 0xFFFFD38A, CYAN = 0xFF54E2D5;
    static final int RED = 0xFFFF5555, GREEN = 0xFF55FF55;
    static final int ROW_LINE = 0xFF2C3847, LINE = 0xFF6B7D90;
    /**
     * REMOVE_ROW has partial alpha (0x46), so it tints the row beneath it instead of covering it.
     */
    static final int REMOVE = 0xFFFF8A80, REMOVE_ROW = 0x46C9071F;
    static final int TRACK = 0xFF0E151F;
    private static final int THUMB_LIGHT = 0xFF9FB0C2, THUMB_SHADE = 0xFF3A4757;
    private static final int TAB_SCREEN = 0xFF0B1118, TAB_HOVER = 0xFF1A2633;

    static final int WHITE = 0xFFFFFFFF;
    static final int ICON = 12;
    /**
     * Overlay textures are 18 px square; cutting 3 px from each side leaves the 12 px (ICON)
     * centre that gets drawn.
     */
    private static final int OVERLAY = 18, OVERLAY_EDGE = 3;
    private static ResourceLocation gui(String path) {
        // Every texture path is resolved under the "mekanism" namespace.
        return Ids.of("mekanism", "gui/" + path);
    }

    private static final ResourceLocation SLOT = gui("slot/normal.png");
    private static final ResourceLocation CHECK = gui("slot/overlay_check.png");
    private static final ResourceLocation CROSS = gui("slot/overlay_x.png");
    // Mekanism's recessed panel: four edges stretch, corners stay square.
    private static final ResourceLocation INNER = gui("inner_screen.png");
    private static final ResourceLocation CHECKMARK = gui("button/checkmark_digital.png");
    /**
     * The whole 256 × 256 image is the nine-slice source of the recessed panel.
     */
    private static final int INNER_SIZE = 256;
    // Its button: a three-row atlas (disabled, normal, highlight) stretched like the panel.
    private static final ResourceLocation BUTTON = gui("button.png");
    private static final ResourceLocation BACK = gui("button/back.png");
    private static final ResourceLocation LEFT = gui("button/left.png");
    private static final ResourceLocation RIGHT = gui("button/right.png");
    private static final ResourceLocation ARROW_DOWN = gui("arrow_down.png");
    /**
     * The button sheet is 200 × 60, which is three 20 px rows stacked; row state × 20 picks one.
     */
    private static final int BUTTON_WIDTH = 200, BUTTON_ROW = 20, BUTTON_SHEET = 60, BACK_SIZE = 14;
    /**
     * Corner sizes for nine: 4 px for the recessed panel and 3 px for push buttons, while square
     * arrow buttons pass 2.
     */
    private static final int INNER_EDGE = 4, PUSH_EDGE = 3;
    static final int DROPDOWN_HEAD = 12, DROPDOWN_ROW = 10;
    private static final int DROPDOWN_ARROW = 6;

    private ConstructorArt() {}

    static Font font() {
        return Minecraft.getInstance().font;
    }

    static void text(GuiGraphics graphics, Component msg, int x, int y, int color) {
        // The final false turns off the drop shadow, as in the other text helpers here.
        graphics.drawString(font(), msg, x, y, color, false);
    }

    static void text(GuiGraphics graphics, String msg, int x, int y, int color) {
        graphics.drawString(font(), msg, x, y, color, false);
    }

    static void rightText(GuiGraphics graphics, String msg, int rightEdge, int y, int color) {
        // The text starts at rightEdge − width + 1, so a 30 px string at rightEdge 100 starts at x
        // 71.
        graphics.drawString(font(), msg, rightEdge - font().width(msg) + 1, y, color, false);
    }

    static void rightText(GuiGraphics graphics, Component msg, int rightEdge, int y, int color) {
        graphics.drawString(font(), msg, rightEdge - font().width(msg) + 1, y, color, false);
    }

    // Text drawn at the given scale
    static void scaledText(GuiGraphics graphics, Component msg, int x, int y, float scale, int color) {
        // Push and pop keep the translate and scale to this string only. Translating before
        // scaling keeps x and y in screen pixels, and only the glyphs shrink.
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0);
        graphics.pose().scale(scale, scale, 1);
        graphics.drawString(font(), msg, 0, 0, color, false);
        graphics.pose().popPose();
    }

    // Right edge pinned to rightEdge at scale, the scaled twin of rightText
    static void rightScaledText(GuiGraphics graphics, Component msg, int rightEdge, int y, float scale, int color) {
        // The unscaled width minus one is scaled and rounded up, mirroring rightText: a 41 px
        // string at scale 0.5 takes ceil(20) = 20 and starts at rightEdge − 19.
        scaledText(graphics, msg, rightEdge - (int) Math.ceil((font().width(msg) - 1) * scale) + 1, y, scale, color);
    }

    static void centeredText(GuiGraphics graphics, Component msg, int x, int width, int y, int color) {
        // Integer division puts an odd spare pixel on the right, and text wider than width gets a
        // negative offset, so it overflows equally on both sides.
        graphics.drawString(font(), msg, x + (width - font().width(msg)) / 2, y, color, false);
    }

    static void fittedText(GuiGraphics graphics, Component msg, int x, int y, int maxWidth, int color) {
        Font font = font();
        String str = msg.getString();
        if (font.width(str) > maxWidth) {
            // Keeps as much as fits after reserving the ellipsis width, and Math.max stops a tiny
            // maxWidth from going negative. Only the plain string is drawn, so styling on msg is
            // lost.
            str = font.plainSubstrByWidth(str, Math.max(0, maxWidth - font.width("\u2026"))) + "\u2026";
        }
        graphics.drawString(font, str, x, y, color, false);
    }

    static void hline(GuiGraphics graphics, int x1, int x2, int y, int color) {
        // x2 is inclusive, and the +1 is needed because fill's right bound is exclusive.
        graphics.fill(x1, y, x2 + 1, y + 1, color);
    }

    // Two-pixel bar over a dark track, cyan once full
    static void gauge(GuiGraphics graphics, int x, int y, int width, int percent) {
        graphics.fill(x, y, x + width, y + 2, TRACK);
        // percent is clamped to 0..100 before scaling: width 40 at 37% gives 14.8, which rounds to
        // 15 px. The colour test uses the raw percent, so any value of 100 or more is cyan.
        int fill = Math.round(width * Math.max(0, Math.min(100, percent)) / 100f);
        if (fill > 0) {
            graphics.fill(x, y, x + fill, y + 2, percent >= 100 ? CYAN : AMBER);
        }
    }

    // Mekanism item-slot frame (18x18)
    static void slot(GuiGraphics graphics, int x, int y) {
        // The whole 18 × 18 texture is drawn at 1:1.
        graphics.blit(SLOT, x, y, 0f, 0f, OVERLAY, OVERLAY, OVERLAY, OVERLAY);
    }

    static void check(GuiGraphics graphics, int x, int y) {
        overlay(graphics, CHECK, x, y);
    }

    static void cross(GuiGraphics graphics, int x, int y) {
        overlay(graphics, CROSS, x, y);
    }

    // A "!" drawn in amber
    static void exclamation(GuiGraphics graphics, int x, int y) {
        // A 2 px stem from y+1 to y+7 and a dot from y+9 to y+11 both fit within the 12 px icon.
        graphics.fill(x + 5, y + 1, x + 7, y + 7, AMBER);
        graphics.fill(x + 5, y + 9, x + 7, y + 11, AMBER);
    }

    // Icon-sized checkbox: recessed well, checkmark when on
    static void checkbox(GuiGraphics graphics, int x, int y, boolean on) {
        // The well is drawn first, so the checkmark lands on top of it.
        innerScreen(graphics, x, y, ICON, ICON);
        if (on) {
            graphics.blit(CHECKMARK, x, y, 0f, 0f, ICON, ICON, ICON, ICON);
        }
    }

    private static void overlay(GuiGraphics graphics, ResourceLocation texture, int x, int y) {
        // Samples the 12 × 12 centre of the 18 × 18 texture, starting at (3, 3).
        graphics.blit(texture, x, y, (float) OVERLAY_EDGE, (float) OVERLAY_EDGE,
                ICON, ICON, OVERLAY, OVERLAY);
    }

    // Mekanism recessed panel, same nine-slice as the dropdown boxes
    static void innerScreen(GuiGraphics graphics, int x, int y, int width, int height) {
        // Uses the full texture as the source, with 4 px corners.
        nine(graphics, INNER, INNER_SIZE, INNER_SIZE, 0, 0, INNER_SIZE, INNER_SIZE,
                INNER_EDGE, x, y, width, height);
    }

    // Scroll rail: dark slot with a one-pixel ring
    static void scrollTrack(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.fill(x, y, x + width, y + height, ROW_LINE);
        // The one-pixel inset leaves a ROW_LINE ring around the TRACK fill.
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, TRACK);
    }

    // Scroll thumb, shaded like a raised face
    static void scrollThumb(GuiGraphics graphics, int x, int y, int width, int height) {
        // Three layered fills make the bevel: the shade covers all of it, the light stops 1 px
        // short on the right and bottom, and the face is inset 1 px from that on the top and left,
        // which leaves light top and left edges and shaded right and bottom edges.
        graphics.fill(x, y, x + width, y + height, THUMB_SHADE);
        graphics.fill(x, y, x + width - 1, y + height - 1, THUMB_LIGHT);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, LINE);
    }

    // Tab outlined green when enabled, red when disabled, with a hand-drawn 14x14 icon

    static void hologramTab(GuiGraphics graphics, int x, int y, int width, int height,
            boolean enabled, boolean hover) {
        // The two overlapping fills leave out only the top-left and bottom-left pixels, which
        // notches the left corners. The inner fill, inset 2 px, leaves a 2 px border.
        int stroke = enabled ? GREEN : RED;
        graphics.fill(x, y + 1, x + width, y + height - 1, stroke);
        graphics.fill(x + 1, y, x + width, y + height, stroke);
        graphics.fill(x + 2, y + 2, x + width - 2, y + height - 2, hover ? TAB_HOVER : TAB_SCREEN);
        // The 14 × 14 icon is centred in the tab with integer division.
        int ox = x + (width - 14) / 2, oy = y + (height - 14) / 2;

        // Strokes in icon-local pixels: two base lines on rows 12 and 13, and a box outline
        // spanning columns 1–7 and rows 5–10.
        graphics.fill(ox, oy + 12, ox + 14, oy + 13, stroke);
        graphics.fill(ox + 3, oy + 13, ox + 11, oy + 14, stroke);
        graphics.fill(ox + 1, oy + 5, ox + 8, oy + 6, stroke);
        graphics.fill(ox + 1, oy + 10, ox + 8, oy + 11, stroke);
        graphics.fill(ox + 1, oy + 5, ox + 2, oy + 11, stroke);
        graphics.fill(ox + 7, oy + 5, ox + 8, oy + 11, stroke);

        // Upper strokes between columns 2 and 11 and rows 2 and 7, which partly overlap the box.
        graphics.fill(ox + 4, oy + 2, ox + 12, oy + 3, stroke);
        graphics.fill(ox + 11, oy + 2, ox + 12, oy + 8, stroke);
        graphics.fill(ox + 2, oy + 4, ox + 5, oy + 5, stroke);
        graphics.fill(ox + 8, oy + 4, ox + 12, oy + 5, stroke);
        graphics.fill(ox + 8, oy + 7, ox + 12, oy + 8, stroke);
        graphics.fill(ox + 4, oy + 2, ox + 5, oy + 5, stroke);
    }

    // Mekanism push button: Disabled/Normal/Highlighted atlas band, stretched
    // in fixed corner and edge bands so any size keeps the beveled frame
    static void buttonFace(GuiGraphics graphics, int x, int y, int width, int height,
            int edge, int state) {
        // state must be 0, 1 or 2, since it selects one 20 px row of the 60 px sheet; state 1, for
        // example, reads from y 20.
        nine(graphics, BUTTON, BUTTON_WIDTH, BUTTON_SHEET, 0, BUTTON_ROW * state,
                BUTTON_WIDTH, BUTTON_ROW, edge, x, y, width, height);
    }

    // Button with a centred label (face row 0 disabled, 1 normal, 2 hovered)
    static void pushButton(GuiGraphics graphics, int x, int y, int w, int h,
            Component label, boolean active, boolean hover, boolean emphasis) {
        // An inactive button always gets the disabled row, and hover only switches between the
        // normal and highlighted rows.
        buttonFace(graphics, x, y, w, h, PUSH_EDGE, !active ? 0 : hover ? 2 : 1);

        // Selection marker: a strip hugging the face's left edge
        if (emphasis) {
            // The 2 px strip sits just inside the face's border.
            graphics.fill(x + 2, y + 2, x + 4, y + h - 2, SCREEN_TEXT);
        }
        int color = active ? WHITE : INACTIVE;

        // Labels too wide for the face are clipped with an ellipsis
        int room = w - 6 - (emphasis ? 2 : 0);
        String shown = label.getString();
        if (font().width(shown) > room) {
            shown = font().plainSubstrByWidth(shown, Math.max(0, room - font().width("\u2026"))) + "\u2026";
        }
        int inset = (emphasis ? 2 : 0);
        // The label is centred in the face to the right of the marker: w 60 with no emphasis and a
        // 30 px label gives tx = x + 15.
        int tx = x + inset + (w - inset - font().width(shown)) / 2;
        // (h − 8) / 2 centres an 8 px text line vertically, and only active labels get a shadow.
        graphics.drawString(font(), shown, tx, y + (h - 8) / 2, color, active);
    }

    // Square button face with a Mekanism icon on top
    static void arrow(GuiGraphics graphics, ResourceLocation picture, int size, int x, int y,
            boolean active, boolean hover) {
        // Small square faces use 2 px corners, and the icon is drawn over the whole face at its
        // own size.
        buttonFace(graphics, x, y, size, size, 2, !active ? 0 : hover ? 2 : 1);
        graphics.blit(picture, x, y, 0f, 0f, size, size, size, size);
    }

    static void back(GuiGraphics graphics, int x, int y, boolean active, boolean hover) {
        arrow(graphics, BACK, BACK_SIZE, x, y, active, hover);
    }

    static void left(GuiGraphics graphics, int x, int y, boolean active, boolean hover) {
        arrow(graphics, LEFT, 12, x, y, active, hover);
    }

    static void right(GuiGraphics graphics, int x, int y, boolean active, boolean hover) {
        arrow(graphics, RIGHT, 12, x, y, active, hover);
    }

    // Recessed dropdown box: current text plus a down arrow
    static void dropdownScreen(GuiGraphics graphics, int x, int y, int width, int height,
            Component text, boolean active) {
        innerScreen(graphics, x, y, width, height);
        // The label sits 3 px in and 2 px down, and the 6 × 6 arrow is placed 3 px from the right
        // edge (x + width − 9 + 6).
        text(graphics, text, x + 3, y + 2, active ? SCREEN_TEXT : INACTIVE);
        graphics.blit(ARROW_DOWN, x + width - 9, y + 3, 0f, 0f, 6, 6, 6, 6);
    }

    // One popup row: subtle hover band, outlined when chosen
    static void dropdownOption(GuiGraphics graphics, int x, int y, int width,
            Component text, boolean selected, boolean hover) {
        if (hover) {
            // The 10 px band is inset 1 px on each side.
            graphics.fill(x + 1, y, x + width - 1, y + 10, TAB_HOVER);
        }
        if (selected) {
            // The outline is drawn after the hover band so it stays visible when both apply.
            graphics.renderOutline(x + 1, y, width - 2, 10, SCREEN_TEXT);
        }
        text(graphics, text, x + 3, y + 1, SCREEN_TEXT);
    }

    private static void nine(GuiGraphics graphics, ResourceLocation texture, int textureW, int textureH,
            int sx, int sy, int sw, int sh, int edge, int x, int y, int width, int height) {
        // Example with a button row (200 × 20, edge 3) drawn at 50 × 14: midW 194, midH 14, dx 44
        // and dy 8. The corners are copied 3 × 3 and the 194 × 14 centre is squeezed to 44 × 8.
        // width and height need to be at least 2 × edge.
        int midW = sw - 2 * edge, midH = sh - 2 * edge;
        int dx = width - 2 * edge, dy = height - 2 * edge;
        int right = sx + sw - edge, bottom = sy + sh - edge;
        // The four corners are copied without scaling.
        graphics.blit(texture, x, y, edge, edge, sx, sy, edge, edge, textureW, textureH);
        graphics.blit(texture, x + width - edge, y, edge, edge, right, sy, edge, edge, textureW, textureH);
        graphics.blit(texture, x, y + height - edge, edge, edge, sx, bottom, edge, edge, textureW, textureH);
        graphics.blit(texture, x + width - edge, y + height - edge, edge, edge, right, bottom, edge, edge, textureW, textureH);
        // The top and bottom edges stretch horizontally only, and the next two stretch vertically
        // only.
        graphics.blit(texture, x + edge, y, dx, edge, sx + edge, sy, midW, edge, textureW, textureH);
        graphics.blit(texture, x + edge, y + height - edge, dx, edge, sx + edge, bottom, midW, edge, textureW, textureH);
        graphics.blit(texture, x, y + edge, edge, dy, sx, sy + edge, edge, midH, textureW, textureH);
        graphics.blit(texture, x + width - edge, y + edge, edge, dy, right, sy + edge, edge, midH, textureW, textureH);
        // The centre stretches on both axes to fill what is left.
        graphics.blit(texture, x + edge, y + edge, dx, dy, sx + edge, sy + edge, midW, midH, textureW, textureH);
    }
}
