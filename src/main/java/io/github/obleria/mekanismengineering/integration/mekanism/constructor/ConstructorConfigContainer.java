package io.github.obleria.mekanismengineering.integration.mekanism.constructor;

import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

/**
 * Menu for the constructor's config screen. It holds no slots and forwards
 * button presses to the tile after checking the player may still use it.
 */
public class ConstructorConfigContainer extends EngineeringTileContainer<TileEntityPrecisionMultiblockConstructor> {
    public ConstructorConfigContainer(int id, Inventory inv, @NotNull TileEntityPrecisionMultiblockConstructor tile) {
        super(EngineeringContainerTypes.PRECISION_MULTIBLOCK_CONSTRUCTOR_CONFIG, id, inv, tile);
    }

    protected void addSlots() { /* no slots */ }

    protected void addInventorySlots(@NotNull Inventory inv) { /* no player slots */ }

    /**
     * Presses reaching this method with a player that is not a ServerPlayer always return false.
     */
    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        // Revalidate on the server before forwarding the press.
        return player instanceof ServerPlayer server
            && stillValid(player)
            && tile.press(server, id);
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // The level check refuses a player in another level, even at the same coordinates.
        return player.isAlive() && player.level() == tile.getLevel()
            && super.stillValid(player)
            && Container.stillValidBlockEntity(tile, player)
            && canPlayerAccess(player);
    }
}
