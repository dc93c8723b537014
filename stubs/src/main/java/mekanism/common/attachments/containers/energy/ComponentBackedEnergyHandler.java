// Stand-in for the Mekanism mod: the energy containers stored in an item stack's AttachedEnergy component; changes are written back to the stack.
package mekanism.common.attachments.containers.energy;

import mekanism.api.Action;
import mekanism.api.energy.IStrictEnergyHandler;

import java.util.ArrayList;
import java.util.List;
import mekanism.api.AutomationType;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.capabilities.energy.BasicEnergyContainer;
import mekanism.common.registries.MekanismDataComponents;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class ComponentBackedEnergyHandler implements IStrictEnergyHandler {

    private final ItemStack attachedTo;
    private final List<BasicEnergyContainer> containers = new ArrayList<>();
    /** True while the stored amounts are read in: reading them in writes nothing back. */
    private boolean loading = true;

    public ComponentBackedEnergyHandler(ItemStack attachedTo, List<EnergyContainersBuilder.ContainerSpec> specs) {
        this.attachedTo = attachedTo;
        AttachedEnergy attached = attachedTo.getOrDefault(MekanismDataComponents.ATTACHED_ENERGY, AttachedEnergy.EMPTY);
        for (int i = 0; i < specs.size(); i++) {
            EnergyContainersBuilder.ContainerSpec spec = specs.get(i);
            BasicEnergyContainer container = new RatedContainer(spec, this::save);
            container.setEnergy(attached.get(i));
            containers.add(container);
        }
        loading = false;
    }

    private void save() {
        if (loading) {
            return;
        }
        List<Long> stored = new ArrayList<>(containers.size());
        for (BasicEnergyContainer container : containers) {
            stored.add(container.getEnergy());
        }
        attachedTo.set(MekanismDataComponents.ATTACHED_ENERGY, new AttachedEnergy(stored));
    }

    public List<IEnergyContainer> getEnergyContainers(@Nullable Direction side) {
        return new ArrayList<>(containers);
    }

    // As a capability: each container by index, filled and drained from outside at the rate its spec allows.
    @Nullable
    private BasicEnergyContainer container(int container) {
        return container >= 0 && container < containers.size() ? containers.get(container) : null;
    }

    @Override
    public int getEnergyContainerCount() {
        return containers.size();
    }

    @Override
    public long getEnergy(int container) {
        BasicEnergyContainer found = container(container);
        return found == null ? 0 : found.getEnergy();
    }

    @Override
    public void setEnergy(int container, long energy) {
        BasicEnergyContainer found = container(container);
        if (found != null) {
            found.setEnergy(energy);
        }
    }

    @Override
    public long getMaxEnergy(int container) {
        BasicEnergyContainer found = container(container);
        return found == null ? 0 : found.getMaxEnergy();
    }

    @Override
    public long getNeededEnergy(int container) {
        BasicEnergyContainer found = container(container);
        return found == null ? 0 : found.getNeeded();
    }

    @Override
    public long insertEnergy(int container, long amount, Action action) {
        BasicEnergyContainer found = container(container);
        return found == null ? amount : found.insert(amount, action, AutomationType.EXTERNAL);
    }

    @Override
    public long extractEnergy(int container, long amount, Action action) {
        BasicEnergyContainer found = container(container);
        return found == null ? 0 : found.extract(amount, action, AutomationType.EXTERNAL);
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
            return automationType == null || automationType == AutomationType.MANUAL || automationType == AutomationType.INTERNAL
                    ? Long.MAX_VALUE : spec.rate().getAsLong();
        }

        @Override
        protected long getExtractRate(@Nullable AutomationType automationType) {
            return automationType == null || automationType == AutomationType.MANUAL || automationType == AutomationType.INTERNAL
                    ? Long.MAX_VALUE : spec.rate().getAsLong();
        }
    }
}
