/*
 * Server side of the quantum digital pump's config screen. It takes each zone edit, filter change
 * and button press from the shared zone config menu and passes it straight to the pump tile, and
 * it reads the tile's filter list back so the screen can show it. Only the radius is changed on
 * the way, by capping it.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.common.filter.FilterSpec;
import io.github.obleria.mekanismengineering.common.pump.PumpControl;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneConfigContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

public final class QuantumDigitalPumpConfigContainer extends ZoneConfigContainer<TileEntityQuantumDigitalPump> {
    /** Button id that toggles the pump's inverse setting. */
    public static final int TOGGLE_INVERSE = 1;

    public QuantumDigitalPumpConfigContainer(final int id, final Inventory inv, @NotNull final TileEntityQuantumDigitalPump tile) {
        super(EngineeringContainerTypes.QUANTUM_DIGITAL_PUMP_CONFIG, id, inv, tile);
    }

    /**
     * The tile gets this menu and registers its own values on it, so the config screen keeps them
     * in sync.
     */
    @Override
    protected void addContainerTrackers() {
        tile.addConfigContainerTrackers(this);
    }

    @Override
    protected boolean configurable() { return tile.canConfigure(); }

    /**
     * TOGGLE_INVERSE is the only id handled here, and any other id returns false.
     */
    @Override
    protected boolean button(final ServerPlayer player, final int id) {
        if (id == TOGGLE_INVERSE) {
            tile.toggleInverse();
            return true;
        }
        return false;
    }

    @Override
    protected boolean removeFilter(final int index) { return tile.removeFilter(index); }

    @Override
    protected boolean moveFilter(final int index, final int direction) { return tile.moveFilter(index, direction); }

    /**
     * The cap applies only from above. If LARGEST_RADIUS were 32, a request for 40 would set 32,
     * while smaller values reach the tile unchanged.
     */
    @Override
    protected void setRadius(final int radius) { tile.setRadius(Math.min(radius, PumpControl.LARGEST_RADIUS)); }

    @Override
    protected void setMinY(final int y) { tile.setMinY(y); }

    @Override
    protected void setMaxY(final int y) { tile.setMaxY(y); }

    /** Applies a filter selection from the client, rate-limited by takeSelectSlot. */
    @Override
    public boolean select(final Player player, final int action, final ResourceLocation identity) {
        // The order of the checks matters. A select slot is used up only after the player type and
        // validity checks pass, and the filter is applied only if a slot was free, using the stack
        // on the player's cursor.
        return player instanceof ServerPlayer && stillValid(player) && takeSelectSlot(player.level().getGameTime()) &&
               PumpFilterSelect.apply(tile, getCarried(), action, identity);
    }

    public PumpFilters filters() { return tile.filters(); }

    /**
     * Both methods read the tile's PumpFilters on every call, so the menu keeps no copy of its
     * own.
     */
    @Override public List<FilterSpec> filterSpecs() { return tile.filters().specs(); }

    @Override public int filterChanges() { return tile.filters().changes(); }
}
