package io.github.obleria.mekanismengineering.client.gui.quantum;

import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.button.RadioButton;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One row of the zone window's filter list: the holder, a slot for the icon, the name and a detail line, a radio
 * button, and — when the list is reorderable — up and down arrows. Clicking the row opens that filter for editing.
 */
final class ZoneListRow extends GuiElement {

    /** The width of one row. */
    static final int WIDTH = 138;

    /** The height of one row. */
    static final int HEIGHT = 29;

    private static final ResourceLocation HOLDER = MekanismUtils.getResource(MekanismUtils.ResourceType.GUI_BUTTON, "filter_holder.png");

    private static final ResourceLocation SLOT = MekanismUtils.getResource(MekanismUtils.ResourceType.GUI_SLOT, "normal.png");

    private static final int TEXT = 0xff404040;

    private static final int RADIO_X = 113;

    private static final int ARROW_X = 125;

    /**
     * This row's place among the visible rows. The filter it shows is the scroll offset plus this,
     * so slot 2 at offset 5 shows filter 7.
     */
    private final int slot;

    private final IntSupplier scroll;

    /**
     * Gives null for an index that no filter backs, which is how rows below the end of the list go
     * blank.
     */
    private final IntFunction<Entry> entries;

    private final IntConsumer open;

    private final RadioButton radio;

    @Nullable
    private final GuiElement up;

    @Nullable
    private final GuiElement down;

    ZoneListRow(IGuiWrapper gui, int x, int y, int slot, IntSupplier scroll, IntFunction<Entry> entries,
                IntConsumer open, @Nullable IntConsumer toggle, @Nullable MoveHandler move, Component on, Component off) {
        super(gui, x, y, WIDTH, HEIGHT);
        this.slot = slot;
        this.scroll = scroll;
        this.entries = entries;
        this.open = open;
        // Blank rows keep their radio button too, so a click only reaches {@code toggle} when a
        // filter backs the row. A null toggle makes the button display-only.
        this.radio = addChild(ZoneWidgets.radio(gui, x + RADIO_X, y + HEIGHT / 2 - 4, this::isOn,
              () -> {
                  if (toggle != null && present()) {
                      toggle.accept(index());
                  }
              }, on, off));
        // Arrows exist only for a reorderable list, that is, when {@code move} is given. Either
        // both arrows are made or neither is.
        this.up = move == null ? null : addChild(ZoneWidgets.arrow(gui, x + ARROW_X, y + 8, false,
              () -> move(move, -1), Component.translatable("gui.mekanism.move_up")));
        this.down = move == null ? null : addChild(ZoneWidgets.arrow(gui, x + ARROW_X, y + 16, true,
              () -> move(move, 1), Component.translatable("gui.mekanism.move_down")));
    }

    private void move(MoveHandler handler, int direction) {
        if (present()) {
            handler.move(index(), direction);
        }
    }

    /** The index of the filter this row shows. */
    private int index() {
        return scroll.getAsInt() + slot;
    }

    /** Whether a filter backs this row. */
    private boolean present() {
        return entry() != null;
    }

    private boolean isOn() {
        Entry entry = entry();
        return entry != null && entry.on();
    }

    @Nullable
    private Entry entry() {
        return entries.apply(index());
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(graphics, mouseX, mouseY, partialTicks);
        Entry entry = entry();
        boolean shown = entry != null;
        // Set every frame, since scrolling changes which rows have a filter behind them.
        radio.visible = shown;
        // Up and down are null together, so checking one covers both.
        if (up != null) {
            up.visible = shown;
            down.visible = shown;
        }
        if (!shown) {
            return;
        }
        boolean hovered = isMouseOver(mouseX, mouseY);
        // The holder texture is 156 by 58, with two 29-high states stacked. Hovered reads from v 0
        // and idle from v 29, and the 156-wide source is squeezed into the 138-wide row.
        graphics.blit(HOLDER, relativeX, relativeY, WIDTH, HEIGHT, 0, hovered ? 0 : HEIGHT, 156, HEIGHT, 156, 2 * HEIGHT);
        // An 18-pixel slot frame at (2, 2). The icon goes one pixel inside it.
        graphics.blit(SLOT, relativeX + 2, relativeY + 2, 0, 0, 18, 18, 18, 18);
        entry.icon(graphics, relativeX + 3, relativeY + 3);
    }

    @Override
    public void renderForeground(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderForeground(graphics, mouseX, mouseY);
        Entry entry = entry();
        if (entry != null) {
            ZoneWidgets.left(this, graphics, entry.name(), 22, 3, TEXT, 90, 1F);
            ZoneWidgets.left(this, graphics, entry.detail(), 22, 14, TEXT, 90, 0.8F);
        }
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        if (present()) {
            open.accept(index());
        }
    }

    /** Everything a row shows for the filter it stands on. */
    interface Entry {

        /** Draw the filter's icon at (x, y) in the row. */
        void icon(GuiGraphics graphics, int x, int y);

        /** The filter's name. */
        Component name();

        /** The filter's detail line, what kind it matches. */
        Component detail();

        /** Whether the row's radio button is on. */
        boolean on();
    }

    /** Moves the filter at an index one row up or down. */
    @FunctionalInterface
    interface MoveHandler {

        void move(int index, int delta);
    }
}
