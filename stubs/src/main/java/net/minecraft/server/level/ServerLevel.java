// Stand-in for Minecraft: a level on the server — its chunk cache, saved data, players, the per-tick work
// (time, chunk unloading, random block ticks, players, block-entity tickers), and its block updates to the client viewing it.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.jetbrains.annotations.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final long seed;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this(server, dimension, DimensionType.OVERWORLD_DEFAULT, FlatLevelSource.classic(), 0L);
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType,
                       ChunkGenerator generator, long seed) {
        super(dimension, dimensionType, false);
        this.server = server;
        this.seed = seed;
        Path folder = DimensionType.getStorageFolder(dimension, server.getWorldPath(LevelResource.ROOT));
        this.chunkSource = new ServerChunkCache(this, new ChunkMap(this, folder.resolve("region")), generator, new RandomState(seed));
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"), server.registryAccess());
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /** The chunks forced to stay loaded, kept with the level's saved data as Minecraft keeps them ("chunks"). */
    private static final class ForcedChunks extends net.minecraft.world.level.saveddata.SavedData {
        private final java.util.Set<Long> chunks = new java.util.LinkedHashSet<>();

        private static ForcedChunks load(net.minecraft.nbt.CompoundTag tag, net.minecraft.core.HolderLookup.Provider registries) {
            ForcedChunks forced = new ForcedChunks();
            for (long chunk : tag.getLongArray("Forced")) {
                forced.chunks.add(chunk);
            }
            return forced;
        }

        @Override
        public net.minecraft.nbt.CompoundTag save(net.minecraft.nbt.CompoundTag tag, net.minecraft.core.HolderLookup.Provider registries) {
            tag.putLongArray("Forced", chunks.stream().mapToLong(Long::longValue).toArray());
            return tag;
        }
    }

    private ForcedChunks forcedChunks() {
        return dataStorage.computeIfAbsent(new net.minecraft.world.level.saveddata.SavedData.Factory<>(ForcedChunks::new, ForcedChunks::load, null), "chunks");
    }

    /** Keeps a chunk loaded (a FORCED ticket) or lets it go; whether that changed anything. */
    public boolean setChunkForced(int x, int z, boolean add) {
        net.minecraft.world.level.ChunkPos pos = new net.minecraft.world.level.ChunkPos(x, z);
        ForcedChunks forced = forcedChunks();
        boolean changed = add ? forced.chunks.add(pos.toLong()) : forced.chunks.remove(pos.toLong());
        if (changed && add) {
            chunkSource.addRegionTicket(TicketType.FORCED, pos, 0, pos);
        } else if (changed) {
            chunkSource.removeRegionTicket(TicketType.FORCED, pos, 0, pos);
        }
        forced.setDirty(forced.isDirty() || changed);
        return changed;
    }

    /** At start, the chunks a former run forced are forced again, as the server does while it prepares its levels. */
    public void loadForcedChunks() {
        for (long chunk : forcedChunks().chunks) {
            net.minecraft.world.level.ChunkPos pos = new net.minecraft.world.level.ChunkPos(chunk);
            chunkSource.addRegionTicket(TicketType.FORCED, pos, 0, pos);
        }
    }

    /** As the block update packet does: the client viewing this level, if one is joined, sees the change. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        Minecraft client = Minecraft.getInstance();
        if (client != null && client.level != null) {
            client.level.blockUpdated(this, pos);
        }
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public GameRules getGameRules() {
        return server.getGameRules();
    }

    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public boolean mayInteract(Player player, BlockPos pos) {
        // Only the world border is checked; the game's level also refuses positions under spawn
        // protection.
        return getWorldBorder().isWithinBounds(pos);
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    public void addNewPlayer(ServerPlayer player) {
        player.setLevel(this);
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    public void removePlayerImmediately(ServerPlayer player) {
        players.remove(player);
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity entity : allEntities()) {
            if (entity.getUUID().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public Holder<Biome> getUncachedNoiseBiome(int x, int y, int z) {
        // Reads the biome through getBiome; the game samples the generator's biome source with the
        // climate sampler instead.
        return getBiome(new BlockPos(x << 2, y << 2, z << 2));
    }

    /**
     * One server tick of this level: time advances, chunks that lost their tickets unload, random ticks run, each
     * player ticks, then every block entity's ticker.
     */
    public void tick(BooleanSupplier hasTimeLeft) {
        // Day time always advances here, while the game's level advances it only when the daylight
        // cycle rule is on; hasTimeLeft is ignored, where the game hands it to chunk unloading.
        gameTime++;
        dayTime++;
        chunkSource.tick();
        int randomTickSpeed = getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
        if (randomTickSpeed > 0) {
            List<LevelChunk> chunks = new ArrayList<>();
            for (ChunkHolder holder : chunkSource.getChunks()) {
                if (holder.getFullChunkNow() != null) {
                    chunks.add(holder.getFullChunkNow());
                }
            }
            for (LevelChunk chunk : chunks) {
                tickChunk(chunk, randomTickSpeed);
            }
        }
        entities.removeIf(Entity::isRemoved);
        // Only players tick; the game's level also ticks every other entity.
        List.copyOf(players).forEach(ServerPlayer::tick);
        tickBlockEntities();
    }

    private void tickChunk(LevelChunk chunk, int randomTickSpeed) {
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        LevelChunkSection[] sections = chunk.getSections();
        for (int i = 0; i < sections.length; i++) {
            LevelChunkSection section = sections[i];
            if (!section.isRandomlyTicking()) {
                continue;
            }
            int minY = chunk.getSectionYFromSectionIndex(i) << 4;
            for (int n = 0; n < randomTickSpeed; n++) {
                int x = random.nextInt(16);
                int y = random.nextInt(16);
                int z = random.nextInt(16);
                BlockState state = section.getBlockState(x, y, z);
                // Only block states get random ticks here; the game also random-ticks fluid states
                // and runs weather such as lightning and snow.
                if (state.isRandomlyTicking()) {
                    state.randomTick(this, new BlockPos(minX + x, minY + y, minZ + z), random);
                }
            }
        }
    }

    /** Saves changed chunks and this level's saved data. */
    public void save(boolean flush) {
        chunkSource.save(flush);
        dataStorage.save();
    }
}
