/*
 * Binds the generic forge container to the circuit forge factory tile through its own container
 * type. Slot handling and syncing are all inherited from the shared base.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.AbstractForgeContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/// Container for the Circuit Forge Factory.
public final class CircuitForgeFactoryContainer extends AbstractForgeContainer<TileEntityCircuitForgeFactory> {

    public CircuitForgeFactoryContainer(int id, Inventory inv, @NotNull TileEntityCircuitForgeFactory tile) {
        super(EngineeringContainerTypes.CIRCUIT_FORGE_FACTORY, id, inv, tile);
    }
}
