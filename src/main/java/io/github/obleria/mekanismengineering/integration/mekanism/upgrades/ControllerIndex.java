package io.github.obleria.mekanismengineering.integration.mekanism.upgrades;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.LongConsumer;

import mekanism.api.Upgrade;
import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.tile.TileEntityBoundingBlock;
import mekanism.common.tile.interfaces.IUpgradeTile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

/// The index of upgrade-supporting machines found in a scan area, grouped by
/// block type. The scan is staged chunk by chunk through `step`.
public final class ControllerIndex {

    /// All machines sharing one block, with the upgrades their component
    /// supports.
    public static final class Entry {

        private final ResourceLocation id;
        private final Set<Upgrade> supported;
        /**
         * Positions are BlockPos.asLong values in the order they were found.
         */
        private final LongArrayList positions = new LongArrayList();

        Entry(ResourceLocation id, Set<Upgrade> supported) {
            this.id = id;
            // The caller passes its own EnumSet copy, so later changes to the machine's set don't
            // show here.
            this.supported = Collections.unmodifiableSet(supported);
        }

        public ResourceLocation id() {
            return id;
        }

        public Set<Upgrade> supported() {
            return supported;
        }

        void add(long pos) {
            positions.add(pos);
        }

        /// Visits positions in encounter order.
        public void forEachPosition(LongConsumer visitor) {
            positions.forEach(visitor);
        }

        public int count() {
            return positions.size();
        }
    }

    /**
     * Insertion order is kept, so kind indices are first-found order and stay stable for the rest
     * of a scan.
     */
    private final Map<ResourceLocation, Entry> byType = new LinkedHashMap<>();
    /**
     * Stops a multi-block machine that is reached through several bounding blocks from being
     * indexed twice.
     */
    private final LongOpenHashSet seen = new LongOpenHashSet();
    private final List<ChunkPos> pending = new ArrayList<>();

    private int examined;
    private int unloaded;
    private int cursor;

    /// Stages a fresh scan: resets everything and lists the chunks covering
    /// the area, X-major.
    public void begin(BlockPos centre, int radius) {
        byType.clear();
        seen.clear();
        pending.clear();
        examined = 0;
        unloaded = 0;
        cursor = 0;
        // The chunk range covers the square in X and Z. Height is only filtered later by inCube.
        // With centre x 100 and radius 20, blocks 80..120 map to chunks 5..7.
        ChunkPos min = new ChunkPos(centre.offset(-radius, 0, -radius));
        ChunkPos max = new ChunkPos(centre.offset(radius, 0, radius));
        for (int x = min.x; x <= max.x; x++) {
            for (int z = min.z; z <= max.z; z++) {
                pending.add(new ChunkPos(x, z));
            }
        }
    }

    public boolean finished() {
        return cursor >= pending.size();
    }

    public int chunks() {
        return pending.size();
    }

    public int chunksDone() {
        return Math.min(cursor, pending.size());
    }

    public int examined() {
        return examined;
    }

    public int unloaded() {
        return unloaded;
    }

    public Map<ResourceLocation, Entry> types() {
        return Collections.unmodifiableMap(byType);
    }

    @Nullable
    public Entry type(ResourceLocation id) {
        return byType.get(id);
    }

    /// The number of indexed machines.
    public int machineCount() {
        return byType.values().stream().mapToInt(Entry::count).sum();
    }

    /// Indexes up to `budget` pending chunks. Chunks that aren't loaded are
    /// only counted, never loaded.
    ///
    /// Returns the number of block entities examined.
    public int step(ServerLevel level, BlockPos centre, int radius, @Nullable UUID owner,
                    BlockPos self, int budget) {
        int before = examined;
        // The budget counts chunks visited, unloaded ones included.
        for (int i = 0; i < budget && !finished(); i++) {
            ChunkPos chunk = pending.get(cursor++);
            // getChunkNow never loads a chunk; it returns null for chunks that are not already
            // loaded.
            LevelChunk loaded = level.getChunkSource().getChunkNow(chunk.x, chunk.z);
            if (loaded == null) {
                unloaded++;
                continue;
            }
            // A copy is iterated so that changes to the chunk's block entity map during accept
            // can't break the loop.
            for (Map.Entry<BlockPos, BlockEntity> entry : List.copyOf(loaded.getBlockEntities().entrySet())) {
                // Only block entities inside the cube count toward examined.
                if (!inCube(entry.getKey(), centre, radius)) {
                    continue;
                }
                examined++;
                accept(level, entry.getValue(), centre, radius, owner, self);
            }
        }
        return examined - before;
    }

    /// Indexes the machine behind a block entity once, if it lies in range,
    /// is no controller and allows upgrades for the owner.
    private void accept(ServerLevel level, BlockEntity blockEntity, BlockPos centre, int radius,
                        @Nullable UUID owner, BlockPos self) {
        BlockEntity target = machineOf(blockEntity);
        // A bounding block's main tile can lie outside the cube, so the range is checked again on
        // the resolved position.
        if (target == null || !inCube(target.getBlockPos(), centre, radius)) {
            return;
        }
        BlockPos pos = target.getBlockPos();
        // seen.add runs only after the self and controller tests. Once added, a machine that fails
        // the upgrade check stays marked and isn't checked again through its other blocks.
        if (pos.equals(self) || target instanceof TileEntityUpgradeController
                || !seen.add(pos.asLong())) {
            return;
        }
        Set<Upgrade> supported = upgradesAllowed(level, target, owner);
        if (supported == null) {
            return;
        }
        // Machines are grouped by block registry id.
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock());
        // The first machine of a block fixes the entry's supported set. EnumSet.copyOf is given a
        // non-empty set here, because upgradesAllowed never returns an empty one.
        byType.computeIfAbsent(id, key -> new Entry(key, EnumSet.copyOf(supported))).add(pos.asLong());
    }

    /// A bounding block stands for its main tile; every other tile counts as
    /// itself.
    @Nullable
    public static BlockEntity machineOf(BlockEntity blockEntity) {
        return blockEntity instanceof TileEntityBoundingBlock bounding
                ? bounding.getMainTile(bounding.getBlockPos()) : blockEntity;
    }

    /// The supported upgrades, or null when the machine supports none or the
    /// owner may not access it.
    @Nullable
    private static Set<Upgrade> upgradesAllowed(ServerLevel level, BlockEntity target,
                                                @Nullable UUID owner) {
        if (!(target instanceof IUpgradeTile upgradeTile)
                || !upgradeTile.supportsUpgrades() || upgradeTile.getComponent() == null) {
            return null;
        }
        Set<Upgrade> supported = upgradeTile.getComponent().getSupportedTypes();
        // Access is checked for the given owner, which may be null.
        return !supported.isEmpty() && IBlockSecurityUtils.INSTANCE.canAccess(
                owner, level, target.getBlockPos(), target) ? supported : null;
    }

    private static boolean inCube(BlockPos pos, BlockPos centre, int radius) {
        // Inclusive cube on all three axes. A radius of 0 matches only the centre block.
        return Math.abs(pos.getX() - centre.getX()) <= radius
                && Math.abs(pos.getY() - centre.getY()) <= radius
                && Math.abs(pos.getZ() - centre.getZ()) <= radius;
    }

    public void clear() {
        byType.clear();
        seen.clear();
        pending.clear();
        examined = 0;
        unloaded = 0;
        cursor = 0;
    }
}
