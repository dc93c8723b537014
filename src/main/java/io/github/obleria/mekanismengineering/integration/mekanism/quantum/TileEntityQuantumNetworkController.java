package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudSource;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the quantum network controller; it gives the HUD something to address.
 */
public final class TileEntityQuantumNetworkController extends TileEntityMekanism implements HudSource {

    public TileEntityQuantumNetworkController(final BlockPos pos, final BlockState state) {
        // The controller holds no energy or frequency of its own.
        super(EngineeringBlocks.QUANTUM_NETWORK_CONTROLLER, pos, state);
    }

    /** Only the name is shown. */
    @Override
    public HudSnapshot hudSnapshot() {
        // No values are read; the snapshot carries only the name.
        return new HudSnapshot.NameOnly();
    }

    @Override
    public boolean hudSilent() {
        // This returns true for every controller, whatever its state.
        return true;
    }
}
