/*
 * Opens the alloy forge's menu by passing its registered container type, window id, player
 * inventory and tile to the shared forge container.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.AbstractForgeContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/** Container of an alloy forge. */
public final class AlloyForgeContainer extends AbstractForgeContainer<TileEntityAlloyForge> {

	public AlloyForgeContainer(int id, Inventory inv, @NotNull TileEntityAlloyForge tile) {
		super(EngineeringContainerTypes.ALLOY_FORGE, id, inv, tile);
	}
}
