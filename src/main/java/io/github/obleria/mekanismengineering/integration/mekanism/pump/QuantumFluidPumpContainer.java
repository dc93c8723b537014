/*
 * Server menu for the quantum fluid pump. It has no buttons of its own; it only moves the player
 * inventory down and uses a stricter check for whether the menu stays open.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

public class QuantumFluidPumpContainer extends EngineeringTileContainer<TileEntityQuantumFluidPump> {

  public QuantumFluidPumpContainer(final int id, final Inventory inv, @NotNull final TileEntityQuantumFluidPump tile) {
    super(EngineeringContainerTypes.QUANTUM_FLUID_PUMP, id, inv, tile);
  }

  // Moves the player inventory down to make room for the pump's screen.
  @Override
  protected int getInventoryYOffset() {
    return super.getInventoryYOffset() + 31;
  }

  @Override
  public boolean stillValid(@NotNull final Player player) {
    // The menu closes when the player dies, changes level, moves out of reach of the block entity
    // or loses access to it.
    return player.isAlive() && player.level() == tile.getLevel() && super.stillValid(player) &&
      Container.stillValidBlockEntity(tile, player) && canPlayerAccess(player);
  }
}
