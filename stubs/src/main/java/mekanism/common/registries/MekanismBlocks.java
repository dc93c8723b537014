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
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class MekanismBlocks {

    public static final BlockDeferredRegister BLOCKS = new BlockDeferredRegister(Mekanism.MODID);

    public static final BlockRegistryObject<BlockBounding, BlockItem> BOUNDING_BLOCK = BLOCKS.register("bounding_block", BlockBounding::new);
    public static final BlockRegistryObject<Block, BlockItem> DIGITAL_MINER = plain("digital_miner");
    public static final BlockRegistryObject<Block, BlockItem> ELECTRIC_PUMP = plain("electric_pump");
    public static final BlockRegistryObject<Block, BlockItem> CHARGEPAD = plain("chargepad");
    public static final BlockRegistryObject<BlockTileModel<TileEntityQuantumEntangloporter, BlockTypeTile<TileEntityQuantumEntangloporter>>,
          ItemBlockTooltip<BlockTileModel<TileEntityQuantumEntangloporter, BlockTypeTile<TileEntityQuantumEntangloporter>>>> QUANTUM_ENTANGLOPORTER =
          BLOCKS.registerDetails("quantum_entangloporter", () -> new BlockTileModel<>(MekanismBlockTypes.QUANTUM_ENTANGLOPORTER, properties -> properties));

    private MekanismBlocks() {
    }

    private static BlockRegistryObject<Block, BlockItem> plain(String name) {
        return BLOCKS.register(name, () -> new Block(BlockBehaviour.Properties.of().strength(3.5F, 8F).requiresCorrectToolForDrops()));
    }
}
