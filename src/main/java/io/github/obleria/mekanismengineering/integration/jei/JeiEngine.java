/*
 * Supplies the figures the recipe viewer shows: petrogenic timings, machine energy usage and a
 * value for each RecipeViewerInfo.Figure. Values come from the server config, Mekanism's config
 * and energy cube tiers, or fixed numbers. The figure readers sit in an EnumMap built once when
 * the class loads. Each entry is a lambda, so the config is read again on every value() call
 * rather than frozen at load. The build checks that every figure has a reader, so a missing one
 * fails class initialisation instead of a later lookup. InfoPages uses serverSettings() to decide
 * whether to add its note about defaults.
 */
package io.github.obleria.mekanismengineering.integration.jei;

import io.github.obleria.mekanismengineering.common.info.RecipeViewerInfo;
import io.github.obleria.mekanismengineering.common.petro.PetrogenicRates;
import io.github.obleria.mekanismengineering.config.ServerConfig;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.DoubleSupplier;

import mekanism.common.config.MekanismConfig;
import mekanism.common.tier.EnergyCubeTier;

/**
 * Resolves the figures shown by the recipe viewer from the Mekanism and machine configs.
 */
final class JeiEngine {
    private JeiEngine() {
    }

    /**
     * Whether the server config is loaded.
     */
    static boolean serverSettings() {
        return ServerConfig.SPEC.isLoaded();
    }

    /** The petrogenic timings of the synthesizer and plant lanes, read from the configs. */
    static PetrogenicRates.Settings rates() {
        // The arguments go in this order: synthesizer ticks, plant lane ticks, then Mekanism's
        // maxUpgradeMultiplier read through getOrDefault.
        return new PetrogenicRates.Settings(
                ServerConfig.get(ServerConfig.SYNTHESIZER_TICKS),
                ServerConfig.get(ServerConfig.PLANT_LANE_TICKS),
                MekanismConfig.general.maxUpgradeMultiplier.getOrDefault());
    }

    /** The configured base energy usage of the machine. */
    static long baseUsage(PetrogenicRates.Machine machine) {
        // Any machine other than SYNTHESIZER reads the plant usage.
        return machine == PetrogenicRates.Machine.SYNTHESIZER
                ? ServerConfig.get(ServerConfig.SYNTHESIZER_ENERGY_USAGE)
                : ServerConfig.get(ServerConfig.PLANT_ENERGY_USAGE);
    }

    /**
     * Built once during static initialisation; if the completeness check throws, the class fails
     * to initialise.
     */
    private static final Map<RecipeViewerInfo.Figure, DoubleSupplier> READERS = readers();

    static double value(RecipeViewerInfo.Figure figure) {
        // The load-time check ensures every Figure constant has a reader; a null figure finds no
        // entry and fails with a NullPointerException on getAsDouble.
        return READERS.get(figure).getAsDouble();
    }

    private static Map<RecipeViewerInfo.Figure, DoubleSupplier> readers() {
        Map<RecipeViewerInfo.Figure, DoubleSupplier> map = new EnumMap<>(RecipeViewerInfo.Figure.class);
        map.put(RecipeViewerInfo.Figure.UPGRADE_RADIUS, () -> ServerConfig.get(ServerConfig.UPGRADE_RADIUS));
        map.put(RecipeViewerInfo.Figure.UPGRADE_STOCK, () -> ServerConfig.get(ServerConfig.UPGRADE_VAULT_CAPACITY));
        // The distributor slots, plant lines, buffer slots and module count are fixed numbers here
        // and do not follow any config.
        map.put(RecipeViewerInfo.Figure.DISTRIBUTOR_SLOTS, () -> 9.0);
        map.put(RecipeViewerInfo.Figure.SYNTH_TANK,
                () -> ServerConfig.get(ServerConfig.SYNTHESIZER_TANK_CAPACITY));
        map.put(RecipeViewerInfo.Figure.PLANT_LINES, () -> 8.0);
        map.put(RecipeViewerInfo.Figure.PLANT_BUFFER_SLOTS, () -> 36.0);
        map.put(RecipeViewerInfo.Figure.PLANT_TANK,
                () -> ServerConfig.get(ServerConfig.PLANT_TANK_CAPACITY));
        map.put(RecipeViewerInfo.Figure.MAX_MODULES, () -> 4.0);
        map.put(RecipeViewerInfo.Figure.HYDRO_RATE,
                () -> ServerConfig.get(ServerConfig.HYDRO_CONDENSER_RATE));
        map.put(RecipeViewerInfo.Figure.HYDRO_ENERGY,
                () -> ServerConfig.get(ServerConfig.HYDRO_CONDENSER_ENERGY));
        map.put(RecipeViewerInfo.Figure.MAGMA_RATE,
                () -> ServerConfig.get(ServerConfig.MAGMA_SYNTHESIZER_RATE));
        map.put(RecipeViewerInfo.Figure.MAGMA_ENERGY,
                () -> ServerConfig.get(ServerConfig.MAGMA_SYNTHESIZER_ENERGY));
        map.put(RecipeViewerInfo.Figure.RECEIVER_BASIC,
                () -> EnergyCubeTier.BASIC.getOutput().doubleValue());
        map.put(RecipeViewerInfo.Figure.RECEIVER_ADVANCED,
                () -> EnergyCubeTier.ADVANCED.getOutput().doubleValue());
        map.put(RecipeViewerInfo.Figure.RECEIVER_ELITE,
                () -> EnergyCubeTier.ELITE.getOutput().doubleValue());
        map.put(RecipeViewerInfo.Figure.RECEIVER_ULTIMATE,
                () -> EnergyCubeTier.ULTIMATE.getOutput().doubleValue());
        map.put(RecipeViewerInfo.Figure.COMPANION_CAPACITY,
                () -> ServerConfig.get(ServerConfig.COMPANION_ENERGY_CAPACITY));
        map.put(RecipeViewerInfo.Figure.COMPANION_RATE,
                () -> ServerConfig.get(ServerConfig.COMPANION_CHARGE_RATE));
        map.put(RecipeViewerInfo.Figure.RELOCATION_COST,
                () -> ServerConfig.get(ServerConfig.RELOCATION_ENERGY_COST));
        map.put(RecipeViewerInfo.Figure.PUMP_TANK,
                () -> ServerConfig.get(ServerConfig.PUMP_TANK_CAPACITY));
        map.put(RecipeViewerInfo.Figure.PUMP_RADIUS,
                () -> ServerConfig.get(ServerConfig.PUMP_LAVA_RADIUS));
        map.put(RecipeViewerInfo.Figure.STABILIZED_SHARE,
                () -> ServerConfig.get(ServerConfig.PUMP_STABILIZED_SHARE) * 100.0);
        map.put(RecipeViewerInfo.Figure.STABILIZER_MULTIPLIER,
                () -> ServerConfig.get(ServerConfig.PUMP_STABILIZER_ENERGY));
        map.put(RecipeViewerInfo.Figure.STABILIZER_MIN_ENERGY,
                () -> ServerConfig.get(ServerConfig.PUMP_STABILIZED_ENERGY_PER_MB));
        map.put(RecipeViewerInfo.Figure.CHARGEPAD_STORE,
                () -> ServerConfig.get(ServerConfig.CHARGEPAD_ENERGY_STORAGE));
        map.put(RecipeViewerInfo.Figure.CHARGEPAD_RATE,
                () -> ServerConfig.get(ServerConfig.CHARGEPAD_TRANSFER_RATE));
        map.put(RecipeViewerInfo.Figure.QDM_RADIUS,
                () -> ServerConfig.get(ServerConfig.QUANTUM_MAX_RADIUS));
        map.put(RecipeViewerInfo.Figure.QDM_BLOCKS,
                () -> ServerConfig.get(ServerConfig.QUANTUM_MAX_BLOCKS_PER_TICK));
        map.put(RecipeViewerInfo.Figure.QDM_SPEED,
                () -> ServerConfig.get(ServerConfig.QUANTUM_SPEED_MULTIPLIER));
        map.put(RecipeViewerInfo.Figure.QDM_ENERGY,
                () -> ServerConfig.get(ServerConfig.QUANTUM_ENERGY_MULTIPLIER));
        map.put(RecipeViewerInfo.Figure.TELEPORTER_CAPACITY,
                () -> ServerConfig.get(ServerConfig.TELEPORTER_ENERGY_CAPACITY));
        map.put(RecipeViewerInfo.Figure.TELEPORTER_RATE,
                () -> ServerConfig.get(ServerConfig.TELEPORTER_CHARGE_RATE));
        map.put(RecipeViewerInfo.Figure.TELEPORTER_COST_FREQUENCY,
                () -> ServerConfig.get(ServerConfig.TELEPORTER_COST_TELEPORTER));
        map.put(RecipeViewerInfo.Figure.TELEPORTER_COST_COORDINATES,
                () -> ServerConfig.get(ServerConfig.TELEPORTER_COST_COORDINATES));
        map.put(RecipeViewerInfo.Figure.TELEPORTER_COST_RANDOM,
                () -> ServerConfig.get(ServerConfig.TELEPORTER_COST_RANDOM));
        map.put(RecipeViewerInfo.Figure.TELEPORTER_RANDOM_MIN,
                () -> ServerConfig.get(ServerConfig.TELEPORTER_RANDOM_MIN));
        map.put(RecipeViewerInfo.Figure.TELEPORTER_RANDOM_MAX,
                () -> ServerConfig.get(ServerConfig.TELEPORTER_RANDOM_MAX));
        // Every figure needs a reader; fail when the class loads rather than on a later lookup.
        if (map.size() != RecipeViewerInfo.Figure.values().length) {
            throw new IllegalStateException("A figure of the recipe viewer has no reader");
        }
        return map;
    }
}
