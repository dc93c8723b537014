// Stand-in for the Mekanism mod: a Mekanism machine with side configuration and an ejector.
package mekanism.common.tile.prefab;

import java.util.List;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeSideConfig;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.TileComponentConfig;
import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.interfaces.ISideConfiguration;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public abstract class TileEntityConfigurableMachine extends TileEntityMekanism implements ISideConfiguration {
    public TileComponentConfig configComponent;
    public TileComponentEjector ejectorComponent;

    protected TileEntityConfigurableMachine(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }

    @Override
    protected void presetVariables() {
        super.presetVariables();
        AttributeSideConfig sideConfig = Attribute.get(getBlockHolder(), AttributeSideConfig.class);
        configComponent = new TileComponentConfig(this, sideConfig == null ? List.of() : sideConfig.supportedTypes());
    }

    @Override
    public TileComponentConfig getConfig() {
        return configComponent;
    }

    @Override
    public TileComponentEjector getEjector() {
        return ejectorComponent;
    }
}
