/*
 * Main server menu of the quantum digital pump. clickMenuButton decodes button ids from the
 * client, with fixed ids for single actions and numbered ranges for choices, and turns them into
 * calls on the pump tile. Filter selections take a separate path through select. Both paths check
 * validity and a rate limit before they act. The menu also holds a requested tab index, which
 * showOutputTab can set and trackTab can sync, so the screen can switch to the output tab.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.common.pump.PumpControl;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneEnergy;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneSelectMenu;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import java.util.function.BiConsumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.jetbrains.annotations.NotNull;

public class QuantumDigitalPumpContainer extends EngineeringTileContainer<TileEntityQuantumDigitalPump> implements ZoneSelectMenu {
    public static final int START = 0;
    public static final int STOP = 1;
    public static final int RESET = 2;
    /** Wipes every filter at once. */
    public static final int CLEAR_FILTERS = 3;
    public static final int OPEN_CONFIG = 4;
    public static final int TOGGLE_EXPORT = 5;
    /** First id of the buttons that select the export source, one per QuantumSource. */
    private static final int EXPORT_SOURCE = 30;

    /**
     * Numbered ranges: radius ids run from 256 to 256 + LARGEST_RADIUS, filter removal takes
     * PumpFilters.MAX ids from 1024, and output ids run from 2048 to 2055. clickNumbered uses the
     * first range that matches, so the ranges must not overlap.
     */
    public static final int SET_RADIUS = 256;
    public static final int REMOVE_FILTER = 1024;
    /** First id of the buttons that pick one of the eight outputs. */
    public static final int SET_OUTPUT = 2048;

    public QuantumDigitalPumpContainer(final int id, final Inventory inv, @NotNull final TileEntityQuantumDigitalPump tile) {
        super(EngineeringContainerTypes.QUANTUM_DIGITAL_PUMP, id, inv, tile);
    }

    /** Which tab the main screen shows. */
    private int requestedTab = 0;
    public static final int TAB_MAIN = 0;
    public static final int TAB_OUTPUT = 1;

    public int requestedTab() { return requestedTab; }

    /** Switches the player's open menu to the output tab, but only when that menu belongs to this pump. */
    static boolean showOutputTab(final ServerPlayer player, final TileEntityQuantumDigitalPump tile) {
        // The tile is compared by identity, so a menu open on a different pump is never switched.
        if (player.containerMenu instanceof QuantumDigitalPumpContainer menu && menu.getTileEntity() == tile) {
            menu.setRequestedTab(TAB_OUTPUT);
            return true;
        }
        return false;
    }

    /** Registers the requested tab with the given int tracker. */
    static void trackTab(final AbstractContainerMenu menu, final BiConsumer<IntSupplier, IntConsumer> ints) {
        if (menu instanceof QuantumDigitalPumpContainer self) {
            // The tracker gets both the getter and the setter, so it can read the tab and also
            // write a synced value back.
            ints.accept(self::requestedTab, self::setRequestedTab);
        }
    }

    void setRequestedTab(final int tab) { requestedTab = tab; }

    /** Applies a filter selection from the client, rate-limited by takeSelectSlot. */
    @Override
    public boolean select(final Player player, final int action, final ResourceLocation identity) {
        if (!(player instanceof ServerPlayer) || !stillValid(player) || !takeSelectSlot(player.level().getGameTime())) return false;
        return PumpFilterSelect.apply(tile, getCarried(), action, identity);
    }

    @Override
    public boolean clickMenuButton(final @NotNull Player player, final int id) {
        // If the player is not on the server, the menu is invalid or no button slot is free, the
        // method returns false and does nothing. Named ids return true once handled, and all other
        // ids go to ZoneEnergy.pick and then to clickNumbered.
        if (!(player instanceof ServerPlayer serverPlayer) || !stillValid(player) || !takeButtonSlot(player.level().getGameTime())) return false;
        switch (id) {
            case START -> ZoneEnergy.start(tile, serverPlayer, tile::start);
            case STOP -> tile.stop();
            case RESET -> tile.reset();
            case CLEAR_FILTERS -> tile.clearFilters();
            case OPEN_CONFIG -> ZoneConfigContainer.openConfig(serverPlayer, EngineeringContainerTypes.QUANTUM_DIGITAL_PUMP_CONFIG,
                  "container.mekanismengineering.quantum_digital_pump_config", tile);
            case TOGGLE_EXPORT -> tile.toggleExport();
            // The result is returned here, so an id that no handler claims reports false instead
            // of reaching the return true below.
            default -> { return ZoneEnergy.pick(tile, id) || clickNumbered(id); }
        }
        return true;
    }

    /**
     * Builds the id for the EXPORT_SOURCE range. For example, the source with ordinal 2 gets id
     * 32, and clickNumbered maps it back by subtracting 30.
     */
    public static int exportSource(final QuantumSource source) { return EXPORT_SOURCE + source.ordinal(); }

    /** One handler for every button that carries its choice in its id: each family sits in its own slice of the id space. */
    private boolean clickNumbered(final int id) {
        // Each id becomes an index by subtracting the start of its range. For example, 2051 picks
        // output 3, as long as no earlier range reaches that id.
        if (owns(id, EXPORT_SOURCE, QuantumSource.values().length)) tile.setExportSource(QuantumSource.values()[id - EXPORT_SOURCE]);
        else if (owns(id, SET_RADIUS, PumpControl.LARGEST_RADIUS + 1)) tile.setRadius(id - SET_RADIUS);
        else if (owns(id, REMOVE_FILTER, PumpFilters.MAX)) tile.removeFilter(id - REMOVE_FILTER);
        else if (owns(id, SET_OUTPUT, 8)) tile.setOutput(id - SET_OUTPUT);
        else return false;
        return true;
    }

    /**
     * The range is half-open: first is included and first + count is not.
     */
    private static boolean owns(final int id, final int first, final int count) { return id >= first && id < first + count; }

    public PumpFilters filters() { return tile.filters(); }

    @Override
    protected int getInventoryYOffset() { return super.getInventoryYOffset() + 43; }

    @Override
    public boolean stillValid(@NotNull final Player player) {
        // The menu stays open only while all of these hold: the player is alive, is in the tile's
        // level, passes the base check, is still in reach of the block entity and has access.
        return player.isAlive() && player.level() == tile.getLevel() && super.stillValid(player) &&
               Container.stillValidBlockEntity(tile, player) && canPlayerAccess(player);
    }
}
