// Stand-in for the Mekanism mod: shared block state properties of Mekanism blocks.
package mekanism.common.block.states;

import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BlockStateHelper {

    public static final EnumProperty<FluidLogType> FLUID_LOGGED = EnumProperty.create("fluid_logged", FluidLogType.class);

    private BlockStateHelper() {
    }
}
