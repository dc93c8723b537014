package io.github.obleria.mekanismengineering.integration.mekanism.upgrades;

import io.github.obleria.mekanismengineering.common.upgrades.UpgradeVault;

import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.Upgrade;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.item.interfaces.IUpgradeItem;
import mekanism.common.util.InventoryUtils;
import mekanism.common.util.UpgradeUtils;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Conversions between upgrade items and the controller's vault.
 */
final class ControllerVaultIO {

    private ControllerVaultIO() {
    }

    /**
     * A single stack of {@code type}'s upgrade item.
     */
    static ItemStack stackOf(Upgrade type) {
        return UpgradeUtils.getStack(type);
    }

    /**
     * Stores up to {@code offered} of {@code stack} in the vault, never more than the stack holds,
     * and returns how many were taken. The stack itself is not shrunk.
     */
    static int store(UpgradeVault<Upgrade> vault, ItemStack stack, int offered) {
        // An empty stack, a non-upgrade item, or an item with no upgrade type stores nothing.
        if (stack.isEmpty() || !(stack.getItem() instanceof IUpgradeItem item)) {
            return 0;
        }
        Upgrade type = item.getUpgradeType(stack);
        // The vault may take fewer than offered; its answer is what is returned.
        return type == null ? 0 : vault.insert(type, Math.min(offered, stack.getCount()));
    }

    /** Converts {@code slot} wholesale, leaving whatever the vault cannot hold where it was. */
    static int drain(IInventorySlot slot, UpgradeVault<Upgrade> vault) {
        ItemStack stack = slot.getStack();
        int stored = store(vault, stack, stack.getCount());
        if (stored > 0) {
            // Only what the vault took leaves the slot; the remainder stays in place.
            slot.shrinkStack(stored, Action.EXECUTE);
        }
        return stored;
    }

    /**
     * Takes up to {@code wanted} of {@code type} out of the vault and returns how many left it.
     *
     * <p>With a {@code null} {@code player} the cards go into {@code output}; otherwise into the
     * player's inventory.
     */
    static int withdraw(UpgradeVault<Upgrade> vault, IInventorySlot output, Upgrade type, int wanted, @Nullable Player player) {
        int asked = Math.min(wanted, vault.count(type));
        // Zero or negative requests, or an empty vault, leave everything untouched.
        if (asked <= 0) {
            return 0;
        }
        int taken;
        if (player == null) {
            ItemStack left = InventoryUtils.insertItem(List.of(output), UpgradeUtils.getStack(type, asked), Action.EXECUTE, AutomationType.INTERNAL);
            // insertItem returns what did not fit: asking 5 with 2 left over means 3 taken.
            taken = asked - left.getCount();
        } else {
            taken = giveToPlayer(player.getInventory(), type, asked);
        }
        // The vault is only reduced by what was actually delivered.
        if (taken > 0) {
            vault.take(type, taken);
        }
        return taken;
    }

    /*
     * Gives only as many as the inventory has room for, in stacks no larger than the item's limit.
     */
    private static int giveToPlayer(Inventory inventory, Upgrade type, int wanted) {
        Item item = UpgradeUtils.getStack(type).getItem();
        int max = new ItemStack(item).getMaxStackSize();
        // Capped by the counted free room. 100 cards with a limit of 64 go out as 64 and then 36.
        int given = Math.min(wanted, roomFor(inventory, item));
        for (int left = given; left > 0;) {
            int grant = Math.min(left, max);
            inventory.placeItemBackInInventory(UpgradeUtils.getStack(type, grant));
            left -= grant;
        }
        return given;
    }

    /**
     * How many more {@code item} the inventory's main slots can take: empty slots count in full,
     * unmodified stacks of the item count for their free space.
     */
    static int roomFor(Inventory inventory, Item item) {
        int max = new ItemStack(item).getMaxStackSize();
        int room = 0;
        // Only the main item slots are counted; armour and offhand slots add no room.
        for (ItemStack held : inventory.items) {
            if (held.isEmpty()) {
                room += max;
            } else if (held.getItem() == item && plain(held)) {
                room += Math.max(0, max - held.getCount());
            }
        }
        return room;
    }

    /*
     * Only stacks without component changes merge with a freshly made upgrade stack.
     */
    private static boolean plain(ItemStack stack) {
        return stack.isComponentsPatchEmpty();
    }
}
