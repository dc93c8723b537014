// Stand-in for the Mekanism mod: declares the chemical tanks an item stack of a machine carries.
package mekanism.common.attachments.containers.chemical;

import java.util.ArrayList;
import java.util.List;
import java.util.function.LongSupplier;
import java.util.function.Predicate;
import mekanism.api.chemical.ChemicalStack;
import mekanism.common.attachments.containers.ContainerType;

public class ChemicalTanksBuilder {

    private final List<TankSpec> tanks = new ArrayList<>();

    private ChemicalTanksBuilder() {
    }

    public static ChemicalTanksBuilder builder() {
        return new ChemicalTanksBuilder();
    }

    public ContainerType.Creator<TankSpec> build() {
        return new ContainerType.Creator<>(List.copyOf(tanks));
    }

    public ChemicalTanksBuilder addBasic(LongSupplier capacity, Predicate<ChemicalStack> validator) {
        tanks.add(new TankSpec(capacity, validator));
        return this;
    }

    public record TankSpec(LongSupplier capacity, Predicate<ChemicalStack> validator) {
    }
}
