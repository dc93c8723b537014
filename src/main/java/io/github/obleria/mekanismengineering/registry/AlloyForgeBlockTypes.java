/*
 * Builds the Mekanism machine block types for the alloy forge and its four factory tiers from one
 * shared builder chain. Energy usage and buffer reach each type through suppliers that call
 * usage() and storage(lines), so the server config is read when a supplier runs and not when this
 * class initializes. Only the buffer scales with a tier's line count, which is taken from
 * AlloyTier. The four factory constants differ only in the tile-type supplier and line count they
 * hand to alloyFactory.
 */
package io.github.obleria.mekanismengineering.registry;

import com.google.common.math.LongMath;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyTier;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityAlloyForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityAlloyForgeFactory;

import java.util.function.Supplier;

import mekanism.api.Upgrade;
import mekanism.common.block.attribute.AttributeParticleFX;
import mekanism.common.content.blocktype.Machine;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.registries.MekanismSounds;

/**
 * Block types for the alloy forge — a `Machine<TileEntityAlloyForge>` base and the four factory
 * types, each with its own line count and a line-scaled energy buffer.
 */
public final class AlloyForgeBlockTypes {

    private AlloyForgeBlockTypes() {
    }

    /** Energy usage, read from {@link ServerConfig#ALLOY_FORGE_ENERGY_USAGE}. */
    static long usage() {
        // ServerConfig.get is called on every invocation and nothing is cached here, so each
        // supplier built on this method reads the config value in force when it is called.
        return ServerConfig.get(ServerConfig.ALLOY_FORGE_ENERGY_USAGE);
    }

    /**
     * The energy buffer for a tile with the given line count: the configured storage for a single
     * machine, otherwise {@code max(storage/2, usage) × lines} (saturating).
     */
    static long storage(int lines) {
        long configured = ServerConfig.get(ServerConfig.ALLOY_FORGE_ENERGY_STORAGE);
        // A single line keeps the configured storage exactly, without the halving applied below.
        if (lines == 1) return configured;
        // Each line's share is half the configured storage, but never less than one usage amount;
        // for example, storage 40000 and usage 200 give 20000 per line, while storage 300 and
        // usage 200 give 200.
        long perLine = Math.max(configured / 2L, usage());
        // The multiplication saturates at Long.MAX_VALUE instead of wrapping negative; continuing
        // the first example, 3 lines give 60000.
        return LongMath.saturatedMultiply(perLine, lines);
    }

    /** The base alloy forge, without particle effects. */
    public static final Machine<TileEntityAlloyForge> BASE =
          TileTypeSpec.machine(() -> EngineeringTileEntityTypes.ALLOY_FORGE, EngineeringLang.DESCRIPTION_ALLOY_FORGE)
                .withGui(() -> EngineeringContainerTypes.ALLOY_FORGE)
                .withSound(MekanismSounds.METALLURGIC_INFUSER)
                .upgrades(Upgrade.SPEED, Upgrade.ENERGY, Upgrade.MUFFLING)
                .sideConfig(TransmissionType.ITEM, TransmissionType.ENERGY)
                .withEnergyConfig(Joules.config(AlloyForgeBlockTypes::usage), Joules.config(() -> storage(AlloyTier.BASE.lines())))
                .without(AttributeParticleFX.class)
                .build();

    /** An alloy-forge factory type for the given tile with the given line count. */
    private static Machine<TileEntityAlloyForgeFactory> alloyFactory(
          Supplier<TileEntityTypeRegistryObject<TileEntityAlloyForgeFactory>> tile, int lines) {
        // Every factory tier shares the same description, GUI container, sound, upgrades and side
        // config; only the tile supplier and the line count captured by the storage supplier
        // differ.
        return TileTypeSpec.machine(tile, EngineeringLang.DESCRIPTION_ALLOY_FORGE_FACTORY)
              .withGui(() -> EngineeringContainerTypes.ALLOY_FORGE_FACTORY)
              .withSound(MekanismSounds.METALLURGIC_INFUSER)
              .upgrades(Upgrade.SPEED, Upgrade.ENERGY, Upgrade.MUFFLING)
              .sideConfig(TransmissionType.ITEM, TransmissionType.ENERGY)
              .withEnergyConfig(Joules.config(AlloyForgeBlockTypes::usage), Joules.config(() -> storage(lines)))
              .without(AttributeParticleFX.class)
              .build();
    }

    /**
     * The tile type is wrapped in a supplier, so the EngineeringTileEntityTypes field is read only
     * when that supplier runs, not while this constant initializes.
     */
    public static final Machine<TileEntityAlloyForgeFactory> BASIC_FACTORY =
          alloyFactory(() -> EngineeringTileEntityTypes.BASIC_ALLOY_FORGE_FACTORY, AlloyTier.BASIC.lines());

    public static final Machine<TileEntityAlloyForgeFactory> ADVANCED_FACTORY =
          alloyFactory(() -> EngineeringTileEntityTypes.ADVANCED_ALLOY_FORGE_FACTORY, AlloyTier.ADVANCED.lines());

    public static final Machine<TileEntityAlloyForgeFactory> ELITE_FACTORY =
          alloyFactory(() -> EngineeringTileEntityTypes.ELITE_ALLOY_FORGE_FACTORY, AlloyTier.ELITE.lines());

    public static final Machine<TileEntityAlloyForgeFactory> ULTIMATE_FACTORY =
          alloyFactory(() -> EngineeringTileEntityTypes.ULTIMATE_ALLOY_FORGE_FACTORY, AlloyTier.ULTIMATE.lines());
}
