// Stand-in for the Mekanism mod: a kind of container an item stack carries in a data component (item slots, fluid tanks, chemical tanks, energy), with the default layout each item declares.
package mekanism.common.attachments.containers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;
import mekanism.common.attachments.containers.chemical.ChemicalTanksBuilder;
import mekanism.common.attachments.containers.chemical.ComponentBackedChemicalHandler;
import mekanism.common.attachments.containers.energy.ComponentBackedEnergyHandler;
import mekanism.common.attachments.containers.energy.EnergyContainersBuilder;
import mekanism.common.attachments.containers.fluid.ComponentBackedFluidHandler;
import mekanism.common.attachments.containers.fluid.FluidTanksBuilder;
import mekanism.common.attachments.containers.item.ComponentBackedItemHandler;
import mekanism.common.attachments.containers.item.ItemSlotsBuilder;
import mekanism.common.registration.impl.ItemRegistryObject;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public final class ContainerType<SPEC, ATTACHED, HANDLER> {

    public static final ContainerType<ItemSlotsBuilder.SlotSpec, ?, ComponentBackedItemHandler> ITEM = new ContainerType<>("items", ComponentBackedItemHandler::new);
    public static final ContainerType<FluidTanksBuilder.TankSpec, ?, ComponentBackedFluidHandler> FLUID = new ContainerType<>("fluid_tanks", ComponentBackedFluidHandler::new);
    public static final ContainerType<ChemicalTanksBuilder.TankSpec, ?, ComponentBackedChemicalHandler> CHEMICAL = new ContainerType<>("chemical_tanks", ComponentBackedChemicalHandler::new);
    public static final ContainerType<EnergyContainersBuilder.ContainerSpec, ?, ComponentBackedEnergyHandler> ENERGY = new ContainerType<>("energy_containers", ComponentBackedEnergyHandler::new);

    private final String name;
    private final BiFunction<ItemStack, List<SPEC>, HANDLER> handlerFactory;
    private final List<Declared<SPEC>> declared = new ArrayList<>();

    private ContainerType(String name, BiFunction<ItemStack, List<SPEC>, HANDLER> handlerFactory) {
        this.name = name;
        this.handlerFactory = handlerFactory;
    }

    public String getSerializedName() {
        return name;
    }

    public void declare(ItemRegistryObject<?> item, Supplier<? extends Creator<SPEC>> creator) {
        declared.add(new Declared<>(item, creator));
    }

    @Nullable
    public Creator<SPEC> getCreator(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        for (Declared<SPEC> entry : declared) {
            if (entry.item().isBound() && entry.item().get() == stack.getItem()) {
                return entry.creator().get();
            }
        }
        return null;
    }

    public boolean supports(ItemStack stack) {
        return getCreator(stack) != null;
    }

    @Nullable
    public HANDLER createHandler(ItemStack stack) {
        Creator<SPEC> creator = getCreator(stack);
        return creator == null ? null : handlerFactory.apply(stack, creator.specs());
    }

    @Override
    public String toString() {
        return name;
    }

    public record Creator<SPEC>(List<SPEC> specs) {
    }

    private record Declared<SPEC>(ItemRegistryObject<?> item, Supplier<? extends Creator<SPEC>> creator) {
    }
}
