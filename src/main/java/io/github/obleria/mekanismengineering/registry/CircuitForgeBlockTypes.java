package io.github.obleria.mekanismengineering.registry;

import com.google.common.math.LongMath;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.common.circuit.CircuitPlanner;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.TileEntityCircuitForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.TileEntityCircuitForgeFactory;

import java.util.function.Supplier;

import mekanism.api.Upgrade;
import mekanism.common.content.blocktype.Machine;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.registries.MekanismSounds;

/**
 * Block types for the circuit forge — a `Machine<TileEntityCircuitForge>` base and the four
 * factory types. Each factory's energy usage and buffer scale with its line count.
 */
public final class CircuitForgeBlockTypes {

    private CircuitForgeBlockTypes() {
    }

    /** Energy usage for a tile with {@code lines} concurrent lines (saturating). */
    private static long usage(int lines) {
        // Scales with the line count. For example, usage 500 with 4 lines gives 2,000. It
        // saturates rather than overflowing.
        return LongMath.saturatedMultiply(ServerConfig.get(ServerConfig.CIRCUIT_FORGE_ENERGY_USAGE), lines);
    }

    /**
     * The energy buffer for a tile with {@code lines} concurrent lines: the configured storage for a
     * single line, otherwise {@code max(storage/2, usage) × lines} (saturating).
     */
    private static long storage(int lines) {
        long single = ServerConfig.get(ServerConfig.CIRCUIT_FORGE_ENERGY_STORAGE);
        // Zero and negative counts are treated as a single line as well.
        if (lines <= 1) return single;
        // Compared against single-line usage, so perLine × lines is never below usage(lines) and
        // the buffer always holds one full tick. For example, storage 40,000, usage 500 and 3
        // lines give a buffer of 60,000 against a usage of 1,500.
        long perLine = Math.max(single / 2L, ServerConfig.get(ServerConfig.CIRCUIT_FORGE_ENERGY_USAGE));
        return LongMath.saturatedMultiply(perLine, lines);
    }

    /** The base circuit forge, with one line. */
    public static final Machine<TileEntityCircuitForge> BASE =
          TileTypeSpec.machine(() -> EngineeringTileEntityTypes.CIRCUIT_FORGE, EngineeringLang.DESCRIPTION_CIRCUIT_FORGE)
                .withGui(() -> EngineeringContainerTypes.CIRCUIT_FORGE)
                .withEnergyConfig(Joules.config(() -> usage(1)), Joules.config(() -> storage(1)))
                .withSound(MekanismSounds.METALLURGIC_INFUSER)
                .upgrades(Upgrade.SPEED, Upgrade.ENERGY, Upgrade.MUFFLING)
                .sideConfig(TransmissionType.ITEM, TransmissionType.ENERGY)
                .build();

    /** A circuit-forge factory type for the given tile with the given line count. */
    private static Machine<TileEntityCircuitForgeFactory> circuitFactory(
          Supplier<TileEntityTypeRegistryObject<TileEntityCircuitForgeFactory>> tile, int lines) {
        // Unlike the alloy forge, both usage and buffer scale with lines here.
        return TileTypeSpec.machine(tile, EngineeringLang.DESCRIPTION_CIRCUIT_FORGE_FACTORY)
              .withGui(() -> EngineeringContainerTypes.CIRCUIT_FORGE_FACTORY)
              .withEnergyConfig(Joules.config(() -> usage(lines)), Joules.config(() -> storage(lines)))
              .withSound(MekanismSounds.METALLURGIC_INFUSER)
              .upgrades(Upgrade.SPEED, Upgrade.ENERGY, Upgrade.MUFFLING)
              .sideConfig(TransmissionType.ITEM, TransmissionType.ENERGY)
              .build();
    }

    /**
     * Tier indices 1 to 4 go through CircuitPlanner.factoryLines, and the result drives both usage
     * and buffer.
     */
    public static final Machine<TileEntityCircuitForgeFactory> BASIC_FACTORY =
          circuitFactory(() -> EngineeringTileEntityTypes.BASIC_CIRCUIT_FORGE_FACTORY, CircuitPlanner.factoryLines(1));

    public static final Machine<TileEntityCircuitForgeFactory> ADVANCED_FACTORY =
          circuitFactory(() -> EngineeringTileEntityTypes.ADVANCED_CIRCUIT_FORGE_FACTORY, CircuitPlanner.factoryLines(2));

    public static final Machine<TileEntityCircuitForgeFactory> ELITE_FACTORY =
          circuitFactory(() -> EngineeringTileEntityTypes.ELITE_CIRCUIT_FORGE_FACTORY, CircuitPlanner.factoryLines(3));

    public static final Machine<TileEntityCircuitForgeFactory> ULTIMATE_FACTORY =
          circuitFactory(() -> EngineeringTileEntityTypes.ULTIMATE_CIRCUIT_FORGE_FACTORY, CircuitPlanner.factoryLines(4));
}
