package io.github.obleria.mekanismengineering.integration.mekanism.recipe;

import io.github.obleria.mekanismengineering.common.StackOps;

import java.util.EnumMap;
import java.util.List;
import java.util.Set;

import mekanism.api.Upgrade;
import mekanism.common.attachments.component.UpgradeAware;
import mekanism.common.attachments.containers.fluid.AttachedFluids;
import mekanism.common.attachments.containers.item.AttachedItems;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeUpgradeSupport;
import mekanism.common.item.interfaces.IUpgradeItem;
import mekanism.common.recipe.upgrade.RecipeUpgradeType;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.util.UpgradeUtils;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;

import org.jetbrains.annotations.Nullable;

/** Bookkeeping for {@link GiveBackShapedRecipe}: splitting a fed machine into reusable and droppable data. */
final class GiveBack {

    private GiveBack() {}

    /**
     * Whether the stack carries items, fluids or upgrades of a type that the result does not support,
     * so that a plain merge would lose them.
     */
    static boolean dropped(ItemStack stack, Set<RecipeUpgradeType> supported) {
        // An empty stack never counts; a type matters only when the result lacks support for it
        // and the stack actually holds something of that type.
        return !stack.isEmpty()
                && (!supported.contains(RecipeUpgradeType.ITEM) && holdsItems(stack)
                || !supported.contains(RecipeUpgradeType.FLUID) && holdsFluids(stack)
                || !supported.contains(RecipeUpgradeType.UPGRADE) && holdsUpgrades(stack));
    }

    private static boolean holdsItems(ItemStack stack) {
        AttachedItems items = stack.getOrDefault(MekanismDataComponents.ATTACHED_ITEMS, AttachedItems.EMPTY);
        return items.containers().stream().anyMatch(held -> !held.isEmpty());
    }

    private static boolean holdsFluids(ItemStack stack) {
        AttachedFluids fluids = stack.getOrDefault(MekanismDataComponents.ATTACHED_FLUIDS, AttachedFluids.EMPTY);
        return fluids.containers().stream().anyMatch(held -> !held.isEmpty());
    }

    private static boolean holdsUpgrades(ItemStack stack) {
        UpgradeAware upgrades = stack.get(MekanismDataComponents.UPGRADES);
        // Anything sitting in the upgrade input or output slot counts too, even when no upgrade is
        // installed.
        return upgrades != null && (!upgrades.upgrades().isEmpty()
                || !upgrades.inputSlot().isEmpty() || !upgrades.outputSlot().isEmpty());
    }

    /** The upgrades the result block takes; none when the result is no block with upgrade support. */
    static Set<Upgrade> takenBy(ItemStack resultItem) {
        // The pattern match also covers a block without the attribute, which then takes no
        // upgrades.
        if (resultItem.getItem() instanceof BlockItem block
                && Attribute.get(block.getBlock(), AttributeUpgradeSupport.class) instanceof AttributeUpgradeSupport support) {
            return support.supportedUpgrades();
        }
        return Set.of();
    }

    /**
     * Splits {@code stack} down to a bare machine: upgrades the result takes stay with it, everything
     * else goes to {@code back}; items and fluids always move to {@code items} and {@code fluids}.
     * The owner is removed unless {@code keepOwner} is set.
     */
    static ItemStack strip(ItemStack stack, Set<Upgrade> taken, boolean keepOwner,
            List<ItemStack> back, List<ItemStack> items, List<FluidStack> fluids) {
        // Works on a copy so the grid stack stays as it is; contents are read before their
        // components are removed.
        ItemStack copy = stack.copy();
        AttachedItems feed = copy.getOrDefault(MekanismDataComponents.ATTACHED_ITEMS, AttachedItems.EMPTY);
        // Empty containers are collected as well; add and addBuckets ignore them, since their
        // count or amount is zero.
        items.addAll(feed.containers());
        AttachedFluids tanks = copy.getOrDefault(MekanismDataComponents.ATTACHED_FLUIDS, AttachedFluids.EMPTY);
        fluids.addAll(tanks.containers());
        copy.remove(MekanismDataComponents.ATTACHED_ITEMS);
        copy.remove(MekanismDataComponents.ATTACHED_FLUIDS);
        UpgradeAware upgrades = copy.get(MekanismDataComponents.UPGRADES);
        if (upgrades != null) {
            copy.set(MekanismDataComponents.UPGRADES, takeUpgrades(upgrades, taken, back));
        }
        // Only the base keeps its owner; every other stripped stack loses it.
        if (!keepOwner) {
            copy.remove(MekanismDataComponents.OWNER);
        }
        return copy;
    }

    private static UpgradeAware takeUpgrades(UpgradeAware upgrades, Set<Upgrade> taken, List<ItemStack> back) {
        EnumMap<Upgrade, Integer> installed = new EnumMap<>(Upgrade.class);
        upgrades.upgrades().forEach((upgrade, count) -> {
            if (taken.contains(upgrade)) {
                installed.put(upgrade, count);
            } else {
                add(back, UpgradeUtils.getStack(upgrade, count));
            }
        });
        return new UpgradeAware(installed,
                takeSlot(upgrades.inputSlot(), taken, back),
                takeSlot(upgrades.outputSlot(), taken, back));
    }

    private static ItemStack takeSlot(ItemStack slot, Set<Upgrade> taken, List<ItemStack> back) {
        // The slot stays only for an upgrade item of a taken type; anything else in it, upgrade or
        // not, goes back.
        if (slot.getItem() instanceof IUpgradeItem upgrade && taken.contains(upgrade.getUpgradeType(slot))) {
            return slot;
        }
        // An empty slot adds nothing here, because its count is zero.
        add(back, slot);
        return ItemStack.EMPTY;
    }

    /** Fluid comes back as filled buckets, whole ones only. */
    static void addBuckets(List<ItemStack> back, FluidStack fluid) {
        // Integer division: with 1000 mB per bucket, 2500 mB gives 2 buckets and the last 500 mB
        // is not returned.
        int buckets = fluid.getAmount() / FluidType.BUCKET_VOLUME;
        if (buckets > 0) {
            // A count above the bucket's stack size is split by add.
            add(back, new ItemStack(fluid.getFluid().getBucket(), buckets));
        }
    }

    /**
     * Puts {@code back} into the empty slots of {@code remainders}, in slot order. {@code null}
     * when it doesn't fit.
     */
    @Nullable
    static NonNullList<ItemStack> placeInFreeSlots(NonNullList<ItemStack> remainders, List<ItemStack> back) {
        // One cursor walks forward through the slots, so each give-back takes the next empty slot
        // and no slot is filled twice.
        int free = 0;
        for (ItemStack stack : back) {
            while (free < remainders.size() && !remainders.get(free).isEmpty()) {
                free++;
            }
            if (free == remainders.size()) {
                // By then earlier give-backs have already been written into remainders.
                return null;
            }
            remainders.set(free++, stack);
        }
        return remainders;
    }

    /** Adds the stack to the list, topping up matching stacks first and splitting the rest by max stack size. */
    static void add(List<ItemStack> list, ItemStack stack) {
        // Stacks already in the list are grown in place; the given stack is never changed, only
        // copied.
        int left = stack.getCount();
        for (ItemStack held : list) {
            if (left > 0 && StackOps.sameItem(held, stack)) {
                // Example: adding 10 to a held 60 of 64 moves 4 and leaves 6 for a new stack; a
                // full held stack moves 0.
                int moved = Math.min(left, held.getMaxStackSize() - held.getCount());
                held.grow(moved);
                left -= moved;
            }
        }
        while (left > 0) {
            // Example: 150 of an item stacking to 64 becomes 64, 64 and 22.
            int count = Math.min(left, stack.getMaxStackSize());
            list.add(stack.copyWithCount(count));
            left -= count;
        }
    }
}
