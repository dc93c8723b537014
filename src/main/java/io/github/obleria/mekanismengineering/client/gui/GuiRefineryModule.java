/*
 * Builds the refinery controller's module page and redraws it from the menu's synced state on
 * every frame. addGuiElements adds the page tabs, the two Segment halves of the destination
 * switch, the frequency list and the off and on buttons. Every click goes through press, which
 * sends a numeric id with the menu's container id through RefineryScreens.send. drawForegroundText
 * draws the subtitle and a status card: cardState picks the card and buffer fills in its details.
 * containerTick closes the screen once the world's block entity at the tile's position is no
 * longer the tile it was opened on.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.common.refinery.ModuleDestination;
import io.github.obleria.mekanismengineering.common.refinery.RefineryFormat;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryLinks;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryMenus;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryModuleContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;

import mekanism.client.gui.GuiMekanismTile;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.render.IFancyFontRenderer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/** The refinery's module page: output destination, frequency list, on/off switch and buffer status. */
public class GuiRefineryModule extends GuiMekanismTile<TileEntityRefineryController, RefineryModuleContainer> {

    /**
     * Layout values are GUI pixels from the image's top-left corner; the content column runs from
     * LEFT (13) to 173, 160 pixels wide.
     */
    private static final int WIDTH = 186;
    private static final int HEIGHT = 228;
    private static final int LEFT = 13;
    private static final int CONTENT_W = 160;
    private static final int SWITCH_Y = 31;
    private static final int SWITCH_H = 14;
    private static final int LIST_Y = 49;
    private static final int CARD_Y = 97;
    private static final int ONOFF_Y = 15;
    private static final int ONOFF_H = 14;
    private static final int OFF_X = 119;
    private static final int ON_X = 147;
    private static final int SUBTITLE_W = 101;
    private static final int CARD_H = 36;
    /**
     * Colours are ARGB values with full alpha, passed straight to fill and the text helpers.
     */
    private static final int TEXT = 0xFFE5ECF4;
    private static final int DIM = 0xFF778494;
    private static final int CYAN = 0xFF54E2D5;
    private static final int GREEN = 0xFF3CFE9A;
    private static final int AMBER = 0xFFFFBE76;
    private static final int GREY = 0xFFA0A0A0;
    private static final int RED = 0xFFFF7A7A;
    private static final int PANEL = 0xFF0E151F;
    private static final int TRACK = 0xFF222A36;
    private static final int DARK = 0xFF0B1118;

    public GuiRefineryModule(RefineryModuleContainer container, Inventory inv, Component title) {
        super(container, inv, title);
        imageWidth = WIDTH;
        imageHeight = HEIGHT;
        titleLabelY = 5;
        inventoryLabelX = LEFT;
        inventoryLabelY = 137;
        dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        // The top edge is adjusted before super.addGuiElements so the elements added after it are
        // placed against the final position.
        topPos = ScreenTop.fit(topPos);
        super.addGuiElements();
        GuiRefineryTab.tabs(this, tile, menu.containerId, GuiRefineryTab.RefineryTab.MODULE, menu::moduleFormed).forEach(this::addRenderableWidget);
        // Each half of the switch is CONTENT_W / 2 = 80 pixels wide: the quantum half covers x 13
        // to 93 and the QIO half covers 93 to 173.
        addRenderableWidget(new Segment(this, LEFT, SWITCH_Y, CONTENT_W / 2, ModuleDestination.QUANTUM,
              EngineeringLang.REFINERY_MODULE_QUANTUM.translate(), RefineryMenus.DESTINATION_QUANTUM));
        addRenderableWidget(new Segment(this, LEFT + CONTENT_W / 2, SWITCH_Y, CONTENT_W / 2, ModuleDestination.QIO,
              EngineeringLang.REFINERY_MODULE_QIO.translate(), RefineryMenus.DESTINATION_QIO));
        // The list gets suppliers, not values, so it reads the current destination, waiting flag
        // and enabled flag from the menu each time it uses them.
        addRenderableWidget(new ModuleFrequencyList(this, LEFT, LIST_Y, tile, menu::destination, menu::waiting, menu::enabled));
        Component tooltip = EngineeringLang.REFINERY_MODULE_ONOFF_TOOLTIP.translate();
        // Both buttons share one tooltip; the off button lights while the module is disabled, and
        // each sends its own id whatever the current state.
        addRenderableWidget(new GuiAlwaysRunButton(this, OFF_X, ONOFF_Y, ONOFF_H, EngineeringLang.REFINERY_ALWAYS_RUN_OFF.translate(),
              0xE0E0E0, () -> !menu.enabled(), (element, mouseX, mouseY) -> press(RefineryMenus.MODULE_OFF), tooltip));
        addRenderableWidget(new GuiAlwaysRunButton(this, ON_X, ONOFF_Y, ONOFF_H, EngineeringLang.REFINERY_ALWAYS_RUN_ON.translate(),
              0xFFFFFF, menu::enabled, (element, mouseX, mouseY) -> press(RefineryMenus.MODULE_ON), tooltip));
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // Closing when the block entity at that position differs from this tile covers the block
        // being removed or replaced; without a client or a level the check is skipped.
        if (minecraft != null && minecraft.level != null && minecraft.level.getBlockEntity(tile.getBlockPos()) != tile) {
            onClose();
        }
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The tabs are refreshed before super.render draws them, so their state matches this
        // frame.
        GuiRefineryTab.refresh(this);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        GuiCompanion.endgameBackground(guiGraphics, leftPos, topPos, imageWidth, imageHeight);
    }

    @Override
    public int titleTextColor() {
        return TEXT;
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        // The subtitle is drawn at 0.8 scale and limited to 101 pixels, scrolling if the
        // translated text is longer.
        drawScaledScrollingString(guiGraphics, EngineeringLang.REFINERY_MODULE_TITLE.translate(), LEFT, 17, IFancyFontRenderer.TextAlignment.LEFT,
              CYAN, SUBTITLE_W, 0, false, 0.8F);
        card(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    /**
     * module decides whether the buffer details are drawn; waiting and off choose the note and the
     * bar colour.
     */
    private record Card(Component title, int accent, boolean module, boolean waiting, boolean off) {}

    /**
     * The first matching branch wins, checked in this order: no module, switched off, no frequency
     * selected for the current destination, waiting, connected. For example, a formed module that
     * is disabled shows the grey off card even if no frequency is selected.
     */
    private Card cardState() {
        if (!menu.moduleFormed()) {
            return new Card(EngineeringLang.REFINERY_MODULE_NO_MODULE.translate(), RED, false, false, false);
        } else if (!menu.enabled()) {
            return new Card(EngineeringLang.REFINERY_MODULE_OFF.translate(), GREY, true, false, true);
        } else if (RefineryLinks.selected(tile, menu.destination()) == null) {
            return new Card(EngineeringLang.REFINERY_MODULE_NO_FREQUENCY.translate(), DIM, true, false, false);
        } else if (menu.waiting()) {
            return new Card(EngineeringLang.REFINERY_MODULE_FULL.translate(), AMBER, true, true, false);
        }
        return new Card(EngineeringLang.REFINERY_MODULE_CONNECTED.translate(), GREEN, true, false, false);
    }

    private void card(GuiGraphics guiGraphics) {
        Card card = cardState();
        // The panel is 160 by 36 pixels at (13, 97), with a 2-pixel stripe in the card's accent
        // colour along its left edge.
        guiGraphics.fill(LEFT, CARD_Y, LEFT + CONTENT_W, CARD_Y + CARD_H, PANEL);
        guiGraphics.fill(LEFT, CARD_Y, LEFT + 2, CARD_Y + CARD_H, card.accent());
        // Without a formed module only the title is shown, across the panel width minus a 6-pixel
        // inset on each side.
        if (card.module()) {
            buffer(guiGraphics, card);
        } else {
            drawScaledScrollingString(guiGraphics, card.title(), LEFT + 6, CARD_Y + 4, IFancyFontRenderer.TextAlignment.LEFT, card.accent(),
                  CONTENT_W - 12, 0, false, 0.8F);
        }
    }

    private void buffer(GuiGraphics guiGraphics, Card card) {
        int x = LEFT;
        int y = CARD_Y;
        int count = menu.used();
        Component stacks = EngineeringLang.REFINERY_MODULE_BUFFER.translate(count, RefineryFormat.MODULE_BUFFER_SLOTS);
        // The counter is measured at full size, then scaled by 0.8 and rounded up to match the
        // scale it is drawn at.
        int stacksWidth = (int) Math.ceil(font().width(stacks) * 0.8F);
        // The title gets what is left after a 6-pixel left inset, a 4-pixel gap, a 4-pixel right
        // inset and the counter: with a 40-pixel counter that is 160 - 14 - 40 = 106 pixels.
        int titleRoom = CONTENT_W - 6 - 4 - 4 - stacksWidth;
        // The title is drawn full size only if it fits that room unscaled; otherwise it shrinks to
        // 0.8 and scrolls if it still overflows.
        float titleScale = font().width(card.title()) <= titleRoom ? 1.0F : 0.8F;
        drawScaledScrollingString(guiGraphics, card.title(), x + 6, y + 4, IFancyFontRenderer.TextAlignment.LEFT, card.accent(), titleRoom, 0, false,
              titleScale);
        // The counter is right-aligned by hand, ending 4 pixels before the panel's right edge, and
        // gets one pixel more than its measured width.
        drawScaledScrollingString(guiGraphics, stacks, x + CONTENT_W - 4 - stacksWidth, y + 5, IFancyFontRenderer.TextAlignment.LEFT, TEXT,
              stacksWidth + 1, 0, false, 0.8F);
        // A disabled module's note depends on whether an output port is present; a waiting module
        // gets the waiting note; every other case gets an empty line.
        Component note = card.off()
              ? (menu.outputPort() ? EngineeringLang.REFINERY_MODULE_OFF_PORT.translate() : EngineeringLang.REFINERY_MODULE_OFF_NO_PORT.translate())
              : card.waiting() ? EngineeringLang.REFINERY_MODULE_WAITS.translate() : Component.empty();
        drawScaledScrollingString(guiGraphics, note, x + 6, y + 16, IFancyFontRenderer.TextAlignment.LEFT, DIM, CONTENT_W - 12, 0, false, 0.8F);
        // The track is 148 pixels wide and 3 pixels tall, 27 pixels below the card's top.
        int bar = CONTENT_W - 12;
        guiGraphics.fill(x + 6, y + 27, x + 6 + bar, y + 30, TRACK);
        // The fill is proportional to used slots with integer division; any nonzero count shows at
        // least one pixel, even when the division would round it to zero.
        int filled = Math.max(count > 0 ? 1 : 0, bar * count / RefineryFormat.MODULE_BUFFER_SLOTS);
        guiGraphics.fill(x + 6, y + 27, x + 6 + filled, y + 30, card.off() ? GREY : card.waiting() ? AMBER : CYAN);
    }

    /**
     * Always returns true, which the on and off button handlers return as their own result.
     */
    private boolean press(int id) {
        RefineryScreens.send(menu.containerId, id);
        return true;
    }

    /** One filled half of the destination switch; clicking the unselected half selects it. */
    private final class Segment extends GuiElement {

        /**
         * button is the id sent when this half is clicked.
         */
        private final ModuleDestination destination;
        private final Component text;
        private final int button;

        Segment(IGuiWrapper gui, int x, int y, int width, ModuleDestination destination, Component text, int button) {
            super(gui, x, y, width, SWITCH_H);
            this.destination = destination;
            this.text = text;
            this.button = button;
            // Marked active so the element takes clicks.
            active = true;
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
            // The selected half is filled cyan and the other dark; renderForeground swaps the text
            // colour to match.
            boolean on = menu.destination() == destination;
            guiGraphics.fill(relativeX, relativeY, relativeX + width, relativeY + height, on ? CYAN : DARK);
        }

        @Override
        public void renderForeground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
            super.renderForeground(guiGraphics, mouseX, mouseY);
            boolean on = menu.destination() == destination;
            EngineeringText.scaled(this, guiGraphics, text, 0, 3, IFancyFontRenderer.TextAlignment.CENTER, on ? DARK : TEXT, width, 0, false, 1.0F);
        }

        /**
         * A click sends only when this half is not already selected, so clicking the lit half does
         * nothing.
         */
        public void onClick(double mouseX, double mouseY, int mouse) {
            if (menu.destination() != destination) {
                press(button);
            }
        }
    }
}
