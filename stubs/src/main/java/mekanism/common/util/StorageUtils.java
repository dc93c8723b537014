// Stand-in for the Mekanism mod: reading and filling the energy stored in an item stack's energy containers.
package mekanism.common.util;

import java.util.List;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.attachments.containers.energy.ComponentBackedEnergyHandler;
import mekanism.common.registration.impl.ItemRegistryObject;
import mekanism.common.util.text.EnergyDisplay;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class StorageUtils {

    private StorageUtils() {
    }

    @Nullable
    public static IEnergyContainer getEnergyContainer(ItemStack stack, int container) {
        ComponentBackedEnergyHandler handler = ContainerType.ENERGY.createHandler(stack);
        if (handler == null) {
            return null;
        }
        List<IEnergyContainer> containers = handler.getEnergyContainers(null);
        return container >= 0 && container < containers.size() ? containers.get(container) : null;
    }

    public static int getEnergyBarWidth(ItemStack stack) {
        IEnergyContainer container = getEnergyContainer(stack, 0);
        if (container == null || container.getMaxEnergy() <= 0) {
            return 0;
        }
        return (int) Math.round(13.0 * container.getEnergy() / container.getMaxEnergy());
    }

    public static void addStoredEnergy(ItemStack stack, List<Component> tooltip, boolean showMissingCap) {
        IEnergyContainer container = getEnergyContainer(stack, 0);
        if (container != null) {
            tooltip.add(Component.translatable("tooltip.mekanism.stored_energy", EnergyDisplay.of(container).getTextComponent()));
        } else if (showMissingCap) {
            tooltip.add(Component.translatable("tooltip.mekanism.stored_energy", EnergyDisplay.of(0).getTextComponent()));
        }
    }

    public static ItemStack getFilledEnergyVariant(ItemRegistryObject<?> item) {
        ItemStack stack = new ItemStack(item.get());
        ComponentBackedEnergyHandler handler = ContainerType.ENERGY.createHandler(stack);
        if (handler != null) {
            for (IEnergyContainer container : handler.getEnergyContainers(null)) {
                container.setEnergy(container.getMaxEnergy());
            }
        }
        return stack;
    }
}
