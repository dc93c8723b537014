// Stand-in for the Mekanism mod: keeps a machine's chunks loaded while it holds an Anchor Upgrade.
package mekanism.common.tile.component;

import java.util.HashSet;
import java.util.Set;
import mekanism.api.Upgrade;
import mekanism.common.lib.chunkloading.IChunkLoader;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;

public class TileComponentChunkLoader<T extends TileEntityMekanism> implements ITileComponent {
    private final T tile;
    /** Keyed by the loader's position; a ticket keeps its chunk ticking, so the chunks around it stay loaded. */
    private static final TicketType<BlockPos> TICKET = TicketType.create("mekanism:chunk_loader", BlockPos::compareTo);
    private static final int TICKET_RADIUS = 1;
    private final Set<ChunkPos> chunkSet = new HashSet<>();

    public TileComponentChunkLoader(T tile) {
        this.tile = tile;
        tile.addComponent(this);
    }

    public boolean canOperate() {
        return tile.hasLevel() && !tile.isRemoved() && tile.supportsUpgrades() && tile.getComponent().isUpgradeInstalled(Upgrade.ANCHOR);
    }

    public void refreshChunkTickets() {
        Set<ChunkPos> next = new HashSet<>();
        if (canOperate() && tile instanceof IChunkLoader loader) {
            next.addAll(loader.getChunkSet());
        }
        holdTickets(next);
    }

    /** Gives up the tickets of chunks no longer wanted and takes tickets for the new ones. */
    private void holdTickets(Set<ChunkPos> next) {
        if (tile.getLevel() instanceof ServerLevel level) {
            BlockPos key = tile.getBlockPos().immutable();
            for (ChunkPos pos : chunkSet) {
                if (!next.contains(pos)) {
                    level.getChunkSource().removeRegionTicket(TICKET, pos, TICKET_RADIUS, key);
                }
            }
            for (ChunkPos pos : next) {
                if (!chunkSet.contains(pos)) {
                    level.getChunkSource().addRegionTicket(TICKET, pos, TICKET_RADIUS, key);
                }
            }
        }
        chunkSet.clear();
        chunkSet.addAll(next);
    }

    @Override
    public void removed() {
        holdTickets(Set.of());
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider provider) {
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider provider) {
    }
}
