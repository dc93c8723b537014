/*
 * Client screen for the quantum digital miner tile. The left column holds a status screen, three
 * toggle rows, a power bar and the start, stop, config and reset buttons; the right column holds
 * one link card per kind, each with a configure button. Clicks become numeric button ids that
 * sendButton passes to MenuButtonPayload with the menu's container id. The sourceWindow field is
 * shared by openSourceWindow, sourceWindowClosed and containerTick. addGuiElements assigns the
 * button fields, so updateEnabledButtons can only run after it.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.client.gui.EngineeringText;
import io.github.obleria.mekanismengineering.client.gui.GuiCompanion;
import io.github.obleria.mekanismengineering.client.gui.GuiHoverArea;
import io.github.obleria.mekanismengineering.client.gui.ScreenTop;
import io.github.obleria.mekanismengineering.common.quantum.MiningBlockReason;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuButtonPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerEnergyContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.text.ILangEntry;
import mekanism.client.gui.GuiMekanismTile;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.button.MekanismImageButton;
import mekanism.client.gui.element.button.TranslationButton;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.element.tab.GuiVisualsTab;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.MekanismLang;
import mekanism.common.content.miner.MinerFilter;
import mekanism.common.inventory.container.slot.SlotOverlay;
import mekanism.common.inventory.warning.WarningTracker;
import mekanism.common.util.text.EnergyDisplay;
import mekanism.common.util.text.TextUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GuiQuantumDigitalMiner extends GuiMekanismTile<TileEntityQuantumDigitalMiner, QuantumMinerContainer> {

    /**
     * Used as imageWidth; it spans the left panel plus the right column that starts at COLUMN_X.
     */
    public static final int WIDTH = 262;

    private static final ResourceLocation POWER_BAR = MekanismEngineering.rl("gui/quantum/vertical_power.png");
    private static final ResourceLocation EJECT = MekanismEngineering.rl("gui/quantum/eject.png");
    private static final ResourceLocation INPUT = MekanismEngineering.rl("gui/quantum/input.png");
    private static final ResourceLocation SILK = MekanismEngineering.rl("gui/quantum/silk.png");
    private static final ResourceLocation CONFIGURE = MekanismEngineering.rl("gui/quantum/configure.png");

    /** Left offset of the right column (link cards and its headings). */
    private static final int COLUMN_X = 178;

    /** Width of the right column's headings. */
    private static final int COLUMN_WIDTH = 78;

    /**
     * Kept as fields so updateEnabledButtons can toggle them each tick; they are null until
     * addGuiElements runs.
     */
    private MekanismButton startButton;
    private MekanismButton stopButton;
    private MekanismButton configButton;

    /** The open config-source window, rebuilt in place when it becomes stale. */
    @Nullable
    private GuiQuantumSourceWindow sourceWindow;

    public GuiQuantumDigitalMiner(QuantumMinerContainer container, Inventory inv, Component title) {
        super(container, inv, title);
        imageWidth = WIDTH;

        // Taller than the default to fit the buttons and link cards.
        imageHeight += 76;
        // Keeps the inventory label 94 pixels above the bottom edge after the height grows.
        inventoryLabelY = imageHeight - 94;

        dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        // topPos is replaced before super.addGuiElements, so every element added from here on is
        // positioned against the adjusted value.
        topPos = ScreenTop.fit(topPos);
        super.addGuiElements();

        // Left column: status screen with the block / state / mining info folded in.
        int missingStackX = 64;
        // The supplier builds a fresh list each time it is called, so the three rows follow live
        // tile state.
        addRenderableWidget(new GuiInnerScreen(this, 7, 19, 77, 69, () -> {
            List<Component> list = new ArrayList<>();

            ILangEntry runningType;
            // Low power is checked first, so it shows even while running: a cost of 200 per tick
            // against a max of 150 can never be met from the buffer.
            if (tile.getEnergyContainer().getEnergyPerTick() > tile.getEnergyContainer().getMaxEnergy()) {
                runningType = MekanismLang.MINER_LOW_POWER;
            } else if (tile.isRunning()) {
                runningType = MekanismLang.MINER_RUNNING;
            } else {
                runningType = MekanismLang.IDLE;
            }

            // Why it isn't mining takes precedence over the idle state it produces.
            MiningBlockReason reason = tile.blockingReason();
            // A blocking reason other than NONE replaces the first row, and its key() is appended
            // to a fixed translation prefix.
            list.add(reason == MiningBlockReason.NONE
                  ? runningType.translate()
                  : Component.translatable("gui.mekanismengineering.companion.blocked." + reason.key()));
            list.add(tile.getSearchState().getTextComponent());
            list.add(MekanismLang.MINER_TO_MINE.translate(TextUtils.format(tile.getToMine())));
            return list;
        }) {
            @Override
            protected int getMaxTextWidth(int num) {
                // Leave room for the stack slot beside the first two rows.
                if (num < 2) {
                    // Rows 0 and 1 sit beside the missing-stack slot, so their width stops just
                    // past it: with the screen at x 7 this is 64 - 7 + 4 = 61 pixels.
                    return missingStackX - relativeX + 4;
                }
                return super.getMaxTextWidth(num);
            }

            @Override
            public int screenTextColor() {
                // ARGB colour, the same one RowLabel uses for its text.
                return 0xFF64D1C7;
            }
        }).clearSpacing().clearFormat();

        // Per-tile toggles, one per row with its icon and label.
        addSwitchRow(0, EJECT, EngineeringLang.QUANTUM_EXPORT, tile::getDoEject, QuantumMinerContainer.TOGGLE_EXPORT)
              .setTooltip(EngineeringLang.QUANTUM_EXPORT_TOOLTIP);
        // Rows 0, 1 and 2 land at y 53, 64 and 75; each switch sends its own container button id.
        addSwitchRow(1, INPUT, EngineeringLang.QUANTUM_IMPORT, tile::getDoPull, QuantumMinerContainer.TOGGLE_IMPORT)
              .setTooltip(EngineeringLang.QUANTUM_IMPORT_TOOLTIP);
        addSwitchRow(2, SILK, EngineeringLang.QUANTUM_SILK, tile::getSilkTouch, QuantumMinerContainer.TOGGLE_SILK_TOUCH)
              .setTooltip(MekanismLang.MINER_SILK);

        // Energy bar with the low-energy warning.
        class QuantumPowerBar extends GuiHoverArea.PowerBar {

            QuantumPowerBar(IGuiWrapper gui, IEnergyContainer container, int x, int y, int height) {
                super(gui, container, x, y, height);
            }

            @Override
            protected ResourceLocation getResource() {
                return POWER_BAR;
            }
        }
        // This warning compares the per-tick cost with the stored energy, whereas the status
        // screen compares it with the max capacity.
        addRenderableWidget(new QuantumPowerBar(this, tile.getEnergyContainer(), 157, 39, 47))
              .warning(WarningTracker.WarningType.NOT_ENOUGH_ENERGY, () -> {
                  QuantumMinerEnergyContainer energyContainer = tile.getEnergyContainer();
                  return energyContainer.getEnergyPerTick() > energyContainer.getEnergy();
              });

        addRenderableWidget(new GuiVisualsTab(this, tile));
        // The slot shows the tile's missing stack and puts a check overlay on it when that stack
        // is empty; its tooltip switches between the well and missing-block texts on the same
        // test.
        addRenderableWidget(new GuiSlot(SlotType.DIGITAL, this, missingStackX, 21).setRenderAboveSlots()
              .validity(() -> tile.missingStack())
              .with(() -> tile.missingStack().isEmpty() ? SlotOverlay.CHECK : null)
              .hover(slot -> List.of(tile.missingStack().isEmpty()
                    ? MekanismLang.MINER_WELL.translate()
                    : MekanismLang.MINER_MISSING_BLOCK.translate())));

        // Three tooltip lines: capacity, cost per tick, and the free buffer space from getNeeded.
        addRenderableWidget(new GuiEnergyTab(this, () -> {
            QuantumMinerEnergyContainer energyContainer = tile.getEnergyContainer();
            return List.of(
                  MekanismLang.MINER_ENERGY_CAPACITY.translate(EnergyDisplay.of(energyContainer.getMaxEnergy())),
                  MekanismLang.NEEDED_PER_TICK.translate(EnergyDisplay.of(energyContainer.getEnergyPerTick())),
                  MekanismLang.MINER_BUFFER_FREE.translate(EnergyDisplay.of(energyContainer.getNeeded())));
        }));

        // Start / stop / config / reset buttons.
        int buttonStart = 19;
        // Buttons sit at y 19, 36, 53 and 70. The 17-pixel step against an 18-pixel height makes
        // neighbours overlap by one pixel. Reset is not stored because updateEnabledButtons never
        // changes it.
        startButton = addRenderableWidget(new TranslationButton(this, 87, buttonStart, 61, 18,
              MekanismLang.BUTTON_START, (element, mouseX, mouseY) -> sendButton(QuantumMinerContainer.START)));
        stopButton = addRenderableWidget(new TranslationButton(this, 87, buttonStart + 17, 61, 18,
              MekanismLang.BUTTON_STOP, (element, mouseX, mouseY) -> sendButton(QuantumMinerContainer.STOP)));
        configButton = addRenderableWidget(new TranslationButton(this, 87, buttonStart + 34, 61, 18,
              MekanismLang.BUTTON_CONFIG, (element, mouseX, mouseY) -> sendButton(QuantumMinerContainer.OPEN_CONFIG)));
        addRenderableWidget(new TranslationButton(this, 87, buttonStart + 51, 61, 18,
              MekanismLang.MINER_RESET, (element, mouseX, mouseY) -> sendButton(QuantumMinerContainer.RESET)));

        // One link card per kind, each with a configure button opening its source window.
        int cardY = 18;
        // Cards sit at y 18, 60, 102 and so on, with the configure button 62 pixels into the
        // column. Each lambda captures its own loop variable kind.
        for (QuantumTexts.Kind kind : QuantumTexts.Kind.values()) {
            addRenderableWidget(new GuiQuantumLinkCard(this, COLUMN_X + 2, cardY, tile, kind));
            addRenderableWidget(new MekanismImageButton(this, COLUMN_X + 62, cardY + 2, 12, CONFIGURE,
                  (element, mouseX, mouseY) -> {
                      openSourceWindow(kind);
                      // Returning true reports the click as handled.
                      return true;
                  })).setTooltip(EngineeringLang.QUANTUM_CONFIGURE);
            cardY += 42;
        }

        // Sets the button states once at build time, so they are correct before the first
        // containerTick.
        updateEnabledButtons();
        // The filter warning is raised when any enabled filter has a blacklisted element, and the
        // overflow warning when the tile reports overflow.
        trackWarning(WarningTracker.WarningType.FILTER_HAS_BLACKLISTED_ELEMENT,
              () -> tile.getFilterManager().anyEnabledMatch(MinerFilter::hasBlacklistedElement));
        trackWarning(WarningTracker.WarningType.NO_SPACE_IN_OUTPUT_OVERFLOW, tile::hasOverflow);
    }

    /** Adds an icon + label + toggle as one row of the left column. */
    private GuiHorizontalSwitch addSwitchRow(int row, ResourceLocation icon, ILangEntry label, BooleanSupplier state, int button) {
        // Rows are 11 pixels apart, starting at y 53 under the status screen.
        int y = 53 + 11 * row;
        addRenderableWidget(new RowLabel(y, icon, label));
        return addRenderableWidget(new GuiHorizontalSwitch(this, 51, y, state,
              (element, mouseX, mouseY) -> sendButton(button)));
    }

    /** Scaled label with its icon, drawn to the left of the toggle beside it. */
    private class RowLabel extends GuiElement {

        private final ResourceLocation icon;
        private final ILangEntry label;

        RowLabel(int y, ResourceLocation icon, ILangEntry label) {
            super(GuiQuantumDigitalMiner.this, 11, y, 39, 8);
            this.icon = icon;
            this.label = label;
            // With active false the label does not respond to clicks.
            active = false;
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
            // The 5x5 icon is drawn at full size, two pixels down within the 8-pixel-tall row.
            guiGraphics.blit(icon, relativeX, relativeY + 2, 0, 0, 5, 5, 5, 5);
        }

        @Override
        public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
            // Text starts at x 8, past the icon, and gets 31 pixels at 0.75 scale; 8 + 31 fills
            // the element's 39-pixel width.
            EngineeringText.scaled(this, guiGraphics, label.translate(), 8, 0, IFancyFontRenderer.TextAlignment.LEFT,
                  0xFF64D1C7, 31, 0, false, 0.75F);
        }
    }

    /**
     * Sends only when minecraft.gameMode is non-null, yet always returns true, so press handlers
     * report the click as handled even when nothing was sent.
     */
    boolean sendButton(int id) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.gameMode != null) {
            MenuButtonPayload.send(menu.containerId, id);
        }
        return true;
    }

    /** Opens (or reopens) the source window for the given link kind. */
    private void openSourceWindow(QuantumTexts.Kind kind) {
        // Only one window is tracked, so any open one is closed before the field is overwritten
        // with the new window.
        if (sourceWindow != null) {
            sourceWindow.close();
        }
        sourceWindow = new GuiQuantumSourceWindow(this, kind);
        addWindow(sourceWindow);
    }

    /** Called by the source window when it closes, to clear the reference. */
    void sourceWindowClosed(GuiQuantumSourceWindow window) {
        // The identity check stops a late close from an already replaced window from clearing the
        // reference to its successor.
        if (sourceWindow == window) {
            sourceWindow = null;
        }
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // Re-evaluates the enabled states every tick, since tile state can change while the screen
        // is open.
        updateEnabledButtons();

        // Rebuild a stale source window at the same position.
        if (sourceWindow != null && sourceWindow.isStale()) {
            GuiQuantumSourceWindow stale = sourceWindow;
            // The stale window's relative position minus (0, 14) is passed to move, so a window at
            // (30, 40) gives move(30, 26).
            int dx = stale.getRelativeX() - 0;
            int dy = stale.getRelativeY() - 14;
            stale.close();
            // kind() is read from the closed window, so the rebuilt one shows the same link kind.
            sourceWindow = new GuiQuantumSourceWindow(this, stale.kind());
            sourceWindow.move(dx, dy);
            addWindow(sourceWindow);
        }
    }

    private void updateEnabledButtons() {
        // Each state comes from a static predicate on QuantumMinerContainer that is evaluated
        // against the tile.
        startButton.active = QuantumMinerContainer.canStart(tile);
        stopButton.active = QuantumMinerContainer.canStop(tile);
        configButton.active = QuantumMinerContainer.canOpenConfig(tile);
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Draws one background over the full image size, covering both columns.
        GuiCompanion.endgameBackground(guiGraphics, leftPos, topPos, imageWidth, imageHeight);
    }

    @Override
    public int titleTextColor() {
        return GuiCompanion.ENDGAME_TEXT;
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // The title is given the span 0 to 176, which ends before the right column at COLUMN_X
        // 178.
        renderTitleTextWithOffset(guiGraphics, 0, 176);
        renderInventoryText(guiGraphics);

        // Column headings at y 7, 148 and 158 are centred within COLUMN_WIDTH; the radius line
        // uses a slightly smaller 0.7 scale.
        drawScaledScrollingString(guiGraphics, EngineeringLang.QUANTUM_LINK.translate(), COLUMN_X, 7, IFancyFontRenderer.TextAlignment.CENTER, titleTextColor(), COLUMN_WIDTH, 0, false, 0.75F);
        drawScaledScrollingString(guiGraphics, EngineeringLang.QUANTUM_ZONE.translate(TextUtils.format(tile.getZoneNumber())), COLUMN_X, 148, IFancyFontRenderer.TextAlignment.CENTER, titleTextColor(), COLUMN_WIDTH, 0, false, 0.75F);
        drawScaledScrollingString(guiGraphics, EngineeringLang.QUANTUM_RADIUS.translate(TextUtils.format(tile.getRadius())), COLUMN_X, 158, IFancyFontRenderer.TextAlignment.CENTER, titleTextColor(), COLUMN_WIDTH, 0, false, 0.7F);

        // Called last, so text drawn by the base class goes over these headings.
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }
}
