/*
 * Registers the forge-family machine blocks (alloy forge and its factories, radiant and exoversal
 * forges, circuit forge and its factories, and time overclockers), each with a tooltip block item,
 * through one helper that also adds a drop hook and sets the item's rarity. Every block goes to
 * the BLOCKS register inherited through the superclass chain, and the item holder is handed to a
 * consumer from MachineItemContainers. Static fields are filled in declaration order when the
 * class initializes, so each registration runs once. The lookup methods at the end map any
 * BlockState back to a tier number, tier enum or registered holder, and fall back to the lowest
 * tier when nothing matches.
 */
package io.github.obleria.mekanismengineering.registry;

import io.github.obleria.mekanismengineering.common.circuit.CircuitPlanner;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyTier;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityAlloyForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityAlloyForgeFactory;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityExoversalForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityRadiantForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.AbstractCircuitForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.TileEntityCircuitForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.TileEntityCircuitForgeFactory;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.OverclockerTier;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityQuantumDigitalTimeOverclocker;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityTimeOverclocker;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import mekanism.common.block.prefab.BlockTile;
import mekanism.common.content.blocktype.Machine;
import mekanism.common.item.block.ItemBlockTooltip;
import mekanism.common.registration.impl.BlockRegistryObject;
import mekanism.common.registration.impl.ItemRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Forge-themed machine catalog.
 */
public abstract class EngineeringForgeBlocks extends EngineeringCoreBlocks {

    /**
     * Aliases of the vanilla rarities, passed to machineBlock so each block item shows the
     * matching rarity; tiers usually rise from COMMON to EPIC.
     */
    private static final Rarity RARITY_COMMON = Rarity.COMMON;
    private static final Rarity RARITY_UNCOMMON = Rarity.UNCOMMON;
    private static final Rarity RARITY_RARE = Rarity.RARE;
    private static final Rarity RARITY_EPIC = Rarity.EPIC;

    /**
     * Builds the block supplier (a BlockTileModel for the given Machine type, metal map colour),
     * registers it with an item factory that applies the rarity, and forwards the item holder to
     * declare. The supplier defers block construction until the register invokes it, so the
     * Machine type must already be fully built when this helper is called, but the block need not
     * exist yet. The return type repeats the full generic signature so each field keeps its exact
     * tile-entity type.
     */
    private static <T extends TileEntityMekanism> BlockRegistryObject<BlockTile.BlockTileModel<T, Machine<T>>, ItemBlockTooltip<BlockTile.BlockTileModel<T, Machine<T>>>> machineBlock(
          String name, Machine<T> type, Consumer<ItemRegistryObject<?>> declare, Rarity rarity) {
        // Circuit forges get a chance to prepare their contents before the block's drops are computed.
        Supplier<BlockTile.BlockTileModel<T, Machine<T>>> blockCtor = () -> new BlockTile.BlockTileModel<>(type, props -> props.mapColor(MapColor.METAL)) {
            @Override
            protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
                // BLOCK_ENTITY is optional in loot params, so the lookup may yield null; the
                // instanceof pattern then fails and the hook is skipped, as it is for every tile
                // that is not an AbstractCircuitForge. The hook runs before super so the loot
                // tables see whatever state beforeDrops leaves behind.
                if (params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof AbstractCircuitForge tile) {
                    tile.beforeDrops();
                }
                // All other machines, and circuit forges after the hook, get the standard
                // BlockTile drops unchanged.
                return super.getDrops(state, params);
            }
        };
        // The item factory receives the registered block and its item properties, and applies the
        // rarity to those properties before building the ItemBlockTooltip. forItemHolder passes
        // the item registry object to declare, which is how MachineItemContainers learns of each
        // machine item.
        return BLOCKS.register(name, blockCtor,
                        (block, props) -> new ItemBlockTooltip<>(block, true, props.rarity(rarity)))
                .forItemHolder(declare::accept);
    }

    // --- Alloy Forge ---

    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityAlloyForge, Machine<TileEntityAlloyForge>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityAlloyForge, Machine<TileEntityAlloyForge>>>>
          ALLOY_FORGE = machineBlock("alloy_forge", AlloyForgeBlockTypes.BASE, MachineItemContainers.alloyHolder(AlloyTier.BASE), RARITY_COMMON);

    /**
     * Each factory tier passes its own AlloyTier to alloyHolder, matching the block's tier;
     * ULTIMATE shares RARE with ELITE rather than using EPIC.
     */
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityAlloyForgeFactory, Machine<TileEntityAlloyForgeFactory>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityAlloyForgeFactory, Machine<TileEntityAlloyForgeFactory>>>>
          BASIC_ALLOY_FORGE_FACTORY = machineBlock("basic_alloy_forge_factory", AlloyForgeBlockTypes.BASIC_FACTORY, MachineItemContainers.alloyHolder(AlloyTier.BASIC), RARITY_COMMON);
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityAlloyForgeFactory, Machine<TileEntityAlloyForgeFactory>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityAlloyForgeFactory, Machine<TileEntityAlloyForgeFactory>>>>
          ADVANCED_ALLOY_FORGE_FACTORY = machineBlock("advanced_alloy_forge_factory", AlloyForgeBlockTypes.ADVANCED_FACTORY, MachineItemContainers.alloyHolder(AlloyTier.ADVANCED), RARITY_UNCOMMON);
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityAlloyForgeFactory, Machine<TileEntityAlloyForgeFactory>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityAlloyForgeFactory, Machine<TileEntityAlloyForgeFactory>>>>
          ELITE_ALLOY_FORGE_FACTORY = machineBlock("elite_alloy_forge_factory", AlloyForgeBlockTypes.ELITE_FACTORY, MachineItemContainers.alloyHolder(AlloyTier.ELITE), RARITY_RARE);
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityAlloyForgeFactory, Machine<TileEntityAlloyForgeFactory>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityAlloyForgeFactory, Machine<TileEntityAlloyForgeFactory>>>>
          ULTIMATE_ALLOY_FORGE_FACTORY = machineBlock("ultimate_alloy_forge_factory", AlloyForgeBlockTypes.ULTIMATE_FACTORY, MachineItemContainers.alloyHolder(AlloyTier.ULTIMATE), RARITY_RARE);

    /**
     * All four radiant forges share one radiantHolder() call with no tier argument; the tier is
     * told apart later only by radiantTier, which maps these fields to 1 through 4 in this order.
     */
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityRadiantForge, Machine<TileEntityRadiantForge>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityRadiantForge, Machine<TileEntityRadiantForge>>>>
          ABSOLUTE_RADIANT_FORGE = machineBlock("absolute_radiant_forge", RadiantForgeBlockTypes.ABSOLUTE, MachineItemContainers.radiantHolder(), RARITY_RARE);
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityRadiantForge, Machine<TileEntityRadiantForge>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityRadiantForge, Machine<TileEntityRadiantForge>>>>
          SUPREME_RADIANT_FORGE = machineBlock("supreme_radiant_forge", RadiantForgeBlockTypes.SUPREME, MachineItemContainers.radiantHolder(), RARITY_RARE);
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityRadiantForge, Machine<TileEntityRadiantForge>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityRadiantForge, Machine<TileEntityRadiantForge>>>>
          COSMIC_RADIANT_FORGE = machineBlock("cosmic_radiant_forge", RadiantForgeBlockTypes.COSMIC, MachineItemContainers.radiantHolder(), RARITY_EPIC);
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityRadiantForge, Machine<TileEntityRadiantForge>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityRadiantForge, Machine<TileEntityRadiantForge>>>>
          INFINITE_RADIANT_FORGE = machineBlock("infinite_radiant_forge", RadiantForgeBlockTypes.INFINITE, MachineItemContainers.radiantHolder(), RARITY_EPIC);

    /**
     * As with the radiant forges, all exoversal tiers use the same exoversalHolder();
     * exoversalTier numbers them 1 through 4 in this declaration order.
     */
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityExoversalForge, Machine<TileEntityExoversalForge>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityExoversalForge, Machine<TileEntityExoversalForge>>>>
          OVERCLOCKED_EXOVERSAL_FORGE = machineBlock("overclocked_exoversal_forge", ExoversalForgeBlockTypes.OVERCLOCKED, MachineItemContainers.exoversalHolder(), RARITY_RARE);
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityExoversalForge, Machine<TileEntityExoversalForge>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityExoversalForge, Machine<TileEntityExoversalForge>>>>
          QUANTUM_EXOVERSAL_FORGE = machineBlock("quantum_exoversal_forge", ExoversalForgeBlockTypes.QUANTUM, MachineItemContainers.exoversalHolder(), RARITY_RARE);
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityExoversalForge, Machine<TileEntityExoversalForge>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityExoversalForge, Machine<TileEntityExoversalForge>>>>
          DENSE_EXOVERSAL_FORGE = machineBlock("dense_exoversal_forge", ExoversalForgeBlockTypes.DENSE, MachineItemContainers.exoversalHolder(), RARITY_RARE);
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityExoversalForge, Machine<TileEntityExoversalForge>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityExoversalForge, Machine<TileEntityExoversalForge>>>>
          MULTIVERSAL_EXOVERSAL_FORGE = machineBlock("multiversal_exoversal_forge", ExoversalForgeBlockTypes.MULTIVERSAL, MachineItemContainers.exoversalHolder(), RARITY_EPIC);

    // --- Circuit Forge ---

    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityCircuitForge, Machine<TileEntityCircuitForge>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityCircuitForge, Machine<TileEntityCircuitForge>>>>
          CIRCUIT_FORGE = machineBlock("circuit_forge", CircuitForgeBlockTypes.BASE, MachineItemContainers.circuitHolder(1), RARITY_COMMON);

    /**
     * Factory tiers size their circuit holder from CircuitPlanner.factoryLines with arguments 1
     * through 4, while the plain circuit forge passes the literal 1 straight to circuitHolder.
     */
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityCircuitForgeFactory, Machine<TileEntityCircuitForgeFactory>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityCircuitForgeFactory, Machine<TileEntityCircuitForgeFactory>>>>
          BASIC_CIRCUIT_FORGE_FACTORY = machineBlock("basic_circuit_forge_factory", CircuitForgeBlockTypes.BASIC_FACTORY, MachineItemContainers.circuitHolder(CircuitPlanner.factoryLines(1)), RARITY_COMMON);
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityCircuitForgeFactory, Machine<TileEntityCircuitForgeFactory>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityCircuitForgeFactory, Machine<TileEntityCircuitForgeFactory>>>>
          ADVANCED_CIRCUIT_FORGE_FACTORY = machineBlock("advanced_circuit_forge_factory", CircuitForgeBlockTypes.ADVANCED_FACTORY, MachineItemContainers.circuitHolder(CircuitPlanner.factoryLines(2)), RARITY_UNCOMMON);
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityCircuitForgeFactory, Machine<TileEntityCircuitForgeFactory>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityCircuitForgeFactory, Machine<TileEntityCircuitForgeFactory>>>>
          ELITE_CIRCUIT_FORGE_FACTORY = machineBlock("elite_circuit_forge_factory", CircuitForgeBlockTypes.ELITE_FACTORY, MachineItemContainers.circuitHolder(CircuitPlanner.factoryLines(3)), RARITY_RARE);
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityCircuitForgeFactory, Machine<TileEntityCircuitForgeFactory>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityCircuitForgeFactory, Machine<TileEntityCircuitForgeFactory>>>>
          ULTIMATE_CIRCUIT_FORGE_FACTORY = machineBlock("ultimate_circuit_forge_factory", CircuitForgeBlockTypes.ULTIMATE_FACTORY, MachineItemContainers.circuitHolder(CircuitPlanner.factoryLines(4)), RARITY_RARE);

    /**
     * Every overclocker shares overclockerHolder(); overclockerTier and overclockerBlock match
     * these fields by identity, so renaming or adding a tier here needs the same change in both
     * methods.
     */
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityTimeOverclocker, Machine<TileEntityTimeOverclocker>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityTimeOverclocker, Machine<TileEntityTimeOverclocker>>>>
          BASIC_TIME_OVERCLOCKER = machineBlock("basic_time_overclocker", OverclockerBlockTypes.BASIC, MachineItemContainers.overclockerHolder(), RARITY_COMMON);
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityTimeOverclocker, Machine<TileEntityTimeOverclocker>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityTimeOverclocker, Machine<TileEntityTimeOverclocker>>>>
          ADVANCED_TIME_OVERCLOCKER = machineBlock("advanced_time_overclocker", OverclockerBlockTypes.ADVANCED, MachineItemContainers.overclockerHolder(), RARITY_UNCOMMON);
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityTimeOverclocker, Machine<TileEntityTimeOverclocker>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityTimeOverclocker, Machine<TileEntityTimeOverclocker>>>>
          ELITE_TIME_OVERCLOCKER = machineBlock("elite_time_overclocker", OverclockerBlockTypes.ELITE, MachineItemContainers.overclockerHolder(), RARITY_RARE);
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityTimeOverclocker, Machine<TileEntityTimeOverclocker>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityTimeOverclocker, Machine<TileEntityTimeOverclocker>>>>
          ULTIMATE_TIME_OVERCLOCKER = machineBlock("ultimate_time_overclocker", OverclockerBlockTypes.ULTIMATE, MachineItemContainers.overclockerHolder(), RARITY_RARE);
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityTimeOverclocker, Machine<TileEntityTimeOverclocker>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityTimeOverclocker, Machine<TileEntityTimeOverclocker>>>>
          SUPRAQUANTUM_TIME_OVERCLOCKER = machineBlock("supraquantum_time_overclocker", OverclockerBlockTypes.SUPRAQUANTUM, MachineItemContainers.overclockerHolder(), RARITY_EPIC);
    /**
     * Unlike the other overclockers, this one builds a TileEntityQuantumDigitalTimeOverclocker,
     * and overclockerTier has no branch for it, so its state resolves to BASIC.
     */
    public static final BlockRegistryObject<BlockTile.BlockTileModel<TileEntityQuantumDigitalTimeOverclocker, Machine<TileEntityQuantumDigitalTimeOverclocker>>, ItemBlockTooltip<BlockTile.BlockTileModel<TileEntityQuantumDigitalTimeOverclocker, Machine<TileEntityQuantumDigitalTimeOverclocker>>>>
          QUANTUM_DIGITAL_TIME_OVERCLOCKER = machineBlock("quantum_digital_time_overclocker", OverclockerBlockTypes.QUANTUM_DIGITAL, MachineItemContainers.overclockerHolder(), RARITY_EPIC);

    /**
     * BlockRegistryObject is used as a Holder<Block>, so a state is matched against the registered
     * block value it holds; this is how every lookup below compares states.
     */
    private static boolean is(BlockState blockState, Holder<Block> block) {
        return blockState.is(block.value());
    }

    /**
     * Checks the higher tiers in turn; the BASIC block, the quantum digital overclocker and any
     * unrelated block all reach the final return and yield BASIC.
     */
    public static OverclockerTier overclockerTier(BlockState blockState) {
        if (is(blockState, ADVANCED_TIME_OVERCLOCKER)) {
            return OverclockerTier.ADVANCED;
        } else if (is(blockState, ELITE_TIME_OVERCLOCKER)) {
            return OverclockerTier.ELITE;
        } else if (is(blockState, ULTIMATE_TIME_OVERCLOCKER)) {
            return OverclockerTier.ULTIMATE;
        } else if (is(blockState, SUPRAQUANTUM_TIME_OVERCLOCKER)) {
            return OverclockerTier.SUPRAQUANTUM;
        }
        return OverclockerTier.BASIC;
    }

    /**
     * Goes through overclockerTier, so it returns exactly the holder for the state's tier. For
     * example, an elite overclocker state gives ELITE and then ELITE_TIME_OVERCLOCKER, while a
     * quantum digital state gives BASIC and then BASIC_TIME_OVERCLOCKER. The default arm covers
     * BASIC and any enum constant without its own case.
     */
    public static Holder<Block> overclockerBlock(BlockState blockState) {
        return switch (overclockerTier(blockState)) {
            case ADVANCED -> ADVANCED_TIME_OVERCLOCKER;
            case ELITE -> ELITE_TIME_OVERCLOCKER;
            case ULTIMATE -> ULTIMATE_TIME_OVERCLOCKER;
            case SUPRAQUANTUM -> SUPRAQUANTUM_TIME_OVERCLOCKER;
            default -> BASIC_TIME_OVERCLOCKER;
        };
    }

    /**
     * Only the three higher factory tiers are tested; the basic factory, the plain ALLOY_FORGE and
     * any other block all map to BASIC_ALLOY_FORGE_FACTORY.
     */
    public static Holder<Block> alloyFactoryBlock(BlockState blockState) {
        if (is(blockState, ADVANCED_ALLOY_FORGE_FACTORY)) {
            return ADVANCED_ALLOY_FORGE_FACTORY;
        } else if (is(blockState, ELITE_ALLOY_FORGE_FACTORY)) {
            return ELITE_ALLOY_FORGE_FACTORY;
        } else if (is(blockState, ULTIMATE_ALLOY_FORGE_FACTORY)) {
            return ULTIMATE_ALLOY_FORGE_FACTORY;
        }
        return BASIC_ALLOY_FORGE_FACTORY;
    }

    /**
     * Returns 1 to 4 for the four radiant forges in declaration order and 0 for any other state,
     * so callers can treat 0 as "not a radiant forge".
     */
    public static int radiantTier(BlockState blockState) {
        if (is(blockState, ABSOLUTE_RADIANT_FORGE)) {
            return 1;
        } else if (is(blockState, SUPREME_RADIANT_FORGE)) {
            return 2;
        } else if (is(blockState, COSMIC_RADIANT_FORGE)) {
            return 3;
        } else if (is(blockState, INFINITE_RADIANT_FORGE)) {
            return 4;
        }
        return 0;
    }

    /**
     * Same scheme as radiantTier: 1 to 4 follow the exoversal declaration order (overclocked,
     * quantum, dense, multiversal), and 0 means the state is none of them.
     */
    public static int exoversalTier(BlockState blockState) {
        if (is(blockState, OVERCLOCKED_EXOVERSAL_FORGE)) {
            return 1;
        } else if (is(blockState, QUANTUM_EXOVERSAL_FORGE)) {
            return 2;
        } else if (is(blockState, DENSE_EXOVERSAL_FORGE)) {
            return 3;
        } else if (is(blockState, MULTIVERSAL_EXOVERSAL_FORGE)) {
            return 4;
        }
        return 0;
    }

    /**
     * Tier 1 and tier 0 both land in the default arm, so a non-exoversal state such as stone gives
     * tier 0 and then OVERCLOCKED_EXOVERSAL_FORGE, not an error.
     */
    public static Holder<Block> exoversalBlock(BlockState blockState) {
        return switch (exoversalTier(blockState)) {
            case 2 -> QUANTUM_EXOVERSAL_FORGE;
            case 3 -> DENSE_EXOVERSAL_FORGE;
            case 4 -> MULTIVERSAL_EXOVERSAL_FORGE;
            default -> OVERCLOCKED_EXOVERSAL_FORGE;
        };
    }

    /**
     * Mirrors exoversalBlock: tiers 0 and 1 both fall to ABSOLUTE_RADIANT_FORGE, so any
     * non-radiant state still returns a radiant holder.
     */
    public static Holder<Block> radiantBlock(BlockState blockState) {
        return switch (radiantTier(blockState)) {
            case 2 -> SUPREME_RADIANT_FORGE;
            case 3 -> COSMIC_RADIANT_FORGE;
            case 4 -> INFINITE_RADIANT_FORGE;
            default -> ABSOLUTE_RADIANT_FORGE;
        };
    }

    /**
     * Like alloyFactoryBlock, only the three higher tiers are tested, so the basic factory, the
     * plain CIRCUIT_FORGE and unrelated blocks all resolve to BASIC_CIRCUIT_FORGE_FACTORY.
     */
    public static Holder<Block> circuitFactoryBlock(BlockState blockState) {
        if (is(blockState, ADVANCED_CIRCUIT_FORGE_FACTORY)) {
            return ADVANCED_CIRCUIT_FORGE_FACTORY;
        } else if (is(blockState, ELITE_CIRCUIT_FORGE_FACTORY)) {
            return ELITE_CIRCUIT_FORGE_FACTORY;
        } else if (is(blockState, ULTIMATE_CIRCUIT_FORGE_FACTORY)) {
            return ULTIMATE_CIRCUIT_FORGE_FACTORY;
        }
        return BASIC_CIRCUIT_FORGE_FACTORY;
    }

    /**
     * All members are static; the protected constructor only lets subclasses in the registry chain
     * extend this class.
     */
    protected EngineeringForgeBlocks() {
    }
}
