/*
 * Registers the mod's machine blocks on the inherited BLOCKS register. Each block pairs a
 * BlockTile.BlockTileModel (or, for the chargepad, its own block class) with an ItemBlockTooltip
 * item. For most blocks, forItemHolder also declares the fluid, chemical and item containers that
 * the item form carries as attachments. Tank sizes for the pumps, synthesizer and plant come from
 * ServerConfig through suppliers, while the refinery uses fixed RefineryFormat constants. The
 * three hidden*Items methods pick the inherited overclocker and forge items to hide when their
 * feature flag is off. blocks() exposes the shared register.
 */
package io.github.obleria.mekanismengineering.registry;

import io.github.obleria.mekanismengineering.common.refinery.RefineryFormat;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.chargepad.BlockQuantumChargepad;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.TileEntityPrecisionMultiblockConstructor;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicPlant;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicSynthesizer;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.PumpState;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumDigitalPump;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumFluidPump;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;
import io.github.obleria.mekanismengineering.item.PlantModuleItem;

import java.util.List;

import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.attachments.containers.chemical.ChemicalTanksBuilder;
import mekanism.common.attachments.containers.fluid.FluidTanksBuilder;
import mekanism.common.attachments.containers.item.ItemSlotsBuilder;
import mekanism.common.block.prefab.BlockTile;
import mekanism.common.content.blocktype.Machine;
import mekanism.common.item.block.ItemBlockTooltip;
import mekanism.common.registration.impl.BlockDeferredRegister;
import mekanism.common.registration.impl.BlockRegistryObject;
import mekanism.common.registries.MekanismChemicals;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.material.MapColor;

public final class EngineeringBlocks extends EngineeringForgeBlocks {

    /**
     * ServerConfig is queried on every call, so the list follows the current config value rather
     * than the value at class load. Enabled gives an immutable empty list; disabled gives all six
     * overclocker tiers.
     */
    public static List<Item> hiddenOverclockerItems() {
        if (ServerConfig.get(ServerConfig.OVERCLOCKER_ENABLED)) return List.of();
        return List.of(
            BASIC_TIME_OVERCLOCKER.asItem(),
            ADVANCED_TIME_OVERCLOCKER.asItem(),
            ELITE_TIME_OVERCLOCKER.asItem(),
            ULTIMATE_TIME_OVERCLOCKER.asItem(),
            SUPRAQUANTUM_TIME_OVERCLOCKER.asItem(),
            QUANTUM_DIGITAL_TIME_OVERCLOCKER.asItem()
        );
    }

    /**
     * Same pattern as the overclockers. Disabling the alloy forge hides the standalone forge
     * together with its four factory tiers, five items in all.
     */
    public static List<Item> hiddenAlloyForgeItems() {
        if (ServerConfig.get(ServerConfig.ALLOY_FORGE_ENABLED)) return List.of();
        return List.of(
            ALLOY_FORGE.asItem(),
            BASIC_ALLOY_FORGE_FACTORY.asItem(),
            ADVANCED_ALLOY_FORGE_FACTORY.asItem(),
            ELITE_ALLOY_FORGE_FACTORY.asItem(),
            ULTIMATE_ALLOY_FORGE_FACTORY.asItem()
        );
    }

    /**
     * Same pattern for the circuit forge, again the standalone block plus four factory tiers, so
     * it yields either zero or five items.
     */
    public static List<Item> hiddenCircuitForgeItems() {
        if (ServerConfig.get(ServerConfig.CIRCUIT_FORGE_ENABLED)) return List.of();
        return List.of(
            CIRCUIT_FORGE.asItem(),
            BASIC_CIRCUIT_FORGE_FACTORY.asItem(),
            ADVANCED_CIRCUIT_FORGE_FACTORY.asItem(),
            ELITE_CIRCUIT_FORGE_FACTORY.asItem(),
            ULTIMATE_CIRCUIT_FORGE_FACTORY.asItem()
        );
    }

    /**
     * The tank capacity is wrapped in a supplier, so ServerConfig is read when the builder runs,
     * not when this field initializes. The builder calls fix the slot order: the stabilizer input,
     * filtered by PumpState::isStabilizer, is slot 0 and energy is slot 1.
     */
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityQuantumFluidPump, Machine<TileEntityQuantumFluidPump>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityQuantumFluidPump, Machine<TileEntityQuantumFluidPump>>>> QUANTUM_FLUID_PUMP = BLOCKS.register("quantum_fluid_pump", () -> new BlockTile.BlockTileModel<>(EngineeringBlockTypes.QUANTUM_FLUID_PUMP, properties -> properties.mapColor(MapColor.METAL)), (block, properties) -> new ItemBlockTooltip<>(block, true, properties))
    // Item slots: a stabilizer input and an energy slot.
    .forItemHolder(holder -> holder
        .addAttachmentOnlyContainers(ContainerType.FLUID, () -> FluidTanksBuilder.builder()
            .addBasic(() -> ServerConfig.get(ServerConfig.PUMP_TANK_CAPACITY))
            .build())
        .addAttachmentOnlyContainers(ContainerType.ITEM, () -> ItemSlotsBuilder.builder()
            .addInput(PumpState::isStabilizer).addEnergy()
            .build())
    );

    /**
     * Differs from the fluid pump in three ways: the item has EPIC rarity, the tank is sized by
     * PUMP_DIGITAL_CAPACITY, and the only item slot is energy, with no stabilizer input.
     */
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityQuantumDigitalPump, Machine<TileEntityQuantumDigitalPump>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityQuantumDigitalPump, Machine<TileEntityQuantumDigitalPump>>>> QUANTUM_DIGITAL_PUMP = BLOCKS.register("quantum_digital_pump", () -> new BlockTile.BlockTileModel<>(EngineeringBlockTypes.QUANTUM_DIGITAL_PUMP, properties -> properties.mapColor(MapColor.METAL)), (block, properties) -> new ItemBlockTooltip<>(block, true, properties.rarity(Rarity.EPIC)))
    .forItemHolder(holder -> holder
        .addAttachmentOnlyContainers(ContainerType.FLUID, () -> FluidTanksBuilder.builder()
            .addBasic(() -> ServerConfig.get(ServerConfig.PUMP_DIGITAL_CAPACITY))
            .build())
        .addAttachmentOnlyContainers(ContainerType.ITEM, () -> ItemSlotsBuilder.builder()
            .addEnergy()
            .build())
    );

    /**
     * Declares no fluid or chemical containers, only one basic item slot (index 0) followed by an
     * energy slot (index 1).
     */
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityPrecisionMultiblockConstructor, Machine<TileEntityPrecisionMultiblockConstructor>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityPrecisionMultiblockConstructor, Machine<TileEntityPrecisionMultiblockConstructor>>>> PRECISION_MULTIBLOCK_CONSTRUCTOR = BLOCKS.register("precision_multiblock_constructor",
        () -> new BlockTile.BlockTileModel<TileEntityPrecisionMultiblockConstructor, Machine<TileEntityPrecisionMultiblockConstructor>>(EngineeringBlockTypes.PRECISION_MULTIBLOCK_CONSTRUCTOR, properties -> properties.mapColor(MapColor.METAL)),
        (block, properties) -> new ItemBlockTooltip<>(block, true, properties))
        .forItemHolder(holder -> holder.addAttachmentOnlyContainers(ContainerType.ITEM, () -> ItemSlotsBuilder.builder().addBasic(1).addEnergy().build()));

    /**
     * Both tanks read the same SYNTHESIZER_TANK_CAPACITY value but have separate filters, so tank
     * 0 takes only fluids tagged water and tank 1 only fluids tagged lava.
     */
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityPetrogenicSynthesizer, Machine<TileEntityPetrogenicSynthesizer>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityPetrogenicSynthesizer, Machine<TileEntityPetrogenicSynthesizer>>>> PETROGENIC_SYNTHESIZER = BLOCKS.register("petrogenic_synthesizer",
        () -> new BlockTile.BlockTileModel<>(EngineeringBlockTypes.PETROGENIC_SYNTHESIZER, properties -> properties.mapColor(MapColor.METAL)),
        (block, properties) -> new ItemBlockTooltip<>(block, true, properties))
        // First tank water-only, second lava-only.
        .forItemHolder(holder -> holder
            .addAttachmentOnlyContainers(ContainerType.FLUID, () -> FluidTanksBuilder.builder()
                .addBasic(() -> ServerConfig.get(ServerConfig.SYNTHESIZER_TANK_CAPACITY), fluid -> fluid.is(FluidTags.WATER))
                .addBasic(() -> ServerConfig.get(ServerConfig.SYNTHESIZER_TANK_CAPACITY), fluid -> fluid.is(FluidTags.LAVA))
                .build())
            // One output slot and an energy slot.
            .addAttachmentOnlyContainers(ContainerType.ITEM, () -> ItemSlotsBuilder.builder()
                .addOutput()
                .addEnergy()
                .build())
        );

    /**
     * Uses the same water and lava tank order as the synthesizer, sized by PLANT_TANK_CAPACITY.
     * The fill-slot arguments 0 and 1 line up with those two tanks. Assuming addInput, addEnergy
     * and each fill slot add one slot each, the indices run: outputs 0 to 35, hydro condenser 36,
     * magma synthesizer 37, energy 38, fill slots 39 and 40.
     */
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityPetrogenicPlant, Machine<TileEntityPetrogenicPlant>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityPetrogenicPlant, Machine<TileEntityPetrogenicPlant>>>> PETROGENIC_SYNTHESIS_PLANT = BLOCKS.register("petrogenic_synthesis_plant",
        () -> new BlockTile.BlockTileModel<>(EngineeringBlockTypes.PETROGENIC_SYNTHESIS_PLANT, properties -> properties.mapColor(MapColor.METAL)),
        (block, properties) -> new ItemBlockTooltip<>(block, true, properties))
        // First tank water-only, second lava-only.
        .forItemHolder(holder -> holder
            .addAttachmentOnlyContainers(ContainerType.FLUID, () -> FluidTanksBuilder.builder()
                .addBasic(() -> ServerConfig.get(ServerConfig.PLANT_TANK_CAPACITY), fluid -> fluid.is(FluidTags.WATER))
                .addBasic(() -> ServerConfig.get(ServerConfig.PLANT_TANK_CAPACITY), fluid -> fluid.is(FluidTags.LAVA))
                .build())
            // 36 output slots, hydro condenser and magma synthesizer module slots, energy,
            // and fluid fill slots for both tanks.
            .addAttachmentOnlyContainers(ContainerType.ITEM, () -> ItemSlotsBuilder.builder()
                .addOutput(36)
                .addInput(PlantModuleItem::isHydroCondenser)
                .addInput(PlantModuleItem::isMagmaSynthesizer)
                .addEnergy()
                .addFluidFillSlot(0)
                .addFluidFillSlot(1)
                .build())
        );

    /**
     * Built from RefineryBlockTypes rather than EngineeringBlockTypes, and every capacity is a
     * RefineryFormat constant instead of a config value. Each chemical tank accepts only its named
     * Mekanism chemical. With the group sizes in the comment below, the item slots total 9 + 4 +
     * 64 + 28 = 105. Ore inputs sit at 0 to 8, then outputs from 9, module buffer from 13 and
     * extra outputs from 77. The module buffer is declared with addOutput, like the two output
     * groups around it.
     */
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityRefineryController, Machine<TileEntityRefineryController>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityRefineryController, Machine<TileEntityRefineryController>>>> ORE_REFINERY_CONTROLLER = BLOCKS.register("ore_refinery_controller", () -> new BlockTile.BlockTileModel<>(RefineryBlockTypes.ORE_REFINERY_CONTROLLER, properties -> properties.mapColor(MapColor.METAL)), (block, properties) -> new ItemBlockTooltip<>(block, true, properties))
        // A water tank plus sulfuric acid, hydrogen chloride and oxygen chemical tanks.
        .forItemHolder(holder -> holder
            .addAttachmentOnlyContainers(ContainerType.FLUID, () -> FluidTanksBuilder.builder()
                .addBasic(() -> RefineryFormat.WATER_CAPACITY, fluid -> fluid.is(FluidTags.WATER))
                .build())
            .addAttachmentOnlyContainers(ContainerType.CHEMICAL, () -> ChemicalTanksBuilder.builder()
                    .addBasic(() -> RefineryFormat.ACID_CAPACITY, stack -> stack.is(MekanismChemicals.SULFURIC_ACID))
                    .addBasic(() -> RefineryFormat.HYDROGEN_CHLORIDE_CAPACITY, stack -> stack.is(MekanismChemicals.HYDROGEN_CHLORIDE))
                    .addBasic(() -> RefineryFormat.OXYGEN_CAPACITY, stack -> stack.is(MekanismChemicals.OXYGEN))
                .build())
            // Nine input slots followed by output groups of 4, 64 and 28 slots.
            .addAttachmentOnlyContainers(ContainerType.ITEM, () -> ItemSlotsBuilder.builder()
                .addInput(RefineryFormat.ORE_SLOTS)
                .addOutput(RefineryFormat.OUTPUT_SLOTS)
                .addOutput(RefineryFormat.MODULE_BUFFER_SLOTS)
                .addOutput(RefineryFormat.EXTRA_OUTPUT_SLOTS)
                .build())
        );

    /**
     * Uses BlockQuantumChargepad::new directly and declares no item containers, so its item
     * carries none of the attachments the machines above define.
     */
    public static final BlockRegistryObject<BlockQuantumChargepad, ItemBlockTooltip<BlockQuantumChargepad>> QUANTUM_CHARGEPAD = BLOCKS.register("quantum_chargepad", BlockQuantumChargepad::new, (block, properties) -> new ItemBlockTooltip<>(block, true, properties));

    /**
     * Calling this static method initializes EngineeringBlocks if it is not yet initialized, so
     * every register call in the field initializers above has run before the register is returned.
     * The same BLOCKS instance also holds whatever the superclass chain registered.
     */
    public static BlockDeferredRegister blocks() {
        return BLOCKS;
    }

    /**
     * Private so the class serves only as a holder of static registry entries and is never
     * instantiated.
     */
    private EngineeringBlocks() {}
}
