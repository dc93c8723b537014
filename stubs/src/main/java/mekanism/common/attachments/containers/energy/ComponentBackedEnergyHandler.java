// Stand-in for the Mekanism mod: the energy containers stored in an item stack's AttachedEnergy component; changes are written back to the stack.
package mekanism.common.attachments.containers.energy;

import java.util.ArrayList;
import java.util.List;
import mekanism.api.AutomationType;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.capabilities.energy.BasicEnergyContainer;
import mekanism.common.registries.MekanismDataComponents;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class ComponentBackedEnergyHandler {

    private final ItemStack attachedTo;
    private final List<BasicEnergyContainer> containers = new ArrayList<>();

    public ComponentBackedEnergyHandler(ItemStack attachedTo, List<EnergyContainersBuilder.ContainerSpec> specs) {
        this.attachedTo = attachedTo;
        AttachedEnergy attached = attachedTo.getOrDefault(MekanismDataComponents.ATTACHED_ENERGY, AttachedEnergy.EMPTY);
        for (int i = 0; i < specs.size(); i++) {
            EnergyContainersBuilder.ContainerSpec spec = specs.get(i);
            BasicEnergyContainer container = new RatedContainer(spec, this::save);
            container.setEnergy(attached.get(i));
            containers.add(container);
        }
    }

    private void save() {
        List<Long> stored = new ArrayList<>(containers.size());
        for (BasicEnergyContainer container : containers) {
            stored.add(container.getEnergy());
        }
        attachedTo.set(MekanismDataComponents.ATTACHED_ENERGY, new AttachedEnergy(stored));
    }

    public List<IEnergyContainer> getEnergyContainers(@Nullable Direction side) {
        return new ArrayList<>(containers);
    }

    private static final class RatedContainer extends BasicEnergyContainer {

        private final EnergyContainersBuilder.ContainerSpec spec;

        RatedContainer(EnergyContainersBuilder.ContainerSpec spec, Runnable save) {
            super(spec.capacity().getAsLong(), spec.canExtract(), spec.canInsert(), save::run);
            this.spec = spec;
        }

        @Override
        public long getMaxEnergy() {
            return spec.capacity().getAsLong();
        }

        @Override
        protected long getInsertRate(@Nullable AutomationType automationType) {
            return automationType == AutomationType.INTERNAL ? Long.MAX_VALUE : spec.rate().getAsLong();
        }

        @Override
        protected long getExtractRate(@Nullable AutomationType automationType) {
            return automationType == AutomationType.INTERNAL ? Long.MAX_VALUE : spec.rate().getAsLong();
        }
    }
}
