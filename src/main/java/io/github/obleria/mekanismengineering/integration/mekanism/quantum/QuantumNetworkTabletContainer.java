/*
 * Menu behind a quantum network tablet held in one hand, carrying no item slots of its own. Each
 * instance owns a single view channel keyed by its container id. On the server, broadcastChanges
 * drives that channel so a pending view request gets built and sent. stillValid closes the menu
 * once the held tablet changes, the player dies or access is lost.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import mekanism.common.inventory.container.IEmptyContainer;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.item.MekanismItemContainer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public final class QuantumNetworkTabletContainer extends MekanismItemContainer implements IEmptyContainer, QuantumNetworkMenu {
    private final QuantumNetworkViewChannel channel;

    public QuantumNetworkTabletContainer(final int id, final Inventory inv, final InteractionHand hand, final ItemStack stack) {
        super(EngineeringContainerTypes.QUANTUM_NETWORK_TABLET, id, inv, hand, stack);
        // The channel uses this menu's id, which is the id the response payload's handler compares
        // against before delivering a view.
        channel = new QuantumNetworkViewChannel(id);
    }

    @Override
    public QuantumNetworkViewChannel channel() {
        return channel;
    }

    public InteractionHand getHand() {
        return hand;
    }

    public void startTrackingServer(final Object key, final MekanismContainer.ISpecificContainerTracker tracker) {
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        //Builds and sends any pending view request on the server side.
        if (inv.player instanceof ServerPlayer player) {
            // Runs on every change broadcast, so rate-limited requests that were held back get
            // sent on a later tick without a new request.
            channel.tick(player);
        }
    }

    @Override
    public boolean stillValid(@NotNull final Player player) {
        // The client always defers to the parent check. The server compares the held stack by
        // identity, so swapping or moving the tablet invalidates the menu.
        return super.stillValid(player) && (player.level().isClientSide()
                || (player.isAlive() && player.getItemInHand(hand) == stack && canPlayerAccess(player)));
    }
}
