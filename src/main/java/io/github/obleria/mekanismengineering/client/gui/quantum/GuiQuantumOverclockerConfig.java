/*
 * Configures the overclocker's block filter on the client, on top of the shared zone configuration
 * screen, which gets a catalog from BlockCatalog::build. Two side-by-side cells choose whitelist
 * or blacklist, and each sends its own button id to the container. The mode label is drawn across
 * both cells. Filter ids are checked against the block catalog, and a held stack counts only when
 * it is a block item whose block the catalog accepts. The search source ties the catalog, the live
 * filter list, the menu's change count and the tile's mode together. It adds block suggestions
 * scanned from the world only when a client level exists.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.client.gui.quantum.filter.FilterSearchSource;
import io.github.obleria.mekanismengineering.client.gui.quantum.filter.ScannedSuggestions;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.BlockCatalog;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.QuantumDigitalTimeOverclockerConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityQuantumDigitalTimeOverclocker;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Overclocker configuration screen. */
public final class GuiQuantumOverclockerConfig
        extends GuiQuantumZoneConfig<TileEntityQuantumDigitalTimeOverclocker, QuantumDigitalTimeOverclockerConfigContainer> {
    /**
     * Shared prefix for the search screen's translation keys; each use adds a zone-specific
     * suffix, e.g. KEY + "zone.title".
     */
    private static final String KEY = "gui.mekanismengineering.filter_search.";
    /** Two side-by-side whitelist/blacklist option cells. */
    private static final int CELL_Y = 142;
    private static final int CELL_WIDTH = 45;

    public GuiQuantumOverclockerConfig(QuantumDigitalTimeOverclockerConfigContainer container,
                                       Inventory inv, Component title) {
        super(container, inv, title, false, BlockCatalog::build);
    }

    @Override
    protected void addModeCells() {
        // The two cells read the same tile::isWhitelist supplier and differ in their flag, their x
        // and the id they send. The whitelist cell spans x=13 to 58, and the blacklist cell starts
        // at 61 after a 3-pixel gap.
        addRenderableWidget(new GuiInverseSwitch(this, 13, CELL_Y, CELL_WIDTH,
                EngineeringLang.QDTO_WHITELIST.translate(), true,
                tile::isWhitelist, (element, mouseX, mouseY) -> sendButton(QuantumDigitalTimeOverclockerConfigContainer.SET_WHITELIST)));
        addRenderableWidget(new GuiInverseSwitch(this, 61, CELL_Y, CELL_WIDTH,
                EngineeringLang.QDTO_BLACKLIST.translate(), false,
                tile::isWhitelist, (element, mouseX, mouseY) -> sendButton(QuantumDigitalTimeOverclockerConfigContainer.SET_BLACKLIST)));
    }

    /**
     * The label is 94 wide from x=13, so it ends at 107 and covers both cells, which end at 106.
     */
    @Override
    protected void drawMode(GuiGraphics graphics, int color) {
        // Mode label fitted over the two cells.
        NetworkDraw.fitted(graphics, font, EngineeringLang.ZONE_MODE_LABEL.translate().getString(), 13, 131, 94, color);
    }

    @Override
    public boolean exists(FilterSpec.Kind kind, String id) {
        return BlockCatalog.exists(kind, id);
    }

    @Override
    @Nullable
    public String idOf(ItemStack held) {
        // Only a BlockItem whose block BlockCatalog.isReal accepts yields an id; any other held
        // stack yields null, so no filter id is taken from it.
        return held.getItem() instanceof BlockItem item && BlockCatalog.isReal(item.getBlock())
                ? BlockCatalog.idOf(item.getBlock()) : null;
    }

    @Override
    public FilterSearchSource search() {
        // The empty-summary key and the mode text read tile.isWhitelist on each call, so they
        // follow the live mode. The mode action always sends the opposite setting: SET_BLACKLIST
        // while whitelisting, SET_WHITELIST otherwise. With no client or no level, the plain
        // source is returned without suggestions. Otherwise the scan covers the tile's zone radius
        // and its shown Y range.
        FilterSearchSource source = new FilterSearchSource(catalog(), this::filters,
                () -> filters().size(), menu::filterChanges, 64, BlockCatalog::matching,
                KEY + "zone.title", KEY + "zone.placeholder", KEY + "zone.summary",
                () -> KEY + "zone.summary.none." + (tile.isWhitelist() ? "whitelist" : "blacklist"),
                this::carried, new FilterSearchSource.Mode(
                        () -> Component.translatable(KEY + "zone.mode",
                                (tile.isWhitelist() ? EngineeringLang.QDTO_WHITELIST : EngineeringLang.QDTO_BLACKLIST).translate()),
                        () -> sendButton(tile.isWhitelist() ? QuantumDigitalTimeOverclockerConfigContainer.SET_BLACKLIST : QuantumDigitalTimeOverclockerConfigContainer.SET_WHITELIST)));
        // Client-scanned block suggestions from the tile's shown range.
        return minecraft == null || minecraft.level == null ? source : source.withSuggestions(
                ScannedSuggestions.around(minecraft.level, tile.getBlockPos(), tile.zoneRadius(),
                        tile.shownMinY(), tile.shownMaxY()));
    }
}
