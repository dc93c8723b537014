// Stand-in for the Mekanism mod: the configurator tool, whose mode is kept on the stack.
package mekanism.common.item;

import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismDataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class ItemConfigurator extends Item {

    public ItemConfigurator(Item.Properties properties) {
        super(properties.stacksTo(1));
    }

    public ConfiguratorMode getMode(ItemStack stack) {
        return stack.getOrDefault(MekanismDataComponents.CONFIGURATOR_MODE, ConfiguratorMode.CONFIGURATE_ITEMS);
    }

    public void setMode(ItemStack stack, ConfiguratorMode mode) {
        stack.set(MekanismDataComponents.CONFIGURATOR_MODE, mode);
    }

    public enum ConfiguratorMode {
        CONFIGURATE_ITEMS(TransmissionType.ITEM),
        CONFIGURATE_FLUIDS(TransmissionType.FLUID),
        CONFIGURATE_CHEMICALS(TransmissionType.CHEMICAL),
        CONFIGURATE_HEAT(TransmissionType.HEAT),
        CONFIGURATE_ENERGY(TransmissionType.ENERGY),
        EMPTY(null),
        ROTATE(null),
        WRENCH(null);

        @Nullable
        private final TransmissionType transmissionType;

        ConfiguratorMode(@Nullable TransmissionType transmissionType) {
            this.transmissionType = transmissionType;
        }

        public boolean isConfigurating() {
            return transmissionType != null;
        }

        @Nullable
        public TransmissionType getTransmission() {
            return transmissionType;
        }
    }
}
