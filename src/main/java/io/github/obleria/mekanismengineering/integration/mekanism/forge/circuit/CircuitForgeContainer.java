/*
 * Binds the generic forge container to the circuit forge tile through the circuit forge container
 * type. All slots and syncing come from the shared base class.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.AbstractForgeContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/// Container for the Circuit Forge.
public final class CircuitForgeContainer extends AbstractForgeContainer<TileEntityCircuitForge> {

    public CircuitForgeContainer(int id, Inventory inv, @NotNull TileEntityCircuitForge tile) {
        super(EngineeringContainerTypes.CIRCUIT_FORGE, id, inv, tile);
    }
}
