// Stand-in for the Mekanism mod: a tile that keeps chunks loaded through its chunk loader component (by default just its own chunk).
package mekanism.common.lib.chunkloading;

import java.util.Set;
import mekanism.common.tile.component.TileComponentChunkLoader;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface IChunkLoader {

    TileComponentChunkLoader<?> getChunkLoader();

    default Set<ChunkPos> getChunkSet() {
        return this instanceof BlockEntity tile ? Set.of(new ChunkPos(tile.getBlockPos())) : Set.of();
    }
}
