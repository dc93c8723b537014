package io.github.obleria.mekanismengineering.client.gui.quantum;

import java.util.function.IntSupplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElementHolder;
import mekanism.client.gui.element.scroll.GuiScrollBar;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.inventory.container.SelectedWindowData;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A window centred over the zone screen, with holders, an optional scroll bar and its title drawn at the top.
 */
abstract class ZoneWindow extends GuiWindow {

    /** The default top of the window. */
    static final int TOP = 20;

    private final Component title;

    /** The window's scroll bar, if it has one. */
    @Nullable
    private GuiScrollBar scrollBar;

    ZoneWindow(IGuiWrapper gui, int width, int height, Component title) {
        this(gui, TOP, width, height, title);
    }

    ZoneWindow(IGuiWrapper gui, int top, int width, int height, Component title) {
        // Both constructors centre the window across the screen. Only the top varies.
        super(gui, centred(gui, width), top, width, height, SelectedWindowData.WindowType.UNSPECIFIED);
        this.title = title;
    }

    /** The x that centres a window of {@code width} on the screen, or 0 when the GUI is not a container screen. */
    private static int centred(IGuiWrapper gui, int width) {
        // Centred within the screen's image: a 140-wide window on a 176-wide screen gets x 18, and
        // a window wider than the screen gets a negative x.
        return gui instanceof AbstractContainerScreen<?> screen ? (screen.getXSize() - width) / 2 : 0;
    }

    /** A holder drawn inside the window, from coordinates relative to it. */
    protected final void addHolder(int x, int y, int width, int height) {
        // Offsets from the window are turned into GUI positions by adding the window's own
        // position.
        addChild(new GuiElementHolder(gui(), relativeX + x, relativeY + y, width, height));
    }

    /** A scroll bar drawn inside the window, kept so that {@link #firstShown()} can read it. */
    protected final void addScrollBar(int x, int y, int height, IntSupplier size, int visible) {
        // The visible row count is fixed when the bar is added.
        scrollBar = addChild(new GuiScrollBar(gui(), relativeX + x, relativeY + y, height, size, () -> visible));
    }

    /** The index of the first row shown, or 0 without a scroll bar. */
    protected final int firstShown() {
        return scrollBar == null ? 0 : scrollBar.getCurrentSelection();
    }

    /** The window's title. */
    protected Component title() {
        return title;
    }

    /** Draws the title after the children. */
    @Override
    public void renderForeground(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderForeground(graphics, mouseX, mouseY);
        // Drawn after the children, so nothing they draw covers the title.
        drawTitleText(graphics, title(), 6);
    }

    /** Pads the title's end as much as its start. */
    @Override
    protected int getTitlePadEnd() {
        // Equal padding on both sides keeps a centred title centred.
        return getTitlePadStart();
    }
}
