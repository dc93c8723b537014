/*
 * Reads the two tick settings from the server config, Mekanism's upgrade multiplier and the speed
 * upgrade's maximum on every call, and hands back the kept settings object unless one of those
 * four values differs from it.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import io.github.obleria.mekanismengineering.common.petro.PetrogenicRates;
import io.github.obleria.mekanismengineering.config.ServerConfig;

import mekanism.api.Upgrade;
import mekanism.common.config.MekanismConfig;

import org.jetbrains.annotations.Nullable;

/**
 * The rate settings, kept as one snapshot. The snapshot is rebuilt only when one of its
 * inputs has changed.
 */
final class PetroSettings {
    /**
     * Null until the first read, which therefore always builds a snapshot.
     */
    @Nullable
    private PetrogenicRates.Settings kept;

    PetrogenicRates.Settings read() {
        double synthesizerTicks = ServerConfig.get(ServerConfig.SYNTHESIZER_TICKS);
        double laneTicks = ServerConfig.get(ServerConfig.PLANT_LANE_TICKS);
        double multiplier = MekanismConfig.general.maxUpgradeMultiplier.get();
        int maxUpgrades = Upgrade.SPEED.getMax();
        PetrogenicRates.Settings settings = kept;
        // Double.compare is used instead of ==, so a NaN setting matches itself and 0.0 against
        // -0.0 counts as a change.
        if (settings == null
                || Double.compare(settings.synthesizerTicks(), synthesizerTicks) != 0
                || Double.compare(settings.laneTicks(), laneTicks) != 0
                || Double.compare(settings.multiplier(), multiplier) != 0
                || settings.maxUpgrades() != maxUpgrades) {
            settings = new PetrogenicRates.Settings(synthesizerTicks, laneTicks, multiplier, maxUpgrades);
            kept = settings;
        }
        return settings;
    }
}
