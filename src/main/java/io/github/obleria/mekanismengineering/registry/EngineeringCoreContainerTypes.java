/*
 * Registers the menu (container) types for the mod's machines and for the quantum network tablet
 * with a Mekanism container-type register under the mekanismengineering namespace. Each field
 * links a registry name, the tile or item class the menu is opened for, and a factory that builds
 * the container. Most factories are constructor references; the distributor alone uses a lambda
 * that passes a container type in explicitly. The register holder must be declared first because
 * the fields below are initialized in textual order.
 */
package io.github.obleria.mekanismengineering.registry;

import io.github.obleria.mekanismengineering.integration.mekanism.chargepad.ChargepadContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.chargepad.TileEntityQuantumChargepad;
import io.github.obleria.mekanismengineering.integration.mekanism.distributor.DistributorContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.distributor.TileEntityDistributor;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyForgeContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyForgeFactoryContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityAlloyForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityAlloyForgeFactory;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.CircuitForgeContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.CircuitForgeFactoryContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.TileEntityCircuitForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.TileEntityCircuitForgeFactory;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityTimeOverclocker;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TimeOverclockerContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumEnergyReceiverContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkControllerContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkTabletContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkTabletItem;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.RadioactiveEntangloporterContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumEnergyReceiver;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumNetworkController;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityRadioactiveQuantumEntangloporter;

import mekanism.common.registration.impl.ContainerTypeDeferredRegister;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;

public abstract class EngineeringCoreContainerTypes {

    public static final ContainerTypeDeferredRegister CONTAINER_TYPES = new ContainerTypeDeferredRegister("mekanismengineering");

    /**
     * The lambda reads EngineeringContainerTypes.DISTRIBUTOR only when a container is actually
     * built, not during registration, so that field is not needed while this class is being
     * initialized.
     */
    public static final ContainerTypeRegistryObject<DistributorContainer> DISTRIBUTOR = CONTAINER_TYPES.register("precision_logistical_distributor", TileEntityDistributor.class,
            (id, inv, tile) -> new DistributorContainer(EngineeringContainerTypes.DISTRIBUTOR, id, inv, tile));
    /**
     * Same registry name as the block, which keeps the block, its tile class and its menu under
     * one identifier.
     */
    public static final ContainerTypeRegistryObject<QuantumMinerContainer> QUANTUM_DIGITAL_MINER = CONTAINER_TYPES.register("quantum_digital_miner", TileEntityQuantumDigitalMiner.class,
            QuantumMinerContainer::new);
    /**
     * A single menu type serves all four receiver tiers, since every tier's block uses
     * TileEntityQuantumEnergyReceiver; the tier-specific names live only on the blocks.
     */
    public static final ContainerTypeRegistryObject<QuantumEnergyReceiverContainer> QUANTUM_ENERGY_RECEIVER = CONTAINER_TYPES.register("quantum_energy_receiver", TileEntityQuantumEnergyReceiver.class,
            QuantumEnergyReceiverContainer::new);

    /**
     * The plain forge and its factory variant each get their own menu type, keyed on separate tile
     * classes.
     */
    public static final ContainerTypeRegistryObject<AlloyForgeContainer> ALLOY_FORGE = CONTAINER_TYPES.register("alloy_forge", TileEntityAlloyForge.class, AlloyForgeContainer::new);
    public static final ContainerTypeRegistryObject<AlloyForgeFactoryContainer> ALLOY_FORGE_FACTORY = CONTAINER_TYPES.register("alloy_forge_factory", TileEntityAlloyForgeFactory.class, AlloyForgeFactoryContainer::new);
    public static final ContainerTypeRegistryObject<CircuitForgeContainer> CIRCUIT_FORGE = CONTAINER_TYPES.register("circuit_forge", TileEntityCircuitForge.class, CircuitForgeContainer::new);
    public static final ContainerTypeRegistryObject<CircuitForgeFactoryContainer> CIRCUIT_FORGE_FACTORY = CONTAINER_TYPES.register("circuit_forge_factory", TileEntityCircuitForgeFactory.class, CircuitForgeFactoryContainer::new);

    /**
     * The overclocker and the chargepad are each keyed on their own tile class.
     */
    public static final ContainerTypeRegistryObject<TimeOverclockerContainer> TIME_OVERCLOCKER = CONTAINER_TYPES.register("time_overclocker", TileEntityTimeOverclocker.class, TimeOverclockerContainer::new);
    public static final ContainerTypeRegistryObject<ChargepadContainer> QUANTUM_CHARGEPAD = CONTAINER_TYPES.register("quantum_chargepad", TileEntityQuantumChargepad.class, ChargepadContainer::new);

    public static final ContainerTypeRegistryObject<RadioactiveEntangloporterContainer> RADIOACTIVE_QUANTUM_ENTANGLOPORTER = CONTAINER_TYPES.register(
            "radioactive_quantum_entangloporter", TileEntityRadioactiveQuantumEntangloporter.class, RadioactiveEntangloporterContainer::new);

    public static final ContainerTypeRegistryObject<QuantumNetworkControllerContainer> QUANTUM_NETWORK_CONTROLLER = CONTAINER_TYPES.register(
            "quantum_network_controller", TileEntityQuantumNetworkController.class, QuantumNetworkControllerContainer::new);
    /**
     * Uses the register overload that takes an item class instead of a tile class, so this menu is
     * tied to QuantumNetworkTabletItem rather than to a placed block.
     */
    public static final ContainerTypeRegistryObject<QuantumNetworkTabletContainer> QUANTUM_NETWORK_TABLET = CONTAINER_TYPES.register(
            "quantum_network_tablet", QuantumNetworkTabletItem.class, QuantumNetworkTabletContainer::new);

    /**
     * The abstract class with a protected constructor can only be created through a subclass.
     */
    protected EngineeringCoreContainerTypes() {
    }
}
