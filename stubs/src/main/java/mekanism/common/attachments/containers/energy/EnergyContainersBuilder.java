// Stand-in for the Mekanism mod: declares the energy containers an item stack carries.
package mekanism.common.attachments.containers.energy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.LongSupplier;
import java.util.function.Predicate;
import mekanism.api.AutomationType;
import mekanism.common.attachments.containers.ContainerType;

public class EnergyContainersBuilder {

    private final List<ContainerSpec> containers = new ArrayList<>();

    private EnergyContainersBuilder() {
    }

    public static EnergyContainersBuilder builder() {
        return new EnergyContainersBuilder();
    }

    public ContainerType.Creator<ContainerSpec> build() {
        return new ContainerType.Creator<>(List.copyOf(containers));
    }

    public EnergyContainersBuilder addBasic(LongSupplier rate, LongSupplier capacity) {
        return addBasic(automation -> true, automation -> true, rate, capacity);
    }

    public EnergyContainersBuilder addBasic(Predicate<AutomationType> canExtract, Predicate<AutomationType> canInsert, LongSupplier rate, LongSupplier capacity) {
        containers.add(new ContainerSpec(canExtract, canInsert, rate, capacity));
        return this;
    }

    public record ContainerSpec(Predicate<AutomationType> canExtract, Predicate<AutomationType> canInsert, LongSupplier rate, LongSupplier capacity) {
    }
}
