/*
 * Binds the generic forge container to the radiant forge tile by passing the radiant forge
 * container type. All slot and sync behaviour comes from the shared base, typed to
 * TileEntityRadiantForge.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.AbstractForgeContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/**
 * Container for the Radiant Forge.
 */
public final class RadiantForgeContainer extends AbstractForgeContainer<TileEntityRadiantForge> {

    public RadiantForgeContainer(int id, Inventory inv, @NotNull TileEntityRadiantForge tile) {
        super(EngineeringContainerTypes.RADIANT_FORGE, id, inv, tile);
    }

}
