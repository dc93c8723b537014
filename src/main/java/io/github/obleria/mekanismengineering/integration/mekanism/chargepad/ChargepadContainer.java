package io.github.obleria.mekanismengineering.integration.mekanism.chargepad;

import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import mekanism.common.inventory.container.IEmptyContainer;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The charge pad's one-page GUI. It also debounces the supply mode changes sent from
 * the button row.
 */
public final class ChargepadContainer extends EngineeringTileContainer<TileEntityQuantumChargepad>
      implements IEmptyContainer {

    /** The tick the last mode actually ran, far enough back that the first click applies at once. */
    long lastModeTick = Long.MIN_VALUE / 2;

    /** The latest mode received too soon after the previous one, applied once the wait is over. Server-side. */
    @Nullable
    ChargepadModePayload heldMode;

    public ChargepadContainer(int id, @NotNull Inventory inv, @NotNull TileEntityQuantumChargepad tile) {
        super(EngineeringContainerTypes.QUANTUM_CHARGEPAD, id, inv, tile);
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        ChargepadModePayload held = heldMode;
        // This runs every tick while the menu is open, so a held mode waits at most a tick or two.
        // With an apply at tick 100 and a mode held at 101, it runs here at 102. The subtraction
        // cannot overflow, because lastModeTick starts at Long.MIN_VALUE / 2.
        if (held != null && inv.player.level().getGameTime() - lastModeTick >= ChargepadModePayload.MIN_TICKS_BETWEEN) {
            heldMode = null;
            // Stamped before applying, so the next click is measured from this apply.
            lastModeTick = inv.player.level().getGameTime();
            ChargepadModePayload.apply(inv.player, held);
        }
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // ChargepadModePayload.apply checks this again before every mode change. A removed pad,
        // one in another level, or one out of reach cannot be switched through a menu left open.
        return player.isAlive() && !tile.isRemoved() && player.level() == tile.getLevel()
                    && Container.stillValidBlockEntity(tile, player) && canPlayerAccess(player);
    }
}
