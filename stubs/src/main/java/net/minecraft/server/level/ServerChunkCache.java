// Stand-in for Minecraft: a server level's loaded chunks — loads them from disk or generates them on demand (posting
// NeoForge's chunk load event), keeps tickets; a chunk that loses its last ticket leaves full status and unloads.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.storage.ChunkSerializer;
import net.minecraft.world.level.levelgen.RandomState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.ChunkTicketLevelUpdatedEvent;

public class ServerChunkCache extends ChunkSource {
    public final ServerLevel level;
    public final ChunkMap chunkMap;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final Long2ObjectLinkedOpenHashMap<ChunkHolder> holders = new Long2ObjectLinkedOpenHashMap<>();
    private final Map<Long, Set<Ticket>> tickets = new HashMap<>();
    /** Chunks that lost their last ticket since the last tick. */
    private final Set<Long> leaving = new LinkedHashSet<>();

    public ServerChunkCache(ServerLevel level, ChunkMap chunkMap, ChunkGenerator generator, RandomState randomState) {
        this.level = level;
        this.chunkMap = chunkMap;
        this.generator = generator;
        this.randomState = randomState;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public RandomState randomState() {
        return randomState;
    }

    @Override
    public ServerLevel getLevel() {
        return level;
    }

    @Nullable
    @Override
    public LevelChunk getChunk(int x, int z, boolean load) {
        long key = ChunkPos.asLong(x, z);
        ChunkHolder holder = holders.get(key);
        if (holder != null && holder.getFullChunkNow() != null) {
            return holder.getFullChunkNow();
        }
        if (!load) {
            return null;
        }
        ChunkPos pos = new ChunkPos(x, z);
        LevelChunk chunk = new LevelChunk(level, pos);
        var saved = chunkMap.readChunk(pos);
        if (saved.isPresent()) {
            ChunkSerializer.read(level, chunk, saved.get());
        } else {
            generator.fillFromNoise(chunk);
        }
        if (holder == null) {
            holder = new ChunkHolder(pos, ChunkLevel.FULL_CHUNK_LEVEL);
            holders.put(key, holder);
        }
        holder.setChunk(chunk);
        level.onChunkLoaded(chunk);
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, level));
        return chunk;
    }

    public Iterable<ChunkHolder> getChunks() {
        return holders.values();
    }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos center, int radius, T key) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                long pos = ChunkPos.asLong(center.x + dx, center.z + dz);
                tickets.computeIfAbsent(pos, p -> new HashSet<>()).add(new Ticket(type, key));
                getChunk(center.x + dx, center.z + dz, true);
            }
        }
    }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos center, int radius, T key) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                long pos = ChunkPos.asLong(center.x + dx, center.z + dz);
                Set<Ticket> set = tickets.get(pos);
                if (set != null) {
                    set.remove(new Ticket(type, key));
                    if (set.isEmpty()) {
                        tickets.remove(pos);
                        leaving.add(pos);
                    }
                }
            }
        }
    }

    /**
     * Each chunk that lost its last ticket, and has none again and no player in it, leaves full status (NeoForge's
     * ticket level event, from the full level to one beyond, while it is still there); then those chunks unload.
     */
    public void tick() {
        List<ChunkHolder> unloading = new ArrayList<>();
        for (long pos : leaving) {
            ChunkHolder holder = holders.get(pos);
            if (holder != null && !tickets.containsKey(pos)
                    && level.players().stream().noneMatch(player -> ChunkPos.asLong(player.blockPosition()) == pos)) {
                NeoForge.EVENT_BUS.post(new ChunkTicketLevelUpdatedEvent(level, pos, ChunkLevel.FULL_CHUNK_LEVEL,
                        ChunkLevel.FULL_CHUNK_LEVEL + 1, holder));
                unloading.add(holder);
            }
        }
        leaving.clear();
        unloading.forEach(this::unload);
    }

    /** A chunk unloads: it is saved, its block entities hear so and are removed, NeoForge's unload event, forgotten. */
    private void unload(ChunkHolder holder) {
        LevelChunk chunk = holder.getFullChunkNow();
        if (chunk.isUnsaved()) {
            chunkMap.save(chunk);
        }
        chunk.clearAllBlockEntities();
        // As the forget-chunk packet does: the client viewing this level drops its copies of the chunk's block entities.
        Minecraft client = Minecraft.getInstance();
        if (client != null && client.level != null) {
            client.level.forgetChunk(level, holder.getPos());
        }
        NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(chunk, level));
        holders.remove(holder.getPos().toLong());
    }

    public int getTicketCount(ChunkPos pos) {
        Set<Ticket> set = tickets.get(pos.toLong());
        return set == null ? 0 : set.size();
    }

    /** Writes every chunk that changed since it was last saved. */
    public void save(boolean flush) {
        for (ChunkHolder holder : holders.values()) {
            LevelChunk chunk = holder.getFullChunkNow();
            if (chunk != null && chunk.isUnsaved()) {
                chunkMap.save(chunk);
            }
        }
    }

    private record Ticket(TicketType<?> type, Object key) {
    }
}
