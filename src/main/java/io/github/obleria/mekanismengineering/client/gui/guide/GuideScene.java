package io.github.obleria.mekanismengineering.client.gui.guide;

import io.github.obleria.mekanismengineering.guide.GuideBook;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

// Draws the elements of an animation frame's scene: panels, slots, moving items, working machines,
// face marks, flows, bars, buttons, a cursor and text. There is one painter per element kind,
// looked up from a map; the constructor fails if a kind has no painter.
final class GuideScene {
    // Z offset that lifts a drawing above rendered items.
    private static final int OVER_ITEMS = 300;
    /**
     * Length of the cursor's click ripple, in the same units as time.
     */
    private static final float CLICK = 0.2F;

    private final Font font;
    /**
     * The constructor check below guarantees painters.get in draw never returns null.
     */
    private final Map<GuideBook.Kind, Painter> painters = new EnumMap<>(GuideBook.Kind.class);

    GuideScene(Font font) {
        this.font = font;
        painters.put(GuideBook.Kind.PANEL, (g, el, stack, time, clock) -> panel(g, el));
        painters.put(GuideBook.Kind.SLOT, (g, el, stack, time, clock) -> slot(g, el));
        painters.put(GuideBook.Kind.ITEM, (g, el, stack, time, clock) -> item(g, el, stack, time));
        painters.put(GuideBook.Kind.MACHINE, (g, el, stack, time, clock) -> machine(g, el, stack, time, clock));
        painters.put(GuideBook.Kind.FACE, (g, el, stack, time, clock) -> face(g, el, clock));
        painters.put(GuideBook.Kind.FLOW, (g, el, stack, time, clock) -> flow(g, el, clock));
        painters.put(GuideBook.Kind.BAR, (g, el, stack, time, clock) -> bar(g, el, time));
        painters.put(GuideBook.Kind.BUTTON, (g, el, stack, time, clock) -> button(g, el, time));
        painters.put(GuideBook.Kind.CURSOR, (g, el, stack, time, clock) -> cursor(g, el, time));
        painters.put(GuideBook.Kind.TEXT, (g, el, stack, time, clock) -> text(g, el));
        if (painters.size() != GuideBook.Kind.values().length) {
            // A kind with no painter would otherwise silently never be drawn.
            throw new IllegalStateException("a kind of element has no painter");
        }
    }

    /**
     * Draws the elements of a frame visible at {@code time}, with the origin at the picture's
     * top-left corner. {@code stacks} is the caller's cache, parallel to the elements and empty
     * where an id does not resolve: an icon missing is an icon hidden, and it must not bail out the
     * whole scene. {@code clock} is a running time in seconds for looping effects.
     */
    void draw(GuiGraphics g, List<GuideBook.Element> scene, ItemStack[] stacks, float time, float clock) {
        g.pose().pushPose();
        // Element coordinates are relative to the picture's top-left corner, which
        // GuideAnimationView places at PAGE_X, TEXT_Y.
        g.pose().translate(GuideDraw.PAGE_X, GuideDraw.TEXT_Y, 0.0F);
        for (int i = 0; i < scene.size(); i++) {
            var element = scene.get(i);
            if (element.visible(time)) {
                // stacks must hold at least scene.size() entries, one per element position.
                painters.get(element.kind()).paint(g, element, stacks[i], time, clock);
            }
        }
        g.pose().popPose();
    }

    /** Smoothstep: items ease out of one place and into the next. */
    private static float ease(float p) {
        // Maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends. p 0.25 gives 0.15625.
        return p * p * (3.0F - 2.0F * p);
    }

    private static int alpha(int rgb, float a) {
        // Replaces the alpha byte and keeps the RGB. For example, a of 0.65 gives round(165.75) =
        // 166, which is 0xA6.
        return Math.round(255.0F * Mth.clamp(a, 0.0F, 1.0F)) << 24 | (rgb & 0xFFFFFF);
    }

    /** A raised grey panel with its title in the top-left corner. */
    private void panel(GuiGraphics g, GuideBook.Element el) {
        g.fill(el.x(), el.y(), el.x() + el.w(), el.y() + el.h(), 0xFF000000);
        g.fill(el.x() + 1, el.y() + 1, el.x() + el.w() - 1, el.y() + el.h() - 1, GuideDraw.LIGHT);
        // Shade covers the light layer except its top and left line. The grey fill then sits 2 px
        // in.
        g.fill(el.x() + 2, el.y() + 2, el.x() + el.w() - 1, el.y() + el.h() - 1, GuideDraw.SHADE);
        g.fill(el.x() + 2, el.y() + 2, el.x() + el.w() - 2, el.y() + el.h() - 2, GuideDraw.FRAME_GREY);
        g.drawString(this.font, el.text(), el.x() + 5, el.y() + 4, 0xFF404040, false);
    }

    /** An empty 18-pixel slot; a colour of 0 picks the default dark grey border. */
    private static void slot(GuiGraphics g, GuideBook.Element el) {
        // A colour of 0 means the default, so fully transparent black cannot be chosen.
        g.fill(el.x(), el.y(), el.x() + 18, el.y() + 18, el.color() == 0 ? 0xFF373737 : el.color());
        g.fill(el.x() + 1, el.y() + 1, el.x() + 17, el.y() + 17, GuideDraw.BUTTON);
    }

    /** An item sliding from (x, y) to (x2, y2), tinted when the element has a colour. */
    private static void item(GuiGraphics g, GuideBook.Element el, ItemStack stack, float time) {
        float p = ease(el.progress(time));
        float x = el.x() + (el.x2() - el.x()) * p;
        float y = el.y() + (el.y2() - el.y()) * p;
        icon(g, stack, x, y, el.scale());
        if (el.color() != 0) {
            int side = 16 * el.scale();
            g.pose().pushPose();
            // Lifted in z so the tint lies over the rendered item instead of under it.
            g.pose().translate(x, y, OVER_ITEMS);
            g.fill(0, 0, side, side, alpha(el.color(), 0.65F));
            g.pose().popPose();
        }
    }

    /** A machine that, while working, gets a pulsing outline and shakes slightly. */
    private static void machine(GuiGraphics g, GuideBook.Element el, ItemStack stack, float time, float clock) {
        // The machine works from at up to, but not including, end.
        boolean blinking = time >= el.at() && time < el.end();
        // Glow alpha swings between 0.15 and 0.65.
        float phase = 0.4F + 0.25F * Mth.sin(clock * 5.0F);
        float dx = 0.0F;
        float dy = 0.0F;
        if (blinking) {
            int box = 16 * el.scale();
            int glow = alpha(el.color() == 0 ? GuideDraw.GREEN : el.color(), phase);
            g.fill(el.x() - 3, el.y() - 3, el.x() + box + 3, el.y() - 1, glow);
            g.fill(el.x() - 3, el.y() + box + 1, el.x() + box + 3, el.y() + box + 3, glow);
            g.fill(el.x() - 3, el.y() - 1, el.x() - 1, el.y() + box + 1, glow);
            g.fill(el.x() + box + 1, el.y() - 1, el.x() + box + 3, el.y() + box + 1, glow);
            // Half-pixel shake. Different frequencies on x and y keep it from moving along a line.
            dx = 0.5F * Mth.sin(clock * 31.0F);
            dy = 0.5F * Mth.sin(clock * 23.0F + 1.0F);
        }
        icon(g, stack, el.x() + dx, el.y() + dy, el.scale());
    }

    /** A gently pulsing mark on one face of a block, named by the element's text; any other text
     *  marks the front with a square ring. */
    private static void face(GuiGraphics g, GuideBook.Element el, float clock) {
        int e = 16 * el.scale();
        // Alpha runs 0.7..1.0, because alpha clamps the top of the swing at 1.
        int color = alpha(el.color(), 0.85F + 0.15F * Mth.sin(clock * 4.0F));
        switch (el.text()) {
            case "top":
                g.fill(el.x(), el.y() - 5, el.x() + e, el.y() - 1, color);
                break;
            case "bottom":
                g.fill(el.x(), el.y() + e + 1, el.x() + e, el.y() + e + 5, color);
                break;
            case "left":
                g.fill(el.x() - 5, el.y(), el.x() - 1, el.y() + e, color);
                break;
            case "right":
                g.fill(el.x() + e + 1, el.y(), el.x() + e + 5, el.y() + e, color);
                break;
            default:
                // The front mark: a ring drawn in front of the block's item.
                int ring = e / 4;
                g.pose().pushPose();
                g.pose().translate(0.0F, 0.0F, OVER_ITEMS);
                g.fill(el.x() + ring, el.y() + ring, el.x() + e - ring, el.y() + ring + 2, color);
                g.fill(el.x() + ring, el.y() + e - ring - 2, el.x() + e - ring, el.y() + e - ring, color);
                g.fill(el.x() + ring, el.y() + ring + 2, el.x() + ring + 2, el.y() + e - ring - 2, color);
                g.fill(el.x() + e - ring - 2, el.y() + ring + 2, el.x() + e - ring, el.y() + e - ring - 2, color);
                g.pose().popPose();
        }
    }

    /** Travelling along a vector: a faint dotted track with bright points drifting along it. */
    private static void flow(GuiGraphics g, GuideBook.Element el, float clock) {
        float dx = el.x2() - el.x();
        float dy = el.y2() - el.y();
        float length = Mth.sqrt(dx * dx + dy * dy);
        // Skips lines shorter than a pixel, which also keeps the divisions below off zero.
        if (length < 1.0F) {
            return;
        }
        int color = el.color() == 0 ? GuideDraw.GREEN : el.color();
        int dim = alpha(color, 0.3F);
        // The track: a 2x2 dot every two pixels along the line.
        for (float at = 0.0F; at <= length; at += 2.0F) {
            int px = Math.round(el.x() + dx * at / length);
            int py = Math.round(el.y() + dy * at / length);
            g.fill(px, py, px + 2, py + 2, dim);
        }
        // One bright point per ~12 px, at least one. A 60 px line gets 5.
        int dots = Math.max(1, Math.round(length / 12.0F));
        // Each point moves one spacing per cycle and then wraps onto the next point's place, so
        // the row seems to flow. One cycle takes 1/1.2 s.
        float drift = (clock * 1.2F) % 1.0F;
        for (int i = 0; i < dots; i++) {
            float at = (i + drift) / dots;
            g.pose().pushPose();
            g.pose().translate(el.x() + dx * at, el.y() + dy * at, 0.0F);
            g.fill(-1, -1, 3, 3, color);
            g.fill(0, 0, 2, 2, 0xFFFFFFFF);
            g.pose().popPose();
        }
    }

    private static void bar(GuiGraphics g, GuideBook.Element el, float time) {
        int x = el.x();
        int y = el.y();
        g.fill(x - 1, y - 1, x + el.w() + 1, y + el.h() + 1, 0xFF373737);
        g.fill(x, y, x + el.w(), y + el.h(), 0xFF1B1B1B);
        float p = el.progress(time);
        // Interpolates from from to to. With from 0.2, to 1.0 and p 0.5, the level is 0.6.
        float level = el.from() + (el.to() - el.from()) * p;
        int color = el.color() == 0 ? GuideDraw.GREEN : el.color();
        // A bar taller than wide fills bottom-up. Any other bar fills left to right.
        if (el.h() > el.w()) {
            g.fill(x, y + el.h() - Math.round(el.h() * level), x + el.w(), y + el.h(), color);
        } else {
            g.fill(x, y, x + Math.round(el.w() * level), y + el.h(), color);
        }
    }

    private void button(GuiGraphics g, GuideBook.Element el, float time) {
        // Coloured from at onwards, or from the start when shown before its time.
        boolean armed = time >= el.at() || el.show() == GuideBook.Show.BEFORE;
        // Flashes for 0.06 of time after at. A button with at of 0 never flashes.
        boolean clicked = el.at() > 0.0F && time >= el.at() && time < el.at() + 0.06F;
        int color = armed && el.color() != 0 ? el.color() : GuideDraw.BUTTON;
        g.fill(el.x(), el.y(), el.x() + el.w(), el.y() + el.h(), 0xFF2A2A2A);
        g.fill(el.x() + 1, el.y() + 1, el.x() + el.w() - 1, el.y() + el.h() - 1, clicked ? alpha(color, 0.6F) : color);
        // Black text on yellow or green fills, light text on the rest.
        g.drawString(this.font, el.text(), el.x() + (el.w() - this.font.width(el.text())) / 2,
            el.y() + (el.h() - 8) / 2 + 1, color == GuideDraw.YELLOW || color == GuideDraw.GREEN ? 0xFF000000 : GuideDraw.LIGHT, false);
    }

    /** The cursor visits its points and clicks: the click is a ripple, not a state change. */
    private static void cursor(GuiGraphics g, GuideBook.Element el, float time) {
        float p = ease(el.progress(time));
        g.pose().pushPose();
        g.pose().translate(el.x() + (el.x2() - el.x()) * p, el.y() + (el.y2() - el.y()) * p, OVER_ITEMS);
        // clicking runs 0..1 over CLICK after the move ends. For example, end 0.5 and time 0.6
        // give 0.5, a reach of 3 + 5 = 8, and alpha 0.5. A cursor whose move ends at 1 never
        // ripples.
        float clicking = (time - el.end()) / CLICK;
        if (el.end() < 1.0F && clicking >= 0.0F && clicking < 1.0F) {
            int reach = 3 + Math.round(9.0F * clicking);
            int ring = alpha(GuideDraw.YELLOW, 1.0F - clicking);
            g.fill(-reach, -reach, reach + 1, -reach + 2, ring);
            g.fill(-reach, reach - 1, reach + 1, reach + 1, ring);
            g.fill(-reach, -reach + 2, -reach + 2, reach - 1, ring);
            g.fill(reach - 1, -reach + 2, reach + 1, reach - 1, ring);
        }
        // A pointing arrow: black edge under a white fill.
        for (int i = 0; i < 10; i++) {
            g.fill(-1, i - 1, i + 1, i, 0xFF000000);
        }
        g.fill(2, 8, 6, 12, 0xFF000000);
        for (int i = 0; i < 8; i++) {
            g.fill(0, i, i < 7 ? i + 1 : 4, i + 1, 0xFFFFFFFF);
        }
        g.fill(3, 8, 5, 11, 0xFFFFFFFF);
        g.pose().popPose();
    }

    private void text(GuiGraphics g, GuideBook.Element el) {
        // Drawn above items so that rendered stacks don't cover it.
        g.pose().pushPose();
        // Lifted in z so that rendered stacks don't cover the text.
        g.pose().translate(0.0F, 0.0F, OVER_ITEMS);
        g.drawString(this.font, el.text(), el.x(), el.y(), el.color() == 0 ? GuideDraw.TEXT : el.color(), false);
        g.pose().popPose();
    }

    /** Draws one kind of element. */
    @FunctionalInterface
    private interface Painter {
        void paint(GuiGraphics g, GuideBook.Element el, ItemStack stack, float time, float clock);
    }

    /** Draws an item stack at (x, y), scaled up by {@code scale}. */
    static void icon(GuiGraphics g, ItemStack stack, float x, float y, int scale) {
        g.pose().pushPose();
        g.pose().translate(x, y, 0.0F);
        g.pose().scale(scale, scale, 1.0F);
        // Drawn at the origin after scaling, so the 16 px item covers 16 * scale px.
        g.renderItem(stack, 0, 0);
        g.pose().popPose();
    }
}
