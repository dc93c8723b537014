package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

/**
 * The Time Overclocker's menu: the stock machine menu with a taller screen. Buttons 0 to 5 toggle
 * the face with that index; {@link #BUTTON_FASTER} and {@link #BUTTON_SLOWER} step the speed.
 */
public final class TimeOverclockerContainer extends EngineeringTileContainer<TileEntityTimeOverclocker> {
    /** The two speed buttons. */
    public static final int BUTTON_FASTER = 10;
    public static final int BUTTON_SLOWER = 11;

    /** The screen's height in pixels; the player inventory moves down by its excess over 166. */
    public static final int HEIGHT = 205;

    public TimeOverclockerContainer(int id, Inventory inventory, @NotNull TileEntityTimeOverclocker tile) {
        super(EngineeringContainerTypes.TIME_OVERCLOCKER, id, inventory, tile);
    }

    @Override
    protected int getInventoryYOffset() {
        // Worked: 205 - 166 moves the player inventory 39 pixels down.
        return super.getInventoryYOffset() + HEIGHT - 166;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // Also requires the same level and the block in reach, so a menu left open from afar or
        // across dimensions closes.
        return player.isAlive()
                && !this.tile.isRemoved()
                && player.level() == this.tile.getLevel()
                && Container.stillValidBlockEntity(this.tile, player)
                && this.canPlayerAccess(player);
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        // Only a server player with a valid menu may press. On the client this always returns
        // false.
        if (!(player instanceof ServerPlayer) || !stillValid(player)) {
            return false;
        }
        // Ids 0 to 5 are face indices; for example, 2 is north. Ids 6 to 9 and any others fall
        // through and are refused.
        if (id >= 0 && id < Direction.values().length) {
            return this.tile.toggleFace(Direction.from3DDataValue(id));
        }
        if (id != BUTTON_FASTER && id != BUTTON_SLOWER) {
            return false;
        }
        // Returns true even when the speed was already at its limit and nothing changed.
        this.tile.stepSpeed(id == BUTTON_FASTER ? 1 : -1);
        return true;
    }
}
