/*
 * Keeps the last refinery check failure as three numbers that Mekanism's sync trackers copy to the
 * client, and decodes them for the screen. read packs a failure on one side; reason, blockId and
 * at unpack it on the other. The reason is stored as ordinal plus one, so that 0 can mean success.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.refinery.RefineryCheck;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;

import java.util.List;

import mekanism.common.inventory.container.sync.ISyncableData;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.container.sync.SyncableLong;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * What the multiblock screen shows when the refinery check fails: what failed, which template cell it
 * failed at, and where, synced to the client. A reason of 0 means no failure.
 */
public final class RefineryFailureView {
    private int reason;
    private int cell;
    private long at;

    /**
     * Each tracker gets and sets its field through lambdas, so synced values land directly in this
     * object.
     */
    List<ISyncableData> trackers() {
        return List.of(
                SyncableInt.create(() -> reason, value -> reason = value),
                SyncableInt.create(() -> cell, value -> cell = value),
                SyncableLong.create(() -> at, value -> at = value)
        );
    }

    void read(@Nullable RefineryCheck.Failure failure) {
        reason = failure == null ? 0 : failure.reason().ordinal() + 1;
        // indexOf gives -1 for a cell missing from the template. The value is clamped to 0, so
        // that case names the first template cell.
        cell = failure == null ? 0 : Math.max(0, RefineryTemplate.cells().indexOf(failure.cell()));
        at = failure == null ? 0L : new BlockPos(failure.x(), failure.y(), failure.z()).asLong();
    }

    @Nullable
    public RefineryCheck.Reason reason() {
        var reasons = RefineryCheck.Reason.values();
        // An out-of-range value gives null. For example, 0 gives null, and 3 gives values()[2].
        return reason >= 1 && reason <= reasons.length ? reasons[reason - 1] : null;
    }

    public String blockId() {
        // An out-of-range index yields an empty id.
        return cell >= 0 && cell < RefineryTemplate.cells().size() ? RefineryTemplate.cells().get(cell).blockId() : "";
    }

    public BlockPos at() {
        return BlockPos.of(at);
    }
}
