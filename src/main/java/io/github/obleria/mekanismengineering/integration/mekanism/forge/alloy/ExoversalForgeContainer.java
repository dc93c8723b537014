/*
 * Gives the exoversal forge tile its menu by handing the shared forge container its own menu type;
 * everything else comes from the superclass.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.AbstractForgeContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

public final class ExoversalForgeContainer
        extends AbstractForgeContainer<TileEntityExoversalForge> {
    public ExoversalForgeContainer(int id, Inventory inv, @NotNull TileEntityExoversalForge tile) {
        // The type passed here, not the tile class, sets which registered menu type this container
        // reports.
        super(EngineeringContainerTypes.EXOVERSAL_FORGE, id, inv, tile);
    }
}
