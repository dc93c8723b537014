// Stand-in for the Mekanism mod: a fluid tank with Mekanism's validated insert/extract.
package mekanism.api.fluid;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.fluids.FluidStack;

public interface IExtendedFluidTank extends IContentsListener {
    FluidStack getFluid();

    void setStack(FluidStack stack);

    void setStackUnchecked(FluidStack stack);

    int getCapacity();

    boolean isFluidValid(FluidStack stack);

    default FluidStack insert(FluidStack stack, Action action, AutomationType automationType) {
        if (stack.isEmpty() || !isFluidValid(stack)) {
            return stack;
        }
        int needed = getNeeded();
        if (needed <= 0) {
            return stack;
        }
        boolean sameType = false;
        if (isEmpty() || (sameType = isFluidEqual(stack))) {
            int toAdd = Math.min(stack.getAmount(), needed);
            if (action.execute()) {
                if (sameType) {
                    growStack(toAdd, action);
                } else {
                    setStack(stack.copyWithAmount(toAdd));
                }
            }
            return stack.copyWithAmount(stack.getAmount() - toAdd);
        }
        return stack;
    }

    default FluidStack extract(int amount, Action action, AutomationType automationType) {
        if (isEmpty() || amount < 1) {
            return FluidStack.EMPTY;
        }
        FluidStack ret = getFluid().copyWithAmount(Math.min(getFluidAmount(), amount));
        if (!ret.isEmpty() && action.execute()) {
            shrinkStack(ret.getAmount(), action);
        }
        return ret;
    }

    default int setStackSize(int amount, Action action) {
        if (isEmpty()) {
            return 0;
        } else if (amount <= 0) {
            if (action.execute()) {
                setEmpty();
            }
            return 0;
        }
        amount = Math.min(amount, getCapacity());
        if (getFluidAmount() == amount || action.simulate()) {
            return amount;
        }
        setStack(getFluid().copyWithAmount(amount));
        return amount;
    }

    default int growStack(int amount, Action action) {
        int current = getFluidAmount();
        if (amount > 0) {
            amount = Math.min(amount, getNeeded());
        }
        return setStackSize(current + amount, action) - current;
    }

    default int shrinkStack(int amount, Action action) {
        return -growStack(-amount, action);
    }

    default boolean isEmpty() {
        return getFluid().isEmpty();
    }

    default void setEmpty() {
        setStack(FluidStack.EMPTY);
    }

    default boolean isFluidEqual(FluidStack other) {
        return FluidStack.isSameFluidSameComponents(getFluid(), other);
    }

    default int getFluidAmount() {
        return getFluid().getAmount();
    }

    default int getNeeded() {
        return Math.max(0, getCapacity() - getFluidAmount());
    }

    default CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        if (!isEmpty()) {
            tag.put("stored", getFluid().save(provider));
        }
        return tag;
    }

    default void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        setStackUnchecked(FluidStack.parseOptional(provider, tag.getCompound("stored")));
    }
}
