// Stand-in for the WTHIT mod: the common registrar WTHIT hands plugins; it keeps the data providers by class.
package mcp.mobius.waila.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mcp.mobius.waila.api.ICommonRegistrar;
import mcp.mobius.waila.api.IDataProvider;

import net.minecraft.world.level.block.entity.BlockEntity;

public final class CommonRegistrar implements ICommonRegistrar {
    public final List<Map.Entry<Class<?>, IDataProvider<?>>> blockData = new ArrayList<>();

    @Override
    public <BE extends BlockEntity> void blockData(IDataProvider<BE> provider, Class<? extends BE> clazz) {
        blockData.add(Map.entry(clazz, provider));
    }
}
