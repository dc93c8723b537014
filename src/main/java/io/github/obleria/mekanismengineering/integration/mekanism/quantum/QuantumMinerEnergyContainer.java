package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.quantum.QuantumEnergyFormula;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyContainerBase;

import mekanism.api.IContentsListener;
import mekanism.api.annotations.NothingNullByDefault;
import mekanism.common.config.MekanismConfig;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Energy container of the Quantum Digital Miner. Its per-tick usage follows the miner's silk touch
 * setting, radius and height range.
 */
@NothingNullByDefault
public final class QuantumMinerEnergyContainer extends EnergyContainerBase<TileEntityQuantumDigitalMiner> {

    public static QuantumMinerEnergyContainer input(TileEntityQuantumDigitalMiner tile, @Nullable IContentsListener listener) {
        return new QuantumMinerEnergyContainer(tile, listener);
    }

    private QuantumMinerEnergyContainer(TileEntityQuantumDigitalMiner tile, @Nullable IContentsListener listener) {
        super(tile, listener);
    }

    /** Recomputes the miner's usage whenever the base usage is updated. */
    @Override
    public void updateEnergyPerTick() {
        // The miner value is recomputed after the base update, from the upgraded usage that update
        // produced.
        super.updateEnergyPerTick();
        updateMinerEnergyPerTick();
    }

    /**
     * Shows the per-tick usage for the miner's current settings; a height of 384 stands in while
     * the tile has no level.
     */
    public void updateMinerEnergyPerTick() {
        Level level = tile.getLevel();
        int height = level == null ? 384 : level.getHeight();
        // The silk multiplier is read from the Mekanism config on every update, so a changed
        // setting applies at the next update.
        showPerTick(QuantumEnergyFormula.energyPerTick(upgradedPerTickCeil(), tile.getSilkTouch(),
            MekanismConfig.general.minerSilkMultiplier.get(), tile.getRadius(), tile.getMinY(), tile.getMaxY(), height));
    }
}
