/*
 * Menu base for forge block entities. It shifts the player inventory by the tile's own x and y
 * offsets. It stays open only while the player is alive, in the tile's level and in reach of a
 * tile that is not removed and that they may access. Button clicks are forwarded to the tile, on
 * the server only.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.common;

import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;

import mekanism.common.registration.impl.ContainerTypeRegistryObject;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractForgeContainer<TILE extends AbstractForge<?>> extends EngineeringTileContainer<TILE> {

    protected AbstractForgeContainer(ContainerTypeRegistryObject<?> type, int id, Inventory inv, @NotNull TILE tile) {
        super(type, id, inv, tile);
    }

    @Override
    protected int getInventoryYOffset() {
        return super.getInventoryYOffset() + this.tile.inventoryYOffset();
    }

    @Override
    protected int getInventoryXOffset() {
        return super.getInventoryXOffset() + this.tile.inventoryXOffset();
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // The checks run in this order, and the inherited check comes last after the cheaper tile
        // and player tests.
        return player.isAlive()
              && !this.tile.isRemoved()
              && player.level() == this.tile.getLevel()
              && Container.stillValidBlockEntity(this.tile, player)
              && this.canPlayerAccess(player)
              && super.stillValid(player);
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int button) {
        // The client never handles buttons, and the server checks validity again before letting
        // the tile change its settings.
        if (player.level().isClientSide || !this.stillValid(player)) {
            return false;
        }
        return this.tile.handleButton(button);
    }
}
