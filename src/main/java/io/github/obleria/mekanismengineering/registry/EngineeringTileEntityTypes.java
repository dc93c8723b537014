/*
 * Declares one static registry handle per block entity type of the mod, all added to a single
 * deferred register. Each handle starts from a profile factory on TileTypeSpec or PortTypeSpec,
 * which is given the shared register, a block handle from EngineeringBlocks or OreRefineryBlocks
 * and, for most types, a constructor reference. It can then attach client and server tickers and
 * ends with build(), whose result is stored in the field. Most tickers forward their four
 * arguments unchanged to TileEntityMekanism.tickClient or tickServer. Tiered machines go through
 * small private helpers, so their tiers differ only in the block passed in. Everything runs during
 * static class initialization, in declaration order, so TILE_ENTITY_TYPES has to exist before any
 * handle is built.
 */
package io.github.obleria.mekanismengineering.registry;

import io.github.obleria.mekanismengineering.integration.mekanism.chargepad.TileEntityQuantumChargepad;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.TileEntityPrecisionMultiblockConstructor;
import io.github.obleria.mekanismengineering.integration.mekanism.distributor.TileEntityDistributor;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityAlloyForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityAlloyForgeFactory;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityExoversalForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityRadiantForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.TileEntityCircuitForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.TileEntityCircuitForgeFactory;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityQuantumDigitalTimeOverclocker;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityTimeOverclocker;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicPlant;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicSynthesizer;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumDigitalPump;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumFluidPump;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumEnergyReceiver;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumNetworkController;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityRadioactiveQuantumEntangloporter;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryPort;
import io.github.obleria.mekanismengineering.integration.mekanism.upgrades.TileEntityUpgradeController;

import mekanism.common.registration.impl.BlockRegistryObject;
import mekanism.common.registration.impl.TileEntityTypeDeferredRegister;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;

/**
 * Registers the mod's block entity types, each built from a {@link TileTypeSpec} or
 * {@link PortTypeSpec} profile with its client and/or server tickers.
 */
public final class EngineeringTileEntityTypes {

    /**
     * Every profile chain below receives this one deferred register, so all the types share the
     * mod id string given here. Java runs static field initializers in textual order, so this
     * field must stay above every handle. A field that names it directly from further up would not
     * compile, because that is an illegal forward reference. A field further up that reaches it
     * only through one of the private helpers would compile, but would hand the helper null.
     */
    public static final TileEntityTypeDeferredRegister TILE_ENTITY_TYPES = new TileEntityTypeDeferredRegister("mekanismengineering");

    /**
     * Private and empty so that no instance is ever made. The class is final, and only its static
     * fields and static helpers are used, all set up on first class initialization.
     */
    private EngineeringTileEntityTypes() {
    }


    // --- the Distributor -----------------------------------------------------------

    public static final TileEntityTypeRegistryObject<TileEntityDistributor> DISTRIBUTOR = TileTypeSpec
          .mekCard(TILE_ENTITY_TYPES, EngineeringBlocks.DISTRIBUTOR, TileEntityDistributor::new)
          .clientTicker((level, pos, state, tile) -> TileEntityMekanism.tickClient(level, pos, state, tile))
          .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile))
          .build();


    // --- the Quantum component -----------------------------------------------------

    // the Quantum Digital Miner, ticked through the miner tickers
    public static final TileEntityTypeRegistryObject<TileEntityQuantumDigitalMiner> QUANTUM_DIGITAL_MINER = PortTypeSpec
          .minerTickers(TileTypeSpec.noItem(TILE_ENTITY_TYPES, EngineeringBlocks.QUANTUM_DIGITAL_MINER, TileEntityQuantumDigitalMiner::new))
          .build();

    // the four Quantum Energy Receiver tiers, registered with the sealed profile
    private static TileEntityTypeRegistryObject<TileEntityQuantumEnergyReceiver> receiver(BlockRegistryObject<?, ?> block) {
        // Builds one receiver type for the given block with the sealed profile and both ticker
        // delegates. All four receiver tiers pass the same TileEntityQuantumEnergyReceiver::new,
        // so the block argument is the only input that differs between them. Adding a tier takes a
        // new block handle plus one more field that calls this helper. Each lambda passes level,
        // pos, state and tile straight through to the matching TileEntityMekanism static method,
        // without adding logic of its own.
        return TileTypeSpec
              .sealed(TILE_ENTITY_TYPES, block, TileEntityQuantumEnergyReceiver::new)
              .clientTicker((level, pos, state, tile) -> TileEntityMekanism.tickClient(level, pos, state, tile))
              .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile))
              .build();
    }

    /**
     * The four receiver handles initialize top to bottom. Each field runs receiver() once, so each
     * tier gets its own profile chain and its own build() call while sharing one tile class.
     */
    public static final TileEntityTypeRegistryObject<TileEntityQuantumEnergyReceiver> BASIC_ENERGY_RECEIVER = receiver(EngineeringBlocks.BASIC_ENERGY_RECEIVER);
    public static final TileEntityTypeRegistryObject<TileEntityQuantumEnergyReceiver> ADVANCED_ENERGY_RECEIVER = receiver(EngineeringBlocks.ADVANCED_ENERGY_RECEIVER);
    public static final TileEntityTypeRegistryObject<TileEntityQuantumEnergyReceiver> ELITE_ENERGY_RECEIVER = receiver(EngineeringBlocks.ELITE_ENERGY_RECEIVER);
    public static final TileEntityTypeRegistryObject<TileEntityQuantumEnergyReceiver> ULTIMATE_ENERGY_RECEIVER = receiver(EngineeringBlocks.ULTIMATE_ENERGY_RECEIVER);

    // the Radioactive Quantum Entangloporter (server ticker only)
    public static final TileEntityTypeRegistryObject<TileEntityRadioactiveQuantumEntangloporter> RADIOACTIVE_QUANTUM_ENTANGLOPORTER = TileTypeSpec
          .sealed(TILE_ENTITY_TYPES, EngineeringBlocks.RADIOACTIVE_QUANTUM_ENTANGLOPORTER, TileEntityRadioactiveQuantumEntangloporter::new)
          .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile))
          .build();

    // the Quantum Network Controller (server ticker only)
    public static final TileEntityTypeRegistryObject<TileEntityQuantumNetworkController> QUANTUM_NETWORK_CONTROLLER = TileTypeSpec
          .mekCard(TILE_ENTITY_TYPES, EngineeringBlocks.QUANTUM_NETWORK_CONTROLLER, TileEntityQuantumNetworkController::new)
          .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile))
          .build();


    // --- the Alloy Forge and its factories -----------------------------------------

    public static final TileEntityTypeRegistryObject<TileEntityAlloyForge> ALLOY_FORGE = TileTypeSpec
          .forge(TILE_ENTITY_TYPES, EngineeringBlocks.ALLOY_FORGE, TileEntityAlloyForge::new)
          .clientTicker((level, pos, state, tile) -> TileEntityMekanism.tickClient(level, pos, state, tile))
          .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile))
          .build();

    /**
     * Uses the same forge profile and ticker pair as ALLOY_FORGE above, but the factory
     * constructor replaces the plain forge one. The four factory tiers below differ only in the
     * block handed in. Because the chain lives in one helper, a change to the factory tickers here
     * applies to every tier at once.
     */
    private static TileEntityTypeRegistryObject<TileEntityAlloyForgeFactory> alloyFactory(BlockRegistryObject<?, ?> block) {
        // The chain runs fresh on every call: first the profile factory, then clientTicker, then
        // serverTicker, and build() last. The value of build() is what the helper returns as the
        // tier's handle.
        return TileTypeSpec
              .forge(TILE_ENTITY_TYPES, block, TileEntityAlloyForgeFactory::new)
              .clientTicker((level, pos, state, tile) -> TileEntityMekanism.tickClient(level, pos, state, tile))
              .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile))
              .build();
    }

    /**
     * Static fields initialize in textual order, so these factory tiers are built after
     * ALLOY_FORGE and in the order listed.
     */
    public static final TileEntityTypeRegistryObject<TileEntityAlloyForgeFactory> BASIC_ALLOY_FORGE_FACTORY = alloyFactory(EngineeringBlocks.BASIC_ALLOY_FORGE_FACTORY);
    public static final TileEntityTypeRegistryObject<TileEntityAlloyForgeFactory> ADVANCED_ALLOY_FORGE_FACTORY = alloyFactory(EngineeringBlocks.ADVANCED_ALLOY_FORGE_FACTORY);
    public static final TileEntityTypeRegistryObject<TileEntityAlloyForgeFactory> ELITE_ALLOY_FORGE_FACTORY = alloyFactory(EngineeringBlocks.ELITE_ALLOY_FORGE_FACTORY);
    public static final TileEntityTypeRegistryObject<TileEntityAlloyForgeFactory> ULTIMATE_ALLOY_FORGE_FACTORY = alloyFactory(EngineeringBlocks.ULTIMATE_ALLOY_FORGE_FACTORY);

    // the Radiant Forge — four tiers
    private static TileEntityTypeRegistryObject<TileEntityRadiantForge> radiantForge(BlockRegistryObject<?, ?> block) {
        // Radiant forge tiers reuse the forge profile and the same client and server delegates.
        // They are set apart from the alloy factories only by their blocks and the
        // TileEntityRadiantForge constructor.
        return TileTypeSpec
              .forge(TILE_ENTITY_TYPES, block, TileEntityRadiantForge::new)
              .clientTicker((level, pos, state, tile) -> TileEntityMekanism.tickClient(level, pos, state, tile))
              .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile))
              .build();
    }

    /**
     * Each of the four radiant tiers below is a separate call to radiantForge() with its own
     * EngineeringBlocks handle.
     */
    public static final TileEntityTypeRegistryObject<TileEntityRadiantForge> ABSOLUTE_RADIANT_FORGE = radiantForge(EngineeringBlocks.ABSOLUTE_RADIANT_FORGE);
    public static final TileEntityTypeRegistryObject<TileEntityRadiantForge> SUPREME_RADIANT_FORGE = radiantForge(EngineeringBlocks.SUPREME_RADIANT_FORGE);
    public static final TileEntityTypeRegistryObject<TileEntityRadiantForge> COSMIC_RADIANT_FORGE = radiantForge(EngineeringBlocks.COSMIC_RADIANT_FORGE);
    public static final TileEntityTypeRegistryObject<TileEntityRadiantForge> INFINITE_RADIANT_FORGE = radiantForge(EngineeringBlocks.INFINITE_RADIANT_FORGE);

    // the Exoversal Forge — four tiers
    private static TileEntityTypeRegistryObject<TileEntityExoversalForge> exoversalForge(BlockRegistryObject<?, ?> block) {
        // Exoversal forge tiers follow the identical chain with TileEntityExoversalForge::new.
        // Nothing tier-specific is passed here beyond the block, so any per-tier behavior has to
        // come from the block or the tile class.
        return TileTypeSpec
              .forge(TILE_ENTITY_TYPES, block, TileEntityExoversalForge::new)
              .clientTicker((level, pos, state, tile) -> TileEntityMekanism.tickClient(level, pos, state, tile))
              .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile))
              .build();
    }

    /**
     * The four exoversal tiers are built in this order, each through one exoversalForge() call.
     */
    public static final TileEntityTypeRegistryObject<TileEntityExoversalForge> OVERCLOCKED_EXOVERSAL_FORGE = exoversalForge(EngineeringBlocks.OVERCLOCKED_EXOVERSAL_FORGE);
    public static final TileEntityTypeRegistryObject<TileEntityExoversalForge> QUANTUM_EXOVERSAL_FORGE = exoversalForge(EngineeringBlocks.QUANTUM_EXOVERSAL_FORGE);
    public static final TileEntityTypeRegistryObject<TileEntityExoversalForge> DENSE_EXOVERSAL_FORGE = exoversalForge(EngineeringBlocks.DENSE_EXOVERSAL_FORGE);
    public static final TileEntityTypeRegistryObject<TileEntityExoversalForge> MULTIVERSAL_EXOVERSAL_FORGE = exoversalForge(EngineeringBlocks.MULTIVERSAL_EXOVERSAL_FORGE);

    // --- the Circuit Forge and its factories ---------------------------------------

    public static final TileEntityTypeRegistryObject<TileEntityCircuitForge> CIRCUIT_FORGE = TileTypeSpec
          .forge(TILE_ENTITY_TYPES, EngineeringBlocks.CIRCUIT_FORGE, TileEntityCircuitForge::new)
          .clientTicker((level, pos, state, tile) -> TileEntityMekanism.tickClient(level, pos, state, tile))
          .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile))
          .build();

    /**
     * Circuit forge factory tiers are built like CIRCUIT_FORGE above, through the forge profile
     * with both tickers, but with the factory constructor in its place.
     */
    private static TileEntityTypeRegistryObject<TileEntityCircuitForgeFactory> circuitFactory(BlockRegistryObject<?, ?> block) {
        return TileTypeSpec
              .forge(TILE_ENTITY_TYPES, block, TileEntityCircuitForgeFactory::new)
              .clientTicker((level, pos, state, tile) -> TileEntityMekanism.tickClient(level, pos, state, tile))
              .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile))
              .build();
    }

    /**
     * Each of the four circuit factory tiers below passes only its own block to circuitFactory().
     */
    public static final TileEntityTypeRegistryObject<TileEntityCircuitForgeFactory> BASIC_CIRCUIT_FORGE_FACTORY = circuitFactory(EngineeringBlocks.BASIC_CIRCUIT_FORGE_FACTORY);
    public static final TileEntityTypeRegistryObject<TileEntityCircuitForgeFactory> ADVANCED_CIRCUIT_FORGE_FACTORY = circuitFactory(EngineeringBlocks.ADVANCED_CIRCUIT_FORGE_FACTORY);
    public static final TileEntityTypeRegistryObject<TileEntityCircuitForgeFactory> ELITE_CIRCUIT_FORGE_FACTORY = circuitFactory(EngineeringBlocks.ELITE_CIRCUIT_FORGE_FACTORY);
    public static final TileEntityTypeRegistryObject<TileEntityCircuitForgeFactory> ULTIMATE_CIRCUIT_FORGE_FACTORY = circuitFactory(EngineeringBlocks.ULTIMATE_CIRCUIT_FORGE_FACTORY);

    // --- the Time Overclockers -----------------------------------------------------

    private static TileEntityTypeRegistryObject<TileEntityTimeOverclocker> overclocker(BlockRegistryObject<?, ?> block) {
        // Overclocker tiers go through the mekCard profile rather than forge, with both ticker
        // delegates. This one helper serves all five tiers that follow.
        return TileTypeSpec
              .mekCard(TILE_ENTITY_TYPES, block, TileEntityTimeOverclocker::new)
              .clientTicker((level, pos, state, tile) -> TileEntityMekanism.tickClient(level, pos, state, tile))
              .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile))
              .build();
    }

    /**
     * There are five overclocker tiers rather than the four used elsewhere. The extra one,
     * SUPRAQUANTUM, is just one more call to the same helper with its own block handle.
     */
    public static final TileEntityTypeRegistryObject<TileEntityTimeOverclocker> BASIC_TIME_OVERCLOCKER = overclocker(EngineeringBlocks.BASIC_TIME_OVERCLOCKER);
    public static final TileEntityTypeRegistryObject<TileEntityTimeOverclocker> ADVANCED_TIME_OVERCLOCKER = overclocker(EngineeringBlocks.ADVANCED_TIME_OVERCLOCKER);
    public static final TileEntityTypeRegistryObject<TileEntityTimeOverclocker> ELITE_TIME_OVERCLOCKER = overclocker(EngineeringBlocks.ELITE_TIME_OVERCLOCKER);
    public static final TileEntityTypeRegistryObject<TileEntityTimeOverclocker> ULTIMATE_TIME_OVERCLOCKER = overclocker(EngineeringBlocks.ULTIMATE_TIME_OVERCLOCKER);
    public static final TileEntityTypeRegistryObject<TileEntityTimeOverclocker> SUPRAQUANTUM_TIME_OVERCLOCKER = overclocker(EngineeringBlocks.SUPRAQUANTUM_TIME_OVERCLOCKER);

    // the Quantum Digital Time Overclocker
    public static final TileEntityTypeRegistryObject<TileEntityQuantumDigitalTimeOverclocker> QUANTUM_DIGITAL_TIME_OVERCLOCKER = TileTypeSpec
          .mekCard(TILE_ENTITY_TYPES, EngineeringBlocks.QUANTUM_DIGITAL_TIME_OVERCLOCKER, TileEntityQuantumDigitalTimeOverclocker::new)
          .clientTicker((level, pos, state, tile) -> TileEntityMekanism.tickClient(level, pos, state, tile))
          .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile))
          .build();

    // the Upgrade Controller
    public static final TileEntityTypeRegistryObject<TileEntityUpgradeController> UPGRADE_CONTROLLER = TileTypeSpec
          .mekCard(TILE_ENTITY_TYPES, EngineeringBlocks.UPGRADE_CONTROLLER, TileEntityUpgradeController::new)
          .clientTicker((level, pos, state, tile) -> TileEntityMekanism.tickClient(level, pos, state, tile))
          .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile))
          .build();

    // the Quantum Chargepad
    public static final TileEntityTypeRegistryObject<TileEntityQuantumChargepad> QUANTUM_CHARGEPAD = TileTypeSpec
          .mekCard(TILE_ENTITY_TYPES, EngineeringBlocks.QUANTUM_CHARGEPAD, TileEntityQuantumChargepad::new)
          .clientTicker((level, pos, state, tile) -> TileEntityMekanism.tickClient(level, pos, state, tile))
          .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile))
          .build();

    // the fluid pumps
    public static final TileEntityTypeRegistryObject<TileEntityQuantumFluidPump> QUANTUM_FLUID_PUMP = PortTypeSpec
          .pump(TILE_ENTITY_TYPES, EngineeringBlocks.QUANTUM_FLUID_PUMP, TileEntityQuantumFluidPump::new)
          .clientTicker((level, pos, state, tile) -> TileEntityMekanism.tickClient(level, pos, state, tile))
          .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile))
          .build();
    /**
     * Built through TileTypeSpec.mekCard, unlike QUANTUM_FLUID_PUMP just above, which goes through
     * PortTypeSpec.pump. The two pumps therefore take different factory methods, so moving one
     * onto the other's profile changes which code configures its type before build().
     */
    public static final TileEntityTypeRegistryObject<TileEntityQuantumDigitalPump> QUANTUM_DIGITAL_PUMP = TileTypeSpec
          .mekCard(TILE_ENTITY_TYPES, EngineeringBlocks.QUANTUM_DIGITAL_PUMP, TileEntityQuantumDigitalPump::new)
          .clientTicker((level, pos, state, tile) -> TileEntityMekanism.tickClient(level, pos, state, tile))
          .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile))
          .build();

    // the Precision Multiblock Constructor
    public static final TileEntityTypeRegistryObject<TileEntityPrecisionMultiblockConstructor> PRECISION_MULTIBLOCK_CONSTRUCTOR = PortTypeSpec
          .constructor(TILE_ENTITY_TYPES, EngineeringBlocks.PRECISION_MULTIBLOCK_CONSTRUCTOR, TileEntityPrecisionMultiblockConstructor::new)
          .clientTicker((level, pos, state, tile) -> TileEntityMekanism.tickClient(level, pos, state, tile))
          .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile))
          .build();


    // --- the Petrogenic Synthesizer and the Petrogenic Synthesis Plant --------------

    public static final TileEntityTypeRegistryObject<TileEntityPetrogenicSynthesizer> PETROGENIC_SYNTHESIZER = TileTypeSpec
          .mekCard(TILE_ENTITY_TYPES, EngineeringBlocks.PETROGENIC_SYNTHESIZER, TileEntityPetrogenicSynthesizer::new)
          .clientTicker((level, pos, state, tile) -> TileEntityMekanism.tickClient(level, pos, state, tile))
          .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile))
          .build();

    // the Petrogenic Synthesis Plant
    public static final TileEntityTypeRegistryObject<TileEntityPetrogenicPlant> PETROGENIC_SYNTHESIS_PLANT = TileTypeSpec
          .mekCard(TILE_ENTITY_TYPES, EngineeringBlocks.PETROGENIC_SYNTHESIS_PLANT, TileEntityPetrogenicPlant::new)
          .clientTicker((level, pos, state, tile) -> TileEntityMekanism.tickClient(level, pos, state, tile))
          .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile))
          .build();


    // --- the Ore Refinery ------------------------------------------------------------

    // the Ore Refinery controller, registered through the silent profile
    public static final TileEntityTypeRegistryObject<TileEntityRefineryController> ORE_REFINERY_CONTROLLER = TileTypeSpec
          .silent(TILE_ENTITY_TYPES, EngineeringBlocks.ORE_REFINERY_CONTROLLER, TileEntityRefineryController::new)
          .clientTicker((level, pos, state, tile) -> TileEntityMekanism.tickClient(level, pos, state, tile))
          .serverTicker((level, pos, state, tile) -> TileEntityMekanism.tickServer(level, pos, state, tile))
          .build();

    // the three external ports — input, output and energy
    public static final TileEntityTypeRegistryObject<TileEntityRefineryPort> ORE_REFINERY_INPUT_PORT = PortTypeSpec
          .inputPort(TILE_ENTITY_TYPES, OreRefineryBlocks.INPUT_PORT).build();
    /**
     * Like the input port above, the output port passes only the register and an OreRefineryBlocks
     * handle. There is no constructor reference and no ticker call, so its tile supplier and any
     * tickers are whatever outputPort() sets before build().
     */
    public static final TileEntityTypeRegistryObject<TileEntityRefineryPort> ORE_REFINERY_OUTPUT_PORT = PortTypeSpec
          .outputPort(TILE_ENTITY_TYPES, OreRefineryBlocks.OUTPUT_PORT).build();
    /**
     * The energy port shares TileEntityRefineryPort as its type with the other two ports. Only the
     * factory method, energyPort() here, and the block handle set the three apart, and this is the
     * last field initialized in the class.
     */
    public static final TileEntityTypeRegistryObject<TileEntityRefineryPort> ORE_REFINERY_ENERGY_PORT = PortTypeSpec
          .energyPort(TILE_ENTITY_TYPES, OreRefineryBlocks.ENERGY_PORT).build();
}
