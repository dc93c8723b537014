// Stand-in for the Mekanism mod: the set of block entities that make up one multiblock structure, by position.
package mekanism.common.lib.multiblock;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;

public class Structure {

    private final Map<BlockPos, BlockEntity> nodes = new HashMap<>();

    public void add(BlockPos pos, BlockEntity tile) {
        nodes.put(pos.immutable(), tile);
    }

    @Nullable
    public BlockEntity getTile(BlockPos pos) {
        return nodes.get(pos);
    }

    public int size() {
        return nodes.size();
    }
}
