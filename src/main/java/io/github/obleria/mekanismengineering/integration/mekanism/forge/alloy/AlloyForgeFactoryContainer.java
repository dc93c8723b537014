/*
 * Opens the alloy forge factory's menu by passing its own registered container type, window id,
 * player inventory and tile to the shared forge container.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.AbstractForgeContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/** Container of an alloy forge factory. */
public final class AlloyForgeFactoryContainer extends AbstractForgeContainer<TileEntityAlloyForgeFactory> {

	public AlloyForgeFactoryContainer(int id, Inventory inv, @NotNull TileEntityAlloyForgeFactory tile) {
		super(EngineeringContainerTypes.ALLOY_FORGE_FACTORY, id, inv, tile);
	}
}
