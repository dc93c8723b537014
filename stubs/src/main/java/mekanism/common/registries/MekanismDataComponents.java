// Stand-in for the Mekanism mod: the data components Mekanism keeps on item stacks (machine settings, stored contents, frequencies, owner).
package mekanism.common.registries;

import com.mojang.serialization.Codec;
import java.util.UUID;
import java.util.function.UnaryOperator;
import mekanism.api.security.SecurityMode;
import mekanism.common.Mekanism;
import mekanism.common.attachments.FilterAware;
import mekanism.common.attachments.FrequencyAware;
import mekanism.common.attachments.OverflowAware;
import mekanism.common.attachments.component.AttachedSideConfig;
import mekanism.common.attachments.component.UpgradeAware;
import mekanism.common.attachments.containers.chemical.AttachedChemicals;
import mekanism.common.attachments.containers.energy.AttachedEnergy;
import mekanism.common.attachments.containers.fluid.AttachedFluids;
import mekanism.common.attachments.containers.item.AttachedItems;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.item.ItemConfigurator.ConfiguratorMode;
import mekanism.common.content.qio.QIOFrequency;
import mekanism.common.content.teleporter.TeleporterFrequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MekanismDataComponents {

    public static final DeferredRegister.DataComponents DATA_COMPONENTS = DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, Mekanism.MODID);

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> EJECT = persistent("eject", Codec.BOOL);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> PULL = persistent("pull", Codec.BOOL);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> SILK_TOUCH = persistent("silk_touch", Codec.BOOL);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> INVERSE = persistent("inverse", Codec.BOOL);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> INVERSE_REQUIRES_REPLACE = persistent("inverse_requires_replace", Codec.BOOL);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> RADIUS = persistent("radius", Codec.INT);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> MIN_Y = persistent("min_y", Codec.INT);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> MAX_Y = persistent("max_y", Codec.INT);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Item>> REPLACE_STACK = persistent("replace_stack", BuiltInRegistries.ITEM.byNameCodec());
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> OWNER = persistent("owner", UUIDUtil.CODEC);
    /**
     * This stub gives the mode no codec, so it is transient and dropped when the stack is saved.
     * Mekanism persists the configurator mode.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ConfiguratorMode>> CONFIGURATOR_MODE = register("configurator_mode", UnaryOperator.identity());
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<SecurityMode>> SECURITY = persistent("security", SecurityMode.CODEC);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<RedstoneControl>> REDSTONE_CONTROL = persistent("redstone_control", RedstoneControl.CODEC);

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<OverflowAware>> OVERFLOW_AWARE = persistent("overflow_aware", OverflowAware.CODEC);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<FilterAware>> FILTER_AWARE = persistent("filter_aware", FilterAware.CODEC);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UpgradeAware>> UPGRADES = persistent("upgrades", UpgradeAware.CODEC);
    /**
     * Also transient here, unlike Mekanism, which saves a machine's side configuration on the
     * item.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AttachedSideConfig>> SIDE_CONFIG = register("side_config", UnaryOperator.identity());

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AttachedItems>> ATTACHED_ITEMS = persistent("attached_items", AttachedItems.CODEC);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AttachedFluids>> ATTACHED_FLUIDS = persistent("attached_fluids", AttachedFluids.CODEC);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AttachedChemicals>> ATTACHED_CHEMICALS = persistent("attached_chemicals", AttachedChemicals.CODEC);
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AttachedEnergy>> ATTACHED_ENERGY = persistent("attached_energy", AttachedEnergy.CODEC);

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<FrequencyAware<InventoryFrequency>>> INVENTORY_FREQUENCY =
          persistent("inventory_frequency", FrequencyAware.codec(FrequencyType.INVENTORY));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<FrequencyAware<QIOFrequency>>> QIO_FREQUENCY =
          persistent("qio_frequency", FrequencyAware.codec(FrequencyType.QIO));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<FrequencyAware<TeleporterFrequency>>> TELEPORTER_FREQUENCY =
          persistent("teleporter_frequency", FrequencyAware.codec(FrequencyType.TELEPORTER));

    private MekanismDataComponents() {
    }

    private static <T> DeferredHolder<DataComponentType<?>, DataComponentType<T>> persistent(String name, Codec<T> codec) {
        return register(name, builder -> builder.persistent(codec));
    }

    private static <T> DeferredHolder<DataComponentType<?>, DataComponentType<T>> register(String name, UnaryOperator<DataComponentType.Builder<T>> operator) {
        return DATA_COMPONENTS.registerComponentType(name, operator);
    }
}
