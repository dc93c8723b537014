/*
 * Holds one shared FamilyIndex built from the level's conversion recipes, guarded by a lock. It is
 * rebuilt only when ForgeChemistry.stamp returns a collection that differs by reference from the
 * last one. With no level it resets to an empty index.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.common;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Family items by chemical, from the live chemical conversion recipes.
 * The cache rebuilds only when the level's recipe list changes.
 */
public final class ForgeFamilies {

    private static final Object LOCK = new Object();
    private static Object cachedFor;
    private static FamilyIndex<ItemStack> cached = FamilyIndex.of(List.of(), stack -> stack);

    private ForgeFamilies() {
    }

    public static FamilyIndex<ItemStack> of(@Nullable Level level) {
        synchronized (LOCK) {
            Object stamp = ForgeChemistry.stamp(level);
            if (stamp == null) {
                cachedFor = null;
                cached = FamilyIndex.of(List.of(), stack -> stack);
                return cached;
            }
            if (stamp != cachedFor) {
                // Items are keyed by item type, so several stacks of the same item collapse to the
                // first one seen.
                cached = FamilyIndex.of(ForgeChemistry.conversions(level), ItemStack::getItem);
                cachedFor = stamp;
            }
            return cached;
        }
    }
}
