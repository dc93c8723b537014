// Stand-in for Minecraft: on-disk chunk storage (one compressed NBT file per chunk, written synchronously).
package net.minecraft.world.level.chunk.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import com.mojang.datafixers.DataFixer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.ChunkPos;

public class ChunkStorage implements AutoCloseable {
    private final RegionStorageInfo info;
    private final Path folder;

    /**
     * The fixer and sync flag are ignored: no data upgrade runs, and all I/O happens on the
     * caller's thread, unlike Minecraft's background worker.
     */
    public ChunkStorage(RegionStorageInfo info, Path folder, DataFixer fixerUpper, boolean sync) {
        this.info = info;
        this.folder = folder;
    }

    protected Path chunkFile(ChunkPos pos) {
        // Each chunk gets its own file, unlike Minecraft's region files.
        return folder.resolve("c." + pos.x + "." + pos.z + ".nbt");
    }

    public CompletableFuture<Void> write(ChunkPos pos, CompoundTag tag) {
        try {
            Files.createDirectories(folder);
            NbtIo.writeCompressed(tag, chunkFile(pos));
            return CompletableFuture.completedFuture(null);
        } catch (IOException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    public CompletableFuture<Optional<CompoundTag>> read(ChunkPos pos) {
        Path file = chunkFile(pos);
        if (!Files.exists(file)) {
            return CompletableFuture.completedFuture(Optional.empty());
        }
        try {
            return CompletableFuture.completedFuture(Optional.of(NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap())));
        } catch (IOException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    public CompletableFuture<Void> flushWorker() {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public void close() throws IOException {
    }
}
