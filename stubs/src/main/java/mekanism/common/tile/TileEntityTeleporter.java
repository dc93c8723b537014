// Stand-in for the Mekanism mod: the Teleporter, on a teleporter frequency, with the arrival position and the players it just sent.
package mekanism.common.tile;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.registries.MekanismBlocks;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityTeleporter extends TileEntityMekanism {
    public final Set<UUID> didTeleport = new HashSet<>();
    public int teleDelay;

    public TileEntityTeleporter(BlockPos pos, BlockState state) {
        super(MekanismBlocks.TELEPORTER, pos, state);
        frequencyComponent.track(FrequencyType.TELEPORTER, true, true, false);
    }

    public BlockPos getTeleporterTargetPos() {
        return worldPosition.relative(Direction.UP);
    }

    @Override
    protected boolean onUpdateServer() {
        // Only runs down the delay here; Mekanism's teleporter also finds, charges for and moves
        // entities.
        if (teleDelay > 0) {
            teleDelay--;
        } else {
            didTeleport.clear();
        }
        return false;
    }
}
