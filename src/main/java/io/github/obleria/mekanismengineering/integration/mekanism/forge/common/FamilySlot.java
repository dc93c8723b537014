/*
 * Chemical intake slot whose extract, insert and validity checks all rest on one membership
 * predicate. An item belongs if the level's conversion recipes turn it into the slot's chemical.
 * Without such a recipe, it belongs if it can fill the tank. accepts applies the same test and
 * also refuses empty stacks.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.common;

import java.util.function.Predicate;
import java.util.function.Supplier;

import mekanism.api.IContentsListener;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.inventory.slot.chemical.ChemicalInventorySlot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Intake slot accepting a family's input items (or a container that can fill the tank). */
public final class FamilySlot extends ChemicalInventorySlot {

    private final Predicate<ItemStack> belongs;

    static FamilySlot create(String chemical, IChemicalTank tank, Supplier<Level> world,
          IContentsListener listener, int x, int y) {
        return new FamilySlot(tank, world, membership(chemical, tank, world), listener, x, y);
    }

    private FamilySlot(IChemicalTank tank, Supplier<Level> world, Predicate<ItemStack> belongs,
          IContentsListener listener, int x, int y) {
        // The negated predicate is the extract filter and the plain one is the insert filter and
        // validator, so automation can pull out only items that no longer belong.
        super(tank, world, belongs.negate(), belongs, belongs, listener, x, y);
        this.belongs = belongs;
    }

    public boolean accepts(ItemStack stack) {
        return !stack.isEmpty() && this.belongs.test(stack);
    }

    private static Predicate<ItemStack> membership(String chemical, IChemicalTank tank, Supplier<Level> world) {
        // Parsed once per slot; a null key makes every convertible item fail the chemical match.
        ResourceLocation key = ForgeChemistry.keyOf(chemical);
        return stack -> {
            if (stack.isEmpty()) {
                return false;
            }
            ChemicalStack conversion = ChemicalInventorySlot.getPotentialConversion(world.get(), stack);
            // A recipe takes priority: an item that converts into another chemical is refused even
            // if it could also fill the tank.
            if (!conversion.isEmpty()) {
                return ForgeChemistry.is(key, conversion.getChemical());
            }
            return ChemicalInventorySlot.fillInsertCheck(tank, stack);
        };
    }

    @Override
    protected IChemicalHandler getCapability() {
        // The chemical handler is looked up on the stack currently in the slot.
        return Capabilities.CHEMICAL.getCapability(this.current);
    }
}
