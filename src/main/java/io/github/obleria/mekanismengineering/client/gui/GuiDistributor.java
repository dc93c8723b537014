/*
 * Screen for the distributor tile, built on the Mekanism configurable-tile layout but wider and
 * taller. It adds a status screen, two routing-mode buttons, an atomic toggle, a routes readout, a
 * buffer area and a button that opens the routing window. Every label and pressed state is read
 * from the tile through suppliers on each frame, so the screen only shows what the tile reports.
 * Clicks send menu button ids to the server and change nothing locally. The routingOpen flag is
 * kept by openRouting and by the window's listeners so that only one routing window exists at a
 * time.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.common.distribution.DistributionMode;
import io.github.obleria.mekanismengineering.common.distribution.DistributorStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuButtonPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.distributor.DistributorContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.distributor.TileEntityDistributor;

import java.util.List;
import java.util.Locale;

import mekanism.client.gui.GuiConfigurableTile;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.button.TranslationButton;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.inventory.container.slot.InventoryContainerSlot;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.util.text.TextUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GuiDistributor extends GuiConfigurableTile<TileEntityDistributor, DistributorContainer> {
    /**
     * Shared by the buffer hover area and the buffer label and count drawn in drawForegroundText,
     * so the text stays centred over the area.
     */
    private static final int BUFFER_X = 140;
    private static final int BUFFER_WIDTH = 54;
    /* Inventory label below the routing button. */
    private static final int INVENTORY_LABEL_Y = 132;
    /* Colour of the rate line on the status screen. */
    private static final int CAPACITY_COLOR = 0xB9CADD;
    /** Colour of the routes line. */
    private static final int SUMMARY_COLOR = 0xE5ECF4;
    /** True while the routing window is open. */
    private boolean routingOpen;

    public GuiDistributor(DistributorContainer container, Inventory inv, Component title) {
        super(container, inv, title);
        imageWidth = DistributorContainer.WIDTH;
        // Adds to the height the superclass already set rather than replacing it.
        imageHeight += DistributorContainer.EXTRA_HEIGHT;
        // Centres the standard 176-wide player inventory in the wider image, then adds the usual
        // 8px inset; a 216-wide image would give (216 - 176) / 2 + 8 = 28.
        inventoryLabelX = (imageWidth - 176) / 2 + 8;
        inventoryLabelY = INVENTORY_LABEL_Y;
        dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        // Status screen: current status and the seconds per cycle.
        addRenderableWidget(new GuiHoverArea.Screen(this, 7, 18, 128, 28, () -> {
            final DistributorStatus status = tile.getStatus();
            return List.of(
                    status.langEntry().translateColored(status.color()),
                    EngineeringLang.RATE.translate(secondsPerCycle()).withColor(CAPACITY_COLOR));
        }).clearFormat().clearScale().padding(5).spacing(2)
                .tooltip(() -> List.of(EngineeringLang.RATE_TOOLTIP.translate(secondsPerCycle()))));
        // The two mode buttons show as pressed from the tile's mode, so at most one of them is
        // lit. A click only asks the server to switch, and the pressed state changes once the tile
        // reports the new mode.
        addRenderableWidget(new GuiStateButton(this, 7, 50, 62, 16,
                EngineeringLang.MODE_BALANCED::translate,
                () -> tile.getMode() == DistributionMode.BALANCED,
                EngineeringLang.MODE_BALANCED_TOOLTIP::translate,
                (element, mouseX, mouseY) -> sendButton(DistributorContainer.BUTTON_MODE_BALANCED)).scale(1).mekanism());
        addRenderableWidget(new GuiStateButton(this, 73, 50, 62, 16,
                EngineeringLang.MODE_WEIGHTED::translate,
                () -> tile.getMode() == DistributionMode.WEIGHTED,
                EngineeringLang.MODE_WEIGHTED_TOOLTIP::translate,
                (element, mouseX, mouseY) -> sendButton(DistributorContainer.BUTTON_MODE_WEIGHTED)).scale(1).mekanism());
        /* Atomic toggle: shows the current state and flips it on click. */
        addRenderableWidget(new GuiStateButton(this, 7, 70, 128, 16,
                EngineeringLang.ATOMIC::translate, tile::isAtomic,
                () -> (tile.isAtomic() ? EngineeringLang.ATOMIC_ON_TOOLTIP : EngineeringLang.ATOMIC_OFF_TOOLTIP).translate(),
                (element, mouseX, mouseY) -> sendButton(DistributorContainer.BUTTON_ATOMIC))
                .scale(1).textArea(2, 4, IFancyFontRenderer.TextAlignment.CENTER).mekanism());
        // Backdrop for the routes line, which drawForegroundText writes at (12, 94) with width 118
        // so it stays inside this 128x16 box.
        addRenderableWidget(new GuiInnerScreen(this, 7, 90, 128, 16));
        // Has a tooltip and nothing else; its label and count are drawn in drawForegroundText at
        // the same x and width.
        addRenderableWidget(new GuiHoverArea.Screen(this, BUFFER_X, 84, BUFFER_WIDTH, 14)
                .tooltip(() -> List.of(EngineeringLang.BUFFER.translate())));
        addRenderableWidget(new RoutingButton(this));
    }

    /** Opens the routing window once. Shared by the button click and reopening a pinned window. */
    private void openRouting() {
        // Stops the button and the pinned-window reopen from stacking a second window.
        if (routingOpen) {
            return;
        }
        // The flag is set before addWindow so that a reopen triggered during setup returns early.
        routingOpen = true;
        // (imageWidth - 300) / 2 centres a 300-wide span over the screen.
        final GuiRoutingWindow window = new GuiRoutingWindow(this, tile, (imageWidth - 300) / 2, 0);
        // The first listener clears the flag when the window closes, so the button can open it
        // again. The second sets the flag again when the window is reattached.
        window.setTabListeners(closed -> routingOpen = false, reattached -> routingOpen = true);
        addWindow(window);
    }

    /** Opens the routing window on click, and reopens it when it was pinned. */
    private static final class RoutingButton extends TranslationButton {
        private RoutingButton(GuiDistributor owner) {
            // The button spans x 7 to 194 under the atomic row. The handler returns true so the
            // click counts as handled.
            super(owner, 7, 110, 187, 18, EngineeringLang.ROUTING,
                    (element, mouseX, mouseY) -> {
                        owner.openRouting();
                        return true;
                    });
            setTooltip(EngineeringLang.ROUTING_TOOLTIP);
        }

        @Override
        public void openPinnedWindows() {
            super.openPinnedWindows();
            // Reopens the routing window when its memory says it was pinned; the instanceof check
            // supplies the typed owner for the call.
            if (GuiRoutingWindow.MEMORY.wasPinned() && gui() instanceof final GuiDistributor owner) {
                owner.openRouting();
            }
        }

        @Override
        protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
            // Places the tooltip at the pointer instead of at the button's bounds.
            return TooltipAtMouse.at(mouseX, mouseY);
        }
    }

    /**
     * Converts ticks to seconds at 20 ticks each and formats them with two decimals. Locale.ROOT
     * guarantees a dot, so the second regex can strip it. Trailing zeros go first, then a bare
     * dot: 30 ticks gives "1.50", then "1.5"; 40 gives "2.00", then "2.", then "2".
     */
    private String secondsPerCycle() {
        return String.format(Locale.ROOT, "%.2f", tile.getTicksRequired() / 20D)
                .replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /** The input and output side counts, with singular and plural lang keys. */
    private Component routesLine() {
        final int inputs = tile.countInputSides();
        final int outputs = tile.countOutputSides();
        // For each count, PetroTexts.singular picks the one or many key, and the count is
        // formatted into that key's text.
        final Component in = (PetroTexts.singular(inputs) ? EngineeringLang.ROUTES_INPUT_ONE : EngineeringLang.ROUTES_INPUT_MANY)
                .translate(TextUtils.format(inputs));
        final Component out = (PetroTexts.singular(outputs) ? EngineeringLang.ROUTES_OUTPUT_ONE : EngineeringLang.ROUTES_OUTPUT_MANY)
                .translate(TextUtils.format(outputs));
        return EngineeringLang.ROUTES.translate(in, out).withColor(SUMMARY_COLOR);
    }

    /**
     * Sends only while a game mode exists and always returns true, so the click is treated as
     * handled either way.
     */
    private boolean sendButton(int buttonId) {
        final MultiPlayerGameMode playerController = Minecraft.getInstance().gameMode;
        if (playerController != null) {
            MenuButtonPayload.send(menu.containerId, buttonId);
        }
        return true;
    }

    // No data type for any slot.
    @Nullable
    @Override
    protected DataType findDataType(InventoryContainerSlot slot) {
        // No slot gets a data type.
        return null;
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        // The routes line, inside the screen under the atomic toggle.
        drawScrollingString(guiGraphics, routesLine(), 12, 94, IFancyFontRenderer.TextAlignment.LEFT, screenTextColor(), 118, 0, false);
        // The buffer label sits at y 18 above the area. The count at y 87 falls inside the 14-high
        // hover area that starts at y 84.
        drawScrollingString(guiGraphics, EngineeringLang.BUFFER_LABEL.translate(), BUFFER_X, 18,
                IFancyFontRenderer.TextAlignment.CENTER, titleTextColor(), BUFFER_WIDTH, 0, false);
        drawScrollingString(guiGraphics, EngineeringLang.BUFFER_COUNT.translate(
                        TextUtils.format(tile.getBufferedCount()), TextUtils.format(tile.getBufferCapacity())),
                BUFFER_X, 87, IFancyFontRenderer.TextAlignment.CENTER, screenTextColor(), BUFFER_WIDTH, 0, false);
        // Called last so that the superclass foreground draws over this screen's text.
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }
}
