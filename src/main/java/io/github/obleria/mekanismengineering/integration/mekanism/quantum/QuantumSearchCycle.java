package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.quantum.SearchProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import mekanism.common.content.miner.MinerFilter;
import mekanism.common.content.miner.ThreadMinerSearch;
import mekanism.common.util.NBTUtils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;

/**
 * The state machine of one Quantum Digital Miner start/search/stop cycle: the search state, the
 * running flag, the active {@link QuantumSearch} and the {@link QuantumTargets} it produced.
 */
final class QuantumSearchCycle {
    private final TileEntityQuantumDigitalMiner tile;

    /**
     * A new cycle starts IDLE and not running.
     */
    private ThreadMinerSearch.State state = ThreadMinerSearch.State.IDLE;
    private boolean running;

    private @Nullable QuantumSearch search;
    private @Nullable QuantumTargets targets;
    /** Bumped on every clear and new search so a stale search is not accepted. */
    private int generation;
    /** The last scan covered the whole zone with no chunk missed. */
    private boolean complete;
    private @Nullable QuantumSearchStats last;

    QuantumSearchCycle(TileEntityQuantumDigitalMiner tile) {
        this.tile = tile;
    }

    ThreadMinerSearch.State state() {
        return state;
    }

    boolean idle() {
        return state == ThreadMinerSearch.State.IDLE;
    }

    boolean searching() {
        return state == ThreadMinerSearch.State.SEARCHING;
    }

    boolean finished() {
        return state == ThreadMinerSearch.State.FINISHED;
    }

    void setState(ThreadMinerSearch.State newState) {
        state = newState;
    }

    boolean running() {
        return running;
    }

    void setRunning(boolean running) {
        this.running = running;
    }

    @Nullable QuantumTargets targets() {
        return targets;
    }

    boolean complete() {
        return complete;
    }

    /** Measurements of the last finished search. */
    @Nullable QuantumSearchStats stats() {
        return last;
    }

    /**
     * Blocks to mine: the live count while searching, otherwise the remaining targets, or zero when
     * none are held.
     */
    int toMine() {
        // While searching, targets is null, so the live count from the search is reported instead.
        if (state == ThreadMinerSearch.State.SEARCHING && search != null) {
            return search.found();
        }
        return targets == null ? 0 : targets.remaining();
    }

    /** Progress through a finished scan's targets, {@code null} when there is none. */
    @Nullable SearchProgress progress() {
        int total = progressTotal();
        // This is null both before a scan finishes and after a finished scan that found nothing.
        return total > 0 && targets != null ? new SearchProgress(total, targets.remaining()) : null;
    }

    /// The finished scan's target total, or 0 when no finished scan is held.
    int progressTotal() {
        return state == ThreadMinerSearch.State.FINISHED && targets != null ? targets.total() : 0;
    }

    /// Whether a complete scan of the zone has been fully mined.
    boolean zoneCompleted() {
        return state == ThreadMinerSearch.State.FINISHED && complete && targets != null
              && targets.isEmpty();
    }

    /** Running with a finished scan that still has targets. */
    boolean hasWork() {
        return running && state == ThreadMinerSearch.State.FINISHED && targets != null
              && !targets.isEmpty();
    }

    /** This exact result is still the current target of the running miner. */
    boolean isMining(@Nullable QuantumTargets active) {
        // This compares identity, not contents, so a newer result never counts as the one being
        // mined.
        return active != null && targets == active && state == ThreadMinerSearch.State.FINISHED
              && running;
    }

    /** This exact result still belongs to the finished cycle. */
    boolean holds(@Nullable QuantumTargets active) {
        return targets == active && state == ThreadMinerSearch.State.FINISHED;
    }

    /// Start, or resume; a new search begins only from IDLE.
    void start() {
        // From SEARCHING or FINISHED this only sets running and keeps the existing search or
        // targets.
        if (state == ThreadMinerSearch.State.IDLE) {
            begin();
        }
        running = true;
    }

    /** Stops running but keeps the targets. */
    void pause() {
        running = false;
    }

    /** Drops the search and its targets and returns to IDLE. */
    void clear() {
        cancel();
        // Bumping the generation here makes owns() false for any search started before the clear.
        generation++;
        state = ThreadMinerSearch.State.IDLE;
        running = false;
        targets = null;
        complete = false;
    }

    /** Cancels the active search, if any. */
    void cancel() {
        if (search != null) {
            search.cancel();
            search = null;
        }
    }

    /** Forgets the active search without cancelling it. */
    void drop() {
        search = null;
    }

    /** Whether {@code candidate} is this cycle's current search. */
    boolean owns(QuantumSearch candidate) {
        // Both identity and generation must match. After drop(), a search that is still running is
        // no longer owned.
        return candidate == search && candidate.generation == generation;
    }

    void accept(QuantumSearch finished) {
        final QuantumTargets found = finished.targets();
        // Mine the chunks nearest the miner first
        found.sortFrom(new ChunkPos(tile.getBlockPos()));
        final boolean wasComplete = finished.complete();
        final QuantumSearchStats stats = finished.stats();
        search = null;
        targets = found;
        complete = wasComplete;
        last = stats;
        state = ThreadMinerSearch.State.FINISHED;
    }

    /** Restores a finished cycle with an empty, complete target table. */
    void restoreFinished(int expectedMinY) {
        // The restored table is empty and complete, so zoneCompleted() is true and hasWork() is
        // false until a new search runs.
        targets = new QuantumTargets(expectedMinY);
        state = ThreadMinerSearch.State.FINISHED;
        complete = true;
    }

    /** Starts a fresh search with copies of the enabled filters. */
    private void begin() {
        // The old search is cancelled and the generation bumped before anything else, so the old
        // search can no longer be accepted.
        cancel();
        generation++;
        tile.zones().forget();
        targets = null;
        complete = false;
        tile.mining().restartPace();
        List<MinerFilter<?>> filters = new ArrayList<>();
        for (MinerFilter<?> filter : tile.getFilterManager().getEnabledFilters()) {
            // Filters are cloned so that edits made while the search runs do not change it.
            filters.add(filter.clone());
        }
        boolean inverse = tile.getInverse();
        if (!inverse && filters.isEmpty()) {
            // nothing can match: the zone is known to hold no targets
            targets = new QuantumTargets(tile.getMinY());
            complete = true;
            state = ThreadMinerSearch.State.FINISHED;
            tile.zones().markRecorded();
            return;
        }
        search = new QuantumSearch(tile, generation,
              QuantumMinerRules.searchAcceptance(List.copyOf(filters), inverse,
                    Set.copyOf(tile.replaceTargets())), tile.getChunkLoader().canOperate());
        state = ThreadMinerSearch.State.SEARCHING;
        QuantumSearchScheduler.submit(search);
    }

    void save(CompoundTag nbt) {
        nbt.putBoolean("running", running);
        nbt.putBoolean("EngineeringSearchComplete", complete);
        NBTUtils.writeEnum(nbt, "state", state);
    }

    void load(CompoundTag nbt, boolean initCalc) {
        running = nbt.getBoolean("running");
        complete = nbt.getBoolean("EngineeringSearchComplete");
        // A saved SEARCHING state becomes FINISHED unless initCalc is set. Targets are not saved,
        // so targets is null after load.
        NBTUtils.setEnumIfPresent(nbt, "state", ThreadMinerSearch.State.BY_ID,
              loaded -> state = !initCalc && loaded == ThreadMinerSearch.State.SEARCHING
                    ? ThreadMinerSearch.State.FINISHED : loaded);
    }
}
