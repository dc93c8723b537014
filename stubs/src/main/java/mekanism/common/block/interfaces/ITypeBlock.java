// Stand-in for the Mekanism mod: a block defined by a Mekanism block type.
package mekanism.common.block.interfaces;

import mekanism.common.content.blocktype.BlockType;

public interface ITypeBlock {

    BlockType getType();
}
