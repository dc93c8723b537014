package io.github.obleria.mekanismengineering.client.gui.guide;

import io.github.obleria.mekanismengineering.guide.GuideBook;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * The slideshow page of a {@link GuideBook.Animation}: a picture area showing one frame's scene
 * (or a row of item icons when the frame has no scene), buttons to pick a frame and to pause, and
 * the frame's caption wrapped below the picture.
 *
 * <p>The resolved {@link ItemStack stacks}, the wrapped caption and the step label are cached by
 * {@link #prepare} and rebuilt only when a different frame is shown.
 */
final class GuideAnimationView {
    private static final int PICTURE_W = 176;
    private static final int PICTURE_H = 101;
    private static final int BUTTONS_X = 324;
    /**
     * Labels for the numbered frame buttons, indexed by frame position. The button loop in draw
     * reads NUMBERS[i] for every frame, so an animation shown here has at most five frames.
     */
    private static final String[] NUMBERS = {"1", "2", "3", "4", "5"};

    private final GuideDraw draw;
    private final Font font;
    private final GuideScene scene;
    /**
     * The frame whose caches are current. It is compared by identity in draw, so any other frame
     * object triggers a rebuild. It starts null, so the first draw always prepares.
     */
    private GuideBook.Frame prepared;
    private ItemStack[] stacks = new ItemStack[0];
    private List<FormattedCharSequence> caption = List.of();
    private String stepLabel = "";

    GuideAnimationView(GuideDraw draw) {
        this.draw = draw;
        this.font = draw.font();
        this.scene = new GuideScene(font);
    }

    /** Caches a frame's stacks, its caption and its step label, until another frame is shown. */
    private void prepare(GuideBook.Frame frame, int index, int of) {
        prepared = frame;
        // One stack per scene element, in the same order, because GuideScene reads stacks[i] for
        // element i.
        stacks = new ItemStack[frame.scene().size()];
        for (int i = 0; i < stacks.length; i++) {
            stacks[i] = stack(frame.scene().get(i).item());
        }
        // The caption wraps to the full page width, not to the narrower picture.
        caption = this.font.split(Component.literal(frame.caption()), GuideDraw.PAGE_W);
        stepLabel = "Step " + (index + 1) + " of " + of;
    }

    void draw(GuiGraphics g, int mx, int my, GuideBook.Animation anim, GuideState state) {
        var frames = anim.frames();
        // A frame index past the end shows the last frame. For example, state.frame() 4 with three
        // frames shows index 2.
        int index = Math.min(state.frame(), frames.size() - 1);
        var frame = frames.get(index);
        if (frame != prepared) {
            prepare(frame, index, frames.size());
        }
        float t = state.time();

        int picX = GuideDraw.PAGE_X;
        int picY = GuideDraw.TEXT_Y;
        int picR = picX + PICTURE_W;
        int picB = picY + PICTURE_H;
        g.fill(picX, picY, picR, picB, GuideDraw.SHADE);
        g.fill(picX + 1, picY + 1, picR - 1, picB - 1, GuideDraw.SCREEN_BG);
        g.drawString(this.font, anim.title(), picX + 6, picY + 6, GuideDraw.HEADING, false);
        g.drawString(this.font, this.stepLabel, picX + 6, picB - 11, GuideDraw.GREY_TEXT, false);
        // A thin bar along the picture's bottom edge shows how far the current frame has played.
        int seen = picX + 1;
        // The bar spans the picture's inner 174 px. With t at 0.5 it is round(87.0) = 87 px wide.
        int fill = Math.round((PICTURE_W - 2) * t);
        g.fill(seen, picB - 2, seen + fill, picB - 1, 0xFF4A8F86);

        if (frame.scene().isEmpty()) {
            // Frames without a scene show a row of item icons instead.
            drawIcons(g, frame);
        } else {
            scene.draw(g, frame.scene(), stacks, t, state.seconds());
        }

        // One numbered button per frame, then the play/pause button below them.
        for (int i = 0; i < frames.size(); i++) {
            // Buttons sit 16 px apart and are 14 px wide, leaving a 2 px gap. click tests the same
            // geometry, so the two must change together.
            int bx = BUTTONS_X + i * 16;
            boolean active = i == index;
            draw.button(g, bx, 44, 14, 14, NUMBERS[i], active ? GuideDraw.GREEN : GuideDraw.BUTTON,
                    GuideDraw.inside(mx, my, bx, 44, 14, 14), active ? 0xFF000000 : GuideDraw.LIGHT);
        }
        draw.button(g, BUTTONS_X, 64, 60, 14, state.paused() ? "Play" : "Pause", GuideDraw.BUTTON,
                GuideDraw.inside(mx, my, BUTTONS_X, 64, 60, 14), GuideDraw.LIGHT);

        for (int i = 0; i < this.caption.size(); i++) {
            g.drawString(this.font, this.caption.get(i), GuideDraw.PAGE_X,
                    150 + i * GuideDraw.LINE, GuideDraw.TEXT, false);
        }
    }

    /** One slot of a scene-less frame's icon row: its stack, and whether {@code focus} names it. */
    private record Icon(ItemStack stack, boolean focus) {}

    /** The icons a frame names, in order, with ids that don't resolve to an item dropped. */
    private static List<Icon> iconsOf(GuideBook.Frame frame) {
        var icons = new ArrayList<Icon>();
        for (int i = 0; i < frame.icons().size(); i++) {
            ItemStack stack = stack(frame.icons().get(i));
            if (!stack.isEmpty()) {
                // focus is compared with the position in frame.icons() before unresolved ids are
                // dropped. It still marks the intended icon when an earlier id fails to resolve.
                icons.add(new Icon(stack, i == frame.focus()));
            }
        }
        return icons;
    }

    /** A scene-less frame's icons, centred in the picture: bordered, and joined by arrows. */
    private void drawIcons(GuiGraphics g, GuideBook.Frame frame) {
        var icons = iconsOf(frame);
        // Fewer icons are drawn larger.
        int scale = icons.size() <= 1 ? 3 : icons.size() <= 4 ? 2 : 1;
        int side = 16 * scale;
        int gap = scale == 1 ? 10 : 14;
        // Centres the row. Three icons at 2x give 3*32 + 2*14 = 124 px, so x starts 26 px into the
        // picture. With no icons the loop below draws nothing.
        int x = GuideDraw.PAGE_X + (PICTURE_W - (icons.size() * side + Math.max(0, icons.size() - 1) * gap)) / 2;
        int y = GuideDraw.TEXT_Y + (scale == 3 ? 20 : scale == 2 ? 26 : 38);
        for (int i = 0; i < icons.size(); i++) {
            // A lone icon may wrap its name across 164 of the picture's 176 px. In a row, each
            // name gets one icon pitch.
            drawIcon(g, icons.get(i), x, y, scale, icons.size() == 1 ? 164 : side + gap);
            if (i < icons.size() - 1) {
                // Centres the arrow in the gap after each icon except the last. The -4 is half the
                // 8 px text height.
                g.drawString(this.font, ">", x + side + (gap - this.font.width(">")) / 2, y + side / 2 - 4,
                        GuideDraw.GREY_TEXT, false);
            }
            x += side + gap;
        }
    }

    private void drawIcon(GuiGraphics g, Icon icon, int x, int y, int scale, int nameWidth) {
        int side = 16 * scale;
        g.fill(x - 2, y - 2, x + side + 2, y + side + 2, icon.focus() ? GuideDraw.YELLOW : GuideDraw.SHADE);
        g.fill(x, y, x + side, y + side, GuideDraw.BUTTON);
        GuideScene.icon(g, icon.stack(), x, y, scale);
        List<FormattedCharSequence> rows = this.font.split(icon.stack().getHoverName(), nameWidth);
        // At most two rows of the name are drawn. Any further wrapped rows are dropped.
        for (int i = 0; i < Math.min(2, rows.size()); i++) {
            g.drawString(this.font, rows.get(i), x + (side - this.font.width(rows.get(i))) / 2,
                    y + side + 5 + i * GuideDraw.LINE, GuideDraw.TEXT, false);
        }
    }

    boolean click(int mx, int my, GuideBook.Animation anim, GuideState state) {
        for (int i = 0; i < anim.frames().size(); i++) {
            // Must match the button geometry used in draw.
            if (GuideDraw.inside(mx, my, BUTTONS_X + i * 16, 44, 14, 14)) {
                state.showFrame(i);
                return true;
            }
        }
        // The play/pause button and the picture itself both toggle pausing.
        if (!GuideDraw.inside(mx, my, BUTTONS_X, 64, 60, 14)
                && !GuideDraw.inside(mx, my, GuideDraw.PAGE_X, GuideDraw.TEXT_Y, PICTURE_W, PICTURE_H)) {
            return false;
        }
        state.togglePause();
        return true;
    }

    /** Empty for ids that don't resolve: a missing icon hides, it doesn't bail on the page. */
    private static ItemStack stack(String id) {
        var key = ResourceLocation.tryParse(id);
        // tryParse gives null for a malformed id. containsKey guards the lookup, so an unknown id
        // yields EMPTY rather than the registry's result for a missing key.
        return key != null && BuiltInRegistries.ITEM.containsKey(key)
                ? new ItemStack(BuiltInRegistries.ITEM.get(key)) : ItemStack.EMPTY;
    }

}
