/*
 * Holds the pump's displayed figures in two forms. The first is a full set copied from the work
 * each refresh and synced to the GUI through getter/setter pairs. The second is a coarse screen
 * readout, rebuilt at most every few ticks and written to and read from the block's update tag.
 * The server calls refresh each tick, then refreshScreen, and writes the update tag only when
 * refreshScreen returns true. The client rebuilds the same screen through read.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.common.pump.PumpScreenReadout;
import io.github.obleria.mekanismengineering.common.pump.PumpStatus;
import io.github.obleria.mekanismengineering.common.quantum.GameTickGate;

import java.util.function.BiConsumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.LongConsumer;
import java.util.function.LongSupplier;

import net.minecraft.nbt.CompoundTag;

/**
 * What the pump shows: the machine's figures in {@link PumpStatus} and the rest, synced to the GUI,
 * and the coarser {@link PumpScreenReadout} for the block's screen, sent in the update tag.
 */
public final class DigitalPumpReadout {

    /**
     * The screen is rebuilt at most once per this many game ticks, which limits how often an
     * update tag has to be sent.
     */
    private static final int SCREEN_TICKS = 10;

    /**
     * The update-tag keys, shared by write and read, so a rename must be made in both places.
     */
    private static final String SCREEN_ON = "EngineeringPumpScreenOn";
    private static final String SCREEN_STATUS = "EngineeringPumpScreenStatus";
    private static final String SCREEN_LIQUID = "EngineeringPumpScreenLiquid";
    private static final String SCREEN_RADIUS = "EngineeringPumpScreenRadius";
    private static final String SCREEN_RATE = "EngineeringPumpScreenRate";
    private static final String SCREEN_PROGRESS = "EngineeringPumpScreenProgress";
    private static final String SCREEN_SOURCES = "EngineeringPumpScreenSources";

    private PumpStatus status = PumpStatus.SEARCHING;
    private int rate;
    private int maxRate;
    private int queued;
    private int progress;
    private long energyUsed;
    private int radius;
    private int maxRadius;

    /**
     * Stays OFF until refreshScreen builds a readout or read takes one from a tag.
     */
    private PumpScreenReadout screen = PumpScreenReadout.OFF;
    /**
     * The last pumping status since the screen was refreshed, or null.
     */
    private PumpStatus pumped;
    private final GameTickGate gate = new GameTickGate();

    /**
     * Copies the machine's figures on each call; only a pumping status is remembered in pumped, so
     * a non-pumping tick does not erase it.
     */
    void refresh(PumpStatus tickStatus, DigitalPumpWork work, int zoneRadius, int largestRadius) {
        this.status = tickStatus;
        if (tickStatus.pumping()) {
            this.pumped = tickStatus;
        }
        this.rate = work.rate();
        this.maxRate = work.maxRate();
        this.queued = work.queued();
        this.progress = work.progress();
        this.energyUsed = work.energyUsed();
        this.radius = zoneRadius;
        this.maxRadius = largestRadius;
    }

    /**
     * Overrides only the shown radius, leaving the other figures from the last refresh untouched.
     */
    void showRadius(int value) {
        this.radius = value;
    }

    PumpStatus status() {
        return status;
    }

    int rate() {
        return rate;
    }

    int maxRate() {
        return maxRate;
    }

    int queued() {
        return queued;
    }

    int progress() {
        return progress;
    }

    long energyUsed() {
        return energyUsed;
    }

    int radius() {
        return radius;
    }

    int maxRadius() {
        return maxRadius;
    }

    public PumpScreenReadout screen() {
        return screen;
    }

    /**
     * Rebuilds the screen readout every {@link #SCREEN_TICKS}. True when it changed and has to be
     * sent again.
     */
    boolean refreshScreen(boolean running, long now) {
        if (!gate.due(now, SCREEN_TICKS)) {
            return false;
        }
        // A pumping status seen since the last rebuild wins over the current one. For example, if
        // one tick was pumping and a later one idle, the screen still shows pumping. The liquid is
        // carried over from the current screen.
        PumpScreenReadout next = PumpScreenReadout.of(running, pumped == null ? status : pumped,
                screen.liquid(), radius, maxRate, progress, queued);
        // Cleared so that each screen window starts without a remembered pumping status.
        pumped = null;
        // An unchanged readout returns false, so no update tag is resent.
        if (next.equals(screen)) {
            return false;
        }
        screen = next;
        return true;
    }

    void write(CompoundTag updateTag) {
        updateTag.putBoolean(SCREEN_ON, screen.on());
        // Enums travel as byte ordinals and read maps them back with byOrdinal, so both sides need
        // the same constant order.
        updateTag.putByte(SCREEN_STATUS, (byte) screen.status().ordinal());
        updateTag.putByte(SCREEN_LIQUID, (byte) screen.liquid().ordinal());
        updateTag.putInt(SCREEN_RADIUS, screen.radius());
        updateTag.putInt(SCREEN_RATE, screen.rate());
        updateTag.putByte(SCREEN_PROGRESS, (byte) screen.progress());
        updateTag.putInt(SCREEN_SOURCES, screen.sources());
    }

    void read(CompoundTag tag) {
        // A tag without the screen keys leaves the screen as it is.
        if (tag.contains(SCREEN_ON)) {
            // An off flag yields OFF whatever the other keys hold; otherwise every field is
            // rebuilt from the tag.
            this.screen = tag.getBoolean(SCREEN_ON) ? PumpScreenReadout.of(true,
                    PumpStatus.byOrdinal(tag.getByte(SCREEN_STATUS)),
                    PumpScreenReadout.Liquid.byOrdinal(tag.getByte(SCREEN_LIQUID)),
                    tag.getInt(SCREEN_RADIUS), tag.getInt(SCREEN_RATE),
                    tag.getByte(SCREEN_PROGRESS), tag.getInt(SCREEN_SOURCES)) : PumpScreenReadout.OFF;
        }
    }

    /**
     * Each call hands over a getter and a setter, so the same pairs serve reading on one side and
     * writing on the other. Status travels as its ordinal.
     */
    void track(BiConsumer<IntSupplier, IntConsumer> ints, BiConsumer<LongSupplier, LongConsumer> longs) {
        // The syncing set, handed in as functions: this class knows nothing of containers.
        ints.accept(() -> status.ordinal(), value -> status = PumpStatus.byOrdinal(value));
        ints.accept(() -> rate, value -> rate = value);
        ints.accept(() -> maxRate, value -> maxRate = value);
        ints.accept(() -> queued, value -> queued = value);
        ints.accept(() -> progress, value -> progress = value);
        longs.accept(() -> energyUsed, value -> energyUsed = value);
    }

    /**
     * The radius pair is registered separately from track, so a caller can sync the figures
     * without the radius.
     */
    void trackRadius(BiConsumer<IntSupplier, IntConsumer> ints) {
        ints.accept(() -> radius, value -> radius = value);
        ints.accept(() -> maxRadius, value -> maxRadius = value);
    }
}
