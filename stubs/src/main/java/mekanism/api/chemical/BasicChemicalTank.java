// Stand-in for the Mekanism mod: the plain chemical tank with its insert/extract rules.
package mekanism.api.chemical;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.chemical.attribute.ChemicalAttributeValidator;
import org.jetbrains.annotations.Nullable;

public class BasicChemicalTank implements IChemicalTank {
    private static final BiPredicate<ChemicalStack, AutomationType> ALWAYS = (stack, automation) -> true;
    private static final BiPredicate<ChemicalStack, AutomationType> INTERNAL_ONLY = (stack, automation) -> automation == AutomationType.INTERNAL;
    private static final BiPredicate<ChemicalStack, AutomationType> NOT_EXTERNAL = (stack, automation) -> automation != AutomationType.EXTERNAL;

    private final BiPredicate<ChemicalStack, AutomationType> canExtract;
    private final BiPredicate<ChemicalStack, AutomationType> canInsert;
    private final Predicate<ChemicalStack> validator;
    private final ChemicalAttributeValidator attributeValidator;
    private final long capacity;
    @Nullable
    private final IContentsListener listener;
    protected ChemicalStack stored = ChemicalStack.EMPTY;

    protected BasicChemicalTank(long capacity, BiPredicate<ChemicalStack, AutomationType> canExtract,
            BiPredicate<ChemicalStack, AutomationType> canInsert, Predicate<ChemicalStack> validator,
            @Nullable ChemicalAttributeValidator attributeValidator, @Nullable IContentsListener listener) {
        this.capacity = capacity;
        this.canExtract = canExtract;
        this.canInsert = canInsert;
        this.validator = validator;
        this.attributeValidator = attributeValidator == null ? ChemicalAttributeValidator.DEFAULT : attributeValidator;
        this.listener = listener;
    }

    public static BasicChemicalTank createModern(long capacity, BiPredicate<ChemicalStack, AutomationType> canExtract,
            BiPredicate<ChemicalStack, AutomationType> canInsert, Predicate<ChemicalStack> validator,
            @Nullable ChemicalAttributeValidator attributeValidator, @Nullable IContentsListener listener) {
        return new BasicChemicalTank(capacity, canExtract, canInsert, validator, attributeValidator, listener);
    }

    public static BasicChemicalTank createModern(long capacity, Predicate<ChemicalStack> validator, @Nullable IContentsListener listener) {
        return new BasicChemicalTank(capacity, ALWAYS, ALWAYS, validator, null, listener);
    }

    public static BasicChemicalTank inputModern(long capacity, Predicate<ChemicalStack> validator, @Nullable IContentsListener listener) {
        return new BasicChemicalTank(capacity, NOT_EXTERNAL, ALWAYS, validator, null, listener);
    }

    public static BasicChemicalTank createAllValid(long capacity, @Nullable IContentsListener listener) {
        return new BasicChemicalTank(capacity, ALWAYS, ALWAYS, stack -> true, ChemicalAttributeValidator.ALWAYS_ALLOW, listener);
    }

    @Override
    public ChemicalStack getStack() {
        return stored;
    }

    @Override
    public void setStack(ChemicalStack stack) {
        if (!stack.isEmpty() && !isValid(stack)) {
            throw new IllegalArgumentException("Invalid chemical for tank: " + stack);
        }
        setStackUnchecked(stack);
    }

    @Override
    public void setStackUnchecked(ChemicalStack stack) {
        stored = stack.isEmpty() ? ChemicalStack.EMPTY : stack.copy();
        onContentsChanged();
    }

    @Override
    public long getCapacity() {
        return capacity;
    }

    @Override
    public boolean isValid(ChemicalStack stack) {
        return attributeValidator.process(stack.getChemical()) && validator.test(stack);
    }

    @Override
    public ChemicalAttributeValidator getAttributeValidator() {
        return attributeValidator;
    }

    @Override
    public ChemicalStack insert(ChemicalStack stack, mekanism.api.Action action, AutomationType automationType) {
        if (stack.isEmpty() || !canInsert.test(stack, automationType)) {
            return stack;
        }
        return IChemicalTank.super.insert(stack, action, automationType);
    }

    @Override
    public ChemicalStack extract(long amount, mekanism.api.Action action, AutomationType automationType) {
        if (isEmpty() || amount < 1 || !canExtract.test(stored, automationType)) {
            return ChemicalStack.EMPTY;
        }
        return IChemicalTank.super.extract(amount, action, automationType);
    }

    @Override
    public void onContentsChanged() {
        if (listener != null) {
            listener.onContentsChanged();
        }
    }
}
