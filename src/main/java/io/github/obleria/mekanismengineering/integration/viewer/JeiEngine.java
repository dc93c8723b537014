/*
 * Resolves the live numbers behind the recipe viewer's info figures and petrogenic calculations. A
 * static EnumMap, built once when the class loads, pairs every RecipeViewerInfo.Figure with a
 * supplier. value() reads through that map each time a figure is formatted, so config changes show
 * up without rebuilding it. rates() and baseUsage() read ServerConfig and Mekanism's config
 * directly on each call. serverSettings() tells callers whether those config reads are the
 * server's values or only defaults.
 */
package io.github.obleria.mekanismengineering.integration.viewer;

import io.github.obleria.mekanismengineering.common.info.RecipeViewerInfo;
import io.github.obleria.mekanismengineering.common.petro.PetrogenicRates;
import io.github.obleria.mekanismengineering.common.refinery.RefineryFormat;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.OverclockerTier;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.DigitalPumpWork;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.DoubleSupplier;

import mekanism.api.Upgrade;
import mekanism.common.config.MekanismConfig;
import mekanism.common.tier.EnergyCubeTier;

/**
 * Supplies the numbers the recipe viewer shows, read from the server config,
 * Mekanism's config and tiers, or fixed values.
 */
public final class JeiEngine {

    private JeiEngine() {}

    /** Whether the server config is loaded, so the figures are the server's rather than defaults. */
    public static boolean serverSettings() {
        // InfoPages checks this to decide whether to append its italic note saying that the
        // figures shown are defaults.
        return ServerConfig.SPEC.isLoaded();
    }

    public static PetrogenicRates.Settings rates() {
        // Built fresh on every call, so it carries the current synthesizer and plant lane ticks,
        // Mekanism's maximum upgrade multiplier and the speed upgrade's max count; nothing is
        // cached here.
        return new PetrogenicRates.Settings(
                ServerConfig.get(ServerConfig.SYNTHESIZER_TICKS),
                ServerConfig.get(ServerConfig.PLANT_LANE_TICKS),
                MekanismConfig.general.maxUpgradeMultiplier.getOrDefault(),
                Upgrade.SPEED.getMax());
    }

    public static long baseUsage(PetrogenicRates.Machine machine) {
        // Only SYNTHESIZER selects the synthesizer usage; any other machine value, including null
        // or a new enum constant, falls through to the plant usage.
        return machine == PetrogenicRates.Machine.SYNTHESIZER
                ? ServerConfig.get(ServerConfig.SYNTHESIZER_ENERGY_USAGE)
                : ServerConfig.get(ServerConfig.PLANT_ENERGY_USAGE);
    }

    /**
     * Filled during class initialisation, so if readers() throws, the class fails to initialise
     * and every method here becomes unusable, serverSettings() included. The suppliers are
     * lambdas, so no config value is read at this point, only later when value() runs.
     */
    private static final Map<RecipeViewerInfo.Figure, DoubleSupplier> READERS = readers();

    /** The live value behind a figure. */
    static double value(RecipeViewerInfo.Figure figure) {
        // Never null for an enum constant, since readers() refuses to finish unless every Figure
        // has an entry; each call runs the supplier again, so a reloaded config value is seen
        // immediately.
        return READERS.get(figure).getAsDouble();
    }

    private static Map<RecipeViewerInfo.Figure, DoubleSupplier> readers() {
        // EnumMap keys are the enum constants themselves, so putting the same figure twice
        // replaces the earlier supplier and leaves the size one short, which the check at the end
        // turns into an exception.
        Map<RecipeViewerInfo.Figure, DoubleSupplier> map = new EnumMap<>(RecipeViewerInfo.Figure.class);
        map.put(RecipeViewerInfo.Figure.UPGRADE_RADIUS, () -> ServerConfig.get(ServerConfig.UPGRADE_RADIUS));
        map.put(RecipeViewerInfo.Figure.UPGRADE_STOCK, () -> ServerConfig.get(ServerConfig.UPGRADE_VAULT_CAPACITY));
        // Fixed counts that are not read from any config; they change only by editing these
        // literals.
        map.put(RecipeViewerInfo.Figure.DISTRIBUTOR_SLOTS, () -> 9.0);
        map.put(RecipeViewerInfo.Figure.SYNTH_TANK, () -> ServerConfig.get(ServerConfig.SYNTHESIZER_TANK_CAPACITY));
        // Eight, the same value as the literal lines(8) and header count in PetrogenicReadout,
        // which do not read this figure, so the two have to be edited together.
        map.put(RecipeViewerInfo.Figure.PLANT_LINES, () -> 8.0);
        map.put(RecipeViewerInfo.Figure.PLANT_BUFFER_SLOTS, () -> 36.0);
        map.put(RecipeViewerInfo.Figure.PLANT_TANK, () -> ServerConfig.get(ServerConfig.PLANT_TANK_CAPACITY));
        map.put(RecipeViewerInfo.Figure.MAX_MODULES, () -> 4.0);
        map.put(RecipeViewerInfo.Figure.HYDRO_RATE, () -> ServerConfig.get(ServerConfig.HYDRO_CONDENSER_RATE));
        map.put(RecipeViewerInfo.Figure.HYDRO_ENERGY, () -> ServerConfig.get(ServerConfig.HYDRO_CONDENSER_ENERGY));
        map.put(RecipeViewerInfo.Figure.MAGMA_RATE, () -> ServerConfig.get(ServerConfig.MAGMA_SYNTHESIZER_RATE));
        map.put(RecipeViewerInfo.Figure.MAGMA_ENERGY, () -> ServerConfig.get(ServerConfig.MAGMA_SYNTHESIZER_ENERGY));
        // Read from Mekanism's energy cube tiers, so these follow whatever output Mekanism reports
        // for each tier rather than this mod's config.
        map.put(RecipeViewerInfo.Figure.RECEIVER_BASIC, () -> EnergyCubeTier.BASIC.getOutput());
        map.put(RecipeViewerInfo.Figure.RECEIVER_ADVANCED, () -> EnergyCubeTier.ADVANCED.getOutput());
        map.put(RecipeViewerInfo.Figure.RECEIVER_ELITE, () -> EnergyCubeTier.ELITE.getOutput());
        map.put(RecipeViewerInfo.Figure.RECEIVER_ULTIMATE, () -> EnergyCubeTier.ULTIMATE.getOutput());
        map.put(RecipeViewerInfo.Figure.COMPANION_CAPACITY, () -> ServerConfig.get(ServerConfig.COMPANION_ENERGY_CAPACITY));
        map.put(RecipeViewerInfo.Figure.COMPANION_RATE, () -> ServerConfig.get(ServerConfig.COMPANION_CHARGE_RATE));
        map.put(RecipeViewerInfo.Figure.RELOCATION_COST, () -> ServerConfig.get(ServerConfig.RELOCATION_ENERGY_COST));
        map.put(RecipeViewerInfo.Figure.PUMP_TANK, () -> ServerConfig.get(ServerConfig.PUMP_TANK_CAPACITY));
        map.put(RecipeViewerInfo.Figure.PUMP_RADIUS, () -> ServerConfig.get(ServerConfig.PUMP_LAVA_RADIUS));
        map.put(RecipeViewerInfo.Figure.DIGITAL_PUMP_RADIUS, DigitalPumpWork::maxRadius);
        map.put(RecipeViewerInfo.Figure.DIGITAL_PUMP_CAPACITY, () -> ServerConfig.get(ServerConfig.PUMP_DIGITAL_CAPACITY));
        // The stored share is scaled by 100 for display, so a config value of 0.25 shows as 25.
        map.put(RecipeViewerInfo.Figure.STABILIZED_SHARE, () -> ServerConfig.get(ServerConfig.PUMP_STABILIZED_SHARE) * 100.0);
        map.put(RecipeViewerInfo.Figure.STABILIZER_MULTIPLIER, () -> ServerConfig.get(ServerConfig.PUMP_STABILIZER_ENERGY));
        map.put(RecipeViewerInfo.Figure.STABILIZER_MIN_ENERGY, () -> ServerConfig.get(ServerConfig.PUMP_STABILIZED_ENERGY_PER_MB));
        map.put(RecipeViewerInfo.Figure.CHARGEPAD_STORE, () -> ServerConfig.get(ServerConfig.CHARGEPAD_ENERGY_STORAGE));
        map.put(RecipeViewerInfo.Figure.CHARGEPAD_RATE, () -> ServerConfig.get(ServerConfig.CHARGEPAD_TRANSFER_RATE));
        map.put(RecipeViewerInfo.Figure.QDM_RADIUS, () -> ServerConfig.get(ServerConfig.QUANTUM_MAX_RADIUS));
        map.put(RecipeViewerInfo.Figure.QDM_BLOCKS, () -> ServerConfig.get(ServerConfig.QUANTUM_MAX_BLOCKS_PER_TICK));
        map.put(RecipeViewerInfo.Figure.QDM_SPEED, () -> ServerConfig.get(ServerConfig.QUANTUM_SPEED_MULTIPLIER));
        map.put(RecipeViewerInfo.Figure.QDM_ENERGY, () -> ServerConfig.get(ServerConfig.QUANTUM_ENERGY_MULTIPLIER));
        map.put(RecipeViewerInfo.Figure.TELEPORTER_CAPACITY, () -> ServerConfig.get(ServerConfig.TELEPORTER_ENERGY_CAPACITY));
        map.put(RecipeViewerInfo.Figure.TELEPORTER_RATE, () -> ServerConfig.get(ServerConfig.TELEPORTER_CHARGE_RATE));
        map.put(RecipeViewerInfo.Figure.TELEPORTER_COST_FREQUENCY, () -> ServerConfig.get(ServerConfig.TELEPORTER_COST_TELEPORTER));
        map.put(RecipeViewerInfo.Figure.TELEPORTER_COST_COORDINATES, () -> ServerConfig.get(ServerConfig.TELEPORTER_COST_COORDINATES));
        map.put(RecipeViewerInfo.Figure.TELEPORTER_COST_RANDOM, () -> ServerConfig.get(ServerConfig.TELEPORTER_COST_RANDOM));
        map.put(RecipeViewerInfo.Figure.TELEPORTER_RANDOM_MIN, () -> ServerConfig.get(ServerConfig.TELEPORTER_RANDOM_MIN));
        map.put(RecipeViewerInfo.Figure.TELEPORTER_RANDOM_MAX, () -> ServerConfig.get(ServerConfig.TELEPORTER_RANDOM_MAX));
        // Fixed refinery tank sizes, not configurable.
        map.put(RecipeViewerInfo.Figure.REFINERY_WATER_TANK, () -> RefineryFormat.WATER_CAPACITY);
        map.put(RecipeViewerInfo.Figure.REFINERY_ACID_TANK, () -> RefineryFormat.ACID_CAPACITY);
        map.put(RecipeViewerInfo.Figure.REFINERY_CHLORIDE_TANK, () -> RefineryFormat.HYDROGEN_CHLORIDE_CAPACITY);
        map.put(RecipeViewerInfo.Figure.REFINERY_OXYGEN_TANK, () -> RefineryFormat.OXYGEN_CAPACITY);
        // Bound method references on each overclocker tier constant; like the lambdas, they are
        // evaluated again on every read.
        map.put(RecipeViewerInfo.Figure.OVERCLOCKER_BASIC, OverclockerTier.BASIC::maxSpeed);
        map.put(RecipeViewerInfo.Figure.OVERCLOCKER_ADVANCED, OverclockerTier.ADVANCED::maxSpeed);
        map.put(RecipeViewerInfo.Figure.OVERCLOCKER_ELITE, OverclockerTier.ELITE::maxSpeed);
        map.put(RecipeViewerInfo.Figure.OVERCLOCKER_ULTIMATE, OverclockerTier.ULTIMATE::maxSpeed);
        map.put(RecipeViewerInfo.Figure.OVERCLOCKER_SUPRAQUANTUM, OverclockerTier.SUPRAQUANTUM::maxSpeed);
        map.put(RecipeViewerInfo.Figure.OVERCLOCKER_CEILING,
                () -> ServerConfig.get(ServerConfig.OVERCLOCKER_MAX_EXTRA_TICKS_PER_SERVER_TICK));
        map.put(RecipeViewerInfo.Figure.QDTO_MAX_RADIUS, () -> ServerConfig.get(ServerConfig.QDTO_MAX_RADIUS));
        map.put(RecipeViewerInfo.Figure.CONSTRUCTOR_ENERGY, () -> ServerConfig.get(ServerConfig.CONSTRUCTOR_ENERGY_USAGE));
        map.put(RecipeViewerInfo.Figure.CONSTRUCTOR_BUDGET, () -> ServerConfig.get(ServerConfig.CONSTRUCTOR_BASE_BUDGET));
        map.put(RecipeViewerInfo.Figure.CONSTRUCTOR_BUDGET_CAP, () -> ServerConfig.get(ServerConfig.CONSTRUCTOR_BUDGET_CAP));

        // Because EnumMap keys cannot repeat, a size equal to the number of constants proves every
        // constant is mapped. For example, adding a new Figure without a put here leaves the size
        // one below values().length, and class initialisation fails with IllegalStateException.
        if (map.size() != RecipeViewerInfo.Figure.values().length) {
            // Every figure must have a reader.
            throw new IllegalStateException("A figure of the recipe viewer has no reader");
        }
        // The map is not wrapped as unmodifiable; nothing in this class writes to it after this
        // point.
        return map;
    }
}
