/*
 * Adapts a Mekanism screen into an IGuiWrapper so an element built for a full screen can run
 * inside another screen. Every method here except getXSize forwards straight to the wrapped
 * screen, so position, height, font, opening time, carried item, windows, warnings, focus and drag
 * state are all the host screen's own. Only the width is computed here, from the text-end supplier
 * plus a fixed margin. Subclasses pass both in through the constructor.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.inventory.warning.WarningTracker;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shared GUI-wrapper plumbing for hosting Mekanism's frequency selector inside another screen.
 *
 * <p>Everything is delegated to the host screen except the {@link #getXSize width}, which is derived
 * from the selector's own label text.</p>
 *
 * @see TileFrequencyHost
 */
public abstract class SelectorHost implements IGuiWrapper {

    /** Blank space added after the selector's longest text. */
    private static final int RIGHT_MARGIN = 10;

    /**
     * The real screen that receives every forwarded call.
     */
    private final GuiMekanism<?> screen;
    /**
     * Read again on every getXSize call, so the width follows label changes without building a new
     * host.
     */
    private final IntSupplier textEnd;

    protected SelectorHost(final GuiMekanism<?> screen, final IntSupplier textEnd) {
        this.screen = screen;
        this.textEnd = textEnd;
    }

    /**
     * Sized to fit the selector's longest text on one line, plus a margin.
     */
    @Override
    public int getXSize() {
        // For example, a text end of 120 gives a width of 130.
        return this.textEnd.getAsInt() + RIGHT_MARGIN;
    }

    public int getGuiLeft() {
        return this.screen.getGuiLeft();
    }

    public int getGuiTop() {
        return this.screen.getGuiTop();
    }

    public int getYSize() {
        return this.screen.getYSize();
    }

    public Font font() {
        return this.screen.font();
    }

    public long getTimeOpened() {
        return this.screen.getTimeOpened();
    }

    @NotNull
    public ItemStack getCarriedItem() {
        return this.screen.getCarriedItem();
    }

    /**
     * Windows the hosted element opens are added to the host screen, not kept by this wrapper;
     * removeWindow undoes that the same way.
     */
    @Override
    public void addWindow(final GuiWindow window) {
        this.screen.addWindow(window);
    }

    public void removeWindow(final GuiWindow window) {
        this.screen.removeWindow(window);
    }

    public boolean currentlyQuickCrafting() {
        return this.screen.currentlyQuickCrafting();
    }

    @Nullable
    public GuiWindow getWindowHovering(final double mouseX, final double mouseY) {
        return this.screen.getWindowHovering(mouseX, mouseY);
    }

    @NotNull
    public BooleanSupplier trackWarning(@NotNull final WarningTracker.WarningType type, @NotNull final BooleanSupplier warningSupplier) {
        return this.screen.trackWarning(type, warningSupplier);
    }

    public void setSelectedWindow(final SelectedWindowData selectedWindow) {
        this.screen.setSelectedWindow(selectedWindow);
    }

    /**
     * Sharing the host's listeners and its focus and drag state means this wrapper keeps no input
     * state of its own.
     */
    public List<? extends GuiEventListener> children() {
        return this.screen.children();
    }

    public boolean isDragging() {
        return this.screen.isDragging();
    }

    public void setDragging(final boolean dragging) {
        this.screen.setDragging(dragging);
    }

    @Nullable
    public GuiEventListener getFocused() {
        return this.screen.getFocused();
    }

    public void setFocused(@Nullable final GuiEventListener listener) {
        this.screen.setFocused(listener);
    }
}
