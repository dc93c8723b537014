// Stand-in for the Mekanism mod: Mekanism's blocks this mod refers to.
package mekanism.common.registries;

import mekanism.common.Mekanism;
import mekanism.common.block.BlockBounding;
import mekanism.common.block.prefab.BlockTile.BlockTileModel;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.item.block.ItemBlockTooltip;
import mekanism.common.registration.impl.BlockDeferredRegister;
import mekanism.common.registration.impl.BlockRegistryObject;
import mekanism.common.tile.TileEntityQuantumEntangloporter;
import mekanism.common.tile.TileEntityTeleporter;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class MekanismBlocks {

    public static final BlockDeferredRegister BLOCKS = new BlockDeferredRegister(Mekanism.MODID);

    public static final BlockRegistryObject<BlockBounding, BlockItem> BOUNDING_BLOCK = BLOCKS.register("bounding_block", BlockBounding::new);
    /**
     * Unlike Mekanism, where the digital miner, electric pump and chargepad are machines with
     * their own block entities, these are plain blocks with no block entity or behaviour.
     */
    public static final BlockRegistryObject<Block, BlockItem> DIGITAL_MINER = plain("digital_miner");
    public static final BlockRegistryObject<Block, BlockItem> ELECTRIC_PUMP = plain("electric_pump");
    public static final BlockRegistryObject<Block, BlockItem> CHARGEPAD = plain("chargepad");
    public static final BlockRegistryObject<mekanism.common.block.transmitter.BlockMechanicalPipe, BlockItem> BASIC_MECHANICAL_PIPE =
          BLOCKS.register("basic_mechanical_pipe", mekanism.common.block.transmitter.BlockMechanicalPipe::new);
    public static final BlockRegistryObject<BlockTileModel<TileEntityQuantumEntangloporter, BlockTypeTile<TileEntityQuantumEntangloporter>>,
          ItemBlockTooltip<BlockTileModel<TileEntityQuantumEntangloporter, BlockTypeTile<TileEntityQuantumEntangloporter>>>> QUANTUM_ENTANGLOPORTER =
          BLOCKS.registerDetails("quantum_entangloporter", () -> new BlockTileModel<>(MekanismBlockTypes.QUANTUM_ENTANGLOPORTER, properties -> properties));

    public static final BlockRegistryObject<BlockTileModel<TileEntityTeleporter, BlockTypeTile<TileEntityTeleporter>>,
          ItemBlockTooltip<BlockTileModel<TileEntityTeleporter, BlockTypeTile<TileEntityTeleporter>>>> TELEPORTER =
          BLOCKS.registerDetails("teleporter", () -> new BlockTileModel<>(MekanismBlockTypes.TELEPORTER, properties -> properties));

    // Mekanism's multiblock parts (casings, valves, ports, cells...), looked up by id, as the constructor places them.
    static {
        // The multiblock parts, induction cells and induction providers are plain blocks here too,
        // whereas in Mekanism they have block entities that form and run the multiblocks.
        for (String name : java.util.List.of("induction_casing", "induction_port", "dynamic_tank", "dynamic_valve",
              "boiler_casing", "boiler_valve", "superheating_element", "pressure_disperser", "thermal_evaporation_block",
              "thermal_evaporation_valve", "thermal_evaporation_controller", "sps_casing", "sps_port", "supercharged_coil",
              "structural_glass")) {
            plain(name);
        }
        for (String tier : java.util.List.of("basic", "advanced", "elite", "ultimate")) {
            plain(tier + "_induction_cell");
            plain(tier + "_induction_provider");
        }
    }

    private MekanismBlocks() {
    }

    private static BlockRegistryObject<Block, BlockItem> plain(String name) {
        return BLOCKS.register(name, () -> new Block(BlockBehaviour.Properties.of().strength(3.5F, 8F).requiresCorrectToolForDrops()));
    }
}
