package io.github.obleria.mekanismengineering.integration.mekanism.forge.common;

import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.LaserSink;

import mekanism.api.lasers.ILaserReceptor;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/**
 * The laser speed ramp of the forges. Laser energy arriving on the owner's back face is counted per
 * tick; each {@link #tick(long, long)} reads it as a beam of {@link #NONE}, {@link #SINGLE} or
 * {@link #AMPLIFIED} strength. A single beam climbs the ramp one unit per tick up to
 * {@link #RAMP_TICKS}, an amplified beam two units per tick up to {@link #FULL}, and no beam resets it.
 */
public final class ForgeLaser {

    /** The ramp's top under a single beam, in units. */
    public static final int RAMP_TICKS = 20 * 240;

    /** No beam. */
    public static final int NONE = 0;
    /**
     * Compared with beam() and also returned by it. The order NONE < SINGLE < AMPLIFIED matches
     * the lasers counted in beamOf.
     */
    public static final int SINGLE = 1;
    public static final int AMPLIFIED = 2;

    /** The ramp's top under an amplified beam. */
    static final int FULL = RAMP_TICKS * 2;

    /** The save key of the ramp. */
    static final String TAG_BOOST = "LaserBoost";

    /** Used on every face but the back: swallows energy without counting it. */
    private static final ILaserReceptor SHIELD = new LaserSink() {
        @Override
        protected void accept(long joules) {
            //Energy on any other face is discarded.
        }

        @Override
        public boolean canLasersDig() {
            return false;
        }
    };
    @Nullable
    private final TileEntityMekanism owner;
    private final ILaserReceptor back = new LaserSink() {
        @Override
        protected void accept(long joules) {
            take(joules);
        }

        @Override
        public boolean canLasersDig() {
            return false;
        }
    };
    /**
     * A two-slot ring: the energy of tick t sits in slot t mod 2. The -1 start matches no tick, so
     * both slots first read 0.
     */
    private final long[] tickOf = {-1, -1};
    private final long[] energyOf = new long[2];
    /**
     * Starts at a value no real game time equals, so the first tick call always runs.
     */
    private long tickedAt = Long.MIN_VALUE;
    private int beam;
    private int units;
    private boolean justLoaded;

    /** A ramp with no owner; every face is shielded. */
    ForgeLaser() {
        this(null);
    }

    /** @param owner the tile whose back face takes the lasers, or null. */
    public ForgeLaser(@Nullable TileEntityMekanism owner) {
        this.owner = owner;
    }

    /**
     * The receptor for a side: the counting one on the owner's back face, the shield everywhere else.
     * Neither lets lasers dig.
     */
    public ILaserReceptor receptor(@Nullable Direction side) {
        // A null side, or a missing owner, gets the shield.
        return owner != null && side == owner.getDirection().getOpposite() ? back : SHIELD;
    }

    /** Counts beamed energy, on the server only. */
    private void take(long energy) {
        // Client-side deliveries are ignored, so only the server's count drives the ramp.
        if (owner != null && owner.getLevel() != null && !owner.getLevel().isClientSide) {
            receive(owner.getLevel().getGameTime(), energy);
        }
    }

    /** Syncs the beam strength and the ramp units to the GUI. */
    public void track(MekanismContainer container) {
        container.track(SyncableInt.create(() -> beam, value -> beam = value));
        // The synced value is clamped on arrival, so the GUI never sees units outside 0 to FULL.
        container.track(SyncableInt.create(() -> units, value -> units = Math.max(0, Math.min(FULL, value))));
    }

    /** Adds energy received in the given tick, saturating instead of overflowing. */
    public void receive(long gameTime, long energy) {
        if (energy <= 0) {
            return;
        }
        // floorMod keeps the slot at 0 or 1 even for a negative time.
        int slot = Math.floorMod(gameTime, 2);
        if (tickOf[slot] != gameTime) {
            tickOf[slot] = gameTime;
            energyOf[slot] = 0;
        }
        // Both terms are positive, so a wrap can only make the sum negative. That case is caught
        // and held at Long.MAX_VALUE.
        long sum = energyOf[slot] + energy;
        energyOf[slot] = sum < 0 ? Long.MAX_VALUE : sum;
    }

    /**
     * Reads the beam from the larger of this tick's and last tick's energy and moves the ramp. Runs at
     * most once per game tick.
     *
     * @param perLaser the energy of one laser per tick
     *
     * @return whether the boost percent changed
     */
    public boolean tick(long gameTime, long perLaser) {
        if (tickedAt == gameTime) {
            return false;
        }
        tickedAt = gameTime;
        int before = boostPercent();
        // Last tick's energy also counts, so a beam delivered after this tile ran in the previous
        // tick still registers.
        beam = beamOf(Math.max(energy(gameTime), energy(gameTime - 1)), perLaser);
        //Right after loading, one dark tick does not reset the restored ramp.
        boolean grace = justLoaded;
        justLoaded = false;
        if (beam == NONE) {
            if (!grace) {
                units = 0;
            }
        } else if (beam == SINGLE) {
            // Caps at RAMP_TICKS even when coming down from an amplified ramp. 9600 units drop to
            // 4800 on the first single-beam tick.
            units = Math.min(RAMP_TICKS, units + 1);
        } else {
            units = Math.min(FULL, units + 2);
        }
        return boostPercent() != before;
    }

    private long energy(long gameTime) {
        int slot = Math.floorMod(gameTime, 2);
        return tickOf[slot] == gameTime ? energyOf[slot] : 0;
    }

    private static int beamOf(long energy, long perLaser) {
        if (perLaser <= 0) {
            return NONE;
        }
        //Number of lasers, rounded to nearest.
        long lasers = Math.round((double) energy / perLaser);
        return lasers >= 2 ? AMPLIFIED : (lasers == 1 ? SINGLE : NONE);
    }

    public void save(CompoundTag tag) {
        tag.putInt(TAG_BOOST, units);
    }

    public void load(CompoundTag tag) {
        // A missing or non-int tag restores 0, which arms no grace.
        restore(tag.contains(TAG_BOOST, Tag.TAG_INT) ? tag.getInt(TAG_BOOST) : 0);
    }

    /**
     * Restores a saved ramp and arms a one-tick grace so the first tick does not zero it before any
     * beam has been counted.
     */
    void restore(int saved) {
        units = Math.max(0, Math.min(FULL, saved));
        justLoaded = units > 0;
    }

    public int beam() {
        return beam;
    }

    public int boostPercent() {
        // Integer division: 4800 units give 50, and 95 units give 0. Since tick reports percent
        // changes, moves within one percent step return false.
        return units * 100 / FULL;
    }

    /** The raw unit count - 0 cold, {@link #RAMP_TICKS} under a single beam, {@link #FULL} at most. */
    int boostUnits() {
        return units;
    }

    public double speedFactor() {
        // Ranges from 1.0 when cold, to 1.5 at RAMP_TICKS, to 2.0 at FULL.
        return 1D + (double) units / FULL;
    }

    /** The energy of one laser. */
    public static long perLaser() {
        return Joules.laserUsage();
    }
}
