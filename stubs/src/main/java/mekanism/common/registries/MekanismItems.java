// Stand-in for the Mekanism mod: Mekanism's items this mod refers to.
package mekanism.common.registries;

import mekanism.api.Upgrade;
import mekanism.common.Mekanism;
import mekanism.common.item.ItemConfigurator;
import mekanism.common.item.ItemUpgrade;
import mekanism.common.item.gear.ItemAtomicDisassembler;
import mekanism.common.registration.impl.ItemDeferredRegister;
import mekanism.common.registration.impl.ItemRegistryObject;
import net.minecraft.world.item.Item;

public class MekanismItems {

    public static final ItemDeferredRegister ITEMS = new ItemDeferredRegister(Mekanism.MODID);

    public static final ItemRegistryObject<Item> INFUSED_ALLOY = ITEMS.register("alloy_infused", () -> new Item(new Item.Properties()));
    public static final ItemRegistryObject<Item> REINFORCED_ALLOY = ITEMS.register("alloy_reinforced", () -> new Item(new Item.Properties()));
    public static final ItemRegistryObject<Item> ATOMIC_ALLOY = ITEMS.register("alloy_atomic", () -> new Item(new Item.Properties()));
    public static final ItemRegistryObject<Item> OSMIUM_INGOT = ITEMS.register("ingot_osmium", () -> new Item(new Item.Properties()));
    public static final ItemRegistryObject<Item> BASIC_CONTROL_CIRCUIT = ITEMS.register("basic_control_circuit", () -> new Item(new Item.Properties()));
    public static final ItemRegistryObject<Item> ADVANCED_CONTROL_CIRCUIT = ITEMS.register("advanced_control_circuit", () -> new Item(new Item.Properties()));
    public static final ItemRegistryObject<Item> ELITE_CONTROL_CIRCUIT = ITEMS.register("elite_control_circuit", () -> new Item(new Item.Properties()));
    public static final ItemRegistryObject<Item> ULTIMATE_CONTROL_CIRCUIT = ITEMS.register("ultimate_control_circuit", () -> new Item(new Item.Properties()));
    /**
     * A plain item that stacks to one, unlike Mekanism's portable teleporter, which holds energy
     * and a frequency and teleports its holder.
     */
    public static final ItemRegistryObject<Item> PORTABLE_TELEPORTER = ITEMS.register("portable_teleporter", () -> new Item(new Item.Properties().stacksTo(1)));
    public static final ItemRegistryObject<ItemConfigurator> CONFIGURATOR = ITEMS.register("configurator", () -> new ItemConfigurator(new Item.Properties()));
    public static final ItemRegistryObject<ItemAtomicDisassembler> ATOMIC_DISASSEMBLER = ITEMS.register("atomic_disassembler",
          () -> new ItemAtomicDisassembler(new Item.Properties()));

    // The processed forms of iron (Mekanism makes them for each ore resource).
    public static final ItemRegistryObject<Item> DUST_IRON = ITEMS.register("dust_iron", () -> new Item(new Item.Properties()));
    public static final ItemRegistryObject<Item> DIRTY_DUST_IRON = ITEMS.register("dirty_dust_iron", () -> new Item(new Item.Properties()));
    public static final ItemRegistryObject<Item> CLUMP_IRON = ITEMS.register("clump_iron", () -> new Item(new Item.Properties()));
    public static final ItemRegistryObject<Item> SHARD_IRON = ITEMS.register("shard_iron", () -> new Item(new Item.Properties()));
    public static final ItemRegistryObject<Item> CRYSTAL_IRON = ITEMS.register("crystal_iron", () -> new Item(new Item.Properties()));

    public static final ItemRegistryObject<ItemUpgrade> SPEED_UPGRADE = upgrade(Upgrade.SPEED);
    public static final ItemRegistryObject<ItemUpgrade> ENERGY_UPGRADE = upgrade(Upgrade.ENERGY);
    public static final ItemRegistryObject<ItemUpgrade> FILTER_UPGRADE = upgrade(Upgrade.FILTER);
    public static final ItemRegistryObject<ItemUpgrade> CHEMICAL_UPGRADE = upgrade(Upgrade.CHEMICAL);
    public static final ItemRegistryObject<ItemUpgrade> MUFFLING_UPGRADE = upgrade(Upgrade.MUFFLING);
    public static final ItemRegistryObject<ItemUpgrade> ANCHOR_UPGRADE = upgrade(Upgrade.ANCHOR);
    public static final ItemRegistryObject<ItemUpgrade> STONE_GENERATOR_UPGRADE = upgrade(Upgrade.STONE_GENERATOR);

    private MekanismItems() {
    }

    private static ItemRegistryObject<ItemUpgrade> upgrade(Upgrade type) {
        return ITEMS.register("upgrade_" + type.getSerializedName(), () -> new ItemUpgrade(type, new Item.Properties()));
    }
}
