/*
 * Thin static wrappers that route fluid-stack, item-stack and list calls through one class. Each
 * forwards to a single library method and adds no checks of its own.
 */
package io.github.obleria.mekanismengineering.common;

import java.util.List;

import mekanism.common.registries.MekanismFluids;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Calls on fluid stacks, item stacks and lists of Mekanism, NeoForge and the JDK, kept in one place.
 */
public final class StackOps {

    private StackOps() {
    }

    public static FluidStack copyWithAmount(FluidStack stack, int amount) {
        return stack.copyWithAmount(amount);
    }

    public static FluidStack fluid(Fluid fluid, int amount) {
        return new FluidStack(fluid, amount);
    }

    /**
     * True only when fluid and data components both match; amounts are not compared.
     */
    public static boolean sameFluid(FluidStack stack, FluidStack other) {
        return FluidStack.isSameFluidSameComponents(stack, other);
    }

    public static FluidStack heavyWater(int amount) {
        return MekanismFluids.HEAVY_WATER.asStack(amount);
    }

    public static boolean isHeavyWater(FluidStack stack) {
        return stack.is(MekanismFluids.HEAVY_WATER);
    }

    public static boolean isFluid(FluidStack stack, Fluid fluid) {
        return stack.is(fluid);
    }

    public static Component fluidName(FluidStack stack) {
        return stack.getHoverName();
    }

    /**
     * Uses the stack-aware overload, so the key can depend on the stack as well as its fluid type.
     */
    public static String fluidDescriptionId(FluidStack stack) {
        return stack.getFluidType().getDescriptionId(stack);
    }

    /**
     * As with sameFluid, item and components must match, and count is ignored.
     */
    public static boolean sameItem(ItemStack stack, ItemStack other) {
        return ItemStack.isSameItemSameComponents(stack, other);
    }

    /**
     * Sequenced-collection method; on an empty list it throws NoSuchElementException instead of
     * returning null.
     */
    public static <T> T removeFirst(List<T> list) {
        return list.removeFirst();
    }

    public static <T> void addFirst(List<T> list, T element) {
        list.addFirst(element);
    }
}
