package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/**
 * The blocks mined in the current cycle, together with whether that count is incomplete.
 *
 * <p>An incomplete count is never handed out as it stands; it reads as zero instead. A save
 * without the count reads as incomplete for the cycle in progress, after which the count is
 * complete again on its own.
 */
final class MinedCount {

    /** Blocks mined in the current cycle. */
    private long mined;

    /** Whether the count of the current cycle is incomplete. One cycle only: it goes out with {@link #take()}. */
    private boolean partial;

    /** Starts a fresh, complete count. */
    void restart() {
        mined = 0;
        partial = false;
    }

    /** Adds blocks mined in the current cycle. */
    void add(long blocks) {
        // Counting goes on even while the count is incomplete; value() hides the figure until
        // take() starts a complete cycle.
        this.mined += blocks;
    }

    /** Whether any blocks at all have been counted. */
    boolean any() {
        return this.mined > 0;
    }

    /**
     * The blocks mined in the current cycle. Zero rather than a figure that is incomplete.
     */
    long value() {
        // A partial count reads as 0 even when blocks have been added since loading.
        return partial ? 0 : this.mined;
    }

    /** Whether the count of the current cycle is incomplete. */
    boolean partial() {
        return partial;
    }

    /** Hands the figure out and carries nothing into the cycle that begins. */
    long take() {
        long blocks = value();
        // Clears the partial flag, so an incomplete cycle after a load stays incomplete only until
        // the next take().
        restart();
        return blocks;
    }

    /** Written out only for a complete count, so that an incomplete one reads back as incomplete. */
    void save(CompoundTag nbt) {
        // The partial flag itself is never written; the missing key is what marks the count as
        // incomplete on the next load, so it stays incomplete across repeated saves.
        if (!partial) {
            nbt.putLong("EngineeringMinedThisCycle", this.mined);
        }
    }

    /**
     * Reads the count out again. A save without the count makes the current cycle incomplete,
     * with nothing counted.
     */
    void load(CompoundTag nbt) {
        partial = !nbt.contains("EngineeringMinedThisCycle", Tag.TAG_LONG);
        // A negative stored value is clamped to 0.
        this.mined = partial ? 0 : Math.max(0, nbt.getLong("EngineeringMinedThisCycle"));
    }

    /** Takes over a count as it is — its completeness too, not only the amount. */
    void carry(long mined, boolean partial) {
        this.mined = mined;
        this.partial = partial;
    }
}
