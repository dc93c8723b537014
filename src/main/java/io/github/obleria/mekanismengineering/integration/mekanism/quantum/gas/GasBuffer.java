package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

import java.util.List;
import java.util.function.BooleanSupplier;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.chemical.attribute.ChemicalAttributeValidator;

import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/**
 * The chemical buffer of a Radioactive Quantum Entangloporter.
 * <p>
 * The tank only holds radioactive chemicals. Inserting is always allowed; extracting is allowed
 * internally, and from outside only while the supplier handed to {@code create} says so. This
 * class gives the rest of the gas side the narrow surface it needs.
 */
public final class GasBuffer {

    private final IChemicalTank tank;

    /**
     * The tank lists handed out by the faces (see {@link FaceTanks}).
     */
    private final FaceTanks<IChemicalTank> faces;

    private GasBuffer(IChemicalTank tank) {
        this.tank = tank;
        faces = new FaceTanks<>(tank);
    }

    static GasBuffer create(long capacity, BooleanSupplier openFromOutside, IContentsListener changed) {
        // The supplier is asked on every check, not once at creation. INTERNAL automation passes
        // that predicate whatever the supplier says. The validator only admits radioactive stacks.
        return new GasBuffer(BasicChemicalTank.createModern(capacity,
                (s, automationType) -> true,
                (s, automationType) -> automationType == AutomationType.INTERNAL || openFromOutside.getAsBoolean(),
                ChemicalStack::isRadioactive, ChemicalAttributeValidator.ALWAYS_ALLOW, changed));
    }

    /** The tank itself, for the GUI and for read-only questions this class does not answer. */
    public IChemicalTank tank() {
        return tank;
    }

    /**
     * The tanks a face hands out: the buffer, followed by the old stock if there is one.
     */
    public List<IChemicalTank> faces(@Nullable IChemicalTank stock) {
        return faces.with(stock);
    }

    boolean isEmpty() {
        return tank.isEmpty();
    }

    long stored() {
        return tank.getStored();
    }

    long needed() {
        return tank.getNeeded();
    }

    /** The chemical currently held. */
    Object kind() {
        return tank.getStack().getChemical();
    }

    /** A copy of the stored stack, so callers never hold the live one. */
    Object sample() {
        return tank.getStack().copy();
    }

    boolean holdsKind(Object sample) {
        // The sample must be a ChemicalStack; anything else throws ClassCastException.
        return tank.isTypeEqual((ChemicalStack) sample);
    }

    boolean fits(Object sample, long amount) {
        // True only when nothing is left over. With 300 mB free and an amount of 500, 200 remain,
        // so the result is false.
        return tank.insert(((ChemicalStack) sample).copyWithAmount(amount), Action.SIMULATE, AutomationType.INTERNAL).isEmpty();
    }

    long insert(Object sample, long amount) {
        // Returns the amount that did not fit. With 500 mB inserted into 300 mB of free space, it
        // returns 200.
        return tank.insert(((ChemicalStack) sample).copyWithAmount(amount), Action.EXECUTE, AutomationType.INTERNAL).getAmount();
    }

    /** True only if the whole amount can be extracted. */
    boolean canGive(long amount) {
        // A partial extract counts as false. With 100 mB stored and 150 asked, only 100 would come
        // out.
        return tank.extract(amount, Action.SIMULATE, AutomationType.INTERNAL).getAmount() == amount;
    }

    boolean give(long amount) {
        // A partial extract still executes. With 100 mB stored and 150 asked, the 100 mB leave the
        // tank and the result is false.
        return tank.extract(amount, Action.EXECUTE, AutomationType.INTERNAL).getAmount() == amount;
    }

    void clear() {
        // setStackUnchecked skips the radioactive validator.
        tank.setStackUnchecked(ChemicalStack.EMPTY);
    }

    /** Puts a loaded entry back into the tank. */
    void restore(Entry entry) {
        // The validator is skipped here too, so callers must check radioactivity first, as
        // GasData.keepIfRadioactive does.
        tank.setStackUnchecked(entry.stack);
    }

    /**
     * The encoded contents of the tank, or null when it is empty or cannot be encoded.
     */
    @Nullable Tag write(GasNbt rt) {
        if (tank.isEmpty()) {
            return null;
        }
        // An encoding failure returns null, just like an empty tank, so the caller cannot tell the
        // two apart.
        return ChemicalStack.CODEC.encodeStart(rt.ops(), tank.getStack()).result().orElse(null);
    }

    /**
     * A stack read back from a save, before it is put into the tank.
     */
    static final class Entry {

        private final ChemicalStack stack;

        private Entry(ChemicalStack stack) {
            this.stack = stack;
        }

        /** The parsed entry, or null when the tag cannot be read. */
        @Nullable
        static Entry read(GasNbt rt, Tag tag) {
            // A parse failure gives null, and so does an undecodable tag.
            return ChemicalStack.CODEC.parse(rt.ops(), tag).result().map(Entry::new).orElse(null);
        }

        boolean radioactive() {
            return stack.isRadioactive();
        }

        boolean empty() {
            return stack.isEmpty();
        }

        long amount() {
            return stack.getAmount();
        }

        Object kind() {
            return stack.getChemical();
        }
    }
}
