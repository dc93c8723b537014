// Stand-in for the WTHIT mod: ICommonRegistrar, where a plugin adds its server data providers.
package mcp.mobius.waila.api;

import net.minecraft.world.level.block.entity.BlockEntity;

public interface ICommonRegistrar {
    <BE extends BlockEntity> void blockData(IDataProvider<BE> provider, Class<? extends BE> clazz);
}
