// Stand-in for the Mekanism mod: block types of Mekanism's own tile blocks this mod refers to.
package mekanism.common.registries;

import mekanism.common.MekanismLang;
import mekanism.common.block.attribute.AttributeStateFacing;
import mekanism.common.block.attribute.Attributes;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.content.blocktype.BlockTypeTile.BlockTileBuilder;
import mekanism.common.tile.TileEntityQuantumEntangloporter;
import mekanism.common.tile.TileEntityTeleporter;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class MekanismBlockTypes {

    public static final BlockTypeTile<TileEntityQuantumEntangloporter> QUANTUM_ENTANGLOPORTER = BlockTileBuilder
          .createBlock(() -> MekanismTileEntityTypes.QUANTUM_ENTANGLOPORTER, MekanismLang.DESCRIPTION_QUANTUM_ENTANGLOPORTER)
          .with(new AttributeStateFacing(BlockStateProperties.FACING), Attributes.SECURITY, Attributes.REDSTONE)
          .build();
    /**
     * Unlike Mekanism's teleporter, this one has no energy attributes.
     */
    public static final BlockTypeTile<TileEntityTeleporter> TELEPORTER = BlockTileBuilder
          .createBlock(() -> MekanismTileEntityTypes.TELEPORTER, MekanismLang.DESCRIPTION_TELEPORTER)
          .with(Attributes.SECURITY, Attributes.REDSTONE)
          .build();

    private MekanismBlockTypes() {
    }
}
