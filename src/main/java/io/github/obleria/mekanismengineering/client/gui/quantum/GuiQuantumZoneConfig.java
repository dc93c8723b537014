/*
 * Builds the shared zone configuration screen for quantum machines: a left panel with a filter
 * count, three limit labels and three numeric input fields, each with a grey min/max hint, and a
 * right panel of four scrolling filter rows with new-filter and back buttons. A committed field
 * value is turned into a button id by a ConfigValueIds function and sent to the container. Filter
 * moves and removals also go out as button ids, while adds and replacements travel as whole specs
 * through a FilterSender keyed by the container id. Subclasses plug in mode controls and mode text
 * through the two abstract hooks, which build and drawForegroundText call.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.client.gui.quantum.filter.FilterSender;
import io.github.obleria.mekanismengineering.common.filter.FilterCatalog;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;
import io.github.obleria.mekanismengineering.integration.mekanism.ConfigValueIds;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneMachine;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumRegionBounds;

import java.util.List;
import java.util.function.IntUnaryOperator;
import java.util.function.Supplier;

import mekanism.api.functions.CharPredicate;
import mekanism.client.gui.element.GuiElementHolder;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.scroll.GuiScrollBar;
import mekanism.client.gui.element.text.GuiTextField;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.util.text.InputValidator;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shared base for the quantum zone config screens: radius and height limit
 * fields on the left, the filter list on the right, and mode controls supplied
 * by each subclass through hooks.
 */
abstract class GuiQuantumZoneConfig<TILE extends TileEntityMekanism & ZoneMachine, C extends ZoneConfigContainer<TILE>>
        extends ZoneScreen<TILE, C> implements ZoneFilterHost {

    private static final int WIDTH = 276;
    private static final int LEFT_WIDTH = 102;
    /**
     * Vertical spacing of the three field rows, shared by field and bounds so each min/max hint
     * lines up beside its field: rows sit at y 44, 72 and 100.
     */
    private static final int ROW_PITCH = 28;
    /**
     * Rows drawn at once; also the visible count given to the scrollbar.
     */
    private static final int VISIBLE_FILTERS = 4;
    /**
     * The radius field accepts at most three digits, so at most 999 can be typed.
     */
    private static final int RADIUS_DIGITS = 3;

    private static final int BOUNDS_COLOR = 0xFF9AA6B4;

    private final boolean fluids;
    private final Supplier<FilterCatalog.Catalog> catalogSource;
    @Nullable
    private FilterCatalog.Catalog catalog;
    private final ZoneFilterEntries entries;
    private final Level world;
    /**
     * Characters the two Y fields accept, derived in the constructor from the world's build
     * limits.
     */
    private final int maxHeightLength;
    /**
     * Assigned in build; scrolled dereferences it, so scrolling only works once build has run.
     */
    private GuiScrollBar scrollBar;

    GuiQuantumZoneConfig(C container, Inventory inv, Component title, boolean fluids,
            Supplier<FilterCatalog.Catalog> catalog) {
        super(container, inv, title);
        this.fluids = fluids;
        this.catalogSource = catalog;
        // A method reference rather than the catalog itself is handed over, so the supplier is not
        // called until an entry needs it.
        this.entries = new ZoneFilterEntries(this::catalog, fluids);
        this.imageWidth = WIDTH;
        this.imageHeight += 88;
        this.inventoryLabelX = 56;
        this.inventoryLabelY = 163;
        this.dynamicSlots = true;
        this.world = inv.player.level();
        // Example: build heights -64 and 320 give "-64" and "319", both three characters long, so
        // the Y fields take three characters including a minus sign.
        this.maxHeightLength = Math.max(Integer.toString(world.getMinBuildHeight()).length(),
                Integer.toString(world.getMaxBuildHeight() - 1).length());
    }

    /** The filter catalog, resolved from its source on first use. */
    protected final FilterCatalog.Catalog catalog() {
        // The supplier runs on the first call and its result is reused; if it returns null it is
        // asked again on the next call.
        if (catalog == null) {
            catalog = catalogSource.get();
        }
        return catalog;
    }

    /** Adds the subclass's mode controls. */
    protected abstract void addModeCells();

    /** Draws the subclass's mode text in the given colour. */
    protected abstract void drawMode(GuiGraphics graphics, int color);

    @Override
    protected final void build() {
        addRenderableWidget(new GuiInnerScreen(this, 9, 17, LEFT_WIDTH, 140));
        addRenderableWidget(new GuiElementHolder(this, 114, 17, 140, 118));
        // The total is read live from the menu's filter list, so adding or removing filters
        // changes the scroll range without rebuilding the screen.
        scrollBar = addRenderableWidget(new GuiScrollBar(this, 256, 17, 140, () -> filters().size(),
                () -> VISIBLE_FILTERS));
        for (int option = 0; option < VISIBLE_FILTERS; option++) {
            // Each row gets its fixed slot number and the scrollbar's current selection;
            // entries.at resolves the index it asks for against the current filter list, and
            // clicks come back through edit and move.
            addRenderableWidget(new ZoneListRow(this, 115, 18 + option * 29, option,
                    scrollBar::getCurrentSelection, index -> entries.at(filters(), index),
                    this::edit, null, this::move, EngineeringLang.ZONE_ENABLED.translate(),
                    EngineeringLang.ZONE_DISABLED.translate()));
        }

        addRenderableWidget(ZoneWidgets.newFilterButton(this,
                Component.translatable("gui.mekanismengineering.miner_config.new_filter"), this::openChooser));
        addRenderableWidget(ZoneWidgets.backButton(this, getButtonLocation("back"), () -> sendButton(ZoneConfigContainer.BACK)));

        // Mode controls are added before the three limit fields.
        addModeCells();
        // Rows 0, 1 and 2 are radius, min Y and max Y; only the Y fields allow a minus sign.
        field(0, RADIUS_DIGITS, InputValidator.DIGIT, ConfigValueIds::radius);
        field(1, maxHeightLength, InputValidator.DIGIT_OR_NEGATIVE, ConfigValueIds::minY);
        field(2, maxHeightLength, InputValidator.DIGIT_OR_NEGATIVE, ConfigValueIds::maxY);
    }

    private void field(int row, int maxLength, CharPredicate validator, IntUnaryOperator button) {
        GuiTextField field = addRenderableWidget(new GuiTextField(this, 13, 44 + ROW_PITCH * row, 44, 12));
        field.setMaxLength(maxLength);
        field.setInputValidator(validator);
        // Registers send as the action run when the field's input is committed.
        field.configureDigitalBorderInput(() -> send(field, button)).setScale(1.0F);
    }

    private void send(GuiTextField field, IntUnaryOperator button) {
        // Empty text sends nothing and leaves the field as it is.
        if (!field.getText().isEmpty()) {
            try {
                // The row's ConfigValueIds function turns the typed number into a button id, for
                // example radius 12 becomes the id ConfigValueIds.radius(12).
                sendButton(button.applyAsInt(Integer.parseInt(field.getText())));
            } catch (NumberFormatException ignored) {
                // Cleared below.
            }
            // Cleared whether the value was sent or rejected, so a lone "-" that fails to parse
            // sends nothing and still empties the field; the current values show in the labels
            // drawn from the tile.
            field.setText("");
        }
    }

    @Override
    protected void addGenericTabs() {
        // No generic tabs on this screen.
    }

    @Override
    protected boolean scrolled(double amount) {
        // Any scroll on this screen goes to the filter list.
        return scrollBar.adjustScroll(amount);
    }

    private void edit(int index) {
        List<FilterSpec> list = filters();
        // Indices outside the list are ignored, so a click on a row past the last filter does
        // nothing.
        if (index >= 0 && index < list.size()) {
            openEditor(list.get(index).kind(), index);
        }
    }

    private void move(int index, int direction) {
        // Moving up needs index above 0 and moving down needs index below the last one. With 3
        // filters, index 0 up and index 2 down send nothing, while index 1 down sends MOVE_DOWN +
        // 1.
        if (direction < 0 ? index > 0 : index < filters().size() - 1) {
            sendButton((direction < 0 ? ZoneConfigContainer.MOVE_UP : ZoneConfigContainer.MOVE_DOWN) + index);
        }
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        drawTitle(graphics, imageWidth);
        drawInventoryLabel(graphics);

        // Left stage: the filter count and the three limits share one colour.
        int color = screenTextColor();
        label(graphics, "filters", filters().size(), 21, color);
        label(graphics, "radius", tile.zoneRadius(), 34, color);
        label(graphics, "min_y", tile.shownMinY(), 62, color);
        label(graphics, "max_y", tile.shownMaxY(), 90, color);
        // The min Y hint is capped by the current max Y and the max Y hint is floored by the
        // current min Y, so each range narrows as the other limit changes.
        bounds(graphics, 0, QuantumRegionBounds.radius(tile.zoneMaxRadius()));
        bounds(graphics, 1, QuantumRegionBounds.minY(world.getMinBuildHeight(), tile.shownMaxY()));
        bounds(graphics, 2, QuantumRegionBounds.maxY(tile.shownMinY(), world.getMaxBuildHeight()));

        // Mode text of the subclass.
        drawMode(graphics, color);

        // The base class draws after this screen's own text.
        super.drawForegroundText(graphics, mouseX, mouseY);
    }

    private void label(GuiGraphics graphics, String key, int value, int y, int color) {
        // The text is fitted into 94 pixels from x 13.
        NetworkDraw.fitted(graphics, font,
                Component.translatable("gui.mekanismengineering.miner_config." + key, value).getString(),
                13, y, 94, color);
    }

    private void bounds(GuiGraphics g, int row, QuantumRegionBounds.Range range) {
        int y = 44 + ROW_PITCH * row;
        NetworkDraw.text(g, font,
                Component.translatable("gui.mekanismengineering.miner_config.min", range.min()).getString(),
                61, y, 46, BOUNDS_COLOR, 0.75F);
        NetworkDraw.text(g, font,
                Component.translatable("gui.mekanismengineering.miner_config.max", range.max()).getString(),
                61, y + 6, 46, BOUNDS_COLOR, 0.75F);
    }

    @Override
    public boolean fluids() {
        return fluids;
    }

    @Override
    public ItemStack carried() {
        return menu.getCarried();
    }

    @Override
    public List<FilterSpec> filters() {
        return menu.filterSpecs();
    }

    @Override
    public Component nameOf(FilterSpec spec) {
        return entries.name(spec);
    }

    @Override
    public void add(FilterSpec spec) {
        // Adds and replacements send the whole spec through a FilterSender bound to this container
        // id; removal needs only the index and goes as a button id.
        new FilterSender(menu.containerId).add(spec, false);
    }

    @Override
    public void remove(int index) {
        // Index 2, for example, sends REMOVE_FILTER + 2.
        sendButton(ZoneConfigContainer.REMOVE_FILTER + index);
    }

    @Override
    public void replace(int index, FilterSpec spec) {
        new FilterSender(menu.containerId).replace(index, spec);
    }

    @Override
    public void openChooser() {
        // The chooser opens as a window over this screen, with this screen as its host.
        addWindow(new GuiZoneNewFilter(this, this));
    }

    @Override
    public void openEditor(FilterSpec.Kind kind, int index) {
        addWindow(new GuiZoneFilterEditor(this, this, kind, index));
    }

    @Override
    public int containerId() {
        return menu.containerId;
    }
}
