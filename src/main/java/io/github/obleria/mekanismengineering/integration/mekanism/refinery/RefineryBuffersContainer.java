/*
 * Defines a slotless menu that mirrors two controller values to the client: energy used by current
 * work and whether the module is formed. On the server, both fields are read from the tile when
 * the menu is built and again on every broadcastChanges. The syncable trackers carry them to the
 * client, where the setters write the same fields read by the getters. Button clicks on the server
 * switch the player to the home, stats or module screen of the same controller.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import mekanism.common.inventory.container.IEmptyContainer;
import mekanism.common.inventory.container.sync.SyncableBoolean;
import mekanism.common.inventory.container.sync.SyncableLong;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

/** The refinery controller's buffers screen, with no slots of its own. */
public class RefineryBuffersContainer extends EngineeringTileContainer<TileEntityRefineryController> implements IEmptyContainer {

    public static final int WIDTH = 186;
    public static final int HEIGHT = 178;

    /** Energy used by the controller's current work, synced to the client. */
    private long energyUsed;
    /** Whether the refinery module is formed, synced to the client. */
    private boolean moduleFormed;

    public RefineryBuffersContainer(final int id, final Inventory inv, @NotNull final TileEntityRefineryController tile) {
        super(EngineeringContainerTypes.REFINERY_BUFFERS, id, inv, tile);
        // Only the server reads the tile here; client-side values start at their defaults until
        // the trackers deliver the server's values.
        if (!inv.player.level().isClientSide) {
            energyUsed = tile.work().energyUsed();
            moduleFormed = tile.moduleFormed();
        }
    }

    @Override
    protected void addContainerTrackers() {
        super.addContainerTrackers();
        // Each tracker pairs a getter with a setter on the same field, so the client's copy is
        // overwritten in place by synced values.
        track(SyncableLong.create(() -> energyUsed, value -> energyUsed = value));
        track(SyncableBoolean.create(() -> moduleFormed, value -> moduleFormed = value));
    }

    @Override
    public void broadcastChanges() {
        // The fields are refreshed before the superclass broadcast, so the trackers compare and
        // send this tick's values rather than last tick's.
        energyUsed = tile.work().energyUsed();
        moduleFormed = tile.moduleFormed();
        super.broadcastChanges();
    }

    public long energyUsed() {
        return energyUsed;
    }

    public boolean moduleFormed() {
        return moduleFormed;
    }

    @Override
    public boolean stillValid(@NotNull final Player player) {
        // The menu stays open only while all three checks pass: RefineryMenus' tile check, player
        // access, and the superclass check.
        return RefineryMenus.valid(tile, player) && canPlayerAccess(player) && super.stillValid(player);
    }

    @Override
    public boolean clickMenuButton(@NotNull final Player player, final int id) {
        // Clicks are handled only for a server player whose menu is still valid; client-side
        // clicks and stale menus fall through and return false.
        if (player instanceof final ServerPlayer serverPlayer && stillValid(player)) {
            switch (id) {
                case RefineryMenus.OPEN_HOME -> {
                    RefineryMenus.open(serverPlayer, EngineeringContainerTypes.REFINERY_HOME, tile);
                    return true;
                }
                case RefineryMenus.OPEN_STATS -> {
                    RefineryMenus.open(serverPlayer, EngineeringContainerTypes.REFINERY_STATS, tile);
                    return true;
                }
                case RefineryMenus.OPEN_MODULE -> {
                    //the module screen is only opened while the module is formed
                    if (!tile.moduleFormed()) {
                        return false;
                    }
                    RefineryMenus.open(serverPlayer, EngineeringContainerTypes.REFINERY_MODULE, tile);
                    return true;
                }
                // Any id other than the three screen ids is rejected.
                default -> {
                    return false;
                }
            }
        }
        return false;
    }
}
