/*
 * The item of a refinery block: a plain BlockItem that passes the block and item properties
 * straight to the superclass.
 */
package io.github.obleria.mekanismengineering.common.refinery.block;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

/** The item of a refinery piece. */
public class RefineryBlockItem extends BlockItem {

    public RefineryBlockItem(Block block, Properties properties) {
        super(block, properties);
    }
}
