/*
 * Server-side menu for the radioactive entangloporter that places the player inventory lower to
 * fit a taller GUI and closes once the player or the block entity can no longer be used.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

/// Server-side menu of the radioactive Entangloporter.
public final class RadioactiveEntangloporterContainer extends EngineeringTileContainer<TileEntityRadioactiveQuantumEntangloporter> {
    /// How much taller than the default the GUI is
    public static final int GUI_EXTRA_HEIGHT = 74;
    /// Y offset of the player inventory and hotbar
    public static final int INVENTORY_Y = 158;

    public RadioactiveEntangloporterContainer(int id, Inventory inv, @NotNull TileEntityRadioactiveQuantumEntangloporter tile) {
        super(EngineeringContainerTypes.RADIOACTIVE_QUANTUM_ENTANGLOPORTER, id, inv, tile);
    }

    @Override
    protected int getInventoryYOffset() {
        // Returns the fixed INVENTORY_Y instead of the default offset, so the slots sit below the
        // GUI's extra height.
        return INVENTORY_Y;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // A dead player, a removed tile or a different level closes the menu before the distance
        // check and the access check run.
        return player.isAlive() && !tile.isRemoved() && player.level() == tile.getLevel()
                && Container.stillValidBlockEntity(tile, player) && canPlayerAccess(player);
    }
}
