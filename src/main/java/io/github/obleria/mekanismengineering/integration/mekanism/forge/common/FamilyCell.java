/*
 * Pairs one chemical tank with an intake slot for a single chemical id. create builds a tank that
 * accepts only that chemical and a slot whose membership test uses the same id and tank. convert
 * moves what the slot holds into the tank. The display helpers resolve tint and name through
 * ForgeChemistry, and family lists the items that the level's recipes turn into this chemical.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.forge.common;

import java.util.List;
import java.util.function.Supplier;

import mekanism.api.IContentsListener;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.inventory.IInventorySlot;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Shared family fuel machinery: one item slot and one chemical tank. */
public final class FamilyCell {

    public final String chemical;
    private final boolean gas;
    public final IChemicalTank tank;
    public final FamilySlot slot;

    private FamilyCell(String chemical, boolean gas, IChemicalTank tank, FamilySlot slot) {
        this.chemical = chemical;
        this.gas = gas;
        this.tank = tank;
        this.slot = slot;
    }

    /**
     * Shorthand that passes gas as false.
     */
    public static FamilyCell create(String chemical, long capacity, Supplier<Level> world,
          IContentsListener listener, int x, int y) {
        return create(chemical, false, capacity, world, listener, x, y);
    }

    public static FamilyCell create(String chemical, boolean gas, long capacity, Supplier<Level> world,
          IContentsListener listener, int x, int y) {
        // The tank is built first because the slot's membership test and fill check both need it.
        IChemicalTank tank = ForgeChemistry.newTank(chemical, gas, capacity, listener);
        return new FamilyCell(chemical, gas, tank, FamilySlot.create(chemical, tank, world, listener, x, y));
    }

    /** Fills the tank from the slot, converting items where needed. */
    public void convert() {
        this.slot.fillTankOrConvert();
    }

    /**
     * Keeps list order, so slot k belongs to cell k.
     */
    public static IInventorySlot[] slotsOf(List<FamilyCell> cells) {
        IInventorySlot[] slots = new IInventorySlot[cells.size()];
        for (int k = 0; k < slots.length; k++) {
            slots[k] = cells.get(k).slot;
        }
        return slots;
    }

    public List<ItemStack> family(@Nullable Level world) {
        // Reads the shared recipe-derived index, so the result follows the level's current
        // conversion recipes.
        return ForgeFamilies.of(world).itemsOf(this.chemical);
    }

    public int tint() {
        return ForgeChemistry.tintOf(this.chemical, this.gas);
    }

    public Component name() {
        return ForgeChemistry.nameOf(this.chemical, this.gas);
    }

    /** Puts the given amount of redstone back into the tank. */
    public void refillRedstone(long counter) {
        ForgeChemistry.refillRedstone(this.tank, counter);
    }
}
