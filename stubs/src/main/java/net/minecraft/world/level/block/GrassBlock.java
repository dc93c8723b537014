// Stand-in for Minecraft: the grass block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class GrassBlock extends SpreadingSnowyDirtBlock {
    public GrassBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
