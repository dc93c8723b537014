// Stand-in for the Mekanism mod: which capabilities are energy capabilities, and finding a Mekanism energy handler on a stack.
// No entity in this stand-in world (no robit, no other mod's) offers an energy capability, so an entity has no handler.
package mekanism.common.integration.energy;

import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.capabilities.Capabilities;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.BlockCapability;
import org.jetbrains.annotations.Nullable;

public class EnergyCompatUtils {

    private EnergyCompatUtils() {
    }

    public static boolean isEnergyCapability(BlockCapability<?, ?> capability) {
        return capability == Capabilities.STRICT_ENERGY.block() || capability == net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK;
    }

    public static boolean hasStrictEnergyHandler(ItemStack stack) {
        return getStrictEnergyHandler(stack) != null;
    }

    @Nullable
    public static IStrictEnergyHandler getStrictEnergyHandler(ItemStack stack) {
        return Capabilities.STRICT_ENERGY.getCapability(stack);
    }

    @Nullable
    public static IStrictEnergyHandler getStrictEnergyHandler(Entity entity) {
        return null;
    }
}
