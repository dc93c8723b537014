// Stand-in for the Mekanism mod: upgrade item stacks and the upgrade effect lines shown for a machine.
package mekanism.common.util;

import java.util.ArrayList;
import java.util.List;
import mekanism.api.Upgrade;
import mekanism.common.registries.MekanismItems;
import mekanism.common.tile.interfaces.IUpgradeTile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class UpgradeUtils {

    private UpgradeUtils() {
    }

    public static Item getItem(Upgrade upgrade) {
        return switch (upgrade) {
            case SPEED -> MekanismItems.SPEED_UPGRADE.get();
            case ENERGY -> MekanismItems.ENERGY_UPGRADE.get();
            case FILTER -> MekanismItems.FILTER_UPGRADE.get();
            case CHEMICAL -> MekanismItems.CHEMICAL_UPGRADE.get();
            case MUFFLING -> MekanismItems.MUFFLING_UPGRADE.get();
            case ANCHOR -> MekanismItems.ANCHOR_UPGRADE.get();
            case STONE_GENERATOR -> MekanismItems.STONE_GENERATOR_UPGRADE.get();
        };
    }

    public static ItemStack getStack(Upgrade upgrade) {
        return getStack(upgrade, 1);
    }

    public static ItemStack getStack(Upgrade upgrade, int count) {
        return count <= 0 ? ItemStack.EMPTY : new ItemStack(getItem(upgrade), count);
    }

    public static List<Component> getMultScaledInfo(IUpgradeTile tile, Upgrade upgrade) {
        List<Component> info = new ArrayList<>();
        if (tile.supportsUpgrades() && (upgrade == Upgrade.SPEED || upgrade == Upgrade.ENERGY)) {
            double effect = MekanismUtils.getTicksD(tile, 1000);
            double multiplier = effect <= 0 ? 0 : Math.round(1000 / effect * 100) / 100.0;
            if (upgrade == Upgrade.ENERGY) {
                multiplier = Math.round((double) MekanismUtils.getMaxEnergy(tile, 1000) / 1000 * 100) / 100.0;
            }
            info.add(Component.translatable("upgrade.mekanism.mult_scaled", multiplier));
        }
        return info;
    }
}
