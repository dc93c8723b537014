package io.github.obleria.mekanismengineering.integration.mekanism.upgrades;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Absorbs upgrades shift clicked in from player inventory into the vault.
 */
final class UpgradeChestMoves {

    private final TileEntityUpgradeController tile;
    private final Predicate<ItemStack> isUpgrade;
    private final Runnable moved;

    UpgradeChestMoves(TileEntityUpgradeController tile, Predicate<ItemStack> isUpgrade, Runnable moved) {
        this.tile = tile;
        this.isUpgrade = isUpgrade;
        this.moved = moved;
    }

    /**
     * Shared quick move behavior for the player inventory. An upgrade
     * shift-clicked out of the player inventory goes straight into the vault.
     *
     * @param slots       The container's slot list.
     * @param slotId      The slot id of the shift click.
     * @param player      The clicking player.
     * @param stillValid  The container's validity check.
     * @return Copy of what was absorbed, {@link ItemStack#EMPTY} when nothing was, or null when the slot is not an
     * upgrade in the player inventory.
     */
    @Nullable
    ItemStack quickMove(List<Slot> slots, int slotId, Player player, Predicate<Player> stillValid) {
        // An out-of-range id gives null, so the container falls back to its default quick move.
        Slot slot = slotId >= 0 && slotId < slots.size() ? slots.get(slotId) : null;
        if (slot == null || !(slot.container instanceof Inventory) || !isUpgrade.test(slot.getItem())) {
            return null;
        }
        // The client never deposits, because the vault only changes on the server. EMPTY stops the
        // default move on both sides.
        if (player.level().isClientSide || !stillValid.test(player)) {
            return ItemStack.EMPTY;
        }
        // The copy is taken before remove shrinks the slot's stack.
        ItemStack before = slot.getItem().copy();
        int taken = tile.deposit(slot.getItem(), slot.getItem().getCount());
        if (taken <= 0) {
            //Nothing could be stored.
            return ItemStack.EMPTY;
        }
        // Only the stored count leaves the slot, and the rest stays in the player inventory.
        slot.remove(taken);
        moved.run();
        return before;
    }
}
