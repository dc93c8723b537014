// Stand-in for the Mekanism mod: a fluid tank with capacity, a fluid validator and automation rules for filling and draining.
package mekanism.common.capabilities.fluid;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.fluid.IExtendedFluidTank;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;

public class BasicFluidTank implements IExtendedFluidTank {

    public static final BiPredicate<FluidStack, AutomationType> alwaysTrueBi = (fluid, automationType) -> true;
    public static final BiPredicate<FluidStack, AutomationType> internalOnly = (fluid, automationType) -> automationType == AutomationType.INTERNAL;
    public static final BiPredicate<FluidStack, AutomationType> notExternal = (fluid, automationType) -> automationType != AutomationType.EXTERNAL;

    private final Predicate<FluidStack> validator;
    protected final BiPredicate<FluidStack, AutomationType> canExtract;
    protected final BiPredicate<FluidStack, AutomationType> canInsert;
    private final int capacity;
    @Nullable
    private final IContentsListener listener;
    protected FluidStack stored = FluidStack.EMPTY;

    protected BasicFluidTank(int capacity, BiPredicate<FluidStack, AutomationType> canExtract, BiPredicate<FluidStack, AutomationType> canInsert,
          Predicate<FluidStack> validator, @Nullable IContentsListener listener) {
        this.capacity = capacity;
        this.canExtract = canExtract;
        this.canInsert = canInsert;
        this.validator = validator;
        this.listener = listener;
    }

    public static BasicFluidTank create(int capacity, @Nullable IContentsListener listener) {
        return new BasicFluidTank(capacity, alwaysTrueBi, alwaysTrueBi, fluid -> true, listener);
    }

    public static BasicFluidTank create(int capacity, Predicate<FluidStack> validator, @Nullable IContentsListener listener) {
        return new BasicFluidTank(capacity, alwaysTrueBi, alwaysTrueBi, validator, listener);
    }

    public static BasicFluidTank input(int capacity, Predicate<FluidStack> validator, @Nullable IContentsListener listener) {
        return new BasicFluidTank(capacity, notExternal, alwaysTrueBi, validator, listener);
    }

    public static BasicFluidTank output(int capacity, @Nullable IContentsListener listener) {
        return new BasicFluidTank(capacity, alwaysTrueBi, internalOnly, fluid -> true, listener);
    }

    public FluidStack getFluid() {
        return stored;
    }

    public void setStack(FluidStack stack) {
        // Stores the stack without testing it against the validator in this stub, unlike Mekanism,
        // whose setStack throws when given a fluid the tank does not accept.
        setStackUnchecked(stack);
    }

    public void setStackUnchecked(FluidStack stack) {
        this.stored = stack.isEmpty() ? FluidStack.EMPTY : stack;
        onContentsChanged();
    }

    public int getCapacity() {
        return capacity;
    }

    public int getFluidAmount() {
        return stored.getAmount();
    }

    public int getNeeded() {
        return Math.max(0, getCapacity() - getFluidAmount());
    }

    public boolean isEmpty() {
        return stored.isEmpty();
    }

    public void setEmpty() {
        setStack(FluidStack.EMPTY);
    }

    public boolean isFluidValid(FluidStack stack) {
        return validator.test(stack);
    }

    public boolean isFluidEqual(FluidStack other) {
        return FluidStack.isSameFluidSameComponents(stored, other);
    }

    public FluidStack insert(FluidStack stack, Action action, AutomationType automationType) {
        if (stack.isEmpty() || !isFluidValid(stack) || !canInsert.test(stack, automationType)) {
            return stack;
        }
        int needed = getNeeded();
        if (needed <= 0 || !isEmpty() && !isFluidEqual(stack)) {
            return stack;
        }
        int toAdd = Math.min(stack.getAmount(), needed);
        if (action.execute()) {
            stored = stored.isEmpty() ? stack.copyWithAmount(toAdd) : stored.copyWithAmount(stored.getAmount() + toAdd);
            onContentsChanged();
        }
        return stack.copyWithAmount(stack.getAmount() - toAdd);
    }

    public FluidStack extract(int amount, Action action, AutomationType automationType) {
        if (isEmpty() || amount < 1 || !canExtract.test(stored, automationType)) {
            return FluidStack.EMPTY;
        }
        int taken = Math.min(amount, stored.getAmount());
        FluidStack result = stored.copyWithAmount(taken);
        if (action.execute()) {
            stored = taken == stored.getAmount() ? FluidStack.EMPTY : stored.copyWithAmount(stored.getAmount() - taken);
            onContentsChanged();
        }
        return result;
    }

    public int setStackSize(int amount, Action action) {
        if (isEmpty()) {
            return 0;
        }
        if (amount <= 0) {
            if (action.execute()) {
                setEmpty();
            }
            return 0;
        }
        amount = Math.min(amount, getCapacity());
        if (action.execute() && amount != stored.getAmount()) {
            stored = stored.copyWithAmount(amount);
            onContentsChanged();
        }
        return amount;
    }

    public int growStack(int amount, Action action) {
        int current = getFluidAmount();
        if (amount > 0) {
            amount = Math.min(amount, getNeeded());
        }
        return setStackSize(current + amount, action) - current;
    }

    public int shrinkStack(int amount, Action action) {
        return -growStack(-amount, action);
    }

    public void onContentsChanged() {
        if (listener != null) {
            listener.onContentsChanged();
        }
    }

    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        if (!stored.isEmpty()) {
            tag.put("stored", stored.save(provider));
        }
        return tag;
    }

    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        stored = tag.contains("stored") ? FluidStack.parseOptional(provider, tag.getCompound("stored")) : FluidStack.EMPTY;
    }
}
