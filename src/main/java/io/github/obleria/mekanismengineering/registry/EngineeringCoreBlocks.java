/*
 * Registers the mod's machine blocks and their block items with a Mekanism block register under
 * the mekanismengineering namespace. Each public static field is one entry built from a block
 * supplier, an item factory and, for some, default containers attached to the item form. The four
 * quantum energy receivers share one private builder and differ only by name and machine type. The
 * two lookup methods map a block state back to a receiver's registry holder or to an
 * EnergyCubeTier.
 */
package io.github.obleria.mekanismengineering.registry;

import io.github.obleria.mekanismengineering.integration.mekanism.distributor.TileEntityDistributor;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.BlockRadioactiveQuantumEntangloporter;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumEnergyReceiver;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumNetworkController;
import io.github.obleria.mekanismengineering.integration.mekanism.upgrades.TileEntityUpgradeController;
import io.github.obleria.mekanismengineering.item.UpgradeControllerItem;

import java.util.function.BiFunction;

import mekanism.common.attachments.FilterAware;
import mekanism.common.attachments.OverflowAware;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.attachments.containers.energy.EnergyContainersBuilder;
import mekanism.common.attachments.containers.item.ItemSlotsBuilder;
import mekanism.common.block.interfaces.IHasDescription;
import mekanism.common.block.prefab.BlockTile.BlockTileModel;
import mekanism.common.content.blocktype.Machine;
import mekanism.common.item.block.ItemBlockTooltip;
import mekanism.common.item.interfaces.IUpgradeItem;
import mekanism.common.registration.impl.BlockDeferredRegister;
import mekanism.common.registration.impl.BlockRegistryObject;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.tier.EnergyCubeTier;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public abstract class EngineeringCoreBlocks {

    /**
     * Java runs static initializers in textual order, so this register must stay above every field
     * that calls it; a field declared earlier would see null here and fail during class
     * initialization.
     */
    public static final BlockDeferredRegister BLOCKS = new BlockDeferredRegister("mekanismengineering");

    /**
     * The item form gets an item-container attachment of nine basic slots, matched to the
     * distributor's own inventory layout.
     */
    public static final BlockRegistryObject<BlockTileModel<TileEntityDistributor, Machine<TileEntityDistributor>>, ItemBlockTooltip<BlockTileModel<TileEntityDistributor, Machine<TileEntityDistributor>>>> DISTRIBUTOR = BLOCKS.registerDetails("precision_logistical_distributor", () -> new BlockTileModel<>(EngineeringBlockTypes.DISTRIBUTOR, properties -> properties.mapColor(MapColor.METAL)))
            .forItemHolder(holder -> holder.addAttachmentOnlyContainers(ContainerType.ITEM, () -> ItemSlotsBuilder.builder()
            .addBasic(9).build())
    );

    /**
     * The item form is built by UpgradeControllerItem instead of a tooltip item. Its attached
     * slots are an input that only accepts stacks whose item implements IUpgradeItem, an output
     * slot and an energy slot.
     */
    public static final BlockRegistryObject<BlockTileModel<TileEntityUpgradeController, Machine<TileEntityUpgradeController>>, UpgradeControllerItem> UPGRADE_CONTROLLER = BLOCKS.register("precision_upgrade_controller", () -> new BlockTileModel<>(EngineeringBlockTypes.UPGRADE_CONTROLLER, properties -> properties.mapColor(MapColor.METAL)), UpgradeControllerItem::new)
            .forItemHolder(holder -> holder.addAttachmentOnlyContainers(ContainerType.ITEM, () ->  ItemSlotsBuilder.builder()
            .addInput(stack -> stack.getItem() instanceof IUpgradeItem).addOutput().addEnergy().build())
    );

    /**
     * The item stacks to one and has epic rarity. Its defaults give a new miner item its starting
     * settings: every toggle off, radius 10, Y range 0 to 60, replace stack set to air, and empty
     * overflow and filter data.
     */
    public static final BlockRegistryObject<BlockTileModel<TileEntityQuantumDigitalMiner, Machine<TileEntityQuantumDigitalMiner>>, ItemBlockTooltip<BlockTileModel<TileEntityQuantumDigitalMiner, Machine<TileEntityQuantumDigitalMiner>>>> QUANTUM_DIGITAL_MINER = BLOCKS.register(
            "quantum_digital_miner",
            () -> new BlockTileModel<>(EngineeringBlockTypes.QUANTUM_DIGITAL_MINER, properties -> properties.mapColor(MapColor.COLOR_CYAN)),
            (block, properties) -> new ItemBlockTooltip<>(block, true, properties.stacksTo(1).rarity(Rarity.EPIC)
                    .component(MekanismDataComponents.EJECT, false)
                    .component(MekanismDataComponents.PULL, false)
                    .component(MekanismDataComponents.SILK_TOUCH, false)
                    .component(MekanismDataComponents.INVERSE, false)
                    .component(MekanismDataComponents.INVERSE_REQUIRES_REPLACE, false)
                    .component(MekanismDataComponents.RADIUS, 10)
                    .component(MekanismDataComponents.MIN_Y, 0)
                    .component(MekanismDataComponents.MAX_Y, 60)
                    .component(MekanismDataComponents.REPLACE_STACK, Items.AIR)
                    .component(MekanismDataComponents.OVERFLOW_AWARE, OverflowAware.EMPTY)
                    .component(MekanismDataComponents.FILTER_AWARE, FilterAware.EMPTY)
            ))
            .forItemHolder(holder -> holder.addAttachmentOnlyContainers(ContainerType.ITEM, () -> ItemSlotsBuilder.builder()
                    .addMinerSlots(27).addEnergy().build())
    );

    /**
     * Shared builder for the four receiver tiers: a metal-coloured block of the given machine
     * type, a tooltip item, and an energy-container attachment on the item. In that container both
     * predicates reject every automation type and both suppliers return Long.MAX_VALUE.
     */
    private static BlockRegistryObject<BlockTileModel<TileEntityQuantumEnergyReceiver, Machine<TileEntityQuantumEnergyReceiver>>, ItemBlockTooltip<BlockTileModel<TileEntityQuantumEnergyReceiver, Machine<TileEntityQuantumEnergyReceiver>>>> receiver(
            String name, Machine<TileEntityQuantumEnergyReceiver> type) {
        return BLOCKS.register(name, () -> new BlockTileModel<>(type, properties -> properties.mapColor(MapColor.METAL)), (block, properties) -> new ItemBlockTooltip<>(block, true, properties))
                .forItemHolder(holder -> holder.addAttachmentOnlyContainers(ContainerType.ENERGY, () -> EnergyContainersBuilder.builder()
                        .addBasic(automation -> false, automation -> false, () -> Long.MAX_VALUE, () -> Long.MAX_VALUE).build()));
    }

    /**
     * Each tier is its own block and item but uses the same tile class, so the tier can only be
     * told apart by the block in the state.
     */
    public static final BlockRegistryObject<BlockTileModel<TileEntityQuantumEnergyReceiver, Machine<TileEntityQuantumEnergyReceiver>>, ItemBlockTooltip<BlockTileModel<TileEntityQuantumEnergyReceiver, Machine<TileEntityQuantumEnergyReceiver>>>> BASIC_ENERGY_RECEIVER = receiver("basic_quantum_energy_receiver", EngineeringBlockTypes.BASIC_ENERGY_RECEIVER);
    public static final BlockRegistryObject<BlockTileModel<TileEntityQuantumEnergyReceiver, Machine<TileEntityQuantumEnergyReceiver>>, ItemBlockTooltip<BlockTileModel<TileEntityQuantumEnergyReceiver, Machine<TileEntityQuantumEnergyReceiver>>>> ADVANCED_ENERGY_RECEIVER = receiver("advanced_quantum_energy_receiver", EngineeringBlockTypes.ADVANCED_ENERGY_RECEIVER);
    public static final BlockRegistryObject<BlockTileModel<TileEntityQuantumEnergyReceiver, Machine<TileEntityQuantumEnergyReceiver>>, ItemBlockTooltip<BlockTileModel<TileEntityQuantumEnergyReceiver, Machine<TileEntityQuantumEnergyReceiver>>>> ELITE_ENERGY_RECEIVER = receiver("elite_quantum_energy_receiver", EngineeringBlockTypes.ELITE_ENERGY_RECEIVER);
    public static final BlockRegistryObject<BlockTileModel<TileEntityQuantumEnergyReceiver, Machine<TileEntityQuantumEnergyReceiver>>, ItemBlockTooltip<BlockTileModel<TileEntityQuantumEnergyReceiver, Machine<TileEntityQuantumEnergyReceiver>>>> ULTIMATE_ENERGY_RECEIVER = receiver("ultimate_quantum_energy_receiver", EngineeringBlockTypes.ULTIMATE_ENERGY_RECEIVER);

    /**
     * Checks the three higher tiers in turn and falls back to the basic receiver for anything
     * else, including states of unrelated blocks; for example, a stone state returns
     * BASIC_ENERGY_RECEIVER.
     */
    public static Holder<Block> receiverBlock(BlockState state) {
        if (state.is(ADVANCED_ENERGY_RECEIVER.get())) return ADVANCED_ENERGY_RECEIVER;
        if (state.is(ELITE_ENERGY_RECEIVER.get()))    return ELITE_ENERGY_RECEIVER;
        if (state.is(ULTIMATE_ENERGY_RECEIVER.get())) return ULTIMATE_ENERGY_RECEIVER;
        return BASIC_ENERGY_RECEIVER;
    }

    /**
     * Same order and fallback as receiverBlock, but the match goes through PortTypeSpec.isBlock;
     * an ultimate receiver state gives ULTIMATE, and any unmatched state gives BASIC.
     */
    public static EnergyCubeTier receiverTier(BlockState state) {
        if (PortTypeSpec.isBlock(state, ADVANCED_ENERGY_RECEIVER)) return EnergyCubeTier.ADVANCED;
        if (PortTypeSpec.isBlock(state, ELITE_ENERGY_RECEIVER))    return EnergyCubeTier.ELITE;
        if (PortTypeSpec.isBlock(state, ULTIMATE_ENERGY_RECEIVER)) return EnergyCubeTier.ULTIMATE;
        return EnergyCubeTier.BASIC;
    }

    /**
     * Uses its own block class instead of BlockTileModel and attaches no containers to its item.
     */
    public static final BlockRegistryObject<BlockRadioactiveQuantumEntangloporter, ItemBlockTooltip<BlockRadioactiveQuantumEntangloporter>> RADIOACTIVE_QUANTUM_ENTANGLOPORTER = BLOCKS.register(
            "radioactive_quantum_entangloporter",
            () -> new BlockRadioactiveQuantumEntangloporter(EngineeringBlockTypes.RADIOACTIVE_QUANTUM_ENTANGLOPORTER),
            tooltipItem()
    );

    public static final BlockRegistryObject<BlockTileModel<TileEntityQuantumNetworkController, Machine<TileEntityQuantumNetworkController>>, ItemBlockTooltip<BlockTileModel<TileEntityQuantumNetworkController, Machine<TileEntityQuantumNetworkController>>>> QUANTUM_NETWORK_CONTROLLER = BLOCKS.register(
            "quantum_network_controller",
            () -> new BlockTileModel<>(EngineeringBlockTypes.QUANTUM_NETWORK_CONTROLLER, properties -> properties.mapColor(MapColor.METAL)),
            tooltipItem()
    );

    /**
     * A static method rather than a field, so the initializers above can call it regardless of
     * textual order. The intersection bound is what lets ItemBlockTooltip accept the block type.
     */
    private static <B extends Block & IHasDescription> BiFunction<B, Item.Properties, ItemBlockTooltip<B>> tooltipItem() {
        return (block, properties) -> new ItemBlockTooltip<>(block, true, properties);
    }

    /**
     * Combined with abstract, this means the class is never instantiated directly; only a subclass
     * can call this constructor.
     */
    protected EngineeringCoreBlocks() {
    }
}
