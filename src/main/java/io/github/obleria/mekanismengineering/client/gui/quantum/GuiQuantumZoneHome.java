package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.client.gui.quantum.filter.FilterIcons;
import io.github.obleria.mekanismengineering.common.pump.StockBarLayout;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneEnergy;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneMachine;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyText;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumDigitalPump;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumEnergyCard;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumLinkStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.IntUnaryOperator;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.text.ILangEntry;
import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.bar.GuiBar;
import mekanism.client.gui.element.button.TranslationButton;
import mekanism.client.gui.element.custom.GuiFrequencySelector;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.element.tab.GuiVisualsTab;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.MekanismLang;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.inventory.warning.ISupportsWarning;
import mekanism.common.inventory.warning.WarningTracker;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.interfaces.IHasVisualization;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The chrome shared by every quantum-linked home screen: the frame, the status and energy panels,
 * the activity buttons, the link cards and the window lifecycle. There is at most one energy
 * {@link EnergyWindow} and one export {@link ExportWindow} open at a time; each sizes itself to the
 * current card source and rebuilds when a source change makes it stale.
 */
public abstract class GuiQuantumZoneHome<TILE extends TileEntityMekanism & ZoneMachine & IHasVisualization, C extends MekanismTileContainer<TILE>> extends ZoneScreen<TILE, C> {

    public static final int WIDTH = 262;
    static final int COLUMN_X = 178;
    static final int COLUMN_WIDTH = 78;
    /** The Quantum home screens each drive exactly one zone; the zone text reads "Zone 1". */
    private static final int ZONE_NUMBER = 1;
    private static final int BUTTON_X = 87;
    private static final int BUTTON_Y = 19;
    private static final int BUTTON_PITCH = 17;

    /** The subclass's button ids: start at {@code start}, stop {@code stop}, reset {@code reset}, Quantum {@code config}. */
    protected record Ids(int start, int stop, int reset, int config) {
    }

    private final Ids ids;
    private static final ResourceLocation CONFIGURE = MekanismEngineering.rl("gui/quantum/configure.png");
    private int zoneTextY;
    private static final int SCREEN_LINES = 5;

    private EnergyWindow energyWindow;
    private ExportWindow exportWindow;
    private final List<TranslationButton> stateButtons = new ArrayList<>();

    protected GuiQuantumZoneHome(final C container, final Inventory inv, final Component title,
          final int heightPad, final Ids ids) {
        super(container, inv, title);
        this.ids = ids;
        imageWidth = WIDTH;
        imageHeight += heightPad;
        // Set after the padding is added so the inventory label stays 94px above the new bottom
        // edge.
        inventoryLabelY = imageHeight - 94;
        dynamicSlots = true;
    }

    // ----- The machine-specific inputs each subclass supplies. -----

    /** Extra status lines under the detail line; empty when none. */
    protected abstract List<Component> extraLines();

    /** The machine-specific detail line shown while the machine runs. */
    protected abstract Component workLine();

    /** Whether the machine is held, so a running machine reads as stopped. */
    protected abstract boolean held();

    /** The teal status screen's line spacing. */
    protected abstract int lineSpacing();

    /** The machine's energy buffer, shown by the power bar and the energy tab. */
    protected abstract IEnergyContainer energy();

    /**
     * The machine's energy use, re-read each time the energy tab or the energy window draws it -
     * so it may scale with machine state.
     */
    protected abstract long energyUsage();

    /** Whether the machine is low on energy - the status screen reads LOW POWER and the power bar warns. */
    protected abstract boolean lowEnergy();

    // ----- The machine-specific extras each subclass may supply. -----

    /**
     * The machine's export link, or null when it has none. When non-null the home screen adds an
     * Export card below the Energy card.
     */
    @Nullable
    protected ExportLink exportLink() {
        return null;
    }

    /** An export link: its source, status, frequency, blocked fluid and the source-select button ids. */
    protected record ExportLink(
          Supplier<QuantumSource> source,
          Supplier<QuantumLinkStatus> status,
          Supplier<@Nullable InventoryFrequency> frequency,
          Supplier<@Nullable Fluid> blocked,
          IntUnaryOperator button
    ) {
        /** The connected quantum-link channel's name, for the export card's channel line. */
        @Nullable
        String frequencyName() {
            InventoryFrequency f = frequency.get();
            return f == null ? null : f.getName();
        }
    }

    /** Hook for subclasses to add their own panels right after the status screen. */
    protected void addPanels() {
    }

    @Override
    protected final void build() {
        // Cleared because build may run again on the same screen; without this the list would keep
        // the old buttons, and the fixed indices in updateEnabledButtons would point at stale
        // widgets.
        stateButtons.clear();
        // The teal status screen: the run state, the detail line and any extra lines.
        addRenderableWidget(ZoneWidgets.tealScreen(this, 7, BUTTON_Y, 77, 69, lineSpacing(), this::statusLines));
        addPanels();
        addRenderableWidget(ZoneWidgets.powerBar(this, energy())).warning(
              WarningTracker.WarningType.NOT_ENOUGH_ENERGY, this::energyWarning);
        addRenderableWidget(new GuiVisualsTab(this, tile));
        addRenderableWidget(new GuiEnergyTab(this, this::energyInfo));

        stateButtons.add(addRenderableWidget(ZoneWidgets.button(this, BUTTON_X, BUTTON_Y,
              MekanismLang.BUTTON_START, () -> sendButton(ids.start()))));
        stateButtons.add(addRenderableWidget(ZoneWidgets.button(this, BUTTON_X, BUTTON_Y + BUTTON_PITCH,
              MekanismLang.BUTTON_STOP, () -> sendButton(ids.stop()))));
        stateButtons.add(addRenderableWidget(ZoneWidgets.button(this, BUTTON_X, BUTTON_Y + BUTTON_PITCH * 2,
              MekanismLang.BUTTON_CONFIG, () -> sendButton(ids.config()))));
        addRenderableWidget(ZoneWidgets.button(this, BUTTON_X, BUTTON_Y + BUTTON_PITCH * 3,
              MekanismLang.MINER_RESET, () -> sendButton(ids.reset())));

        // The right side stacks one card per quantum link, each with a gear that opens its window.
        int cardY = 18;
        // One card per entry from cards(); every card other than ENERGY gets a gear that opens the
        // export window.
        for (QuantumTexts.Kind kind : cards()) {
            addRenderableWidget(new LinkCard(this, 180, cardY, kind, exportLink(),
                  tile.energyLink(), this::frequencyName));
            if (kind == QuantumTexts.Kind.ENERGY) {
                addRenderableWidget(ZoneWidgets.gear(this, 240,
                      cardY + 2, CONFIGURE, this::openEnergyWindow, EngineeringLang.QUANTUM_CONFIGURE.translate()));
            } else {
                addRenderableWidget(ZoneWidgets.gear(this, 240,
                      cardY + 2, CONFIGURE, this::openExportWindow, EngineeringLang.QUANTUM_CONFIGURE.translate()));
            }
            // 42 is the card height of 40 plus a 2px gap.
            cardY += 42;
        }
        // The zone sits below the cards. Tracking `cardY` keeps the home screen data-driven: another
        // card pushes this down with no change here.
        zoneTextY = cardY + 4;
        updateEnabledButtons();
    }

    /** The quantum-link cards to stack on the right: an Energy card, plus an Export card when there is an export link. */
    private List<QuantumTexts.Kind> cards() {
        return exportLink() != null
              ? List.of(QuantumTexts.Kind.ENERGY, QuantumTexts.Kind.EXPORT)
              : List.of(QuantumTexts.Kind.ENERGY);
    }

    /**
     * The teal screen's lines: a state line reflecting what the machine is doing right now, the
     * wrapped detail line and the extras. The state line is omitted when it would not fit in
     * {@value #SCREEN_LINES} lines.
     */
    private List<Component> statusLines() {
        List<Component> extras = extraLines();
        List<Component> mode = ScreenWrap.lines(tile.isRunning() ? workLine() : EngineeringLang.ZONE_PRESS_START.translate(), SCREEN_LINES - extras.size());
        List<Component> lines = new ArrayList<>();
        // The state line needs room above the (wrapped, possibly multi-row) detail line and the extras;
        // if it does not fit, drop it.
        if (1 + mode.size() + extras.size() <= SCREEN_LINES) {
            // Low power wins over everything; running shows only when the machine is not held, so
            // a held machine reads as stopped.
            lines.add((lowEnergy() ? EngineeringLang.ZONE_STATE_LOW_POWER
                  : tile.isRunning() && !held() ? EngineeringLang.ZONE_STATE_RUNNING
                        : EngineeringLang.OVERCLOCKER_STATUS_STOPPED).translate());
        }
        lines.addAll(mode);
        lines.addAll(extras);
        return lines;
    }

    private List<Component> energyInfo() {
        IEnergyContainer e = energy();
        return List.of(
              MekanismLang.MINER_ENERGY_CAPACITY.translate(EnergyText.of(Joules.capacity(e))),
              MekanismLang.NEEDED_PER_TICK.translate(EnergyText.of(energyUsage())),
              MekanismLang.MINER_BUFFER_FREE.translate(EnergyText.of(Joules.needed(e))));
    }

    private void updateEnabledButtons() {
        // The indices follow the add order in build: 0 is start, 1 stop, 2 config. The reset
        // button is kept out of the list, so it is never disabled.
        stateButtons.get(0).active = !tile.isRunning();
        stateButtons.get(1).active = tile.isRunning();
        stateButtons.get(2).active = tile.canConfigure();
    }

    @Nullable
    private String frequencyName() {
        InventoryFrequency frequency = tile.getFrequency(FrequencyType.INVENTORY);
        return frequency == null ? null : frequency.getName();
    }

    private boolean energyWarning() {
        // Warn on low energy, or when a Quantum link is empty or has no frequency.
        QuantumEnergyCard link = tile.energyLink();
        // A local source warns only on low energy; the link checks apply only to a Quantum source.
        return lowEnergy() || (link.source() == QuantumSource.QUANTUM
              && (link.status() == QuantumLinkStatus.EMPTY || link.status() == QuantumLinkStatus.NO_FREQUENCY));
    }

    /** Opens the energy window; a later open replaces a still-open window. */
    private void openEnergyWindow() {
        // Closing first keeps at most one energy window; its close callback nulls the field before
        // the new window is stored.
        if (energyWindow != null) {
            energyWindow.close();
        }
        // The usage supplier is read each time the window draws, so the shown draw follows
        // energyUsage as it changes.
        energyWindow = new EnergyWindow(this, tile, this::energyUsage);
        addWindow(energyWindow);
    }

    /** Called from {@link EnergyWindow#close()}: clears the slot only if {@code window} is still the open one. */
    void energyWindowClosed(EnergyWindow window) {
        // The identity check matters because a replaced window's close can arrive after a newer
        // window took the slot; clearing unconditionally would orphan the open window and let a
        // second one open beside it.
        if (energyWindow == window) {
            energyWindow = null;
        }
    }

    private void openExportWindow() {
        // Reached only from the Export card's gear, and that card exists only when exportLink() is
        // non-null, so the window never gets a null link.
        if (exportWindow != null) {
            exportWindow.close();
        }
        exportWindow = new ExportWindow(this, exportLink());
        addWindow(exportWindow);
    }

    /** Called from {@link ExportWindow#close()}: clears the slot only if {@code window} is still the open one. */
    void exportWindowClosed(ExportWindow window) {
        if (exportWindow == window) {
            exportWindow = null;
        }
    }

    @Override
    public void containerTick() {
        super.containerTick();
        updateEnabledButtons();
        // A window's height tracks the source it shows, so when the source changes the window closes
        // and reopens at the new height in place.
        if (energyWindow != null && energyWindow.isStale()) {
            // Capture the dragged offset from the window's home position before closing, because
            // the replacement is built at X, Y and must be moved by the same amount to reopen
            // where the player left it. Closing first runs energyWindowClosed, which clears the
            // field while it still points at the stale window; the new window is then assigned,
            // moved and only then added.
            EnergyWindow stale = energyWindow;
            int dx = stale.getRelativeX() - EnergyWindow.X;
            int dy = stale.getRelativeY() - EnergyWindow.Y;
            stale.close();
            energyWindow = new EnergyWindow(this, tile, this::energyUsage);
            energyWindow.move(dx, dy);
            addWindow(energyWindow);
        }
        if (exportWindow != null && exportWindow.isStale()) {
            // Same close-and-reopen as the energy window: take the offset from the stale window,
            // close it so the slot clears, then build, move and add the new one at the height for
            // the new source.
            ExportWindow stale = exportWindow;
            int dx = stale.getRelativeX() - ExportWindow.X;
            int dy = stale.getRelativeY() - ExportWindow.Y;
            stale.close();
            exportWindow = new ExportWindow(this, exportLink());
            exportWindow.move(dx, dy);
            addWindow(exportWindow);
        }
    }

    /**
     * One labelled switch row: a {@link RowLabel} with its icon and label, then the switch beside it.
     *
     * @param y      the row's y
     * @param icon   the label's leading 5x5 icon
     * @param label  the toggle's label key
     * @param state  the toggle's state
     * @param button the remote button that flips it
     * @param tip    the switch tooltip
     */
    protected final GuiHorizontalSwitch addSwitchRow(final int y, final ResourceLocation icon, final ILangEntry label,
          final BooleanSupplier state, final int button, final Component tip) {
        addRenderableWidget(new RowLabel(this, y, icon, label));
        GuiHorizontalSwitch toggle = addRenderableWidget(new GuiHorizontalSwitch(this, 51, y, state,
              (b, mx, my) -> sendButton(button)));
        ZoneWidgets.tooltip(toggle, tip);
        return toggle;
    }

    /** A row label: the 5x5 {@code icon} with the label just beside it. */
    private static final class RowLabel extends GuiElement {

        private final ResourceLocation icon;
        private final ILangEntry label;

        RowLabel(final GuiQuantumZoneHome<?, ?> gui, final int y, final ResourceLocation icon,
              final ILangEntry label) {
            super(gui, 11, y, 39, 8);
            this.icon = icon;
            this.label = label;
            active = false;
        }

        @Override
        public void drawBackground(@NotNull final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTicks) {
            // The leading icon; the label reads just beside it.
            guiGraphics.blit(icon, relativeX, relativeY + 2, 0, 0, 5, 5, 5, 5);
        }

        @Override
        public void renderForeground(final GuiGraphics guiGraphics, final int mouseX, final int mouseY) {
            ZoneWidgets.left(this, guiGraphics, label.translate(), 8, 0, 0xFF64D1C7, 31, 0.75F);
        }
    }

    /** The texture path of a quantum-machine icon. */
    protected static ResourceLocation icon(final String name) {
        // A name like "energy" resolves to gui/quantum/energy.png in this mod's namespace.
        return MekanismEngineering.rl("gui/quantum/" + name + ".png");
    }

    /** Formats a count with US digit grouping. */
    protected static String format(final long value) {
        // Locale.US fixes comma grouping whatever the client locale is: 1234567 becomes
        // "1,234,567".
        return java.text.NumberFormat.getIntegerInstance(java.util.Locale.US).format(value);
    }

    /** Arms the no-space-in-output warning on {@code element} while {@code blocked} says the output cannot move. */
    protected static <T extends ISupportsWarning<T>> void warnOutputBlocked(final T element, final BooleanSupplier blocked) {
        element.warning(WarningTracker.WarningType.NO_SPACE_IN_OUTPUT, blocked);
    }

    @Override
    protected void drawForegroundText(@NotNull final GuiGraphics guiGraphics, final int mouseX, final int mouseY) {
        drawTitle(guiGraphics, 176);
        drawInventoryLabel(guiGraphics);
        drawCentered(guiGraphics, EngineeringLang.QUANTUM_LINK.translate(), COLUMN_X, 7, COLUMN_WIDTH, 0.75F);
        drawCentered(guiGraphics, EngineeringLang.QUANTUM_ZONE.translate(ZONE_NUMBER), COLUMN_X, zoneTextY,
              COLUMN_WIDTH, 0.75F);
        drawCentered(guiGraphics, EngineeringLang.QUANTUM_RADIUS.translate(tile.zoneRadius()), COLUMN_X,
              zoneTextY + 10, COLUMN_WIDTH, 0.7F);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    /**
     * One quantum-link status card: an icon, the title and a status LED, then the source, detail and
     * status lines. The ENERGY card reads the energy link, the EXPORT card the export link.
     */
    private static final class LinkCard extends GuiInnerScreen {

        static final int WIDTH = 74;
        static final int HEIGHT = 40;
        // The width of the card's text lines.
        private static final int PLACE = 67;
        private static final ResourceLocation ENERGY = icon("energy");
        private static final ResourceLocation EXPORT = icon("eject");

        private final QuantumTexts.Kind kind;
        @Nullable
        private final ExportLink export;
        private final QuantumEnergyCard link;
        private final Supplier<@Nullable String> frequency;

        LinkCard(final IGuiWrapper gui, final int x, final int y, final QuantumTexts.Kind kind,
              @Nullable final ExportLink export, final QuantumEnergyCard link, final Supplier<@Nullable String> frequency) {
            super(gui, x, y, WIDTH, HEIGHT);
            this.kind = kind;
            this.export = export;
            this.link = link;
            this.frequency = frequency;
        }

        /** The card's export link; the caller only builds an EXPORT card when {@code export} is set. */
        private ExportLink exported() {
            if (export == null) {
                // Only reachable for an EXPORT card; cards() adds that kind only when exportLink()
                // is non-null, so this guards against building the card by hand without a link.
                throw new IllegalStateException("the Export card has no export link");
            }
            return export;
        }

        /** The status-light colour for this card's link status. */
        private int led() {
            // The LED uses the same colour as the status line in renderForeground, so both always
            // agree.
            return kind == QuantumTexts.Kind.ENERGY
                  ? QuantumTexts.statusColor(link.status())
                  : QuantumTexts.statusColor(exported().status().get());
        }

        @Override
        public void drawBackground(@NotNull final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTicks) {
            super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
            guiGraphics.blit(kind == QuantumTexts.Kind.ENERGY ? ENERGY : EXPORT, relativeX + 4, relativeY + 5,
                  0, 0, 5, 5, 5, 5);
            // The connection status LED beside the title, coloured from the link status alone.
            GuiUtils.fill(guiGraphics, relativeX + 53, relativeY + 5, 4, 4, led());
        }

        @Override
        public void renderForeground(final GuiGraphics guiGraphics, final int mouseX, final int mouseY) {
            super.renderForeground(guiGraphics, mouseX, mouseY);
            final Component source, detail, status;
            final int color;
            if (kind == QuantumTexts.Kind.ENERGY) {
                source = ZoneEnergyTexts.source(link);
                detail = ZoneEnergyTexts.detail(link, frequency.get());
                status = ZoneEnergyTexts.cardStatus(link);
                color = QuantumTexts.statusColor(link.status());
            } else {
                QuantumLinkStatus st = exported().status().get();
                source = ZoneExportTexts.source(exported().source().get(), st);
                // The source and link are re-read on every frame, so the card follows source
                // changes without a rebuild.
                detail = ZoneExportTexts.detail(exported().source().get(), exported().frequencyName());
                status = ZoneExportTexts.cardStatus(st);
                color = QuantumTexts.statusColor(st);
            }
            ZoneWidgets.left(this, guiGraphics, QuantumTexts.title(kind), 11, 3, 0xFF64D1C7, 40, 0.70F);
            ZoneWidgets.left(this, guiGraphics, source, 3, 14, 0xFFE5ECF4, PLACE, 0.80F);
            ZoneWidgets.left(this, guiGraphics, detail, 3, 23, 0xFF64D1C7, PLACE, 0.70F);
            // Scale the status line down only when needed to fit, floored so it stays legible.
            ZoneWidgets.left(this, guiGraphics, status, 3, 31, color, PLACE, statusScale(status));
        }

        /** The largest scale, in hundredths, that fits {@code status} into 67px, clamped to 0.55-0.7. */
        private static float statusScale(final Component status) {
            // The floor of 1 avoids dividing by zero on an empty status line.
            int width = Math.max(1, Minecraft.getInstance().font.width(status));
            // Floor the fitting scale to hundredths so width times scale never exceeds 67px. For a
            // 110px status, 6700 / 110 = 60.9, giving 0.60; for 80px it would be 0.83, capped at
            // 0.70.
            float fit = Math.min(0.70F, (float) Math.floor(6700.0F / width) / 100.0F);
            // Text wider than about 122px still gets 0.55 and may run past the card; legibility is
            // chosen over fitting.
            return Math.max(0.55F, fit);
        }
    }

    /**
     * The energy link window: the source buttons, then a status screen and, for a Quantum source,
     * the frequency selector. Its height follows the source it was built for.
     */
    private static final class EnergyWindow extends GuiWindow {

        /** The window's offset from the top-left of the screen. */
        static final int X = 0;
        static final int Y = 14;
        private static final int WIDTH = 176;
        private static final int CONTENT = 22;
        private final GuiQuantumZoneHome<?, ?> screen;
        private final QuantumEnergyCard link;
        /** The source the window is currently laid out for; when the live source differs the window is stale. */
        private final QuantumSource shown;

        <T extends TileEntityMekanism & ZoneMachine & IHasVisualization> EnergyWindow(
              final GuiQuantumZoneHome<T, ?> screen, final T tile, final LongSupplier usage) {
            // The height comes from the source at construction time; shown records that source so
            // isStale can tell when the layout no longer matches.
            super(screen, X, Y, WIDTH, height(tile.energyLink().source()), SelectedWindowData.WindowType.UNSPECIFIED);
            interactionStrategy = GuiWindow.InteractionStrategy.ALL;
            this.screen = screen;
            this.link = tile.energyLink();
            this.shown = link.source();
            int x = relativeX + CONTENT;
            addSourceButtons(x, relativeY + 16);
            if (shown == QuantumSource.LOCAL) {
                addChild(statusScreen(x, relativeY + 36, 28, () -> List.of(
                      EngineeringLang.QUANTUM_LOCAL_ENERGY_CABLES.translate(),
                      EngineeringLang.QUANTUM_NEEDS.translate(EnergyText.of(usage.getAsLong())))));
            } else {
                addChild(statusScreen(x, relativeY + 36, 22, () -> List.of(
                      ZoneEnergyTexts.colored(link, ZoneEnergyTexts.windowStatus(link)),
                      EngineeringLang.QUANTUM_DRAWS.translate(EnergyText.of(usage.getAsLong())))));
                // The selector's text is right-aligned to textEnd, 10px inside the window's right
                // edge.
                addChild(new GuiFrequencySelector(new TileFrequencyHost<>(() -> FrequencyType.INVENTORY,
                      screen, () -> tile, this::textEnd), relativeY + 62));
            }
        }

        /** The window's total height: tall enough for whichever block is shown, so its buttons and panel never clip. */
        static int height(final QuantumSource source) {
            // 84px fits the source buttons and the two-line local panel; 202px also fits the
            // status panel and the frequency selector that starts at y 62.
            return source == QuantumSource.LOCAL ? 84 : 202;
        }

        /** The end (right) x of the panel text: inset 10px from the window's right edge. */
        private int textEnd() {
            return relativeX + getWidth() - 10;
        }

        /** Whether the source changed out from under this window's laid-out height. */
        boolean isStale() {
            // The live source is compared with the one captured at construction; containerTick
            // rebuilds the window when they differ.
            return link.source() != shown;
        }

        /** The two source buttons at the content x, each 16px tall; the shown source's button is disabled. */
        private void addSourceButtons(final int x, final int y) {
            List<QuantumSource> sources = List.of(QuantumSource.LOCAL, QuantumSource.QUANTUM);
            final int width = 65;
            for (int i = 0; i < sources.size(); i++) {
                QuantumSource source = sources.get(i);
                ILangEntry label = source == QuantumSource.LOCAL ? EngineeringLang.QUANTUM_SOURCE_LOCAL : EngineeringLang.QUANTUM_SOURCE_QUANTUM;
                int button = ZoneEnergy.source(source);
                GuiScaledTextButton btn = addChild(new GuiScaledTextButton(screen, x + i * (width + 2), y, width, 16, label, 0.8F, (element, mx, my) -> screen.sendButton(button)));
                // Same as the export window: the disabled state is only refreshed by the stale
                // rebuild in containerTick.
                btn.active = source != shown;
            }
        }

        /** A 132px wide inner screen with the given text lines, left-aligned without formatting. */
        private GuiInnerScreen statusScreen(final int x, final int y, final int height, final Supplier<List<Component>> text) {
            return new GuiInnerScreen(screen, x, y, 132, height, text).padding(4).spacing(0).clearFormat();
        }

        @Override
        public void renderForeground(final GuiGraphics guiGraphics, final int mouseX, final int mouseY) {
            super.renderForeground(guiGraphics, mouseX, mouseY);
            // The energy window's title in the stock title bar.
            drawTitleText(guiGraphics, QuantumTexts.windowTitle(QuantumTexts.Kind.ENERGY), 5);
        }

        @Override
        protected int getTitlePadEnd() {
            // Centre the title: reserve the same space on the right of the title bar as on the left.
            return getTitlePadStart();
        }

        @Override
        public void close() {
            super.close();
            screen.energyWindowClosed(this);
        }
    }

    /**
     * The Export card's window, the sibling of {@link EnergyWindow}: the source buttons, whose ids
     * come from the export link, then for a local source two hint lines, and for a Quantum source a
     * one-line status coloured by the link status and the frequency selector.
     */
    private static final class ExportWindow extends GuiWindow {

        static final int X = 0;
        static final int Y = 14;
        private static final int WIDTH = 176;
        private static final int CONTENT = 22;
        private final GuiQuantumZoneHome<?, ?> screen;
        private final ExportLink link;
        private final QuantumSource shown;

        ExportWindow(final GuiQuantumZoneHome<?, ?> screen, final ExportLink link) {
            // Height is chosen from the source before the fields are set, because it is a
            // superclass argument: 96px for local hints, 202px for the status line plus the
            // frequency selector.
            super(screen, X, Y, WIDTH, link.source().get() == QuantumSource.LOCAL ? 96 : 202,
                  SelectedWindowData.WindowType.UNSPECIFIED);
            interactionStrategy = GuiWindow.InteractionStrategy.ALL;
            this.screen = screen;
            this.link = link;
            this.shown = link.source().get();
            int x = relativeX + CONTENT;
            addSourceButtons(x, relativeY + 28);
            if (shown == QuantumSource.LOCAL) {
                addChild(statusScreen(x, relativeY + 46, 28, () -> List.of(
                      EngineeringLang.QUANTUM_LOCAL_EXPORT_PUMP_TO.translate(),
                      EngineeringLang.QUANTUM_LOCAL_EXPORT_PUMP_WHEN.translate())));
            } else {
                // One status line, coloured by the link status.
                addChild(statusScreen(x, relativeY + 46, 14, () -> List.of(
                      ZoneExportTexts.colored(link.status().get(),
                            ZoneExportTexts.windowStatus(link.status().get(), link.blocked().get())))));
                addChild(new GuiFrequencySelector(FrequencySelectorBridge.export(screen, this::textEnd,
                      link.frequency()), relativeY + 62));
            }
        }

        private int textEnd() {
            return relativeX + getWidth() - 10;
        }

        boolean isStale() {
            return link.source().get() != shown;
        }

        private void addSourceButtons(final int x, final int y) {
            final int width = 65;
            List<QuantumSource> sources = List.of(QuantumSource.LOCAL, QuantumSource.QUANTUM);
            for (int i = 0; i < sources.size(); i++) {
                QuantumSource source = sources.get(i);
                ILangEntry label = source == QuantumSource.LOCAL ? EngineeringLang.QUANTUM_SOURCE_LOCAL
                      : EngineeringLang.QUANTUM_SOURCE_QUANTUM;
                // The button id comes from the source's ordinal, so reordering the QuantumSource
                // constants changes which remote button each source sends.
                int button = link.button().applyAsInt(source.ordinal());
                GuiScaledTextButton btn = addChild(new GuiScaledTextButton(screen,
                      x + i * (width + 2), y, width, 14, label, 0.8F,
                      (element, mx, my) -> screen.sendButton(button)));
                // Disabling the current source's button is fixed at build time; it stays correct
                // because a source change makes the window stale, and it is rebuilt on the next
                // tick.
                btn.active = source != shown;
            }
        }

        private GuiInnerScreen statusScreen(final int x, final int y, final int height, final Supplier<List<Component>> text) {
            return new GuiInnerScreen(screen, x, y, 132, height, text).padding(4).spacing(0).clearFormat();
        }

        @Override
        public void renderForeground(final GuiGraphics guiGraphics, final int mouseX, final int mouseY) {
            super.renderForeground(guiGraphics, mouseX, mouseY);
            drawTitleText(guiGraphics, EngineeringLang.QUANTUM_WINDOW_EXPORT_PUMP.translate(), 5);
            ZoneWidgets.left(this, guiGraphics, EngineeringLang.QUANTUM_WINDOW_EXPORT_FLUID_LABEL.translate(),
                  22, 16, titleTextColor(), 98, 0.70F);
        }

        @Override
        protected int getTitlePadEnd() {
            // Centre the title in the stock title bar, mirroring the energy window.
            return getTitlePadStart();
        }

        @Override
        public void close() {
            super.close();
            screen.exportWindowClosed(this);
        }
    }

    /**
     * A fluid stock bar: each stored fluid is drawn as a segment sized by its amount, and the tooltip
     * names the hovered segment's fluid and amount, else the total over the capacity.
     */
    static final class StockBar extends GuiBar<GuiBar.IBarInfoHandler> {

        private final Supplier<List<TileEntityQuantumDigitalPump.Stored>> stock;
        private final IntSupplier capacity;
        private int pointerX;

        StockBar(final IGuiWrapper gui, final Supplier<List<TileEntityQuantumDigitalPump.Stored>> stock, final IntSupplier capacity,
              final int x, final int y, final int width, final int height) {
            super(BAR, gui, new Info(stock, capacity), x, y, width, height, true);
            this.stock = stock;
            this.capacity = capacity;
            ((Info) getHandler()).bar = this;
        }

        private static int[] amounts(final List<TileEntityQuantumDigitalPump.Stored> stored) {
            int[] out = new int[stored.size()];
            for (int i = 0; i < out.length; i++) {
                out[i] = stored.get(i).amount();
            }
            return out;
        }

        private int[] widths(final List<TileEntityQuantumDigitalPump.Stored> stored) {
            // The 2px taken off the width is the 1px border on each side, matching the x + 1 start
            // in renderBarOverlay.
            return StockBarLayout.widths(amounts(stored), capacity.getAsInt(), getWidth() - 2);
        }

        @Override
        protected void renderBarOverlay(@NotNull final GuiGraphics graphics, final int mouseX, final int mouseY,
              final float partialTicks, final double handlerLevel) {
            // The last rendered mouse x is kept so tooltip, which takes no coordinates, can find
            // the hovered segment.
            pointerX = mouseX;
            final List<TileEntityQuantumDigitalPump.Stored> stored = stock.get();
            final int[] widths = widths(stored);
            int x = relativeX + 1;
            for (int i = 0; i < widths.length; i++) {
                // Zero-width segments are skipped without advancing x, so tiny amounts draw
                // nothing and do not leave gaps.
                if (widths[i] > 0) {
                    FilterIcons.drawFluidStrip(graphics, stored.get(i).fluid(), x, relativeY + 1,
                          widths[i], getHeight() - 2);
                    x += widths[i];
                }
            }
        }

        /** The dynamic tooltip: the hovered segment's fluid and level, else the total over the capacity. */
        private Component tooltip() {
            List<TileEntityQuantumDigitalPump.Stored> stored = stock.get();
            // Subtract the element's x and the 1px border so 0 is the first pixel of the segment
            // area; a negative result from segmentAt falls back to the total.
            int segment = StockBarLayout.segmentAt(widths(stored), pointerX - getX() - 1);
            java.text.NumberFormat format = java.text.NumberFormat.getIntegerInstance(java.util.Locale.US);
            if (segment < 0) {
                // Shown as total over capacity, e.g. "1,500 / 8,000 mB".
                return Component.literal(format.format(StockBarLayout.total(amounts(stored)))
                      + " / " + format.format(capacity.getAsInt()) + " mB");
            }
            TileEntityQuantumDigitalPump.Stored hovered = stored.get(segment);
            return Component.empty().append(hovered.fluid().getFluidType().getDescription())
                  .append(Component.literal(": " + format.format(hovered.amount()) + " mB"));
        }

        private static final class Info implements GuiBar.IBarInfoHandler {

            private final Supplier<List<TileEntityQuantumDigitalPump.Stored>> stock;
            private final IntSupplier capacity;
            private StockBar bar;

            Info(final Supplier<List<TileEntityQuantumDigitalPump.Stored>> stock, final IntSupplier capacity) {
                this.stock = stock;
                this.capacity = capacity;
            }

            @Override
            public Component getTooltip() {
                return bar.tooltip();
            }

            @Override
            public double getLevel() {
                // The whole stock over the tank's capacity.
                return StockBarLayout.level(StockBarLayout.total(amounts(stock.get())), capacity.getAsInt());
            }
        }
    }
}
