package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.quantum.MinedZone;
import io.github.obleria.mekanismengineering.config.ServerConfig;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The search lifecycle: start, stop and reset, the delivery hooks of a finished or failed
 * search, and the miner's identity and zone bookkeeping.
 */
public abstract class QuantumMinerSearch extends QuantumMinerParts {

    QuantumMining mining;
    /** The mined-zone recorder. */
    QuantumZones zones;

    /** The registry identity of this miner, {@code null} until one has been claimed. */
    @Nullable UUID minerId;
    /** Passed to the cycle when it loads. */
    boolean initCalc;
    /** Client mirror of {@link #getZoneNumber()}. */
    int clientZoneNumber = 1;

    protected QuantumMinerSearch(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** Moves the target-chunk ticket to {@code chunk}, or drops it on {@code null}. */
    abstract void updateTargetChunk(@Nullable ChunkPos chunk);

    /** Refreshes the chunk tickets this miner holds. */
    abstract void refreshAnchorTickets();

    QuantumMining mining() {
        return mining;
    }

    QuantumZones zones() {
        return zones;
    }

    // ---- Lifecycle entry points ----------------------------------------------------------

    /** Starts a cycle; server-side only, and only while the quantum miner is enabled in the config. */
    public void start() {
        // Also does nothing while the world is not set.
        if (level == null || isRemote() || !ServerConfig.get(ServerConfig.QUANTUM_ENABLED)) {
            return;
        }
        cycle.start();
        markForSave();
    }

    /** Resets a searching cycle, or pauses a finished one. */
    public void stop() {
        // A searching cycle is cleared entirely. A finished one keeps its results but is paused
        // and releases its target chunk. Any other state is left alone.
        if (cycle.searching()) {
            reset();
        } else if (cycle.finished()) {
            cycle.pause();
            markForSave();
            updateTargetChunk(null);
        }
    }

    /** Clears the cycle, the current zone, missing replacements and the mining state. */
    public void reset() {
        cycle.clear();
        zones.forget();
        replacement.clearMissing();
        mining.reset();
        setActive(false);
        updateTargetChunk(null);
        markForSave();
    }

    /**
     * Delivery hook for a failed search: drops it and resets. Ignored for a search this
     * cycle does not own or once the tile is removed.
     */
    void searchFailed(QuantumSearch failed) {
        // A search from an earlier cycle, or one delivered after removal, must not reset the
        // current state.
        if (!cycle.owns(failed) || isRemoved()) {
            return;
        }
        cycle.drop();
        reset();
    }

    /**
     * Delivery hook for a completed search: hands it to the cycle and logs its stats.
     * Ignored for a search this cycle does not own or once the tile is removed.
     */
    void searchFinished(QuantumSearch finished) {
        if (!cycle.owns(finished) || isRemoved()) {
            return;
        }
        cycle.accept(finished);
        updateTargetChunk(null);
        markForSave();
        // Relies on the cycle having stats once it has accepted a finished search. requireNonNull
        // throws otherwise.
        QuantumSearchScheduler.log(Objects.requireNonNull(cycle.stats()));
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Cancels any search still running for this tile once it is removed.
        cycle.cancel();
        invalidateCapabilitiesFull();
    }

    @Override
    public void clearRemoved() {
        super.clearRemoved();
        invalidateCapabilitiesFull();
    }

    /**
     * Drops this miner's registry index entry on break via {@link QuantumMinerIndex#removeIfAt},
     * only if the entry still points at this position.
     */
    @Override
    public void blockRemoved() {
        super.blockRemoved();
        // removeIfAt leaves the entry if the id is now recorded at another position, so breaking a
        // stale copy does not unlink the live miner.
        if (!isRemote() && minerId != null && level instanceof ServerLevel serverLevel) {
            QuantumMinerIndex.get(serverLevel.getServer())
                    .removeIfAt(minerId, GlobalPos.of(level.dimension(), worldPosition));
        }
    }

    @Nullable
    public UUID getMinerId() {
        return minerId;
    }

    public boolean isZoneCompleted() {
        return cycle.zoneCompleted();
    }

    /** The zone being mined, built from the current position, radius and Y range. */
    public MinedZone currentZone() {
        // The max Y is clamped so it never falls below the min Y. For example, min Y 10 and max Y
        // 5 give the range 10 to 10.
        return new MinedZone(level.dimension().location().toString(), worldPosition.getX(), worldPosition.getZ(),
                getRadius(), getMinY(), Math.max(getMinY(), getMaxY()));
    }

    /** Records the current zone if it was completed. */
    void recordIfCompleted() {
        zones.recordIfCompleted();
    }

    /** The recorded mined zones. */
    public List<MinedZone> getHistory() {
        return zones.history();
    }

    /** The zone number; the client reads its synced mirror. */
    public int getZoneNumber() {
        // `level` must be set on the server, since zones.number reads it.
        return isRemote() ? clientZoneNumber : zones.number(level);
    }

    /** Restarts the mining pace and forgets the zone after the miner has been moved. */
    void relocated() {
        mining.restartPace();
        zones.forget();
        // Re-indexes the existing id at the new position; it never mints one.
        index();
        refreshAnchorTickets();
        markForSave();
    }

    /** Restores the finished state after a relocation was undone. */
    void restoredAfterUndoneRelocation() {
        cycle.restoreFinished(getMinY());
        // Passed to the cycle the next time it loads.
        initCalc = true;
        zones.markRecorded();
        index();
        refreshAnchorTickets();
        markForSave();
    }

    private void index() {
        // Does nothing without an id or a server level. Only claimIdentity mints ids.
        if (minerId != null && level instanceof ServerLevel serverLevel) {
            QuantumMinerIndex.get(serverLevel.getServer()).put(minerId, GlobalPos.of(level.dimension(), worldPosition));
        }
    }
}
