// Stand-in for the Mekanism mod: the upgrades installed in a machine item plus its upgrade input and output slots, as a data component.
package mekanism.common.attachments.component;

import java.util.EnumMap;
import java.util.Map;
import mekanism.api.Upgrade;
import net.minecraft.world.item.ItemStack;

public record UpgradeAware(Map<Upgrade, Integer> upgrades, ItemStack inputSlot, ItemStack outputSlot) {

    public static final UpgradeAware EMPTY = new UpgradeAware(Map.of(), ItemStack.EMPTY, ItemStack.EMPTY);

    public UpgradeAware {
        upgrades = upgrades.isEmpty() ? Map.of() : new EnumMap<>(upgrades);
    }
}
