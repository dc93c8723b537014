/*
 * Registers menu types on the inherited CONTAINER_TYPES register. Each binds a registry name to a
 * menu constructor and, for most entries, to the tile-entity or item class the menu opens on. The
 * digital pump, the constructor and the time overclocker each get a main menu and a config menu on
 * the same tile class. The refinery controller gets four menus on one tile class. types() returns
 * the register after class initialization has run every registration here.
 */
package io.github.obleria.mekanismengineering.registry;

import io.github.obleria.mekanismengineering.integration.mekanism.CompanionMenu;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.ConstructorConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.PrecisionMultiblockConstructorContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.TileEntityPrecisionMultiblockConstructor;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.ExoversalForgeContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.RadiantForgeContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityExoversalForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityRadiantForge;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.QuantumDigitalTimeOverclockerConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.QuantumDigitalTimeOverclockerContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityQuantumDigitalTimeOverclocker;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.PetrogenicPlantContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.PetrogenicSynthesizerContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicPlant;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicSynthesizer;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.QuantumDigitalPumpConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.QuantumDigitalPumpContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.QuantumFluidPumpContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumDigitalPump;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumFluidPump;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryBuffersContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryHomeContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryModuleContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryStatsContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.QuantumPortableTeleporterItem;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.QuantumTeleporterContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.upgrades.TileEntityUpgradeController;
import io.github.obleria.mekanismengineering.integration.mekanism.upgrades.UpgradeControllerContainer;

import mekanism.common.registration.impl.ContainerTypeDeferredRegister;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;

public final class EngineeringContainerTypes extends EngineeringCoreContainerTypes {

    /**
     * Bound to TileEntityQuantumDigitalMiner and registered under the quantum_digital_miner_config
     * id.
     */
    public static final ContainerTypeRegistryObject<QuantumMinerConfigContainer> QUANTUM_DIGITAL_MINER_CONFIG = CONTAINER_TYPES.register("quantum_digital_miner_config", TileEntityQuantumDigitalMiner.class, QuantumMinerConfigContainer::new);

    /**
     * The registry id is the string "precision_upgrade_controller", not the field name, so
     * changing the string changes the id that the menu type is registered under.
     */
    public static final ContainerTypeRegistryObject<UpgradeControllerContainer> UPGRADE_CONTROLLER = CONTAINER_TYPES.register("precision_upgrade_controller", TileEntityUpgradeController.class, UpgradeControllerContainer::new);

    // Not bound to a tile or item.
    public static final ContainerTypeRegistryObject<CompanionMenu> COMPANION =
        CONTAINER_TYPES.register("digital_miner_surveyor", CompanionMenu::new);

    /**
     * Bound to TileEntityQuantumFluidPump, matching the quantum_fluid_pump block registered in
     * EngineeringBlocks.
     */
    public static final ContainerTypeRegistryObject<QuantumFluidPumpContainer> QUANTUM_FLUID_PUMP = CONTAINER_TYPES.register("quantum_fluid_pump", TileEntityQuantumFluidPump.class, QuantumFluidPumpContainer::new);
    /**
     * The digital pump has two menu types, this main one and the config one below. Both are bound
     * to TileEntityQuantumDigitalPump and differ only in id and constructor.
     */
    public static final ContainerTypeRegistryObject<QuantumDigitalPumpContainer> QUANTUM_DIGITAL_PUMP = CONTAINER_TYPES.register("quantum_digital_pump", TileEntityQuantumDigitalPump.class, QuantumDigitalPumpContainer::new);
    public static final ContainerTypeRegistryObject<QuantumDigitalPumpConfigContainer> QUANTUM_DIGITAL_PUMP_CONFIG = CONTAINER_TYPES.register("quantum_digital_pump_config", TileEntityQuantumDigitalPump.class, QuantumDigitalPumpConfigContainer::new);
    /**
     * Main menu of the constructor, paired with a separate config menu on the same
     * TileEntityPrecisionMultiblockConstructor class.
     */
    public static final ContainerTypeRegistryObject<PrecisionMultiblockConstructorContainer> PRECISION_MULTIBLOCK_CONSTRUCTOR = CONTAINER_TYPES.register("precision_multiblock_constructor", TileEntityPrecisionMultiblockConstructor.class, PrecisionMultiblockConstructorContainer::new);

    /**
     * Config menu for the constructor, registered under its own id so it can be opened separately
     * from the main menu.
     */
    public static final ContainerTypeRegistryObject<ConstructorConfigContainer> PRECISION_MULTIBLOCK_CONSTRUCTOR_CONFIG = CONTAINER_TYPES.register("precision_multiblock_constructor_config", TileEntityPrecisionMultiblockConstructor.class, ConstructorConfigContainer::new);

    /**
     * Bound to TileEntityRadiantForge from the forge.alloy package, alongside the exoversal forge
     * below.
     */
    public static final ContainerTypeRegistryObject<RadiantForgeContainer> RADIANT_FORGE = CONTAINER_TYPES.register("radiant_forge", TileEntityRadiantForge.class, RadiantForgeContainer::new);

    /**
     * Bound to TileEntityExoversalForge, the second forge.alloy menu type.
     */
    public static final ContainerTypeRegistryObject<ExoversalForgeContainer> EXOVERSAL_FORGE = CONTAINER_TYPES.register("exoversal_forge", TileEntityExoversalForge.class, ExoversalForgeContainer::new);

    /**
     * Config menu of the time overclocker, bound to the same tile class as the main menu on the
     * next line.
     */
    public static final ContainerTypeRegistryObject<QuantumDigitalTimeOverclockerConfigContainer> QUANTUM_DIGITAL_TIME_OVERCLOCKER_CONFIG = CONTAINER_TYPES.register("quantum_digital_time_overclocker_config", TileEntityQuantumDigitalTimeOverclocker.class, QuantumDigitalTimeOverclockerConfigContainer::new);
    /**
     * Main menu for TileEntityQuantumDigitalTimeOverclocker, the counterpart to the config entry
     * above.
     */
    public static final ContainerTypeRegistryObject<QuantumDigitalTimeOverclockerContainer> QUANTUM_DIGITAL_TIME_OVERCLOCKER = CONTAINER_TYPES.register("quantum_digital_time_overclocker", TileEntityQuantumDigitalTimeOverclocker.class, QuantumDigitalTimeOverclockerContainer::new);

    // Item-bound container.
    public static final ContainerTypeRegistryObject<QuantumTeleporterContainer> QUANTUM_PORTABLE_TELEPORTER = CONTAINER_TYPES.register("quantum_portable_teleporter", QuantumPortableTeleporterItem.class, QuantumTeleporterContainer::new);

    /**
     * The field is split across two lines but registers the same way as the others, binding
     * TileEntityPetrogenicSynthesizer to its menu.
     */
    public static final ContainerTypeRegistryObject<PetrogenicSynthesizerContainer> PETROGENIC_SYNTHESIZER = CONTAINER_TYPES
        .register("petrogenic_synthesizer", TileEntityPetrogenicSynthesizer.class, PetrogenicSynthesizerContainer::new);

    /**
     * Bound to TileEntityPetrogenicPlant under the same petrogenic_synthesis_plant id used by the
     * block in EngineeringBlocks.
     */
    public static final ContainerTypeRegistryObject<PetrogenicPlantContainer> PETROGENIC_SYNTHESIS_PLANT = CONTAINER_TYPES
        .register("petrogenic_synthesis_plant", TileEntityPetrogenicPlant.class, PetrogenicPlantContainer::new);

    // Ore refinery controller screens: home, buffers, module and stats.
    public static final ContainerTypeRegistryObject<RefineryHomeContainer> REFINERY_HOME =
        CONTAINER_TYPES.register("ore_refinery_home", TileEntityRefineryController.class, RefineryHomeContainer::new);
    /**
     * Second of the four refinery menus, all bound to TileEntityRefineryController and told apart
     * only by id and constructor.
     */
    public static final ContainerTypeRegistryObject<RefineryBuffersContainer> REFINERY_BUFFERS =
        CONTAINER_TYPES.register("ore_refinery_buffers", TileEntityRefineryController.class, RefineryBuffersContainer::new);
    /**
     * Third refinery menu, registered under ore_refinery_module.
     */
    public static final ContainerTypeRegistryObject<RefineryModuleContainer> REFINERY_MODULE =
        CONTAINER_TYPES.register("ore_refinery_module", TileEntityRefineryController.class, RefineryModuleContainer::new);
    /**
     * Fourth refinery menu, registered under ore_refinery_stats.
     */
    public static final ContainerTypeRegistryObject<RefineryStatsContainer> REFINERY_STATS =
        CONTAINER_TYPES.register("ore_refinery_stats", TileEntityRefineryController.class, RefineryStatsContainer::new);

    /**
     * As with blocks() in EngineeringBlocks, calling this static method initializes the class
     * first, so every menu type above is already added to CONTAINER_TYPES when the register is
     * returned.
     */
    public static ContainerTypeDeferredRegister types() {
        return CONTAINER_TYPES;
    }

    /**
     * Private so the class is used only through its static fields and types(), and never
     * instantiated.
     */
    private EngineeringContainerTypes() {}
}
