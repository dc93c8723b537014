/*
 * Shows the source's quick filters as pages of six rows, with a detail panel, replace and add
 * buttons, a pager and a status line. Clicking a row only stores an index into the list read at
 * construction; the buttons pass that index to the source, and replace first opens a confirmation
 * window when filters are already set. Each tick re-enables the controls and polls the source's
 * outcome, and the status line shows a new outcome until another row is chosen. The inner Row,
 * Detail and Status widgets read the window's selected, page and listed fields directly.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.client.gui.EngineeringButton;
import io.github.obleria.mekanismengineering.client.gui.EngineeringText;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumQuickFilters;

import java.util.List;
import java.util.Locale;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.button.MekanismImageButton;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A paged chooser over the known quick filters. Clicking a row only selects it; the replace and
 * add buttons apply the selection.
 */
public final class GuiQuantumQuickFilters extends GuiWindow {
    /**
     * Prefix for every translation key here; each use appends a suffix such as "replace" or
     * "confirm.one".
     */
    private static final String KEY = "gui.mekanismengineering.quick_filters.";
    private static final int GREEN = 0xFF3CFE9A;
    private static final int GREY_BLUE = 0xFF9AA6B4;
    private static final int RED = 0xFFFF5555;
    private static final int DARK = 0xFF404040;
    private static final int SELECTED_FILL = 0xFF164634;
    /**
     * Rows sit at y + 1 + row * 18 and are 18 high, so six of them fill 108 of the inner screen's
     * 110 pixels.
     */
    private static final int ROW_HEIGHT = 18;
    /**
     * Also the number of Row widgets made; a row's filter index is page * PER_PAGE + slot.
     */
    private static final int PER_PAGE = 6;
    private static final ResourceLocation CHECK = MekanismUtils.getResource(MekanismUtils.ResourceType.GUI_BUTTON, "checkmark_digital.png");

    private final QuickFilterSource source;
    /**
     * Read once, so the indices held in selected and passed to holds and apply refer to the same
     * entries for the window's whole life.
     */
    private final List<QuickFilterSource.Choice> listed;
    /** Index into {@link #listed} of the chosen filter, {@code -1} while none is chosen. */
    private int selected = -1;
    /**
     * Zero-based; turn keeps it within 0 to pages() - 1.
     */
    private int page;
    /** The outcome shown in the status line; cleared when another row is selected. */
    private @Nullable QuickFilterSource.Answer shown;
    /** The last outcome read from the source, so that a new one is noticed. */
    private @Nullable QuickFilterSource.Answer seen;
    private final EngineeringButton replace;
    private final EngineeringButton add;
    private final MekanismButton previous;
    private final MekanismButton next;

    public GuiQuantumQuickFilters(IGuiWrapper gui, QuickFilterSource source) {
        super(gui, 8, 8, 260, 158, SelectedWindowData.WindowType.UNSPECIFIED);
        this.source = source;
        this.listed = source.choices();
        // An outcome that already exists when the window opens is not shown.
        seen = source.outcome();
        // Origin of the list area; every child below is placed relative to it.
        int x = this.relativeX + 8;
        int y = this.relativeY + 20;

        addChild(new GuiInnerScreen(gui, x, y, 124, 110));
        for (int row = 0; row < PER_PAGE; row++) {
            // Rows get only their slot, 0 to 5; the filter they show is worked out from the
            // current page each time they are drawn or clicked.
            addChild(new Row(x + 1, y + 1 + row * ROW_HEIGHT, row));
        }
        addChild(new Detail(x + 128, y, 116, 66));
        // Preview of the chosen filter's icon.
        addChild(new GuiSlot(SlotType.DIGITAL, gui, x + 132, y + 4)
              .stored(this::icon).setRenderHover(false));
        // Both action buttons route to act, which tells them apart by its flag.
        replace = addChild(new EngineeringButton(gui, x + 128, y + 70, 116, 18,
              Component.translatable(KEY + "replace"), (button, clickX, clickY) -> act(true)));
        add = addChild(new EngineeringButton(gui, x + 128, y + 92, 116, 18,
              Component.translatable(KEY + "add"), (button, clickX, clickY) -> act(false)));

        previous = addChild(new MekanismImageButton(gui, x, y + 114, 14, 14, 14, 14,
              MekanismUtils.getResource(MekanismUtils.ResourceType.GUI_BUTTON, "left.png"),
              (button, clickX, clickY) -> turn(-1)));
        next = addChild(new MekanismImageButton(gui, x + 48, y + 114, 14, 14, 14, 14,
              MekanismUtils.getResource(MekanismUtils.ResourceType.GUI_BUTTON, "right.png"),
              (button, clickX, clickY) -> turn(1)));
        // Status line beside the pager.
        addChild(new Status(x + 68, y + 114, 176, 14));
    }

    /**
     * Ceiling division with a floor of one, so 13 entries give (13 + 5) / 6 = 3 pages and an empty
     * list still has one page.
     */
    private int pages() {
        return Math.max(1, (listed.size() + PER_PAGE - 1) / PER_PAGE);
    }

    /** The chosen filter's entry, or {@code null} while none is chosen. */
    private @Nullable QuickFilterSource.Choice entry() {
        return selected < 0 ? null : listed.get(selected);
    }

    /**
     * Whether the chosen filter is already on the miner, asked of the source on every call rather
     * than cached.
     */
    private boolean present() {
        return selected >= 0 && source.holds(selected);
    }

    /** Whether the chosen filter is available to be set. */
    private boolean usable() {
        return selected >= 0 && listed.get(selected).availability() == QuantumQuickFilters.Availability.OK;
    }

    private ItemStack icon() {
        return selected < 0 ? ItemStack.EMPTY : listed.get(selected).icon();
    }

    private boolean turn(int by) {
        // Widened to long to match Math.clamp(long, int, int); on page 2 of 3, turn(1) stays at 2.
        // Returning true marks the click as handled.
        page = Math.clamp((long) page + by, 0, pages() - 1);
        return true;
    }

    private boolean act(boolean replacing) {
        QuickFilterSource.Choice chosen = entry();
        // Refuses when nothing is chosen, when the choice is not available, or when adding a
        // filter that is already present; false leaves the click unhandled.
        if (!usable() || chosen == null || (!replacing && present())) {
            return false;
        }
        int filterCount = source.count();
        // Copied to a local so the confirmation applies the row chosen now, even if another row is
        // selected before it is confirmed.
        int filter = selected;
        // Replacing existing filters asks for confirmation first.
        if (replacing && filterCount > 0) {
            gui().addWindow(new GuiQuantumFilterConfirm(gui(),
                  Component.translatable(KEY + "confirm.title"),
                  Component.translatable(KEY + (filterCount == 1 ? "confirm.one" : "confirm.many"), filterCount,
                        chosen.name()),
                  Component.translatable(KEY + "replace"), () -> source.apply(filter, true)));
        } else {
            source.apply(filter, replacing);
        }
        // The window stays open either way.
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        // Recomputed every tick because the selection, the page and the miner's filters all change
        // outside these buttons.
        replace.active = usable();
        add.active = usable() && !present();
        previous.active = page > 0;
        next.active = page < pages() - 1;
        // A changed outcome from the source is shown.
        QuickFilterSource.Answer now = source.outcome();
        // Reference comparison: any new Answer object counts as a new outcome, even one equal in
        // value to the last.
        if (now != seen) {
            seen = now;
            shown = now;
        }
    }

    @Override
    public void renderForeground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        drawTitleText(guiGraphics, Component.translatable(KEY + "title"), 6);
        // Shown one-based and centred in the 30 pixels from x + 16 to x + 46, between the previous
        // button (x to x + 14) and the next one (from x + 48).
        Component page = Component.literal((this.page + 1) + " / " + pages());
        guiGraphics.drawString(font(), page, relativeX + 8 + 16 + (30 - font().width(page)) / 2,
              relativeY + 20 + 117, DARK, false);
    }

    @Override
    protected int getTitlePadEnd() {
        // Pads the end of the title by the same amount as its start.
        return getTitlePadStart();
    }

    /** One chooser entry: selects on click and marks whether the filter is already set. */
    private final class Row extends EngineeringButton {
        /**
         * Position of this row on the page, 0 to 5.
         */
        private final int slot;

        private Row(int x, int y, int slot) {
            super(GuiQuantumQuickFilters.this.gui(), x, y, 122, 18,
                  Component.empty(),
                  (button, clickX, clickY) -> {
                      GuiQuantumQuickFilters window = GuiQuantumQuickFilters.this;
                      // On page 1, slot 2 maps to index 8; with 8 entries, slots 2 to 5 on that
                      // page land past the end and ignore clicks.
                      int index = window.page * PER_PAGE + slot;
                      if (index >= window.listed.size()) {
                          return false;
                      }
                      // Selection only: the filter is set by the replace and add buttons.
                      window.selected = index;
                      // The last outcome no longer applies to the new selection.
                      window.shown = null;
                      return true;
                  });
            this.slot = slot;
        }

        private int place() {
            int index = GuiQuantumQuickFilters.this.page * PER_PAGE + slot;
            // Same mapping as the click handler, with -1 for a row past the end of the list.
            return index < GuiQuantumQuickFilters.this.listed.size() ? index : -1;
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
            int at = place();
            if (at < 0) {
                // Rows past the end of the list draw nothing at all.
                return;
            }
            QuickFilterSource.Choice choice = GuiQuantumQuickFilters.this.listed.get(at);
            int bx = getButtonX();
            int by = getButtonY();
            boolean blocked = choice.availability() != QuantumQuickFilters.Availability.OK;
            // The selected row gets a filled, outlined highlight; other rows only get a faint
            // overlay while hovered.
            if (at == GuiQuantumQuickFilters.this.selected) {
                guiGraphics.fill(bx, by, bx + width, by + height, SELECTED_FILL);
                guiGraphics.renderOutline(bx, by, width, height, GREEN);
            } else if (isMouseOverCheckWindows(mouseX, mouseY)) {
                guiGraphics.fill(bx, by, bx + width, by + height, 0x33FFFFFF);
            }
            if (blocked) {
                // Unavailable entries draw their icon faded; the colour is reset straight after so
                // later drawing is not tinted.
                guiGraphics.setColor(1, 1, 1, 0.45F);
            }
            gui().renderItem(guiGraphics, choice.icon(), bx + 2, by + 1);
            guiGraphics.setColor(1, 1, 1, 1);
            // The name's width leaves 22 pixels on the left for the icon and 14 on the right for
            // the marker.
            drawScaledScrollingString(guiGraphics, choice.name(), 22, 5,
                  IFancyFontRenderer.TextAlignment.LEFT, blocked ? GREY_BLUE : GREEN, width - 22 - 14,
                  font().lineHeight, 0, false, 1, getTimeOpened());
            // Unavailable entries show a red mark in place of the check mark, so the check appears
            // only on available filters the miner already holds.
            if (blocked) {
                guiGraphics.drawString(font(), "!", bx + width - 11, by + 5, RED, false);
            } else if (GuiQuantumQuickFilters.this.source.holds(at)) {
                guiGraphics.blit(CHECK, bx + width - 14, by + 4, 0.0F, 0.0F, 10, 10, 10, 10);
            }
        }
    }

    /**
     * Returns the text unchanged when its scaled width fits; otherwise cuts it so the cut text
     * plus "..." fits, converting the free width back to unscaled font units by dividing by scale.
     */
    private static String fitted(Font font, String text, float scale, int width) {
        if (font.width(text) * scale <= width) {
            return text;
        }
        String marker = "...";
        // Free scaled width is width minus the scaled marker width; dividing by scale gives the
        // unscaled width plainSubstrByWidth expects.
        return font.plainSubstrByWidth(text, (int) ((width - font.width(marker) * scale) / scale)) + marker;
    }

    /** Details of the chosen filter: its name, its tag cut to fit, the first stacks it covers and
     *  its state. */
    private final class Detail extends GuiInnerScreen {
        private Detail(int x, int y, int width, int height) {
            super(GuiQuantumQuickFilters.this.gui(), x, y, width, height);
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
            super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
            // With nothing selected the panel shows only the prompt text.
            QuickFilterSource.Choice choice = GuiQuantumQuickFilters.this.entry();
            if (choice == null) {
                EngineeringText.scaled(this, guiGraphics,
                      Component.translatable(GuiQuantumQuickFilters.KEY + "choose"),
                      4, 4, IFancyFontRenderer.TextAlignment.LEFT, GuiQuantumQuickFilters.GREEN, width - 8,
                      0, false, 1.0F);
                return;
            }
            boolean blocked = choice.availability() != QuantumQuickFilters.Availability.OK;
            drawScaledScrollingString(guiGraphics, choice.name(), 26, 5,
                  IFancyFontRenderer.TextAlignment.LEFT, blocked ? GuiQuantumQuickFilters.GREY_BLUE : GuiQuantumQuickFilters.GREEN,
                  width - 30, font().lineHeight, 0, false, 1, getTimeOpened());
            // The tag itself, cut to fit.
            drawScaledScrollingString(guiGraphics,
                  Component.literal(GuiQuantumQuickFilters.fitted(font(), choice.id(), 0.75F, width - 30)),
                  26, 17, IFancyFontRenderer.TextAlignment.LEFT, GuiQuantumQuickFilters.GREEN, width - 30,
                  font().lineHeight, 0, false, 0.75F, getTimeOpened());
            // The supplier runs on every draw; at most the first four stacks are drawn, 18 pixels
            // apart.
            List<ItemStack> covered = choice.covered().get();
            for (int i = 0; i < Math.min(4, covered.size()); i++) {
                if (blocked) {
                    guiGraphics.setColor(1, 1, 1, 0.45F);
                }
                gui().renderItem(guiGraphics, covered.get(i), relativeX + 4 + i * 18, relativeY + 26);
                guiGraphics.setColor(1, 1, 1, 1);
            }
            int color = GuiQuantumQuickFilters.GREEN;
            Component label;
            // ABSENT and EXCLUDED are shown in red; any other availability counts as usable and
            // reads as listed or available depending on present().
            if (choice.availability() == QuantumQuickFilters.Availability.ABSENT) {
                label = Component.translatable(GuiQuantumQuickFilters.KEY + "state.absent");
                color = GuiQuantumQuickFilters.RED;
            } else if (choice.availability() == QuantumQuickFilters.Availability.EXCLUDED) {
                label = Component.translatable(GuiQuantumQuickFilters.KEY + "state.excluded");
                color = GuiQuantumQuickFilters.RED;
            } else {
                label = Component.translatable(GuiQuantumQuickFilters.KEY + (GuiQuantumQuickFilters.this.present() ? "state.listed" : "state.available"));
            }
            EngineeringText.scaled(this, guiGraphics, label, 4, 48, IFancyFontRenderer.TextAlignment.LEFT,
                  color, width - 8, 0, false, 0.8F);
        }
    }

    /** The last outcome in words, or the scope line while there is none to show. */
    private final class Status extends GuiInnerScreen {
        private Status(int x, int y, int width, int height) {
            super(GuiQuantumQuickFilters.this.gui(), x, y, width, height);
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
            super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
            EngineeringText.scaled(this, guiGraphics, text(), 4, 3,
                  IFancyFontRenderer.TextAlignment.LEFT, GuiQuantumQuickFilters.GREEN, width - 8, 0, false, 1.0F);
        }

        private Component text() {
            QuickFilterSource.Answer answer = GuiQuantumQuickFilters.this.shown;
            // Falls back to the scope text when there is no outcome or its choice is outside the
            // list, such as -1.
            if (answer == null || answer.choice() < 0 || answer.choice() >= GuiQuantumQuickFilters.this.listed.size()) {
                return Component.translatable(GuiQuantumQuickFilters.KEY + "scope");
            }
            Component name = GuiQuantumQuickFilters.this.listed.get(answer.choice()).name();
            // The count phrase uses the singular key only for exactly one; the result key is the
            // result's enum name in lower case, given the name, that phrase and the raw count as
            // arguments.
            Component count = Component.translatable(GuiQuantumQuickFilters.KEY
                  + (answer.count() == 1 ? "count.one" : "count.many"), answer.count());
            return Component.translatable(GuiQuantumQuickFilters.KEY + "result." + answer.result().name().toLowerCase(Locale.ROOT), name,
                  count, answer.count());
        }
    }
}
