package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import mekanism.common.inventory.container.IEmptyContainer;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

/**
 * The Quantum Energy Receiver's container. {@link IEmptyContainer} skips the slot layout and
 * player inventory.
 */
public final class QuantumEnergyReceiverContainer
        extends EngineeringTileContainer<TileEntityQuantumEnergyReceiver>
        implements IEmptyContainer {

    /** Standard block-machine access check: the tile still exists, in range, access permitting. */
    @Override
    public boolean stillValid(final @NotNull Player player) {
        // The level check comes before the distance check, so a player in another dimension at
        // matching coordinates is rejected. canPlayerAccess comes last and applies the access
        // setting.
        return player.isAlive() && !this.tile.isRemoved() && player.level() == this.tile.getLevel() 
                && Container.stillValidBlockEntity(this.tile, player) 
                && this.canPlayerAccess(player);
    }

    public QuantumEnergyReceiverContainer(final int id, final Inventory inv, @NotNull final TileEntityQuantumEnergyReceiver tile) {
        // Uses the registered receiver container type, which must match the type the screen is
        // opened with.
        super(EngineeringContainerTypes.QUANTUM_ENERGY_RECEIVER, id, inv, tile);
    }
}
