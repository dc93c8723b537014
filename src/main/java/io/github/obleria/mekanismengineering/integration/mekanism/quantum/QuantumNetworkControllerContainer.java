/*
 * Server and client menu for the network controller tile, with no slots of its own. On the server,
 * each broadcastChanges also advances a view channel, so graph views are built and sent while the
 * menu is open.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import mekanism.common.inventory.container.IEmptyContainer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

public final class QuantumNetworkControllerContainer
      extends EngineeringTileContainer<TileEntityQuantumNetworkController>
      implements IEmptyContainer, QuantumNetworkMenu {

    public static final int GUI_EXTRA_HEIGHT = 90;

    /** The server half of the graph read: the view, the throttle and the request handler. */
    private final QuantumNetworkViewChannel channel;

    public QuantumNetworkControllerContainer(
          int id,
          Inventory inv,
          @NotNull TileEntityQuantumNetworkController tile) {
        super(EngineeringContainerTypes.QUANTUM_NETWORK_CONTROLLER, id, inv, tile);
        // The channel is created with this menu's container id, so requests naming that id reach
        // this channel.
        this.channel = new QuantumNetworkViewChannel(id);
    }

    @Override
    public QuantumNetworkViewChannel channel() {
        return channel;
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        // On the client the inventory's player is not a ServerPlayer, so the channel only ticks on
        // the server.
        if (inv.player instanceof ServerPlayer player) {
            channel.tick(player);
        }
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // The menu closes when the player dies, the tile is removed, the player leaves the tile's
        // level, reach fails, or canPlayerAccess refuses.
        return player.isAlive()
              && !tile.isRemoved()
              && player.level() == tile.getLevel()
              && Container.stillValidBlockEntity(tile, player)
              && canPlayerAccess(player);
    }
}
