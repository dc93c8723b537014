/*
 * Declares the mod's machine block types by chaining builder calls. Each chain names a tile-entity
 * type and a menu type through suppliers, then sets upgrades, side configuration, config-driven
 * energy values, collision shapes and extra bounding blocks. Static fields initialise in textual
 * order when the class loads, so any field or shape array that a block type depends on must be
 * declared above it, or be a method. The shape helpers combine pixel boxes into per-direction
 * arrays. cuboid builds the bounding walker that the multi-block machines use to visit each
 * occupied position except the main one.
 */
package io.github.obleria.mekanismengineering.registry;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.common.shape.CachedBoxesShape;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.chargepad.TileEntityQuantumChargepad;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.TileEntityPrecisionMultiblockConstructor;
import io.github.obleria.mekanismengineering.integration.mekanism.distributor.TileEntityDistributor;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.PetroShapes;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicPlant;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicSynthesizer;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.PumpShapes;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumDigitalPump;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumFluidPump;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.ReceiverShapes;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumEnergyReceiver;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumNetworkController;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityRadioactiveQuantumEntangloporter;
import io.github.obleria.mekanismengineering.integration.mekanism.upgrades.TileEntityUpgradeController;

import java.util.Arrays;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import mekanism.api.Upgrade;
import mekanism.common.block.attribute.AttributeCustomSelectionBox;
import mekanism.common.block.attribute.AttributeHasBounding;
import mekanism.common.block.attribute.AttributeParticleFX;
import mekanism.common.block.attribute.AttributeStateFacing;
import mekanism.common.block.attribute.AttributeUpgradeSupport;
import mekanism.common.block.attribute.Attributes;
import mekanism.common.config.MekanismConfig;
import mekanism.common.content.blocktype.BlockShapes;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.content.blocktype.Machine;
import mekanism.common.lib.math.Pos3D;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.registries.MekanismSounds;
import mekanism.common.util.EnumUtils;
import mekanism.common.util.VoxelShapeUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3f;

/**
 * Holds only static constants and helpers; the private constructor prevents instances.
 */
public final class EngineeringBlockTypes {

    private EngineeringBlockTypes() {}

    /**
     * The tile and menu types here, and in the other block types, are passed as lambdas, so the
     * EngineeringTileEntityTypes and EngineeringContainerTypes fields are read only when the
     * builder invokes the supplier, not when this class loads.
     */
    public static final Machine<TileEntityDistributor> DISTRIBUTOR = TileTypeSpec.machine(
                        () -> EngineeringTileEntityTypes.DISTRIBUTOR, EngineeringLang.DESCRIPTION_DISTRIBUTOR)
                    .withGui(() -> EngineeringContainerTypes.DISTRIBUTOR)
                    .upgrades(Upgrade.SPEED)
                    .sideConfig(TransmissionType.ITEM)
                    .build();

    /**
     * The lambda reads the configured multiplier on each call instead of capturing one value at
     * class load. It must stay declared above QUANTUM_DIGITAL_MINER, because static fields
     * initialise in order and a field declared later would still be null while the miner is built.
     */
    private static final DoubleSupplier QUANTUM_MULTIPLIER =
            () -> ServerConfig.get(ServerConfig.QUANTUM_ENERGY_MULTIPLIER);
    /**
     * Wraps each of Mekanism's digital-miner shapes in a CachedBoxesShape, keeping the array order
     * and length; it too must precede the miner field that uses it.
     */
    static final VoxelShape[] QUANTUM_DIGITAL_MINER_SHAPES =
            Arrays.stream(BlockShapes.DIGITAL_MINER).map(CachedBoxesShape::new).toArray(VoxelShape[]::new);

    /**
     * Usage and storage come from Mekanism's digital-miner config values, each passed with the
     * multiplier into Joules.scaled. cuboid(1, 2) covers a 3 by 2 by 3 volume, so 18 positions are
     * walked and the 17 besides the main block are handed to the consumer.
     */
    public static final Machine<TileEntityQuantumDigitalMiner> QUANTUM_DIGITAL_MINER = TileTypeSpec.machine(
                        () -> EngineeringTileEntityTypes.QUANTUM_DIGITAL_MINER,
                        EngineeringLang.DESCRIPTION_QUANTUM_DIGITAL_MINER)
                    .withGui(() -> EngineeringContainerTypes.QUANTUM_DIGITAL_MINER)
                    .withEnergyConfig(
                            Joules.scaled(MekanismConfig.usage.digitalMiner, QUANTUM_MULTIPLIER),
                            Joules.scaled(MekanismConfig.storage.digitalMiner, QUANTUM_MULTIPLIER))
                    .upgrades(Upgrade.SPEED, Upgrade.ENERGY, Upgrade.ANCHOR, Upgrade.STONE_GENERATOR)
                    .withCustomShape(QUANTUM_DIGITAL_MINER_SHAPES)
                    .with(AttributeCustomSelectionBox.JSON)
                    .withBounding(cuboid(1, 2))
                    .build();

    /**
     * Shared builder for the four receiver tiers, which differ only in the tile-entity type
     * supplied.
     */
    private static Machine<TileEntityQuantumEnergyReceiver> receiver(
            Supplier<TileEntityTypeRegistryObject<TileEntityQuantumEnergyReceiver>> tile) {
        return TileTypeSpec.machine(tile, EngineeringLang.DESCRIPTION_QUANTUM_ENERGY_RECEIVER)
                .withGui(() -> EngineeringContainerTypes.QUANTUM_ENERGY_RECEIVER)
                .replace(new AttributeStateFacing(
                        BlockStateProperties.FACING, AttributeStateFacing.FacePlacementType.SELECTED_FACE, false))
                .sideConfig(TransmissionType.ENERGY)
                .withCustomShape(ReceiverShapes.faceMounted())
                .without(AttributeUpgradeSupport.class, AttributeParticleFX.class)
                .build();
    }

    /**
     * Each tier calls receiver with its own tile-entity type; the block settings are otherwise
     * identical.
     */
    public static final Machine<TileEntityQuantumEnergyReceiver> BASIC_ENERGY_RECEIVER =
            receiver(() -> EngineeringTileEntityTypes.BASIC_ENERGY_RECEIVER);

    public static final Machine<TileEntityQuantumEnergyReceiver> ADVANCED_ENERGY_RECEIVER =
            receiver(() -> EngineeringTileEntityTypes.ADVANCED_ENERGY_RECEIVER);

    public static final Machine<TileEntityQuantumEnergyReceiver> ELITE_ENERGY_RECEIVER =
            receiver(() -> EngineeringTileEntityTypes.ELITE_ENERGY_RECEIVER);

    public static final Machine<TileEntityQuantumEnergyReceiver> ULTIMATE_ENERGY_RECEIVER =
            receiver(() -> EngineeringTileEntityTypes.ULTIMATE_ENERGY_RECEIVER);

    /**
     * The result of Mekanism's tile block builder passes through TileTypeSpec.energyUpgradeOnly
     * before the shape is set. Facing uses the full six-direction property, and security and
     * redstone attributes are added explicitly.
     */
    public static final BlockTypeTile<TileEntityRadioactiveQuantumEntangloporter> RADIOACTIVE_QUANTUM_ENTANGLOPORTER =
            TileTypeSpec.energyUpgradeOnly(BlockTypeTile.BlockTileBuilder.createBlock(
                            () -> EngineeringTileEntityTypes.RADIOACTIVE_QUANTUM_ENTANGLOPORTER,
                            EngineeringLang.DESCRIPTION_RADIOACTIVE_QUANTUM_ENTANGLOPORTER)
                    .withGui(() -> EngineeringContainerTypes.RADIOACTIVE_QUANTUM_ENTANGLOPORTER)
                    .with(new AttributeStateFacing(BlockStateProperties.FACING), Attributes.SECURITY, Attributes.REDSTONE))
                    .withCustomShape(BlockShapes.QUANTUM_ENTANGLOPORTER)
                    .build();

    /**
     * Reuses the entangloporter's collision shape, and removes the upgrade, particle and redstone
     * attributes from the machine defaults.
     */
    public static final Machine<TileEntityQuantumNetworkController> QUANTUM_NETWORK_CONTROLLER =
            TileTypeSpec.machine(
                            () -> EngineeringTileEntityTypes.QUANTUM_NETWORK_CONTROLLER,
                            EngineeringLang.DESCRIPTION_QUANTUM_NETWORK_CONTROLLER)
                    .withGui(() -> EngineeringContainerTypes.QUANTUM_NETWORK_CONTROLLER)
                    .withCustomShape(BlockShapes.QUANTUM_ENTANGLOPORTER)
                    .without(
                            AttributeUpgradeSupport.class,
                            AttributeParticleFX.class,
                            Attributes.AttributeRedstone.class)
                    .build();

    /**
     * Both energy values are passed to Joules.config as suppliers over ServerConfig entries rather
     * than as numbers read here.
     */
    public static final Machine<TileEntityUpgradeController> UPGRADE_CONTROLLER = TileTypeSpec.machine(
                    () -> EngineeringTileEntityTypes.UPGRADE_CONTROLLER, EngineeringLang.DESCRIPTION_UPGRADE_CONTROLLER)
            .withGui(() -> EngineeringContainerTypes.UPGRADE_CONTROLLER)
            .upgrades(Upgrade.SPEED, Upgrade.ENERGY)
            .sideConfig(TransmissionType.ITEM, TransmissionType.ENERGY)
            .withEnergyConfig(
                    Joules.config(() -> ServerConfig.get(ServerConfig.UPGRADE_ENERGY_USAGE)),
                    Joules.config(() -> ServerConfig.get(ServerConfig.UPGRADE_ENERGY_STORAGE)))
            .build();

    /**
     * Upgrades are set with upgradesExact rather than upgrades, unlike the digital pump below.
     * cuboid(1, 3) walks a 3 by 3 by 3 volume, which is 27 positions, and hands 26 of them to the
     * consumer.
     */
    public static final Machine<TileEntityQuantumFluidPump> QUANTUM_FLUID_PUMP =
            TileTypeSpec.machine(
                            () -> EngineeringTileEntityTypes.QUANTUM_FLUID_PUMP,
                            EngineeringLang.DESCRIPTION_QUANTUM_FLUID_PUMP)
                    .withGui(() -> EngineeringContainerTypes.QUANTUM_FLUID_PUMP)
                    .withSound(MekanismSounds.ROTARY_CONDENSENTRATOR)
                    .upgradesExact(
                            Upgrade.SPEED,
                            Upgrade.ENERGY,
                            Upgrade.FILTER,
                            Upgrade.MUFFLING,
                            Upgrade.ANCHOR)
                    .sideConfig(TransmissionType.FLUID, TransmissionType.ENERGY)
                    .withEnergyConfig(
                            Joules.config(() -> ServerConfig.get(ServerConfig.PUMP_ENERGY_USAGE)),
                            Joules.config(() -> ServerConfig.get(ServerConfig.PUMP_ENERGY_STORAGE)))
                    .withCustomShape(PumpShapes.pump())
                    .withBounding(cuboid(1, 3))
                    .build();

    /**
     * The shape comes from digitalPumpShape, whose highest boxes reach 32 to 40 pixels up, inside
     * the third block layer, which the three-layer bounding volume covers.
     */
    public static final Machine<TileEntityQuantumDigitalPump> QUANTUM_DIGITAL_PUMP =
            TileTypeSpec.machine(
                            () -> EngineeringTileEntityTypes.QUANTUM_DIGITAL_PUMP,
                            EngineeringLang.DESCRIPTION_QUANTUM_DIGITAL_PUMP)
                    .withGui(() -> EngineeringContainerTypes.QUANTUM_DIGITAL_PUMP)
                    .withSound(MekanismSounds.ROTARY_CONDENSENTRATOR)
                    .upgrades(Upgrade.SPEED, Upgrade.ENERGY, Upgrade.MUFFLING)
                    .sideConfig(TransmissionType.FLUID, TransmissionType.ENERGY)
                    .withEnergyConfig(
                            Joules.config(() -> ServerConfig.get(ServerConfig.DIGITAL_PUMP_ENERGY_USAGE)),
                            Joules.config(() -> ServerConfig.get(ServerConfig.DIGITAL_PUMP_ENERGY_STORAGE)))
                    .withCustomShape(digitalPumpShape())
                    .withBounding(cuboid(1, 3))
                    .build();

    /**
     * cuboid(0, 2) covers only the main block and the one directly above it. total is 1 * 2 * 1 =
     * 2; i = 0 maps to the main block and is skipped, and i = 1 gives offset (0, 1, 0). This
     * matches constructorShape, whose highest box ends at 31 pixels, inside the second layer.
     */
    public static final Machine<TileEntityPrecisionMultiblockConstructor> PRECISION_MULTIBLOCK_CONSTRUCTOR =
            TileTypeSpec.machine(
                            () -> EngineeringTileEntityTypes.PRECISION_MULTIBLOCK_CONSTRUCTOR,
                            EngineeringLang.DESCRIPTION_PRECISION_MULTIBLOCK_CONSTRUCTOR)
                    .withGui(() -> EngineeringContainerTypes.PRECISION_MULTIBLOCK_CONSTRUCTOR)
                    .withSound(MekanismSounds.ROTARY_CONDENSENTRATOR)
                    .upgrades(Upgrade.SPEED, Upgrade.ENERGY, Upgrade.MUFFLING)
                    .sideConfig(TransmissionType.ITEM, TransmissionType.ENERGY)
                    .withEnergyConfig(
                            Joules.config(() -> ServerConfig.get(ServerConfig.CONSTRUCTOR_ENERGY_USAGE)),
                            Joules.config(() -> ServerConfig.get(ServerConfig.CONSTRUCTOR_ENERGY_STORAGE)))
                    .withCustomShape(constructorShape())
                    .withBounding(cuboid(0, 2))
                    .build();

    /**
     * Builds the digital pump outline from the digital miner's first shape plus three boxes above
     * it, in pixel units where 16 is one block.
     */
    private static VoxelShape[] digitalPumpShape() {
        // Sized to one slot per horizontal direction; setShape fills these slots, so the array
        // must exist before the call.
        VoxelShape[] shapes =
                new VoxelShape[EnumUtils.HORIZONTAL_DIRECTIONS.length];
        // combine merges the four boxes into one shape before setShape spreads it across the
        // directions.
        VoxelShapeUtils.setShape(
                VoxelShapeUtils.combine(
                    new VoxelShape[] {
                        BlockShapes.DIGITAL_MINER[0],
                        Block.box(0, 32, 3, 16, 40, 19),
                        Block.box(4, 32, 19, 12, 37, 30),
                        Block.box(5, 26, 30, 11, 36, 32)
                    }),
                    shapes);
        // Each filled entry is wrapped in CachedBoxesShape, as the miner shapes are.
        return Arrays.stream(shapes).map(CachedBoxesShape::new).toArray(VoxelShape[]::new);
    }

    /**
     * Uses the same pattern as digitalPumpShape: a full base block, a narrower tier from 16 to 24
     * pixels, a thin post up to 31 pixels and a box that reaches the z = 16 edge. These are
     * combined and filled per horizontal direction.
     */
    private static VoxelShape[] constructorShape() {
        VoxelShape[] shapes =
                new VoxelShape[EnumUtils.HORIZONTAL_DIRECTIONS.length];
        VoxelShapeUtils.setShape(
                VoxelShapeUtils.combine(
                    new VoxelShape[] {
                        Block.box(0, 0, 0, 16, 16, 16),
                        Block.box(2, 16, 2, 14, 24, 14),
                        Block.box(6, 24, 6, 10, 31, 10),
                        Block.box(5, 19, 10, 11, 29, 16)
                    }),
                    shapes);
        return shapes;
    }

    /**
     * Bounding handler covering a cuboid centred horizontally on the main block, extending
     * {@code radius} blocks sideways and {@code height} blocks upward; the main block itself is skipped.
     */
    static AttributeHasBounding.HandleBoundingBlock cuboid(int radius, int height) {
        // Edge length of the square footprint; radius 1 gives 3 and radius 0 gives 1.
        int side = radius * 2 + 1;
        // Counts every position in the volume, the main block included. A height of 0 gives 0, so
        // the loop never runs and handle returns true without calling the consumer.
        int total = side * height * side;
        return new AttributeHasBounding.HandleBoundingBlock() {
            @Override
            public <D> boolean handle(
                    Level level,
                    BlockPos pos,
                    BlockState state,
                    D data,
                    AttributeHasBounding.TriBooleanFunction<Level, BlockPos, D> consumer) {
                // One mutable position is reused for every call, so a consumer that keeps a
                // position past its own call must copy it.
                BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
                // Decodes one index into x, y and z offsets. x changes slowest, then y, then z
                // fastest. With radius 1 and height 2, i = 7 gives x = 7 / 6 - 1 = 0, y = (7 / 3)
                // % 2 = 0 and z = 7 % 3 - 1 = 0, which is the main block, while i = 17 gives (1,
                // 1, 1).
                for (int i = 0; i < total; ++i) {
                    // x and z run from -radius to radius, but y runs from 0 to height - 1, so
                    // height counts the main block's own layer.
                    int x = i / (height * side) - radius;
                    int y = (i / side) % height;
                    int z = (i % side) - radius;
                    // Skips the main block, which exactly one index maps to.
                    if (x != 0 || y != 0 || z != 0) {
                        // Moves the shared position to pos plus the offsets without allocating a
                        // new one.
                        mutable.setWithOffset(pos, x, y, z);
                        // Stops at the first position the consumer rejects and returns false;
                        // positions after it are not visited.
                        if (!consumer.accept(level, mutable, data)) {
                            return false;
                        }
                    }
                }
                // Reached only when the consumer accepted every non-main position.
                return true;
            }
        };
    }

    /**
     * No custom shape or bounding walker is set here, unlike the plant below. The side
     * configuration covers items, fluids and energy.
     */
    public static final Machine<TileEntityPetrogenicSynthesizer> PETROGENIC_SYNTHESIZER =
            TileTypeSpec.machine(
                            () -> EngineeringTileEntityTypes.PETROGENIC_SYNTHESIZER,
                            EngineeringLang.DESCRIPTION_PETROGENIC_SYNTHESIZER)
                    .withGui(() -> EngineeringContainerTypes.PETROGENIC_SYNTHESIZER)
                    .withSound(MekanismSounds.CHEMICAL_CRYSTALLIZER)
                    .upgrades(Upgrade.SPEED, Upgrade.ENERGY, Upgrade.MUFFLING)
                    .sideConfig(
                            TransmissionType.ITEM,
                            TransmissionType.FLUID,
                            TransmissionType.ENERGY)
                    .withEnergyConfig(
                            Joules.config(
                                    () -> ServerConfig.get(ServerConfig.SYNTHESIZER_ENERGY_USAGE)),
                            Joules.config(
                                    () ->
                                            ServerConfig.get(
                                                    ServerConfig.SYNTHESIZER_ENERGY_STORAGE)))
                    .build();

    /**
     * Unlike the synthesizer, this chain makes no sideConfig call. It uses PetroShapes.plant with
     * the same 3 by 3 by 3 bounding volume as the fluid pump.
     */
    public static final Machine<TileEntityPetrogenicPlant> PETROGENIC_SYNTHESIS_PLANT =
            TileTypeSpec.machine(
                            () -> EngineeringTileEntityTypes.PETROGENIC_SYNTHESIS_PLANT,
                            EngineeringLang.DESCRIPTION_PETROGENIC_SYNTHESIS_PLANT)
                    .withGui(() -> EngineeringContainerTypes.PETROGENIC_SYNTHESIS_PLANT)
                    .withSound(MekanismSounds.PRESSURIZED_REACTION_CHAMBER)
                    .upgradesExact(
                            Upgrade.SPEED, Upgrade.ENERGY, Upgrade.MUFFLING, Upgrade.ANCHOR)
                    .withEnergyConfig(
                            Joules.config(
                                    () -> ServerConfig.get(ServerConfig.PLANT_ENERGY_USAGE)),
                            Joules.config(
                                    () -> ServerConfig.get(ServerConfig.PLANT_ENERGY_STORAGE)))
                    .withCustomShape(PetroShapes.plant())
                    .withBounding(cuboid(1, 3))
                    .build();

    /**
     * Built directly with Mekanism's block builder rather than TileTypeSpec, and the first energy
     * value is the configured transfer rate. The dust particle colour is (0.24, 1, 0.84) at scale
     * 1. Each particle's x and z offsets are nextDouble() - 0.5, so from -0.5 up to but not
     * including 0.5, and its y offset is fixed at -0.35.
     */
    public static final BlockTypeTile<TileEntityQuantumChargepad> QUANTUM_CHARGEPAD =
            BlockTypeTile.BlockTileBuilder.createBlock(
                            () -> EngineeringTileEntityTypes.QUANTUM_CHARGEPAD,
                            EngineeringLang.DESCRIPTION_QUANTUM_CHARGEPAD)
                    .withGui(() -> EngineeringContainerTypes.QUANTUM_CHARGEPAD)
                    .with(Attributes.SECURITY)
                    .withEnergyConfig(
                            Joules.config(
                                    () -> ServerConfig.get(ServerConfig.CHARGEPAD_TRANSFER_RATE)),
                            Joules.config(
                                    () -> ServerConfig.get(ServerConfig.CHARGEPAD_ENERGY_STORAGE)))
                    .withSound(MekanismSounds.CHARGEPAD)
                    .with(
                            Attributes.ACTIVE_LIGHT,
                            new AttributeStateFacing())
                    .with(
                            new AttributeParticleFX()
                                    .add(
                                            new DustParticleOptions(
                                                    new Vector3f(0.24F, 1F, 0.84F), 1F),
                                            rand ->
                                                    new Pos3D(
                                                            rand.nextDouble() - 0.5,
                                                            -0.35,
                                                            rand.nextDouble() - 0.5)))
                    .withCustomShape(BlockShapes.CHARGEPAD)
                    .build();
}
