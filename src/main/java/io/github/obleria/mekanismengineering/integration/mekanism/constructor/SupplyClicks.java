/*
 * Moves materials between a ConstructorCore and the player when one of the first 32 plan role
 * slots is clicked. click checks the slot index and the action code, then picks a path. Shift
 * actions go to toInventory. Left and right go to takeToHand when the menu's carried stack is
 * empty, and to putFromHand when it holds something. heldItem turns the role's held item id into
 * an Item through the item registry. The take paths cap each move at one stack, sized with
 * core.heldOf. Every path returns whether anything moved.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.constructor;

import io.github.obleria.mekanismengineering.common.constructor.ConstructorCore;
import io.github.obleria.mekanismengineering.common.constructor.PlanRole;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/// Maps a click on a material role slot onto core moves. Left and right move
/// between the carried stack and the held materials; shift moves them to the
/// player's inventory.
final class SupplyClicks {
    /**
     * Action codes from the caller; click returns false for any other value.
     */
    static final int LEFT = 0;
    static final int RIGHT = 1;
    static final int SHIFT = 2;
    static final int SHIFT_ALL = 3;

    private SupplyClicks() {
    }

    static boolean click(ConstructorCore core, Player player, AbstractContainerMenu menu, int index, int action) {
        List<PlanRole> roles = core.plan().roles();
        // Only the first 32 roles can be clicked, so index 32 is rejected even when the plan has
        // more roles, and so is any negative index.
        if (index < 0 || index >= Math.min(roles.size(), 32)) {
            return false;
        }
        PlanRole role = roles.get(index);
        if (action == SHIFT || action == SHIFT_ALL) {
            return toInventory(core, role, player, action == SHIFT_ALL);
        }
        if (action != LEFT && action != RIGHT) {
            return false;
        }
        // An empty hand takes materials out and a carried stack puts them in; RIGHT means one item
        // when putting and half a stack when taking.
        return menu.getCarried().isEmpty()
                ? takeToHand(core, role, menu, action == RIGHT)
                : putFromHand(core, role, menu, action == RIGHT);
    }

    /// Only plain items this role takes are offered; the hand shrinks by what
    /// the core accepted.
    private static boolean putFromHand(ConstructorCore core, PlanRole role, AbstractContainerMenu menu, boolean one) {
        ItemStack hand = menu.getCarried();
        String item = ConstructorItemInput.itemId(hand);
        if (!ConstructorItemInput.plain(hand) || !ConstructorItemInput.takes(core.plan(), role, item)) {
            return false;
        }
        // The core may accept fewer than offered, and the hand shrinks only by the accepted
        // amount.
        int accepted = core.offer(item, one ? 1 : hand.getCount());
        if (accepted <= 0) {
            return false;
        }
        hand.shrink(accepted);
        // A hand shrunk to zero is replaced with ItemStack.EMPTY rather than kept as a zero-count
        // stack.
        menu.setCarried(hand.isEmpty() ? ItemStack.EMPTY : hand);
        return true;
    }

    /**
     * Returns null when the role holds nothing, when the id does not parse, or when the registry
     * has no such item; callers treat null as nothing to move.
     */
    private static Item heldItem(ConstructorCore core, PlanRole role) {
        Optional<String> held = core.heldItem(role.id());
        return held.map(ResourceLocation::tryParse)
                .flatMap(BuiltInRegistries.ITEM::getOptional)
                .orElse(null);
    }

    private static boolean takeToHand(ConstructorCore core, PlanRole role, AbstractContainerMenu menu, boolean half) {
        Item item = heldItem(core, role);
        if (item == null) {
            return false;
        }
        String id = ConstructorItemInput.itemId(new ItemStack(item));
        // Taking is capped at one stack: with 100 held of an item that stacks to 64, stack is 64.
        // A right click then asks for (64+1)/2 = 32, and with 5 held it asks for 3. Rounding up
        // lets a single held item still be taken.
        int stack = Math.min(core.heldOf(id), new ItemStack(item).getMaxStackSize());
        int taken = core.withdraw(id, half ? (stack + 1) / 2 : stack);
        if (taken <= 0) {
            return false;
        }
        // The carried stack is built from the amount withdraw actually returned, not the amount
        // asked for.
        menu.setCarried(new ItemStack(item, taken));
        return true;
    }

    private static boolean toInventory(ConstructorCore core, PlanRole role, Player player, boolean everything) {
        boolean moved = false;
        // SHIFT moves at most one stack. SHIFT_ALL reads the held item again after each move and
        // repeats until nothing is held or nothing moves.
        for (Item item = heldItem(core, role); item != null; item = everything ? heldItem(core, role) : null) {
            String id = ConstructorItemInput.itemId(new ItemStack(item));
            // Each move is the smallest of the held count, one stack and the inventory room; for
            // example, 100 held, a stack of 64 and room for 40 gives 40.
            int fits = Math.min(Math.min(core.heldOf(id), new ItemStack(item).getMaxStackSize()),
                    roomFor(player.getInventory(), item));
            int taken = fits > 0 ? core.withdraw(id, fits) : 0;
            // Breaking on zero ends the SHIFT_ALL loop once the inventory is full or withdraw
            // returns nothing, so the loop cannot spin.
            if (taken <= 0) {
                break;
            }
            player.getInventory().placeItemBackInInventory(new ItemStack(item, taken));
            moved = true;
        }
        return moved;
    }

    /**
     * Counts free room in the inventory's items list. Each empty slot adds a full stack, and each
     * slot holding the same plain item adds what it lacks. Two empty slots plus one slot of 60
     * with a max of 64 gives 132; slots holding anything else add nothing.
     */
    private static int roomFor(Inventory inventory, Item item) {
        int max = new ItemStack(item).getMaxStackSize();
        int room = 0;
        for (ItemStack held : inventory.items) {
            if (held.isEmpty()) {
                room += max;
            } else if (held.getItem() == item && ConstructorItemInput.plain(held)) {
                room += Math.max(0, max - held.getCount());
            }
        }
        return room;
    }
}
