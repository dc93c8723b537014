package io.github.obleria.mekanismengineering.integration.jei;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.obleria.mekanismengineering.integration.viewer.RefineryLayout;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryPageView;

import java.util.concurrent.atomic.AtomicReference;

import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.inputs.IJeiUserInput;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.jetbrains.annotations.Nullable;

/** JEI's frame of a refinery page. Drawing, clicks, keys, drags and scrolling all
 *  go to {@link RefineryPageView}; this also remembers where and when the page
 *  last drew. */
final class RefineryView implements IJeiInputHandler {

    /** Width of the page area. */
    static final int WIDTH = RefineryLayout.WIDTH;

    private static final int MOUSE_LEFT = 0;

    /** The page's current height. */
    int height() {
        return page.height();
    }

    static RefineryLayout layout() {
        return RefineryPageView.shownLayout();
    }

    /** Where the shown page was drawn, or null. */
    static @Nullable double[] shownAt() {
        return RefineryPageView.shownAt();
    }

    /** What the shown page has selected, or null. */
    static @Nullable String selected() {
        return RefineryPageView.selected();
    }

    /**
     * Each view owns one page. The static readers below report the shown page, not necessarily
     * this one.
     */
    private final RefineryPageView page = new RefineryPageView(true);

    /** Tells the page it is being opened. */
    void opening() {
        page.opening();
    }

    // Where the page was last drawn and when; written on every draw.
    private final AtomicReference<double[]> origin = new AtomicReference<>();
    /**
     * The origin is set before this time is written. A reader can see a new origin paired with the
     * previous time.
     */
    private volatile long drawnAt;

    void draw(GuiGraphics graphics, double mouseX, double mouseY) {
        page.draw(graphics, mouseX, mouseY);
        // This copies what page.draw has just recorded, so it must come after the draw.
        origin.set(RefineryPageView.shownAt());
        drawnAt = System.nanoTime();
    }

    /** Where the page was last drawn; null until it has drawn. */
    @Nullable
    double[] origin() {
        return origin.get();
    }

    /** How long ago the page last drew, or {@link Long#MAX_VALUE} without an origin. */
    long ageNanos() {
        // MAX_VALUE before the first draw means any age limit treats an undrawn page as stale.
        return origin.get() == null ? Long.MAX_VALUE : System.nanoTime() - drawnAt;
    }

    /** The page's current layout. */
    RefineryLayout pageLayout() {
        return page.layout();
    }

    /** The layout {@link #pin} indexes into; asking for the page's height first
     *  brings the layout up to date. */
    RefineryLayout layoutNow() {
        page.height();
        return page.layout();
    }

    /** Clicks the middle of a cell, so the page does its own hit test and pins it. */
    void pin(int cell) {
        // This uses the layout as it stands; callers index cells against layoutNow so the two
        // agree. A cell whose corner is at (40, 60) is clicked at (49, 69).
        RefineryLayout layout = page.layout();
        page.click(
                layout.cellX(cell) + 9.0,
                layout.cellY(cell) + 9.0,
                false);
    }

    /**
     * This reads the layout without calling height() first, so it reflects the layout as of the
     * last update.
     */
    @Override public ScreenRectangle getArea() { return new ScreenRectangle(0, 0, WIDTH, page.layout().height()); }

    @Override
    public boolean handleInput(double mouseX, double mouseY, IJeiUserInput input) {
        InputConstants.Key key = input.getKey();
        if (key.getType() == InputConstants.Type.MOUSE) {
            // Mouse buttons other than left are not handled. Every non-mouse key goes to the page
            // with its key code.
            return key.getValue() == MOUSE_LEFT
                    && page.click(mouseX, mouseY, input.isSimulate());
        }
        return page.key(key.getValue(), mouseX, mouseY, input.isSimulate());
    }

    @Override
    public boolean handleMouseDragged(double mouseX, double mouseY, InputConstants.Key key, double dragX, double dragY) {
        return key.getType() == InputConstants.Type.MOUSE && key.getValue() == MOUSE_LEFT
                && page.drag(mouseX, mouseY, dragX, dragY);
    }

    @Override
    public boolean handleMouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the vertical scroll amount reaches the page; horizontal scroll is dropped.
        return page.scroll(mouseX, mouseY, scrollY);
    }
}
