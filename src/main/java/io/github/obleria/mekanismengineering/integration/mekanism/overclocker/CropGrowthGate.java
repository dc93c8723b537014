package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;

/**
 * Fires NeoForge's crop-grow events around a forced growth step.
 */
final class CropGrowthGate {

    private CropGrowthGate() {
    }

    /**
     * Posts the Pre event and reports whether no listener asked the crop not to grow.
     */
    static boolean allows(ServerLevel level, BlockPos pos, BlockState state) {
        // Only DO_NOT_GROW blocks growth. Any other result lets the forced step go ahead.
        return NeoForge.EVENT_BUS.post(new CropGrowEvent.Pre(level, pos, state)).getResult()
                != CropGrowEvent.Pre.Result.DO_NOT_GROW;
    }

    /**
     * Posts the Post event with the states before and after growing.
     */
    static void announce(ServerLevel level, BlockPos pos, BlockState before, BlockState after) {
        // Call this after the state has changed, passing both states, so listeners see the actual
        // transition.
        NeoForge.EVENT_BUS.post(new CropGrowEvent.Post(level, pos, before, after));
    }
}
