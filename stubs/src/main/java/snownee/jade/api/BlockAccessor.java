// Stand-in for the Jade mod: BlockAccessor, what Jade knows about the aimed block.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;

public interface BlockAccessor extends Accessor<BlockHitResult> {
    Block getBlock();

    BlockEntity getBlockEntity();

    BlockPos getPosition();
}
