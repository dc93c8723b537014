package io.github.obleria.mekanismengineering.integration.mekanism;

import io.github.obleria.mekanismengineering.common.survey.MinerProgress;

import org.jetbrains.annotations.Nullable;

/** Flags a working miner whose search has finished but whose count of blocks
 * to mine hasn't moved for longer than twice its delay, and at least 100 ticks. */
final class CompanionStall {
    /**
     * -1 means not watching. The first poll that is watched records its count and starts the
     * clock.
     */
    private int watchedToMine = -1;
    private long lastMove;

    @Nullable
    String watch(MinerHandle miner, MinerProgress progress, long now, int delay, @Nullable String blocked) {
        if (progress.status() != MinerProgress.Status.WORKING
                || miner.search() != MinerProgress.Search.FINISHED) {
            this.watchedToMine = -1;
            return blocked;
        }
        // Any change in the count restarts the clock.
        if (miner.toMine() != watchedToMine) {
            watchedToMine = miner.toMine();
            lastMove = now;
        } else if (blocked == null
                && now - lastMove > Math.max(2L * delay, CompanionMenu.STALL_TICKS)) {
            return "stalled";
        }
        return blocked;
    }

    void reset() {
        this.watchedToMine = -1;
    }
}
