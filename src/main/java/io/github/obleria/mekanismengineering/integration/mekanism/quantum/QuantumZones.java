/*
 * Records the miner's completed mining areas as a bounded history, persists it to NBT, and
 * computes the number shown for the current area. The tile drives recordIfCompleted, which adds
 * the current zone once per completion, guarded by a flag that forget clears and markRecorded
 * sets. number caches its result on the tile's position, radius, Y range and dimension together
 * with the history's size and last entry, recomputing when any of them moves. write produces the
 * list, and read restores it from the EngineeringZones key, dropping malformed entries one by one.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.StackOps;
import io.github.obleria.mekanismengineering.common.quantum.MinedZone;
import io.github.obleria.mekanismengineering.config.ServerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/// Keeps track of the mining areas the miner has already worked. This only remembers the areas; it
/// does not search for blocks inside them.
final class QuantumZones {
    private final TileEntityQuantumDigitalMiner tile;
    private final List<MinedZone> history = new ArrayList<>();
    /**
     * True once the current zone has been handled, so recordIfCompleted adds it at most once until
     * forget resets it.
     */
    private boolean recorded;

    private MinedZone numbered;
    private ResourceKey<Level> numberedDimension;
    private MinedZone numberedLast;
    /**
     * Starts at -1, which no real history size can equal, so the first call to number always
     * computes.
     */
    private int numberedSize = -1;
    private int cachedNumber;

    QuantumZones(TileEntityQuantumDigitalMiner tile) {
        this.tile = tile;
    }

    List<MinedZone> history() {
        return Collections.unmodifiableList(history);
    }

    void forget() {
        recorded = false;
    }

    void markRecorded() {
        recorded = true;
    }

    /// Adds the current area to the history once it has finished being mined, unless it is already there.
    void recordIfCompleted() {
        if (recorded || !tile.isZoneCompleted()) {
            return;
        }
        recorded = true;
        MinedZone zone = tile.currentZone();
        // A zone already in the history, such as an area the miner returned to, is not added again
        // and does not trigger a save.
        if (!history.contains(zone)) {
            history.add(zone);
            int max = ServerConfig.get(ServerConfig.RELOCATION_MAX_HISTORY);
            // Drops the oldest entries until the configured cap holds; with a cap of 3 and four
            // entries, the first one is removed.
            while (history.size() > max) {
                StackOps.removeFirst(history);
            }
            tile.markForSave();
        }
    }

    /// Worked areas are numbered from the oldest to the newest. The current area gets the next number
    /// unless the history already contains it. Without a level it falls back to the count alone.
    int number(@Nullable Level level) {
        if (level == null) {
            // No cache is used here: with three zones recorded this returns 4 even when the
            // current zone is one of them.
            return history.size() + 1;
        }
        MinedZone last = history.isEmpty() ? null : history.get(history.size() - 1);
        // The identity check on the last entry catches a trim at the cap: adding one zone and
        // dropping the oldest keeps the size at 5 but changes the last entry, forcing a recount.
        if (!cachedFor(level, last)) {
            numberedDimension = level.dimension();
            numbered = tile.currentZone();
            numberedSize = history.size();
            numberedLast = last;
            // Example: four recorded zones that do not include the current one give 5; if the
            // current one is among them, 4.
            cachedNumber = history.size() + (history.contains(numbered) ? 0 : 1);
        }
        return cachedNumber;
    }

    private boolean cachedFor(Level level, @Nullable MinedZone last) {
        return sameZone(level) && numberedSize == history.size() && numberedLast == last;
    }

    private boolean sameZone(Level level) {
        MinedZone zone = numbered;
        BlockPos at = tile.getBlockPos();
        // Compares against the tile's live settings rather than building a zone, with the top
        // taken as no lower than minY.
        return zone != null
                && numberedDimension == level.dimension()
                && zone.centerX() == at.getX()
                && zone.centerZ() == at.getZ()
                && zone.radius() == tile.getRadius()
                && zone.minY() == tile.getMinY()
                && zone.maxY() == Math.max(tile.getMinY(), tile.getMaxY());
    }

    @Nullable
    ListTag write() {
        // An empty history gives null rather than an empty list, so the caller can leave the tag
        // out.
        if (history.isEmpty()) {
            return null;
        }
        ListTag list = new ListTag();
        for (MinedZone zone : history) {
            CompoundTag tag = new CompoundTag();
            tag.putString("Dimension", zone.dimension());
            tag.putInt("X", zone.centerX());
            tag.putInt("Z", zone.centerZ());
            tag.putInt("Radius", zone.radius());
            tag.putInt("MinY", zone.minY());
            tag.putInt("MaxY", zone.maxY());
            list.add(tag);
        }
        return list;
    }

    void read(CompoundTag holder) {
        // Without the list the existing history is left untouched; with it, the history is
        // replaced.
        if (!holder.contains(TAG_ZONES, Tag.TAG_LIST)) {
            return;
        }
        history.clear();
        ListTag list = holder.getList(TAG_ZONES, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            MinedZone zone = zoneOf(list.getCompound(i));
            if (zone != null) {
                history.add(zone);
            }
        }
    }

    /// Returns `null` for an entry that is not a complete zone, so it can be left out without
    /// discarding the entries around it.
    @Nullable
    private static MinedZone zoneOf(CompoundTag tag) {
        String dimension = tag.getString("Dimension");
        // The dimension must be present as a string and parse as a resource location, otherwise
        // the entry is dropped.
        if (!tag.contains("Dimension", Tag.TAG_STRING) || dimension.isEmpty()
                || ResourceLocation.tryParse(dimension) == null) {
            return null;
        }
        for (String key : INT_FIELDS) {
            // getInt reads a missing key as 0, so each coordinate must be present as an int before
            // any is read.
            if (!tag.contains(key, Tag.TAG_INT)) {
                return null;
            }
        }
        try {
            return new MinedZone(
                    dimension,
                    tag.getInt("X"),
                    tag.getInt("Z"),
                    tag.getInt("Radius"),
                    tag.getInt("MinY"),
                    tag.getInt("MaxY")
            );
        } catch (IllegalArgumentException invalidBox) {
            // A value the MinedZone constructor rejects drops only this entry, not the whole list.
            return null;
        }
    }

    private static final String TAG_ZONES = "EngineeringZones";
    private static final List<String> INT_FIELDS = List.of("X", "Z", "Radius", "MinY", "MaxY");
}
