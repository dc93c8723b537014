package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.client.render.ConstructorHologram;
import io.github.obleria.mekanismengineering.common.Ids;
import io.github.obleria.mekanismengineering.common.constructor.ConstructorStatus;
import io.github.obleria.mekanismengineering.common.constructor.StructureKind;
import io.github.obleria.mekanismengineering.common.constructor.StructurePlan;
import io.github.obleria.mekanismengineering.common.constructor.SupplyGrid;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuButtonPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuSelectionPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.ConstructorConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.ConstructorView;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.PrecisionMultiblockConstructorContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.TileEntityPrecisionMultiblockConstructor;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.network.EngineeringNetwork;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

import mekanism.client.gui.GuiMekanismTile;
import mekanism.client.gui.element.scroll.GuiScrollBar;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.element.tab.GuiWarningTab;
import mekanism.common.inventory.warning.IWarningTracker;
import mekanism.common.inventory.warning.WarningTracker;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

/**
 * The constructor's GUI: the build list with its scroll bar on the right, the 3D latice of the
 * planned structure on the left, the start, pause, verify, remove and config controls between
 * them, and the supply grid below.
 *
 * <p>{@link Config} gathers the configuration settings in their own window: each kind's sizes,
 * optional modules, port count and modes, and the hologram distance. The constructor's main
 * screen holds only the "Config" button that opens that window.
 */
public class GuiPrecisionMultiblockConstructor extends GuiMekanismTile<TileEntityPrecisionMultiblockConstructor,
        PrecisionMultiblockConstructorContainer> {

    /**
     * Prefix for every translation key of this screen.
     */
    private static final String KEY = "gui.mekanismengineering.constructor.";

    /** The window's width, shared by the config screen. */
    private static final int WIDTH = 300;

    /** The top of the main panes. */
    private static final int TOP = 18;
    /** Where the side tabs start. */
    private static final int ENERGY_TAB_Y = 20;

    /** The supply grid: nine slots a row, one slot pitch apart, its scroll bar to the right. */
    private static final int SUPPLY_X = 69;
    private static final int SUPPLY_COLUMNS = 9;
    private static final int SUPPLY_PITCH = 18;
    private static final int SUPPLY_SCROLL_X = 235;

    private final ConstructorList list = new ConstructorList();

    /** The 3D latice in the left pane, turned by dragging. */
    private final ConstructorScene scene = new ConstructorScene();
    private GuiScrollBar scroll;
    /** The supply grid's own scroll bar: the whole supply often doesn't fit in its two shown rows. */
    private GuiScrollBar supplyScroll;

    /** Turns clicks on the supply grid into supply button ids. */
    private final SupplyShiftClicks shiftClicks = new SupplyShiftClicks();
    /** The energy cube shown as a ghost in the empty energy slot. */
    private ItemStack energyCube;

    public GuiPrecisionMultiblockConstructor(PrecisionMultiblockConstructorContainer container, Inventory inv, Component title) {
        super(container, inv, title);
        this.imageWidth = WIDTH;
        this.imageHeight = ConstructorLayout.H;
        this.inventoryLabelX = ConstructorLayout.LABEL_X;
        this.inventoryLabelY = ConstructorLayout.INVENTORY_LABEL_Y;
        // dynamicSlots is set before the GUI elements are added.
        dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        // The upgrade picture, added before the base elements so they draw over it.
        addRenderableWidget(new UpgradeExtension.Picture(this, ConstructorLayout.EXT_Y));
        // The upgrade picture comes first so the base elements draw over it.
        super.addGuiElements();

        // The energy bar beside the window, warning while the build lacks energy, and the energy
        // cell beneath it.
        addRenderableWidget(new GuiHoverArea.PowerBar(this, tile.getEnergyContainer(), ConstructorLayout.BAR_X, ConstructorLayout.BAR_Y, ConstructorLayout.BAR_H))
                .warning(WarningTracker.WarningType.NOT_ENOUGH_ENERGY,
                        () -> tile.view().status() == ConstructorStatus.NO_ENERGY);
        UpgradeExtension.EnergySquare units = addRenderableWidget(
                new UpgradeExtension.EnergySquare(this, tile.getEnergyContainer(), (LongSupplier) tile::energyUsed));
        // move takes an offset, so the current position is subtracted to land the cell at UNITS_X,
        // UNITS_Y.
        units.move(ConstructorLayout.UNITS_X - units.getRelativeX(), ConstructorLayout.UNITS_Y - units.getRelativeY());

        // The hologram toggle.
        cell(ConstructorLayout.TAB_X, ConstructorLayout.HOLOGRAM_TAB_Y, ConstructorLayout.TAB_SIZE, ConstructorLayout.TAB_SIZE, (g, x, y, w, h, hov) -> ConstructorArt.hologramTab(g, x, y, w, h, hologramShown(), hov),
                () -> true, () -> tip(hologramShown() ? "hologram.tooltip.on" : "hologram.tooltip.off"),
                () -> {
                    if (tile.getLevel() != null) {
                        ConstructorHologram.toggle(tile.getLevel(), tile.getBlockPos());
                    }
                    // The toggle counts as handled even with no level.
                    return true;
                });
        // The face tab, below the hologram toggle.
        addRenderableWidget(ConstructorFaceTab.create(this, tile, ConstructorLayout.FACES_TAB_Y));

        // The left pane: the build status with the 3D latice.
        cell(ConstructorLayout.STATUS_X, TOP, ConstructorLayout.STATUS_W, ConstructorLayout.PANEL_H, (g, x, y, w, h, hov) -> ConstructorPanels.status(g, x, y, w, h, view(),
                        (pg, px, py, pw, ph, unused) -> scene.draw(pg, px, py, pw, ph, tile.plan(),
                                ConstructorScene.laid(view().status(), view().cursor()))),
                () -> false, () -> scene.hint(() -> ConstructorPanels.stateHint(view(), list, list.roleName(view().missing()))),
                () -> false);
        // Start's enabled state and hint both come from ConstructorPanels.
        addButton(18, "start", () -> ConstructorPanels.canStart(view(), list), () -> false,
                () -> ConstructorPanels.startHint(view(), tile.canEdit(), list), () -> send(TileEntityPrecisionMultiblockConstructor.BUTTON_START));
        // Pause is enabled only while the tile can't be edited.
        addButton(43, "stop", () -> !tile.canEdit(), () -> false, () -> tip("pause.tooltip"), () -> send(TileEntityPrecisionMultiblockConstructor.BUTTON_PAUSE));
        // Verify is disabled while a verification is running.
        addButton(68, "verify", () -> view().status() != ConstructorStatus.VERIFYING, () -> false,
                () -> tip("verify.tooltip"), () -> send(TileEntityPrecisionMultiblockConstructor.BUTTON_VERIFY));
        // Remove is enabled only once the build is DONE.
        addButton(93, "remove", () -> view().status() == ConstructorStatus.DONE, () -> false,
                () -> tip("remove.button.tooltip"), () -> send(TileEntityPrecisionMultiblockConstructor.BUTTON_REMOVE));
        addButton(ConstructorLayout.CONFIG_Y, "config", () -> true, () -> false, () -> tip("config.tooltip"), () -> send(TileEntityPrecisionMultiblockConstructor.BUTTON_CONFIG));

        // The build list on the right: its header, the rows and the scroll bar.
        cell(ConstructorLayout.LIST_X, TOP, ConstructorLayout.LIST_W, ConstructorLayout.PANEL_H, (g, x, y, w, h, hov) -> ConstructorPanels.listTop(g, x, y, w, h, view(), list),
                () -> false, () -> null, () -> false);
        // The bar's range is the entry count against the ROWS shown at once.
        scroll = addRenderableWidget(new TrackScrollBar(this, ConstructorLayout.SCROLL_X, ConstructorLayout.SCROLL_Y, ConstructorLayout.SCROLL_H, () -> list.entries().size(), () -> ConstructorLayout.ROWS));
        for (int row = 0; row < ConstructorLayout.ROWS; row++) addRow(row);

        // The supply grid below: its scroll bar and two rows of slots.
        supplyScroll = addRenderableWidget(new TrackScrollBar(this, SUPPLY_SCROLL_X, ConstructorLayout.SUPPLY_Y, 36,
                () -> SupplyGrid.rows(list.supply().size()), () -> 2));
        // 18 slots are two rows of nine, matching the two visible rows the supply scroll bar is
        // given. The bar's height of 36 is those same two rows of 18.
        for (int i = 0; i < 18; i++) addSupply(i);
    }

    /** Moves the warning tabs to a fixed height below the side tabs. */
    @Override
    protected void addWarningTab(IWarningTracker warningTracker) {
        super.addWarningTab(warningTracker);
        // Every warning tab is moved to WARNING_TAB_Y. move takes an offset, hence the subtraction
        // of each tab's current y.
        children().stream().filter(GuiWarningTab.class::isInstance).map(GuiWarningTab.class::cast)
                .forEach(tab -> tab.move(0, ConstructorLayout.WARNING_TAB_Y - tab.getRelativeY()));
    }

    /** A labelled push button in the middle column. */
    private void addButton(int y, String name, BooleanSupplier enabled, BooleanSupplier lit, Supplier<Component> hint,
                           BooleanSupplier action) {
        Component label = Component.translatable(KEY + name);
        cell(ConstructorLayout.BUTTON_X, y, ConstructorLayout.BUTTON_W, ConstructorLayout.BUTTON_H, (g, x, yy, w, h, hov) -> ConstructorArt.pushButton(g, x, yy, w, h, label,
                enabled.getAsBoolean(), hov, lit.getAsBoolean()), enabled, hint, action);
    }

    /** Whether the hologram is left on for this core. */
    private boolean hologramShown() {
        return tile.getLevel() != null && ConstructorHologram.isShown(tile.getLevel(), tile.getBlockPos());
    }

    private static Component tip(String key) {
        return Component.translatable(KEY + key);
    }

    /** A transparent overclocker cell carrying a paint, its clicks and its tooltip. */
    private void cell(int x, int y, int width, int height, GuiOverclockerCell.Painter painter, BooleanSupplier enabled,
                      Supplier<Component> hint, BooleanSupplier action) {
        addRenderableWidget(new GuiOverclockerCell(this, x, y, width, height, painter, enabled, hint,
                (b, mouseX, mouseY) -> action.getAsBoolean()));
    }

    /** The entry on a screen row after the scroll, or null past the list's end. */
    private ConstructorList.Entry entry(int row) {
        // Screen rows map to entries offset by the list's scroll selection.
        int index = row + scrolled();
        List<ConstructorList.Entry> entries = list.entries();
        return index < entries.size() ? entries.get(index) : null;
    }

    private void addRow(int row) {
        // Rows are 18 pixels apart, starting at ROWS_TOP.
        cell(ConstructorLayout.ROW_X, ConstructorLayout.ROWS_TOP + row * 18, ConstructorLayout.ROW_W, 18, (g, x, y, w, h, hov) -> {
            ConstructorList.Entry entry = entry(row);
            if (entry != null) {
                // The last flag is set only for the final entry of the whole list, not the last
                // visible row.
                ConstructorPanels.row(g, x, y, w, h, entry, hov, row + scrolled() == list.entries().size() - 1);
            }
        }, () -> {
            ConstructorList.Entry entry = entry(row);
            // Only entries in the REMOVE state take clicks.
            return entry != null && entry.state() == ConstructorList.State.REMOVE;
        }, () -> {
            ConstructorList.Entry entry = entry(row);
            return entry == null ? null : ConstructorPanels.rowTip(entry);
        }, () -> giveBack(entry(row)));
    }

    private void addSupply(int index) {
        // The column is index % 9 and the row is index / 9. Slot 10 sits at column 1, row 1, which
        // is 18 pixels right and 18 down from the grid's corner.
        addRenderableWidget(new GuiOverclockerCell(this, SUPPLY_X + SUPPLY_PITCH * (index % SUPPLY_COLUMNS),
                ConstructorLayout.SUPPLY_Y + SUPPLY_PITCH * (index / SUPPLY_COLUMNS), 18, 18,
                (g, x, y, w, h, hov) -> ConstructorPanels.supplyCell(g, x, y, supply(index), hov),
                () -> supply(index) != null,
                () -> {
                    ConstructorList.Supply supply = supply(index);
                    return supply == null ? null : ConstructorPanels.supplyTip(supply);
                },
                (b, mouseX, mouseY) -> false)
                // Every mouse button goes to the supply click.
                .everyButton(button -> supplyClick(index, button)));
    }

    /** The supply in one grid slot after the scroll, or null past the supply's end. */
    private ConstructorList.Supply supply(int index) {
        List<ConstructorList.Supply> supply = list.supply();
        // The supply scroll moves by whole rows of nine. At selection 1, grid slot 3 shows supply
        // entry 12.
        int at = index + supplyScrollBar().getCurrentSelection() * SUPPLY_COLUMNS;
        return at < supply.size() ? supply.get(at) : null;
    }

    /** Sends a supply slot click, as worked out by the shift-click tracker, to the server. */
    private void supplyClick(int index, int button) {
        ConstructorList.Supply supply = supply(index);
        if (supply == null) return;
        // The button id is built from the supply's role and the tracker's reading of the click.
        // The tracker is given the shift state and the current time.
        press(menu.containerId, PrecisionMultiblockConstructorContainer.supplyButton(supply.role(),
                shiftClicks.click(supply.role(), button, hasShiftDown(), Util.getMillis())));
    }

    /** Whether the cursor is over the supply grid or its scroll bar. */
    private boolean overSupply(double mouseX, double mouseY) {
        // The right edge includes the 12-pixel scroll bar at 235. The height covers the two
        // 18-pixel rows.
        return mouseX >= leftPos + SUPPLY_X && mouseX < leftPos + SUPPLY_SCROLL_X + 12
                && mouseY >= topPos + ConstructorLayout.SUPPLY_Y && mouseY < topPos + ConstructorLayout.SUPPLY_Y + 36;
    }

    private ConstructorView view() {
        return tile.view();
    }

    private GuiScrollBar scrollBar() {
        return scroll;
    }

    private GuiScrollBar supplyScrollBar() {
        return supplyScroll;
    }

    private int scrolled() {
        return scrollBar().getCurrentSelection();
    }

    /** Asks the server for the item an entry hands back, if it has one; reports whether it asked. */
    private boolean giveBack(ConstructorList.Entry entry) {
        Item item = ConstructorList.handedBack(entry, view());
        // The press is reported unhandled when there is no item to hand back or no game mode to
        // send through.
        if (item == null || Minecraft.getInstance().gameMode == null) return false;
        EngineeringNetwork.sendToServer(new MenuSelectionPayload(menu.containerId, PrecisionMultiblockConstructorContainer.GIVE_BACK,
                BuiltInRegistries.ITEM.getKey(item)));
        return true;
    }

    /** Sends a button press and reports it handled. */
    private boolean send(int id) {
        return press(menu.containerId, id);
    }

    /** Sends a menu button press, if there is anyone to send it, and reports it handled. */
    private static boolean press(int containerId, int id) {
        if (Minecraft.getInstance().gameMode != null) {
            MenuButtonPayload.send(containerId, id);
        }
        // The press is reported handled even when nothing could be sent, so the click goes no
        // further.
        return true;
    }

    private boolean overList(double mouseX, double mouseY) {
        return mouseX >= leftPos + ConstructorLayout.LIST_X && mouseX < leftPos + 292 && mouseY >= topPos + TOP && mouseY < topPos + 158;
    }

    /** The 3D latice gets clicks first unless a window is over it. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A window over the latice takes the click away from the scene. Without that check, a drag
        // could start under an open window.
        return (getWindowHovering(mouseX, mouseY) == null && scene.press(mouseX, mouseY, button))
                || super.mouseClicked(mouseX, mouseY, button);
    }

    /** Turning the latice with the drag. */
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return scene.drag(mouseX, mouseY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    /** The latice releases wherever the cursor is - the grab happened over it, and still counts. */
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // The release goes to the scene regardless of position. A drag that leaves the pane still
        // ends.
        return scene.release(button) || super.mouseReleased(mouseX, mouseY, button);
    }

    /** The wheel turns the latice over its pane; over the list or the supply grid it scrolls them. */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Widgets such as the scroll bars get the wheel first, then the latice. The list and
        // supply scroll only when the cursor is over them.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY)
                || scene.scroll(mouseX, mouseY, scrollY)
                || (overList(mouseX, mouseY) && scrollBar().adjustScroll(scrollY))
                || (overSupply(mouseX, mouseY) && supplyScrollBar().adjustScroll(scrollY));
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // The list is refreshed before anything draws. The rows, the supply cells and both scroll
        // bars' totals then read the same current entries this frame.
        list.refresh(tile);
        super.renderBg(guiGraphics, partialTick, mouseX, mouseY);
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        renderTitleText(guiGraphics);
        ConstructorArt.text(guiGraphics, Component.translatable(KEY + "supply"), ConstructorLayout.LABEL_X, ConstructorLayout.SUPPLY_LABEL_Y, titleTextColor());
        ConstructorArt.rightText(guiGraphics, Component.translatable(KEY + "supply.faces"), 231, ConstructorLayout.SUPPLY_LABEL_Y, titleTextColor());
        // The ghost of an energy cube in the empty energy slot.
        if (tile.energySlotEmpty()) {
            // The ghost is drawn only while the energy slot is empty.
            ConstructorPanels.ghost(guiGraphics, energyCube(), TileEntityPrecisionMultiblockConstructor.ENERGY_X, TileEntityPrecisionMultiblockConstructor.ENERGY_Y);
        }
        renderInventoryText(guiGraphics);
        // The base foreground draws after the labels.
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    /** Mekanism's basic energy cube, or empty if it isn't registered; looked up once. */
    private ItemStack energyCube() {
        // ItemStack.EMPTY is not null, so a missing cube is looked up only once too.
        if (energyCube == null) {
            energyCube = BuiltInRegistries.ITEM.getOptional(Ids.of("mekanism", "basic_energy_cube"))
                    .map(ItemStack::new).orElse(ItemStack.EMPTY);
        }
        return energyCube;
    }

    /** With nothing carried, hints at what goes in the empty slot under the cursor. */
    @Override
    protected void renderTooltip(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderTooltip(guiGraphics, mouseX, mouseY);
        // The empty-slot hint is drawn only when the cursor carries nothing, and after the normal
        // tooltip.
        Component hint = menu.getCarried().isEmpty()
                ? ConstructorPanels.emptySlotTip(mouseX - leftPos, mouseY - topPos,
                tile.energySlotEmpty()) : null;
        if (hint != null) {
            GuiCompactTooltip.render(guiGraphics, hint, mouseX, mouseY);
        }
    }

    /** The configuration window: the 3D preview on the left, the sizes, modules and ports on the right. */
    public static class Config extends GuiMekanismTile<TileEntityPrecisionMultiblockConstructor, ConstructorConfigContainer> {

        /**
         * Prefix for the config window's translation keys, nested under KEY.
         */
        private static final String CONFIG = KEY + "config.";

        /** The 3D preview. */
        private static final int VIEW_X = 8;
        private static final int VIEW_SIZE = 110;

        /** The shorter preview a matrix gets, leaving room for its type row below. */
        private static final int MATRIX_VIEW_HEIGHT = 78;

        /** The settings column: sizes, modules, then the port rows. */
        private static final int COLUMN = 128;
        private static final int COLUMN_WIDTH = 164;
        /**
         * The right end of the settings column: 128 + 164 = 292.
         */
        private static final int RIGHT_EDGE = COLUMN + COLUMN_WIDTH;

        /** The row of the distance stepper. */
        private static final int DISTANCE_Y = 4;

        /** The title, cut short before the distance label. */
        private static final int TITLE_X = 24;
        private static final int TITLE_Y = 6;
        private static final int TITLE_GAP = 4;

        /** The size stepper rows. */
        private static final int[] SIZE_Y = {30, 44, 58};

        /** The range lines under the preview; a matrix's sit lower and closer together. */
        private static final int RANGES_Y = 134;
        private static final int RANGES_PITCH = 12;
        private static final int MATRIX_RANGES_Y = 146;
        private static final int MATRIX_RANGES_PITCH = 11;

        /** A module row's height. */
        private static final int MODULE_HEIGHT = 12;
        /** Where a port's mode button starts. */
        private static final int MODE_X = 200;

        /** The axis each size line steps: width, depth, height. */
        private static final int[] AXIS_OF_LINE = {0, 2, 1};

        /** The port list's scroll bar. */
        private static final int SCROLL_BAR_X = 294;

        /** How far the port list is scrolled. */
        private int offset;
        /**
         * The kind the cached layout was built for.
         */
        private StructureKind layoutOf;
        /** The current kind's row layout. */
        private ConstructorConfigLayout layout = new ConstructorConfigLayout(0, false, false, false);

        /** The 3D preview of the structure being configured. */
        private final ConstructorScene scene = new ConstructorScene();

        /**
         * The inside choice reads the kind, editability and current option through these callbacks
         * and adds its cells through cell.
         */
        private final ConstructorInsideChoice insideChoice = new ConstructorInsideChoice(VIEW_X, VIEW_SIZE,
                this::cell, this::matrix, () -> tile.canEdit(), this::inside, this::press);

        public Config(ConstructorConfigContainer container, Inventory inv, Component title) {
            super(container, inv, title);
            this.imageWidth = WIDTH;
            this.imageHeight = ConstructorConfigLayout.HEIGHT;
        }

        @Override
        protected void addGuiElements() {
            super.addGuiElements();

            // The energy tab, moved to the side tabs' height.
            GuiEnergyTab energyTab = addRenderableWidget(new GuiEnergyTab(this, tile.getEnergyContainer(), Joules.config(tile::energyUsed)));
            // The same offset trick places the energy tab at ENERGY_TAB_Y.
            energyTab.move(0, ENERGY_TAB_Y - energyTab.getRelativeY());

            cell(6, 4, 14, 14, (g, x, y, w, h, hov) -> ConstructorArt.back(g, x, y, true, hov),
                    () -> true, () -> Component.translatable(CONFIG + "back"), () -> press(TileEntityPrecisionMultiblockConstructor.BUTTON_BACK));

            // One preview for the other kinds, and a shorter one for a matrix.
            addView(false);
            addView(true);

            // The hologram distance.
            addStepper(DISTANCE_Y, () -> tile.canEdit() && view().gap() > 0, () -> tile.canEdit() && view().gap() < StructurePlan.MAX_GAP,
                    () -> false, "distance.tooltip", TileEntityPrecisionMultiblockConstructor.BUTTON_GAP_LESS, TileEntityPrecisionMultiblockConstructor.BUTTON_GAP_MORE);

            // The sizes: one stepper line per axis.
            for (int line = 0; line < SIZE_Y.length; line++) {
                // The stepper lines run width, depth, height, while the axes run width, height,
                // depth. Each axis has two button ids: BUTTON_SIZE + 2 * axis steps it down and
                // the next id steps it up. For height (axis 1) those are BUTTON_SIZE + 2 and
                // BUTTON_SIZE + 3.
                int axis = AXIS_OF_LINE[line];
                addStepper(SIZE_Y[line], () -> resizable(axis, -1), () -> resizable(axis, 1),
                        () -> ConstructorConfigLayout.fixed(view().kind(), axis), "size.tooltip", TileEntityPrecisionMultiblockConstructor.BUTTON_SIZE + 2 * axis,
                        TileEntityPrecisionMultiblockConstructor.BUTTON_SIZE + 2 * axis + 1);
            }

            // The controls of every distinct layout, each shown only while it is the current one.
            Set<ConstructorConfigLayout> spots = new LinkedHashSet<>();
            // Kinds that share a layout collapse into one entry here, so each distinct layout adds
            // its controls only once. The insertion order keeps the widgets in the order of
            // StructureKind.values().
            for (StructureKind kind : StructureKind.values()) spots.add(ConstructorConfigLayout.of(kind));
            for (ConstructorConfigLayout spot : spots) {
                // The controls of every layout stay added at all times. Only the current layout's
                // controls are painted, enabled or given a tooltip, so a kind change needs no
                // rebuild.
                BooleanSupplier here = () -> layout().equals(spot);
                for (int index = 0; index < spot.modules(); index++) addModule(spot, here, index);
                if (spot.ports()) {
                    addPortCount(spot, here);
                    for (int row = 0; row < spot.rows(); row++) addPortRow(spot, here, row);
                }
            }
            // The inside choice's cells are added last.
            insideChoice.addCells();
        }

        /** A 3D preview with the type arrows on its sides, shown while it fits the current kind. */
        private void addView(boolean forMatrix) {
            int height = forMatrix ? MATRIX_VIEW_HEIGHT : VIEW_SIZE;
            // The two previews share a position; exactly one of them is painted and active for any
            // kind.
            BooleanSupplier here = () -> matrix() == forMatrix;
            cell(VIEW_X, TOP, VIEW_SIZE, height,
                    (g, x, y, w, h, hov) -> paintWhen(here, () -> ConstructorConfigPanels.viewPanel(g, x, y, w, h, view(),
                    (pg, px, py, pw, ph, unused) -> scene.draw(pg, px, py, pw, ph, tile.plan(), Integer.MAX_VALUE))),
                    () -> false, () -> here.getAsBoolean() ? scene.hint(() -> null) : null, () -> false);
            // The type arrows, halfway down the preview's sides.
            int arrowY = TOP + height / 2 - 6;
            // Both arrows share one tooltip, and it is shown only while this preview is the
            // current one.
            Supplier<Component> tip = () -> here.getAsBoolean()
                    ? Component.translatable(CONFIG + "type.tooltip") : null;
            cell(VIEW_X + 2, arrowY, 12, 12, (g, x, y, w, h, hov) -> paintWhen(here,
                            () -> ConstructorArt.left(g, x, y, tile.canEdit(), hov)),
                    () -> here.getAsBoolean() && tile.canEdit(), tip, () -> press(TileEntityPrecisionMultiblockConstructor.BUTTON_KIND_BACK));
            // This mirrors the left arrow's 2-pixel inset: 8 + 110 - 14 = 104, so the arrow's 12
            // pixels end 2 short of the preview's edge.
            cell(VIEW_X + VIEW_SIZE - 14, arrowY, 12, 12, (g, x, y, w, h, hov) -> paintWhen(here,
                            () -> ConstructorArt.right(g, x, y, tile.canEdit(), hov)),
                    () -> here.getAsBoolean() && tile.canEdit(), tip, () -> press(TileEntityPrecisionMultiblockConstructor.BUTTON_KIND));
        }

        /** Whether the configured kind is an induction matrix. */
        private boolean matrix() {
            return view().kind() == StructureKind.INDUCTION_MATRIX;
        }

        /** The matrix's chosen inside option. */
        private int inside() {
            return view().options().inside();
        }

        /** A transparent overclocker cell carrying a paint, its clicks and its tooltip. */
        private void cell(int x, int y, int width, int height, GuiOverclockerCell.Painter painter, BooleanSupplier enabled,
                          Supplier<Component> hint, BooleanSupplier action) {
            addRenderableWidget(new GuiOverclockerCell(this, x, y, width, height, painter, enabled, hint,
                    (b, mouseX, mouseY) -> action.getAsBoolean()));
        }

        /** Sends a button press and reports it handled. */
        private boolean press(int id) {
            // This uses the outer screen's sender, which skips sending without a game mode but
            // still reports the press handled.
            return GuiPrecisionMultiblockConstructor.press(menu.containerId, id);
        }

        private ConstructorView view() {
            return tile.view();
        }

        /** The kind's layout, rebuilt only when the kind changes. */
        private ConstructorConfigLayout layout() {
            StructureKind kind = view().kind();
            // layoutOf starts null, so the first call always builds the layout.
            if (kind != layoutOf) {
                layoutOf = kind;
                layout = ConstructorConfigLayout.of(kind);
            }
            return layout;
        }

        /** Whether one step on an axis lands inside that axis's allowed range. */
        private boolean resizable(int axis, int delta) {
            // Indexed by axis, so axis 0 is width, 1 is height and 2 is depth. AXIS_OF_LINE and
            // the button ids rely on this same order.
            int[] now = {view().width(), view().height(), view().depth()};
            return tile.canEdit() && ConstructorConfigLayout.resizable(view().kind(), axis, now[axis], delta);
        }

        /** A less/more arrow pair at the right edge. */
        private void addStepper(int y, BooleanSupplier canLess, BooleanSupplier canMore, BooleanSupplier fixed,
                                String tooltip, int less, int more) {
            Supplier<Component> hint = () -> fixed.getAsBoolean() ? null : Component.translatable(CONFIG + tooltip);
            // Arrows are hidden only when the axis is fixed and the whole kind is fixed-size. An
            // axis that is fixed in a resizable kind keeps its arrows, but loses the tooltip.
            BooleanSupplier shown = () -> !fixed.getAsBoolean() || !view().kind().fixedSize();
            int right = RIGHT_EDGE;
            // The less arrow sits at 292 - 46 = 246 and the more arrow at 292 - 12 = 280. The
            // value drawn at 258 with width 21 fits in the gap between them.
            cell(right - 46, y, 12, 12, (g, x, yy, w, h, hov) -> paintWhen(shown, () -> ConstructorArt.left(g, x, yy, canLess.getAsBoolean(), hov)),
                    canLess, hint, () -> press(less));
            cell(right - 12, y, 12, 12, (g, x, yy, w, h, hov) -> paintWhen(shown, () -> ConstructorArt.right(g, x, yy, canMore.getAsBoolean(), hov)),
                    canMore, hint, () -> press(more));
        }

        /** A module toggle row. */
        private void addModule(ConstructorConfigLayout spot, BooleanSupplier here, int index) {
            cell(COLUMN, spot.moduleY(index), COLUMN_WIDTH, MODULE_HEIGHT, (g, x, y, w, h, hov) -> paintWhen(here,
                            () -> ConstructorConfigPanels.moduleRow(g, x, y, w, titleTextColor(), view().options().module(index),
                                    ConstructorConfigPanels.moduleText(view().kind().modules().get(index).id()))),
                    () -> here.getAsBoolean() && tile.canEdit(),
                    () -> here.getAsBoolean()
                            ? Component.translatable(CONFIG + "module.tooltip") : null,
                    () -> press(TileEntityPrecisionMultiblockConstructor.BUTTON_MODULE + index));
        }

        /** The port-count stepper. */
        private void addPortCount(ConstructorConfigLayout spot, BooleanSupplier here) {
            // The count may fall no lower than the kind's minPorts.
            BooleanSupplier canLess = () -> here.getAsBoolean() && tile.canEdit() && view().options().ports() > view().kind().minPorts();
            BooleanSupplier canMore = () -> here.getAsBoolean()
                    && tile.canEdit()
                    && view().options().ports() < view().kind().maxPorts(new StructureKind.Dims(view().width(), view().height(), view().depth()));
            // The port count is one value behind two buttons: one tooltip speaks for them both.
            Supplier<Component> hint = () -> here.getAsBoolean()
                    ? Component.translatable(CONFIG + "count.tooltip") : null;
            // Same right-aligned pair as the sizes above.
            int right = RIGHT_EDGE;
            cell(right - 46, spot.countY(), 12, 12, (g, x, y, w, h, hov) -> paintWhen(here, () -> ConstructorArt.left(g, x, y, canLess.getAsBoolean(), hov)),
                    canLess, hint, () -> press(TileEntityPrecisionMultiblockConstructor.BUTTON_PORTS_LESS));
            cell(right - 12, spot.countY(), 12, 12, (g, x, y, w, h, hov) -> paintWhen(here, () -> ConstructorArt.right(g, x, y, canMore.getAsBoolean(), hov)),
                    canMore, hint, () -> press(TileEntityPrecisionMultiblockConstructor.BUTTON_PORTS_MORE));
        }

        /** A port's mode button, shown while that port exists. */
        private void addPortRow(ConstructorConfigLayout spot, BooleanSupplier here, int line) {
            // A row past the last port is unpainted, disabled and has no tooltip. Lowering the
            // port count therefore hides rows without removing widgets.
            BooleanSupplier shown = () -> here.getAsBoolean()
                    && port(line) < view().options().ports();
            int modeWidth = 92;
            cell(MODE_X, spot.rowY(line), modeWidth, 14, (g, x, y, w, h, hov) -> paintWhen(shown,
                            () -> ConstructorConfigPanels.modeButton(g, x, y, w, h,
                                    ConstructorConfigPanels.modeText(view().kind(), view().options().mode(port(line))), tile.canEdit(), hov)),
                    () -> shown.getAsBoolean() && tile.canEdit(),
                    () -> shown.getAsBoolean()
                            ? Component.translatable(CONFIG + "mode.tooltip") : null,
                    () -> press(TileEntityPrecisionMultiblockConstructor.BUTTON_PORT_MODE + port(line)));
        }

        /** Paints only while shown. */
        private static void paintWhen(BooleanSupplier shown, Runnable paint) {
            ConstructorConfigPanels.paintWhen(shown, paint);
        }

        /** The port on one of the shown rows, after the scroll. */
        private int port(int row) {
            // The row's port number is the first port shown at the current offset plus the row. A
            // row whose number reaches the port count is hidden by addPortRow.
            return layout().first(view().options().ports(), offset) + row;
        }

        /** A click off the open inside choice closes it; the 3D preview then gets the click first. */
        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Anywhere off the menu closes it (the click still lands on whatever it hit).
            if (insideChoice.open() && !insideChoice.over(mouseX, mouseY, leftPos, topPos)) {
                // Closing does not consume the click, which goes on to the scene and the widgets.
                insideChoice.close();
            }
            return (getWindowHovering(mouseX, mouseY) == null && scene.press(mouseX, mouseY, button))
                    || super.mouseClicked(mouseX, mouseY, button);
        }

        /** Escape closes the inside choice before it closes the window. */
        @Override
        public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
            // While the inside choice is open, Escape only closes it and is consumed. The window
            // closes on the next Escape.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE && insideChoice.open()) {
                insideChoice.close();
                return true;
            }
            return super.keyPressed(keyCode, scanCode, modifiers);
        }

        /** Turning the scene with the drag. */
        @Override
        public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
            return scene.drag(mouseX, mouseY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        }

        @Override
        public boolean mouseReleased(double mouseX, double mouseY, int button) {
            // The release goes to the preview wherever the cursor is.
            return scene.release(button) || super.mouseReleased(mouseX, mouseY, button);
        }

        /** The wheel turns the preview, or scrolls the port list over it. */
        @Override
        public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
            // Widgets first, then the preview, then the port list.
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY)
                    || scene.scroll(mouseX, mouseY, scrollY)
                    || scrollPorts(mouseX, mouseY, scrollY);
        }

        /** Scrolls the port list when the cursor is over it; over anything else, passes. */
        private boolean scrollPorts(double mouseX, double mouseY, double delta) {
            ConstructorConfigLayout now = layout();
            int count = view().options().ports();
            // Off the port list the wheel passes, so the return is false.
            if (!now.scrollsPorts(count, mouseX, mouseY, leftPos + COLUMN, topPos)) return false;
            // offset is kept here and read by port() and the port panel. scrolled works out the
            // new value from the count.
            offset = now.scrolled(count, offset, delta);
            return true;
        }

        @Override
        protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
            ConstructorView view = view();
            StructureKind kind = view.kind();

            // The title on the left, the distance label and value on the right.
            int ink = titleTextColor();
            Component distance = Component.translatable(CONFIG + "distance");
            int distanceRight = 242;
            // The title is cut short before the distance label.
            int titleRoom = distanceRight - ConstructorArt.font().width(distance) - TITLE_GAP - TITLE_X;
            ConstructorArt.fittedText(guiGraphics, getTitle(), TITLE_X, TITLE_Y, titleRoom, ink);
            ConstructorArt.rightText(guiGraphics, distance, distanceRight, TITLE_Y, ink);
            // The value sits between the distance arrows, at the same 258 and width 21 as the size
            // values.
            ConstructorConfigPanels.stepperValue(guiGraphics, 258, DISTANCE_Y, 21, ink, Integer.toString(view.gap()));

            ConstructorConfigLayout now = layout();

            // A matrix's type heading under its preview.
            boolean matrix = kind == StructureKind.INDUCTION_MATRIX;
            if (matrix) {
                // The heading sits 4 pixels under the matrix's shorter, 78-pixel preview.
                ConstructorConfigPanels.header(guiGraphics, VIEW_X, TOP + MATRIX_VIEW_HEIGHT + 4, VIEW_SIZE, ink,
                        Component.translatable(CONFIG + "type"));
            }
            // The ranges are hidden while the inside choice is open.
            if (!insideChoice.open()) {
                // The range lines are hidden while the inside choice is open. A matrix's lines
                // start at 146 and sit 11 apart instead of 134 and 12.
                ConstructorConfigPanels.ranges(guiGraphics, VIEW_X, matrix ? MATRIX_RANGES_Y : RANGES_Y, VIEW_SIZE, ink,
                        matrix ? MATRIX_RANGES_PITCH : RANGES_PITCH, ConstructorConfigPanels.sizeRange(kind),
                        Component.translatable(CONFIG + "distance.range", 0, StructurePlan.MAX_GAP),
                        Component.translatable(CONFIG + "distance.default", StructurePlan.DEFAULT_GAP));
            }

            ConstructorConfigPanels.header(guiGraphics, COLUMN, TOP, COLUMN_WIDTH, ink, Component.translatable(CONFIG + "size"));
            sizes(guiGraphics, view, ink);
            if (now.group()) {
                ConstructorConfigPanels.header(guiGraphics, COLUMN, now.modulesY(), COLUMN_WIDTH, ink,
                        Component.translatable(CONFIG + "modules"));
            }
            if (now.ports()) {
                ConstructorConfigPanels.ports(guiGraphics, now, COLUMN, COLUMN_WIDTH, ink, kind.hasValves(),
                        view.options().ports(), offset, SCROLL_BAR_X);
            }
            super.drawForegroundText(guiGraphics, mouseX, mouseY);
        }

        /** Each size stepper's label and value - one WxHxD figure for a fixed size. */
        private void sizes(GuiGraphics guiGraphics, ConstructorView view, int ink) {
            // A fixed-size kind shows one WxHxD figure on the first line and skips the per-axis
            // lines.
            if (view.kind().fixedSize()) {
                ConstructorConfigPanels.stepperLabel(guiGraphics, COLUMN, SIZE_Y[0], COLUMN_WIDTH, ink,
                        Component.translatable(CONFIG + "size.fixed"));
                // The figure spans from 246 to the right edge at 292, covering the arrow spots.
                // This only happens for a fixed-size kind, where those arrows are not painted.
                ConstructorConfigPanels.stepperValue(guiGraphics, 246, SIZE_Y[0], 46, ink,
                        view.width() + "x" + view.height() + "x" + view.depth());
                return;
            }
            String[] names = {"width", "height", "depth"};
            int[] values = {view.width(), view.height(), view.depth()};
            for (int line = 0; line < SIZE_Y.length; line++) {
                // The line picks its axis, and names and values are indexed by axis. So the label
                // on each line always matches the arrows beside it.
                int axis = AXIS_OF_LINE[line];
                ConstructorConfigPanels.stepperLabel(guiGraphics, COLUMN, SIZE_Y[line], COLUMN_WIDTH, ink,
                        Component.translatable(CONFIG + names[axis]));
                ConstructorConfigPanels.stepperValue(guiGraphics, 258, SIZE_Y[line], 21, ink,
                        Integer.toString(values[axis]));
            }
        }
    }
}
