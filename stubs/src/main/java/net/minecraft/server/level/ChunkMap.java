// Stand-in for Minecraft: a level's chunk storage on disk (region folder of its dimension).
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.datafix.DataFixers;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.storage.ChunkSerializer;
import net.minecraft.world.level.chunk.storage.ChunkStorage;
import net.minecraft.world.level.chunk.storage.RegionStorageInfo;

public class ChunkMap extends ChunkStorage {
    private final ServerLevel level;

    public ChunkMap(ServerLevel level, Path regionFolder) {
        super(new RegionStorageInfo(String.valueOf(regionFolder.getParent()), level.dimension(), "chunk"), regionFolder,
                DataFixers.getDataFixer(), false);
        this.level = level;
    }

    public boolean save(ChunkAccess chunk) {
        CompoundTag tag = ChunkSerializer.write(level, chunk);
        // NeoForge shows the serialized tag to the listeners before it is written.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.ChunkDataEvent.Save(chunk, level, tag));
        write(chunk.getPos(), tag).join();
        chunk.setUnsaved(false);
        return true;
    }

    Optional<CompoundTag> readChunk(ChunkPos pos) {
        return read(pos).join();
    }
}
