// Stand-in for the Mekanism mod: an attribute that adds block state properties to the block.
package mekanism.common.block.attribute;

import java.util.List;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class AttributeState implements Attribute {

    public abstract void fillBlockStateContainer(Block block, List<Property<?>> properties);

    public BlockState getDefaultState(BlockState state) {
        return state;
    }
}
