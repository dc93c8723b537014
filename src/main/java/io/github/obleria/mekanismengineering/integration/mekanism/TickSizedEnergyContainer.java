package io.github.obleria.mekanismengineering.integration.mekanism;

import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyContainerBase;

import mekanism.api.IContentsListener;
import mekanism.api.annotations.NothingNullByDefault;
import mekanism.common.tile.base.TileEntityMekanism;

import org.jetbrains.annotations.Nullable;

/**
 * An energy container whose own per-tick cost is set from outside through {@link #setTickCost(long)}.
 */
@NothingNullByDefault
public class TickSizedEnergyContainer<T extends TileEntityMekanism> extends EnergyContainerBase<T> {
    /** The per-tick cost, written only through {@link #setTickCost(long)}. */
    private long tickCost;

    /** Creates an input container for {@code tile}. */
    public static <T extends TileEntityMekanism> TickSizedEnergyContainer<T> input(T tile,
            @Nullable IContentsListener listener) {
        return new TickSizedEnergyContainer<>(tile, listener);
    }

    private TickSizedEnergyContainer(T tile, @Nullable IContentsListener listener) {
        super(tile, listener);
    }

    /**
     * Sets the per-tick cost, negative values counting as zero, and clamps the stored energy to the new
     * maximum when it changed.
     */
    public void setTickCost(long cost) {
        // Negative costs count as 0, so the stored cost is never below 0.
        long next = Math.max(0, cost);
        // An unchanged cost returns before clampToMax, so setting it every tick causes no
        // clamping.
        if (next == tickCost) {
            return;
        }
        tickCost = next;
        // Clamped after the field is written, so the clamp uses the new cost.
        clampToMax();
    }

    @Override
    protected long ownTickCost() {
        return tickCost;
    }
}
