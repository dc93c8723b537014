// Stand-in for the Mekanism mod: keeps a machine's chunks loaded while it holds an Anchor Upgrade.
package mekanism.common.tile.component;

import java.util.HashSet;
import java.util.Set;
import mekanism.api.Upgrade;
import mekanism.common.lib.chunkloading.IChunkLoader;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;

public class TileComponentChunkLoader<T extends TileEntityMekanism> implements ITileComponent {
    private final T tile;
    private final Set<ChunkPos> chunkSet = new HashSet<>();

    public TileComponentChunkLoader(T tile) {
        this.tile = tile;
        tile.addComponent(this);
    }

    public boolean canOperate() {
        return tile.hasLevel() && !tile.isRemoved() && tile.supportsUpgrades() && tile.getComponent().isUpgradeInstalled(Upgrade.ANCHOR);
    }

    public void refreshChunkTickets() {
        chunkSet.clear();
        if (canOperate() && tile instanceof IChunkLoader loader) {
            chunkSet.addAll(loader.getChunkSet());
        }
    }

    public Set<ChunkPos> getLoadedChunks() {
        return chunkSet;
    }

    @Override
    public void removed() {
        chunkSet.clear();
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider provider) {
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider provider) {
    }
}
