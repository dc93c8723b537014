/*
 * Shows a charge pad's mode and energy state, and lets the player switch between local and quantum
 * supply. Every frame it reads the tile's mode, stored energy, frequency and link status, and it
 * never changes that state itself. A mode button click only sends a payload to the server, and the
 * screen updates once the tile reflects the new mode. Each tick, only the button for the other
 * mode is enabled, and the frequency tab is shown only in quantum mode. Clicking that tab opens a
 * frequency selector window that reuses one shared window data instance.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.client.gui.EngineeringButton;
import io.github.obleria.mekanismengineering.client.gui.GuiCompanion;
import io.github.obleria.mekanismengineering.client.gui.GuiSharedScaleButton;
import io.github.obleria.mekanismengineering.client.gui.RememberedWindow;
import io.github.obleria.mekanismengineering.client.gui.TooltipAtMouse;
import io.github.obleria.mekanismengineering.integration.mekanism.chargepad.ChargepadContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.chargepad.ChargepadModePayload;
import io.github.obleria.mekanismengineering.integration.mekanism.chargepad.TileEntityQuantumChargepad;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyText;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.network.EngineeringNetwork;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumLinkStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;

import java.util.ArrayList;
import java.util.List;

import mekanism.client.SpecialColors;
import mekanism.client.gui.GuiMekanismTile;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.element.tab.window.GuiWindowCreatorTab;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/**
 * Charge pad screen: a readout panel with the current mode, LOCAL / QUANTUM mode buttons, and a
 * feedback panel showing the stored energy (local mode) or the frequency link state (quantum mode).
 * A frequency tab, visible only in quantum mode, opens the frequency selector window.
 */
@SuppressWarnings("null")
public final class GuiQuantumChargepad extends GuiMekanismTile<TileEntityQuantumChargepad, ChargepadContainer> {

    /** Text colours: body text / dim secondary / green OK / amber warning. */
    private static final int TEXT  = 0xFF62C9C5;
    private static final int DIM   = 0xFF9BAAAD;
    private static final int GREEN = 0xFF3CFE9A;
    private static final int AMBER = 0xFFE7A044;

    /**
     * Returned from getNextWindowData, so the selector window always opens with this same window
     * data.
     */
    private static final RememberedWindow FREQUENCY_WINDOW = new RememberedWindow("chargepad_frequency");

    /** Energy tab y. */
    private static final int ENERGY_TAB_Y = 6;
    /** Frequency tab top row, below the readout panel. */
    private static final int FREQUENCY_TAB_Y = 34;

    /** LOCAL and QUANTUM mode buttons, in that order. */
    private final List<EngineeringButton> modeButtons = new ArrayList<>(2);

    /**
     * Assigned only at the end of addGuiElements. The tab's constructor reads it through a
     * supplier, so the tab must not use it before that assignment.
     */
    private FrequencyTab frequencyTab;

    /**
     * The size is set after the super constructor, so all layout below assumes a 176 by 116 panel.
     */
    public GuiQuantumChargepad(ChargepadContainer container, Inventory inv, Component title) {
        super(container, inv, title);
        imageWidth = 176;
        imageHeight = 116;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        // Readout panel spanning y 18 to 38, which holds the mode line drawn at y 24.
        addRenderableWidget(new GuiInnerScreen(this, 9, 18, 158, 20));
        // Feedback panel spanning y 64 to 104, which holds the text lines drawn at y 70 to 90.
        addRenderableWidget(new GuiInnerScreen(this, 9, 64, 158, 40));
        // Energy tab tooltip: link energy in quantum mode, stored energy otherwise.
        addRenderableWidget(new GuiEnergyTab(this, () -> List.of(tile.isQuantum()
              ? Component.translatable("gui.mekanismengineering.chargepad.frequency_energy", EnergyText.of(tile.linkEnergy()))
              : Component.translatable("gui.mekanismengineering.chargepad.stored", EnergyText.of(stored()))))
              ).move(0, -131);
        // Cleared so that a repeated call does not append a second pair; containerTick relies on
        // the list holding exactly LOCAL then QUANTUM.
        modeButtons.clear();
        // LOCAL / QUANTUM toggle below the readout panel.
        modeButtons.add(addRenderableWidget(new GuiSharedScaleButton(this, 9, 42, 77, 18,
              Component.translatable("gui.mekanismengineering.chargepad.local"), modeButtons,
              (button, mouseX, mouseY) -> choose(QuantumSource.LOCAL))));
        // Both buttons get the same list, so each one can see its sibling. Together they span x 9
        // to 167 with a 4 px gap between them.
        modeButtons.add(addRenderableWidget(new GuiSharedScaleButton(this, 90, 42, 77, 18,
              Component.translatable("gui.mekanismengineering.chargepad.quantum"), modeButtons,
              (button, mouseX, mouseY) -> choose(QuantumSource.QUANTUM))));
        // Created last, after the buttons, and stored so that the tab's supplier returns this
        // instance.
        frequencyTab = addRenderableWidget(new FrequencyTab());
    }

    /**
     * Only asks the server to switch modes; nothing local changes until the tile reports the new
     * mode. Returning true hands the click handler its result.
     */
    private boolean choose(QuantumSource mode) {
        EngineeringNetwork.sendToServer(new ChargepadModePayload(menu.containerId, mode));
        return true;
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // Only the button for the mode not in use can be clicked.
        if (modeButtons.size() == 2) {
            // LOCAL is clickable only while in quantum mode, and QUANTUM only while in local mode,
            // so clicking the mode already in use is impossible.
            modeButtons.get(0).active = tile.isQuantum();
            modeButtons.get(1).active = !tile.isQuantum();
        }
    }

    private long stored() {
        // Reads the first energy container the tile reports when asked with a null side, and
        // converts it to joules for display.
        return Joules.stored(tile.getEnergyContainers(null).get(0));
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
        GuiCompanion.endgameBackground(guiGraphics, leftPos, topPos, imageWidth, imageHeight);
    }

    @Override
    public int titleTextColor() {
        return GuiCompanion.ENDGAME_TEXT;
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        renderTitleText(graphics);
        // Readout panel: current mode.
        drawScrollingString(graphics, Component.translatable(tile.isQuantum()
              ? "gui.mekanismengineering.chargepad.mode_quantum"
              : "gui.mekanismengineering.chargepad.mode_local"),
              0, 24, IFancyFontRenderer.TextAlignment.CENTER, TEXT, imageWidth, 12, false);
        // The feedback panel shows either the quantum link details or the local stored energy with
        // a hint about cable charging.
        if (tile.isQuantum()) {
            quantumLines(graphics);
        } else {
            // Centred across the full width: the stored amount in green on the first line, then
            // the dim hint 14 px below it.
            drawScrollingString(graphics,
                  Component.translatable("gui.mekanismengineering.chargepad.stored", EnergyText.of(stored())),
                  0, 76, IFancyFontRenderer.TextAlignment.CENTER, GREEN, imageWidth, 12, false);
            drawScrollingString(graphics, Component.translatable("gui.mekanismengineering.chargepad.by_cable"),
                  0, 90, IFancyFontRenderer.TextAlignment.CENTER, DIM, imageWidth, 12, false);
        }
        // Called after the screen's own text, so whatever the superclass draws lands on top.
        super.drawForegroundText(graphics, mouseX, mouseY);
    }

    /** Quantum feedback lines: the frequency name with its security level right-aligned beside it,
     *  then the link state. Without a usable frequency, an amber notice and a hint are shown instead. */
    private void quantumLines(GuiGraphics graphics) {
        InventoryFrequency frequency = tile.usableFrequency();
        var status = tile.linkStatus();
        // When there is no usable frequency, the method returns after the notice. The link status
        // fetched above then goes unused.
        if (frequency == null) {
            drawScrollingString(graphics, Component.translatable("gui.mekanismengineering.chargepad.no_frequency"),
                  0, 76, IFancyFontRenderer.TextAlignment.CENTER, AMBER, imageWidth, 12, false);
            drawScrollingString(graphics, Component.translatable("gui.mekanismengineering.chargepad.no_frequency_hint"),
                  0, 90, IFancyFontRenderer.TextAlignment.CENTER, DIM, imageWidth, 12, false);
            return;
        }
        Component security = frequency.getSecurity().getTextComponent();
        int securityWidth = font.width(security);
        // Right-aligned so that the label ends at x 161. For example, a label 30 px wide starts at
        // x 131. The name then gets 140 - 30 = 110 px from x 16, ending at x 126, which leaves a 5
        // px gap.
        graphics.drawString(font, security, 161 - securityWidth, 70, 0xFFFFFFFF, false);
        // The name stops short of the security label.
        drawScrollingString(graphics, Component.literal(frequency.getName()), 16, 70,
              IFancyFontRenderer.TextAlignment.LEFT, TEXT, 140 - securityWidth, 0, false);
        // Every status other than EMPTY counts as connected and shows the link energy in green.
        boolean empty = status == QuantumLinkStatus.EMPTY;
        drawScrollingString(graphics, empty
              ? Component.translatable("gui.mekanismengineering.chargepad.empty")
              : Component.translatable("gui.mekanismengineering.chargepad.connected", EnergyText.of(tile.linkEnergy())),
              0, 86, IFancyFontRenderer.TextAlignment.CENTER, empty ? AMBER : GREEN, imageWidth, 12, false);
    }

    /** Tab opening the frequency selector window; visible only in quantum mode. */
    private final class FrequencyTab extends GuiWindowCreatorTab<TileEntityQuantumChargepad, FrequencyTab> {

        private FrequencyTab() {
            // Placed at x -26 with width 26, so the tab sits just left of the panel with its right
            // edge touching it, at y 34.
            super(MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "frequency.png"),
                  GuiQuantumChargepad.this, tile, -26, FREQUENCY_TAB_Y, 26, 18, true, () -> frequencyTab);
            setTooltip(TooltipUtils.create(Component.translatable("gui.mekanismengineering.receiver.link_tab")));
        }

        @Override
        public void tick() {
            super.tick();
            // Visibility is recomputed every tick, so switching modes shows or hides the tab
            // within one tick.
            visible = tile.isQuantum();
        }

        @Override
        protected void colorTab(@NotNull GuiGraphics guiGraphics) {
            // Tinted with the special colour registered for QIO frequency tabs.
            MekanismRenderer.color(guiGraphics, SpecialColors.TAB_QIO_FREQUENCY);
        }

        @Override
        protected GuiWindow createWindow(SelectedWindowData windowData) {
            // Builds a new selector window each time one is opened, bound to this screen and tile
            // with the given window data.
            return new FrequencySelectorWindow(GuiQuantumChargepad.this, tile, windowData);
        }

        @Override
        protected SelectedWindowData getNextWindowData() {
            return FREQUENCY_WINDOW;
        }

        @Override
        protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
            // The tooltip is anchored at the mouse position, not at the tab's bounds.
            return TooltipAtMouse.at(mouseX, mouseY);
        }
    }
}
