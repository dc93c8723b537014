package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.quantum.MiningBlockReason;
import io.github.obleria.mekanismengineering.common.refinery.RefineryNoticeSampler;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNotices;

import net.minecraft.server.level.ServerLevel;

/**
 * Samples the refinery's work status and module waiting state every {@value #SAMPLE_PERIOD} ticks and
 * sends the resulting notices to the controller's owner.
 */
final class RefineryNotices {

    /** How often, in game ticks, the status is sampled. */
    static final int SAMPLE_PERIOD = 10;

    private RefineryNotices() {
    }

    /** Samples the controller and sends any notices the sampler produces. */
    static void tick(TileEntityRefineryController controller, RefineryNoticeSampler sampler) {
        // The cast requires a server-side level. A null level passes the cast and is handled
        // below.
        tick(controller, sampler, (ServerLevel) controller.getLevel());
    }

    private static void tick(TileEntityRefineryController controller, RefineryNoticeSampler sampler, ServerLevel level) {
        // Samples only on ticks where game time is a multiple of 10, so every controller samples
        // on the same ticks.
        if (level == null || level.getGameTime() % SAMPLE_PERIOD != 0) {
            return;
        }
        // The dimension's id as text, for example minecraft:overworld.
        String dimension = level.dimension().location().toString();
        sampler.sample(controller.work().status(), controller.moduleState().waiting(),
                event -> QuantumNotices.send(
                        level, controller.getOwnerUUID(), event, MiningBlockReason.NONE, dimension,
                        controller.getBlockPos()));
    }
}
