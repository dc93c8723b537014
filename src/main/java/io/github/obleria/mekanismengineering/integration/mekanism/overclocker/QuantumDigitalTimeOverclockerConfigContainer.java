/*
 * Server-side container for the quantum digital overclocker's configuration screen. It passes zone
 * bounds, filter edits and the whitelist/blacklist toggle straight to the tile. It also exposes
 * the tile's filter specs and change count for display, and configurable() reports whether the
 * tile currently accepts changes.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import io.github.obleria.mekanismengineering.common.filter.FilterAdd;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneConfigContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

/**
 * Configuration screen for the quantum digital time overclocker's zone and filters.
 */
public final class QuantumDigitalTimeOverclockerConfigContainer
        extends ZoneConfigContainer<TileEntityQuantumDigitalTimeOverclocker> {

    /**
     * The only button ids button() accepts; any other id returns false and changes nothing.
     */
    public static final int SET_WHITELIST = 1;
    public static final int SET_BLACKLIST = 2;

    public QuantumDigitalTimeOverclockerConfigContainer(
            int id, Inventory inv, @NotNull TileEntityQuantumDigitalTimeOverclocker tile) {
        super(EngineeringContainerTypes.QUANTUM_DIGITAL_TIME_OVERCLOCKER_CONFIG, id, inv, tile);
    }

    @Override
    protected void addContainerTrackers() {
        tile.addConfigContainerTrackers(this);
    }

    @Override
    protected boolean configurable() {
        return tile.canConfigure();
    }

    @Override
    protected boolean button(ServerPlayer player, int id) {
        if (id != SET_WHITELIST && id != SET_BLACKLIST) {
            return false;
        }
        // Id 1 switches the tile to whitelist mode and id 2 to blacklist mode.
        tile.setWhitelist(id == SET_WHITELIST);
        return true;
    }

    @Override
    protected boolean removeFilter(int index) {
        return tile.removeFilter(index);
    }

    @Override
    protected boolean moveFilter(int index, int delta) {
        return tile.moveFilter(index, delta);
    }

    @Override
    protected void setRadius(int radius) {
        tile.setRadius(radius);
    }

    @Override
    protected void setMinY(int level) {
        tile.setMinY(level);
    }

    @Override
    protected void setMaxY(int level) {
        tile.setMaxY(level);
    }

    @Override
    public boolean select(Player player, int action, ResourceLocation identity) {
        // Succeeds only for a server player who is still valid for this container, once
        // takeSelectSlot accepts the current game time, and when the tile reports the filter as
        // ADDED. Short-circuiting means a failed earlier check never takes the slot or reaches the
        // tile. A filter the tile refuses still uses up the slot already taken.
        return player instanceof ServerPlayer
                && stillValid(player)
                && takeSelectSlot(player.level().getGameTime())
                && tile.addFilter(
                                action,
                                FilterAdd.idFor(
                                        action, identity.getNamespace(), identity.toString()))
                        == FilterAdd.Result.ADDED;
    }

    @Override
    public List<FilterSpec> filterSpecs() {
        return tile.filters().specs();
    }

    @Override
    public int filterChanges() {
        return tile.filters().changes();
    }
}
