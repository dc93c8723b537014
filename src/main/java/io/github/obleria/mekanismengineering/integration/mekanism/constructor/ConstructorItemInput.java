package io.github.obleria.mekanismengineering.integration.mekanism.constructor;

import io.github.obleria.mekanismengineering.common.constructor.ConstructorCore;
import io.github.obleria.mekanismengineering.common.constructor.PlanRole;
import io.github.obleria.mekanismengineering.common.constructor.StructurePlan;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * The constructor's item input: plain items the plan needs go into their
 * role's stock, up to the room left. It shows no stacks and gives nothing out.
 */
final class ConstructorItemInput implements IItemHandler {
    /**
     * One call gives at most 64 stacks, for example 64 × 64 = 4096 of an item whose stack size is
     * 64.
     */
    static final int MAX_STACKS_PER_GIVE_BACK = 64;
    private final ConstructorCore core;
    private final Runnable changed;

    ConstructorItemInput(ConstructorCore core, Runnable changed) {
        this.core = core;
        this.changed = changed;
    }

    /** The registry id the plan and the buckets key by. */
    static String itemId(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    /**
     * Only items without changed components are accepted.
     */
    static boolean plain(ItemStack stack) {
        return stack.isComponentsPatchEmpty();
    }

    /** Whether any plan role accepts this plain item. */
    static boolean wanted(StructurePlan plan, ItemStack stack) {
        if (!plain(stack)) {
            return false;
        }
        String item = itemId(stack);
        for (PlanRole role : plan.roles()) {
            if (role.accepted().contains(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves an old held stack into the stock, or drops it in the world if it
     * carries components.
     */
    static void migrate(ConstructorCore core, ItemStack stack, Level level, BlockPos pos) {
        if (plain(stack)) {
            core.restoreHeld(itemId(stack), stack.getCount());
        } else {
            // A stack that carries components is dropped as a copy instead of entering the stock.
            Block.popResource(level, pos, stack.copy());
        }
    }

    /**
     * Hands the player up to {@link #MAX_STACKS_PER_GIVE_BACK} stacks of the
     * item from the stock; true if anything was given.
     */
    static boolean giveBack(ConstructorCore core, ServerPlayer player, ResourceLocation id) {
        // An id the registry does not know gives nothing.
        Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(null);
        if (item == null) {
            return false;
        }
        int stack = new ItemStack(item).getMaxStackSize();
        int total = 0;
        for (int i = 0; i < MAX_STACKS_PER_GIVE_BACK; i++) {
            // Each round asks for one stack's worth and stops at the first round that yields
            // nothing.
            int given = core.giveBack(id.toString(), stack);
            if (given <= 0) {
                break;
            }
            // placeItemBackInInventory drops near the player whatever does not fit in the
            // inventory.
            player.getInventory().placeItemBackInInventory(new ItemStack(item, given));
            total += given;
        }
        return total > 0;
    }

    /** The socket's internal slots: one per role still in need, in plan order. */
    private List<PlanRole> slots() {
        // The list is rebuilt on each call, so slot numbers shift as roles fill. Once an earlier
        // role's need reaches zero, the same slot number names the next role.
        List<PlanRole> slots = new ArrayList<>();
        for (PlanRole role : core.plan().roles()) {
            if (role.need() > 0) {
                slots.add(role);
            }
        }
        return slots;
    }

    /**
     * The one role an item fills: the first role listing it.
     */
    private boolean takes(PlanRole role, String item) {
        return takes(core.plan(), role, item);
    }

    /** The same first-listing rule, for a given plan. */
    static boolean takes(StructurePlan plan, PlanRole role, String item) {
        for (PlanRole candidate : plan.roles()) {
            if (candidate.accepted().contains(item)) {
                // For example, an item listed by roles A and B fills only A, and offered in B's
                // slot it is refused.
                return candidate.id().equals(role.id());
            }
        }
        return false;
    }

    @Override
    public int getSlots() {
        return slots().size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        // Always empty, so callers see nothing to take out.
        return ItemStack.EMPTY;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        List<PlanRole> slots = slots();
        if (stack.isEmpty() || !plain(stack) || slot < 0 || slot >= slots.size()) {
            return stack;
        }
        PlanRole role = slots.get(slot);
        String item = itemId(stack);
        // Capped by both the room and the stack count. With room 10 and a stack of 64, 10 are
        // taken and 54 come back.
        int accepted = takes(role, item)
            ? Math.min(core.stock().room(role.id()), stack.getCount())
            : 0;
        if (accepted <= 0) {
            return stack;
        }
        if (!simulate) {
            // The stock is offered the item by id, not by role.
            core.offer(item, accepted);
            changed.run();
        }
        // The caller's stack is never changed, whether or not this is a simulation.
        ItemStack rest = stack.copy();
        rest.shrink(accepted);
        return rest;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        return ItemStack.EMPTY;
    }

    @Override
    public int getSlotLimit(int slot) {
        List<PlanRole> slots = slots();
        // The limit is the room left in the role's stock, not a stack size; slots out of range
        // report 0.
        return slot >= 0 && slot < slots.size() ? core.stock().room(slots.get(slot).id()) : 0;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        List<PlanRole> slots = slots();
        // Mirrors insertItem's checks, so a valid item is also one that insertItem takes at least
        // partly.
        return slot >= 0 && slot < slots.size()
            && !stack.isEmpty()
            && plain(stack)
            && takes(slots.get(slot), itemId(stack))
            && core.stock().room(slots.get(slot).id()) > 0;
    }
}
