/*
 * Reads the overclocker settings from the server config on each call, clamping the radius and
 * capping the speed through OverclockerRules.effectiveSpeed.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import io.github.obleria.mekanismengineering.common.overclocker.ZoneControls;
import io.github.obleria.mekanismengineering.config.ServerConfig;

/**
 * The overclocker's settings from the server config, with the radius clamped to 1..18.
 */
final class OverclockerLimits {

    private OverclockerLimits() {
    }

    static int maxRadius() {
        // A config value of 0 gives 1, and anything above ZoneControls.LARGEST_RADIUS gives that
        // largest radius.
        return Math.max(1, Math.min(ZoneControls.LARGEST_RADIUS, ServerConfig.get(ServerConfig.QDTO_MAX_RADIUS)));
    }

    static int speed() {
        return OverclockerRules.effectiveSpeed(ServerConfig.get(ServerConfig.QDTO_SPEED),
                ServerConfig.get(ServerConfig.OVERCLOCKER_MAX_MULTIPLIER));
    }

    static long energyPerExtraTick() {
        return ServerConfig.get(ServerConfig.QDTO_ENERGY_PER_EXTRA_TICK);
    }
}
