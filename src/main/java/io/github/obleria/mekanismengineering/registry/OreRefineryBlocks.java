/*
 * Declares the Ore Refinery's blocks and gathers them, together with the controller that
 * EngineeringBlocks registers, into ALL. Every block goes through the shared register returned by
 * EngineeringBlocks.blocks() with RefineryBlockItem as its item, and every one starts from the
 * same metal properties. A boolean flag decides whether occlusion is turned off, and the glass
 * helper layers glass-specific settings on top of the shared base. The port blocks receive their
 * tile-entity type as a lambda that calls get() on an EngineeringTileEntityTypes field only when
 * invoked. Static fields initialize top to bottom, so blocks register in declaration order. ALL
 * must stay below every field it names, because a field declared after it would still be null, and
 * List.of rejects nulls. init() wires RefineryBlock's static open and item-use hooks to
 * RefineryLocator.
 */
package io.github.obleria.mekanismengineering.registry;

import io.github.obleria.mekanismengineering.common.refinery.PortRole;
import io.github.obleria.mekanismengineering.common.refinery.block.AxisBlock;
import io.github.obleria.mekanismengineering.common.refinery.block.FacingBlock;
import io.github.obleria.mekanismengineering.common.refinery.block.GlassBlock;
import io.github.obleria.mekanismengineering.common.refinery.block.InputPortBlock;
import io.github.obleria.mekanismengineering.common.refinery.block.PortBlock;
import io.github.obleria.mekanismengineering.common.refinery.block.RefineryBlock;
import io.github.obleria.mekanismengineering.common.refinery.block.RefineryBlockItem;
import io.github.obleria.mekanismengineering.common.refinery.block.StackableBlock;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryLocator;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;

import java.util.List;
import java.util.function.Function;

import mekanism.common.block.prefab.BlockTile;
import mekanism.common.content.blocktype.Machine;
import mekanism.common.item.block.ItemBlockTooltip;
import mekanism.common.registration.impl.BlockRegistryObject;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * The Ore Refinery multiblock parts. Each block registers with a {@link RefineryBlockItem} through {@link EngineeringBlocks#blocks()}.
 */
public final class OreRefineryBlocks {

    /**
     * false keeps the casing as a fully occluding cube. The next three pass true, which adds
     * noOcclusion(), so neighbouring faces are not culled against them.
     */
    public static final BlockRegistryObject<RefineryBlock, BlockItem> CASING = block("ore_refinery_casing", RefineryBlock::new, false);
    public static final BlockRegistryObject<StackableBlock, BlockItem> PILLAR = block("ore_refinery_pillar", StackableBlock::new, true);
    public static final BlockRegistryObject<AxisBlock, BlockItem> GIRDER = block("ore_refinery_girder", AxisBlock::new, true);
    public static final BlockRegistryObject<AxisBlock, BlockItem> CONVEYOR = block("ore_refinery_conveyor", AxisBlock::new, true);
    /**
     * Glass bypasses block(), so it can add settings that the shared helper has no parameter for.
     */
    public static final BlockRegistryObject<GlassBlock, BlockItem> GLASS = glass("ore_refinery_glass");

    /** The controller, registered in {@link EngineeringBlocks}. */
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityRefineryController, Machine<TileEntityRefineryController>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityRefineryController, Machine<TileEntityRefineryController>>>> CONTROLLER = EngineeringBlocks.ORE_REFINERY_CONTROLLER;

    /** The input port. */
    public static final BlockRegistryObject<InputPortBlock, BlockItem> INPUT_PORT =
          block("ore_refinery_input_port", properties -> new InputPortBlock(properties, () -> EngineeringTileEntityTypes.ORE_REFINERY_INPUT_PORT.get()), false);
    /** The output port. */
    public static final BlockRegistryObject<PortBlock, BlockItem> OUTPUT_PORT =
          block("ore_refinery_output_port", properties -> new PortBlock(properties, PortRole.OUTPUT, () -> EngineeringTileEntityTypes.ORE_REFINERY_OUTPUT_PORT.get()), false);
    /** The energy port. */
    public static final BlockRegistryObject<PortBlock, BlockItem> ENERGY_PORT =
          block("ore_refinery_energy_port", properties -> new PortBlock(properties, PortRole.ENERGY, () -> EngineeringTileEntityTypes.ORE_REFINERY_ENERGY_PORT.get()), false);

    /**
     * The accelerator uses the same RefineryBlock class as the casing, but passes true so it does
     * not occlude.
     */
    public static final BlockRegistryObject<RefineryBlock, BlockItem> ACCELERATOR = block("ore_refinery_accelerator", RefineryBlock::new, true);

    /** Reagent tanks. */
    public static final BlockRegistryObject<StackableBlock, BlockItem> TANK_SULFURIC_ACID = block("ore_refinery_tank_sulfuric_acid", StackableBlock::new, true);
    /**
     * The tanks share StackableBlock with the pillar and, like it, do not occlude.
     */
    public static final BlockRegistryObject<StackableBlock, BlockItem> TANK_WATER = block("ore_refinery_tank_water", StackableBlock::new, true);
    public static final BlockRegistryObject<StackableBlock, BlockItem> TANK_HYDROGEN_CHLORIDE = block("ore_refinery_tank_hydrogen_chloride", StackableBlock::new, true);
    public static final BlockRegistryObject<StackableBlock, BlockItem> TANK_OXYGEN = block("ore_refinery_tank_oxygen", StackableBlock::new, true);

    /** Processing modules. */
    public static final BlockRegistryObject<FacingBlock, BlockItem> MODULE_DISSOLUTION = block("ore_refinery_module_dissolution", FacingBlock::new, false);
    /**
     * Every processing module is a FacingBlock with full occlusion; only the registry id tells
     * them apart here.
     */
    public static final BlockRegistryObject<FacingBlock, BlockItem> MODULE_WASHING = block("ore_refinery_module_washing", FacingBlock::new, false);
    public static final BlockRegistryObject<FacingBlock, BlockItem> MODULE_CRYSTALLIZATION = block("ore_refinery_module_crystallization", FacingBlock::new, false);
    public static final BlockRegistryObject<FacingBlock, BlockItem> MODULE_INJECTION = block("ore_refinery_module_injection", FacingBlock::new, false);
    public static final BlockRegistryObject<FacingBlock, BlockItem> MODULE_PURIFICATION = block("ore_refinery_module_purification", FacingBlock::new, false);
    public static final BlockRegistryObject<FacingBlock, BlockItem> MODULE_ENRICHMENT = block("ore_refinery_module_enrichment", FacingBlock::new, false);
    public static final BlockRegistryObject<FacingBlock, BlockItem> MODULE_SMELTING = block("ore_refinery_module_smelting", FacingBlock::new, false);
    public static final BlockRegistryObject<FacingBlock, BlockItem> MODULE_QUANTUM = block("ore_refinery_module_quantum", FacingBlock::new, false);

    /** Every refinery block, in registration order. */
    public static final List<BlockRegistryObject<? extends Block, ? extends BlockItem>> ALL = List.of(
          CASING, PILLAR, GIRDER, CONVEYOR, GLASS, CONTROLLER,
          INPUT_PORT, OUTPUT_PORT, ENERGY_PORT, ACCELERATOR,
          TANK_SULFURIC_ACID, TANK_WATER, TANK_HYDROGEN_CHLORIDE, TANK_OXYGEN,
          MODULE_DISSOLUTION, MODULE_WASHING, MODULE_CRYSTALLIZATION, MODULE_INJECTION,
          MODULE_PURIFICATION, MODULE_ENRICHMENT, MODULE_SMELTING, MODULE_QUANTUM
    );

    /**
     * A new Properties is started on each call, so the glass helper can append its own settings
     * without touching the other blocks. Hardness is 3.5 and blast resistance is 16, drops require
     * the correct tool, and PushReaction.BLOCK stops pistons from moving these blocks.
     */
    private static BlockBehaviour.Properties properties(boolean noOcclusion) {
        BlockBehaviour.Properties properties = BlockBehaviour.Properties.of()
              .mapColor(MapColor.METAL)
              .sound(SoundType.METAL)
              .strength(3.5F, 16F)
              .requiresCorrectToolForDrops()
              .pushReaction(PushReaction.BLOCK);
        // The flag only decides whether noOcclusion() is added; all other settings are the same in
        // both branches.
        return noOcclusion ? properties.noOcclusion() : properties;
    }

    /** Registers one block with its refinery item. */
    private static <B extends Block> BlockRegistryObject<B, BlockItem> block(String id, Function<BlockBehaviour.Properties, B> factory, boolean noOcclusion) {
        // The factory is applied inside the supplier, so the properties and the block itself are
        // only created when the register asks for them. For example, CONVEYOR becomes new
        // AxisBlock(properties(true)).
        return EngineeringBlocks.blocks().register(id, () -> factory.apply(properties(noOcclusion)), RefineryBlockItem::new);
    }

    /** Glass: no mob spawns, no redstone conduction, no suffocation and no view blocking. */
    private static BlockRegistryObject<GlassBlock, BlockItem> glass(String id) {
        // properties(true) makes glass non-occluding, and sound(GLASS) comes after the shared
        // METAL sound, so it overrides it. The four lambdas return false for every state and
        // position.
        return EngineeringBlocks.blocks().register(id, () -> new GlassBlock(properties(true).sound(SoundType.GLASS)
              .isValidSpawn((state, level, pos, type) -> false)
              .isRedstoneConductor((state, level, pos) -> false)
              .isSuffocating((state, level, pos) -> false)
              .isViewBlocking((state, level, pos) -> false)
        ), RefineryBlockItem::new);
    }

    /** Wires the interaction hooks into {@link RefineryBlock}. */
    public static void init() {
        // RefineryBlock only receives these behaviours through these setters, so opening and item
        // use route to RefineryLocator only after init() has run.
        RefineryBlock.setOpener(RefineryLocator::open);
        RefineryBlock.setItemUse(RefineryLocator::useItem);
    }

    private OreRefineryBlocks() {
    }
}
