/*
 * Registers the mod's utility items into one ItemDeferredRegister under the "mekanismengineering"
 * namespace, and register(IEventBus) attaches that register to the mod event bus. Each item is
 * handed over as a supplier, so the item objects are only constructed when the register calls it.
 * The surveyor and the portable teleporter also get an attached energy container whose charge rate
 * and capacity are themselves suppliers reading ServerConfig, so those values come from the config
 * at the time they are asked for rather than when this class loads. The surveyor and guide book
 * stack to one, while the three upgrade items stack to 16.
 */
package io.github.obleria.mekanismengineering.registry;

import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkTabletItem;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.QuantumPortableTeleporterItem;
import io.github.obleria.mekanismengineering.item.DigitalMinerCompanionItem;
import io.github.obleria.mekanismengineering.item.GuideBookItem;
import io.github.obleria.mekanismengineering.item.PlantModuleItem;
import io.github.obleria.mekanismengineering.item.SourceStabilizerItem;

import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.attachments.containers.energy.EnergyContainersBuilder;
import mekanism.common.registration.impl.ItemDeferredRegister;
import mekanism.common.registration.impl.ItemRegistryObject;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;

/**
 * Utility items: the digital miner surveyor, the upgrade modules, the quantum portable teleporter, the network tablet and the guide book.
 */
public final class ModItems {

    /**
     * Every constant below adds its entry to this single register. The entries only reach the game
     * once register(modBus) has handed the register to the bus.
     */
    private static final ItemDeferredRegister ITEMS = new ItemDeferredRegister("mekanismengineering");

    /** The digital miner surveyor, with its own configurable energy buffer. */
    public static final ItemRegistryObject<DigitalMinerCompanionItem> COMPANION = ITEMS
          .register("digital_miner_surveyor", () -> new DigitalMinerCompanionItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)))
          .addAttachedContainerCapabilities(ContainerType.ENERGY,
          () -> EnergyContainersBuilder.builder()
                .addBasic(() -> ServerConfig.get(ServerConfig.COMPANION_CHARGE_RATE), () -> ServerConfig.get(ServerConfig.COMPANION_ENERGY_CAPACITY))
                .build());

    /** The source stabilizer upgrade. */
    public static final ItemRegistryObject<SourceStabilizerItem> SOURCE_STABILIZER_UPGRADE = ITEMS
          .register("source_stabilizer_upgrade", () -> new SourceStabilizerItem(new Item.Properties().stacksTo(16)));

    /** The hydro condenser module. */
    public static final ItemRegistryObject<PlantModuleItem> HYDRO_CONDENSER_UPGRADE = ITEMS
          .register("hydro_condenser_upgrade", () -> new PlantModuleItem(PlantModuleItem.Kind.HYDRO_CONDENSER, new Item.Properties().stacksTo(16)));

    /** The magma synthesizer module. */
    public static final ItemRegistryObject<PlantModuleItem> MAGMA_SYNTHESIZER_UPGRADE = ITEMS
          .register("magma_synthesizer_upgrade", () -> new PlantModuleItem(PlantModuleItem.Kind.MAGMA_SYNTHESIZER, new Item.Properties().stacksTo(16)));

    /** The quantum portable teleporter, with its own configurable energy buffer. */
    public static final ItemRegistryObject<QuantumPortableTeleporterItem> QUANTUM_PORTABLE_TELEPORTER = ITEMS
          .register("quantum_portable_teleporter", () -> new QuantumPortableTeleporterItem(new Item.Properties()))
          .addAttachedContainerCapabilities(ContainerType.ENERGY,
          () -> EnergyContainersBuilder.builder()
                .addBasic(() -> ServerConfig.get(ServerConfig.TELEPORTER_CHARGE_RATE), () -> ServerConfig.get(ServerConfig.TELEPORTER_ENERGY_CAPACITY))
                .build());

    /** The quantum network tablet. */
    public static final ItemRegistryObject<QuantumNetworkTabletItem> QUANTUM_NETWORK_TABLET = ITEMS
          .register("quantum_network_tablet", () -> new QuantumNetworkTabletItem(new Item.Properties()));

    /** The guide book. */
    public static final ItemRegistryObject<GuideBookItem> GUIDE_BOOK = ITEMS
          .register("guide_book", () -> new GuideBookItem(new Item.Properties().stacksTo(1)));

    /**
     * Call this with the mod event bus. Calling a static method first initializes the class, so
     * all the item fields above have already added their entries to ITEMS before the next line
     * passes it to the bus.
     */
    public static void register(IEventBus modBus) {
        // Any item that is declared in this class but not added through ITEMS would be left out of
        // this registration.
        ITEMS.register(modBus);
    }

    private ModItems() {
    }
}
