// Stand-in for the Mekanism mod: the upgrades installed in a machine item plus its upgrade input and output slots, as a data component.
package mekanism.common.attachments.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.EnumMap;
import java.util.Map;
import mekanism.api.Upgrade;
import net.minecraft.world.item.ItemStack;

public record UpgradeAware(Map<Upgrade, Integer> upgrades, ItemStack inputSlot, ItemStack outputSlot) {

    public static final UpgradeAware EMPTY = new UpgradeAware(Map.of(), ItemStack.EMPTY, ItemStack.EMPTY);
    public static final Codec<UpgradeAware> CODEC = RecordCodecBuilder.create(instance -> instance.group(
          Codec.unboundedMap(Upgrade.CODEC, Codec.INT).optionalFieldOf("upgrades", Map.of()).forGetter(UpgradeAware::upgrades),
          ItemStack.OPTIONAL_CODEC.optionalFieldOf("input", ItemStack.EMPTY).forGetter(UpgradeAware::inputSlot),
          ItemStack.OPTIONAL_CODEC.optionalFieldOf("output", ItemStack.EMPTY).forGetter(UpgradeAware::outputSlot)
    ).apply(instance, UpgradeAware::new));

    public UpgradeAware {
        upgrades = upgrades.isEmpty() ? Map.of() : new EnumMap<>(upgrades);
    }
}
