package io.github.obleria.mekanismengineering.integration.mekanism;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/** The state of the open view. It owns no draft; that lives on the item. */
final class CompanionState {
    int tab;
    String notice = "";
    /**
     * Bumped with each new notice so the same text can show again as new.
     */
    int noticeId;

    boolean previewFailed;

    /** Bumped when the filter table is replaced, cycling through 1 to 7. */
    int filterRevision = 1;

    /** A quantum relocation request is running. */
    boolean relocating;

    /**
     * One pager for the scan's block list and one for the filter list.
     */
    final CompanionPager detail = new CompanionPager();
    final CompanionPager filters = new CompanionPager();
    final CompanionScan scan = new CompanionScan();
    final CompanionConfirm confirm = new CompanionConfirm();
    final CompanionStall stall = new CompanionStall();
    final CompanionDecoded decoded = new CompanionDecoded();

    /** The capture popup, null when closed. */
    @Nullable
    CompanionPopup popup;

    /** Replaces the notice; the id bumps only for a non-empty one. */
    void say(String answer) {
        this.notice = answer;
        // An empty answer clears the notice without counting as a new one.
        if (!answer.isEmpty()) this.noticeId++;
    }

    /** Drops the scan and its result and returns the detail list to the first page. */
    void invalidateScan(UUID player) {
        this.scan.cancel(player);
        this.detail.first();
    }

    /** Moves the filter revision on, cycling through 1 to 7. */
    void filtersChanged() {
        // Steps 1 → 2 → … → 7 → 1, since 7 % 7 + 1 is 1, and it never reaches 0.
        this.filterRevision = this.filterRevision % 7 + 1;
    }

    void closePopup() {
        this.popup = null;
    }
}
