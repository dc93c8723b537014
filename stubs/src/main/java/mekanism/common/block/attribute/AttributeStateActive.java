// Stand-in for the Mekanism mod: the block has an "active" boolean state (machine running).
package mekanism.common.block.attribute;

import java.util.List;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class AttributeStateActive extends AttributeState {

    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * This stub stores the light level but never reads it, unlike Mekanism, where an active block
     * emits it.
     */
    private final int ambientLight;

    public AttributeStateActive(int ambientLight) {
        this.ambientLight = ambientLight;
    }

    public AttributeStateActive() {
        this(0);
    }

    public boolean isActive(BlockState state) {
        return state.hasProperty(ACTIVE) && state.getValue(ACTIVE);
    }

    public BlockState setActive(BlockState state, boolean active) {
        return state.hasProperty(ACTIVE) ? state.setValue(ACTIVE, active) : state;
    }

    @Override
    public void fillBlockStateContainer(Block block, List<Property<?>> properties) {
        properties.add(ACTIVE);
    }

    @Override
    public BlockState getDefaultState(BlockState state) {
        return state.setValue(ACTIVE, false);
    }
}
