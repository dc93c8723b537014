// Stand-in for the Mekanism mod: a tank holding one ChemicalStack, with validated insert/extract.
package mekanism.api.chemical;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.chemical.attribute.ChemicalAttributeValidator;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;

public interface IChemicalTank extends IContentsListener {
    ChemicalStack getStack();

    void setStack(ChemicalStack stack);

    void setStackUnchecked(ChemicalStack stack);

    long getCapacity();

    boolean isValid(ChemicalStack stack);

    default ChemicalAttributeValidator getAttributeValidator() {
        return ChemicalAttributeValidator.DEFAULT;
    }

    default ChemicalStack insert(ChemicalStack stack, Action action, AutomationType automationType) {
        if (stack.isEmpty() || !isValid(stack)) {
            return stack;
        }
        long needed = getNeeded();
        if (needed <= 0) {
            return stack;
        }
        boolean sameType = false;
        if (isEmpty() || (sameType = isTypeEqual(stack))) {
            long toAdd = Math.min(stack.getAmount(), needed);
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

    default ChemicalStack extract(long amount, Action action, AutomationType automationType) {
        if (isEmpty() || amount < 1) {
            return ChemicalStack.EMPTY;
        }
        ChemicalStack ret = getStack().copyWithAmount(Math.min(getStored(), amount));
        if (!ret.isEmpty() && action.execute()) {
            shrinkStack(ret.getAmount(), action);
        }
        return ret;
    }

    default long setStackSize(long amount, Action action) {
        if (isEmpty()) {
            return 0;
        } else if (amount <= 0) {
            if (action.execute()) {
                setEmpty();
            }
            return 0;
        }
        long maxStackSize = getCapacity();
        if (amount > maxStackSize) {
            amount = maxStackSize;
        }
        if (getStored() == amount || action.simulate()) {
            return amount;
        }
        setStack(getStack().copyWithAmount(amount));
        return amount;
    }

    default long growStack(long amount, Action action) {
        long current = getStored();
        if (amount > 0) {
            amount = Math.min(amount, getNeeded());
        }
        long newSize = setStackSize(current + amount, action);
        return newSize - current;
    }

    default long shrinkStack(long amount, Action action) {
        return -growStack(-amount, action);
    }

    default boolean isEmpty() {
        return getStack().isEmpty();
    }

    default void setEmpty() {
        setStack(ChemicalStack.EMPTY);
    }

    default boolean isTypeEqual(ChemicalStack other) {
        return getStack().getChemical() == other.getChemical();
    }

    default long getStored() {
        return getStack().getAmount();
    }

    default long getNeeded() {
        return Math.max(0, getCapacity() - getStored());
    }

    default CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        if (!isEmpty()) {
            ChemicalStack.CODEC.encodeStart(provider.createSerializationContext(NbtOps.INSTANCE), getStack())
                    .result().ifPresent(stored -> tag.put("stored", stored));
        }
        return tag;
    }

    default void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        if (tag.contains("stored")) {
            setStackUnchecked(ChemicalStack.CODEC.parse(provider.createSerializationContext(NbtOps.INSTANCE), tag.get("stored"))
                    .result().orElse(ChemicalStack.EMPTY));
        } else {
            setStackUnchecked(ChemicalStack.EMPTY);
        }
    }
}
