/*
 * Defines four Radiant Forge machine block types that all come from one private builder helper.
 * Each public constant passes that helper a lambda that reads its own tile-entity registry field,
 * so the field is read only when the machine asks for it. The helper chains GUI, sound, upgrades,
 * item and energy side config, and energy values onto the builder from TileTypeSpec.machine, then
 * drops particle effects.
 */
package io.github.obleria.mekanismengineering.registry;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyTier;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityRadiantForge;

import java.util.function.Supplier;

import mekanism.api.Upgrade;
import mekanism.common.block.attribute.AttributeParticleFX;
import mekanism.common.content.blocktype.Machine;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.registries.MekanismSounds;

/**
 * The four Radiant Forge machine block types.
 */
public final class RadiantForgeBlockTypes {

    private RadiantForgeBlockTypes() {
    }

    /** A {@link Machine} for the given Radiant Forge tile: speed, energy and muffling upgrades, item and energy side config. */
    private static Machine<TileEntityRadiantForge> radiantForge(
          Supplier<TileEntityTypeRegistryObject<TileEntityRadiantForge>> tile) {
        // Usage and storage are handed to Joules.config as suppliers, not fixed numbers. Storage
        // always uses the Ultimate alloy tier's line count, so all four forges get the same
        // capacity whatever their own tier.
        return TileTypeSpec.machine(tile, EngineeringLang.DESCRIPTION_RADIANT_FORGE)
              .withGui(() -> EngineeringContainerTypes.RADIANT_FORGE).withSound(MekanismSounds.METALLURGIC_INFUSER)
              .upgrades(Upgrade.SPEED, Upgrade.ENERGY, Upgrade.MUFFLING)
              .sideConfig(TransmissionType.ITEM, TransmissionType.ENERGY)
              // Alloy forge usage, with the storage of an Ultimate alloy tier
              .withEnergyConfig(Joules.config(AlloyForgeBlockTypes::usage),
                    Joules.config(() -> AlloyForgeBlockTypes.storage(AlloyTier.ULTIMATE.lines())))
              .without(AttributeParticleFX.class).build();
    }

    /**
     * The four constants differ only in their tile type; every other setting is shared through
     * radiantForge.
     */
    public static final Machine<TileEntityRadiantForge> ABSOLUTE = radiantForge(
          () -> EngineeringTileEntityTypes.ABSOLUTE_RADIANT_FORGE);

    public static final Machine<TileEntityRadiantForge> SUPREME = radiantForge(
          () -> EngineeringTileEntityTypes.SUPREME_RADIANT_FORGE);

    public static final Machine<TileEntityRadiantForge> COSMIC = radiantForge(
          () -> EngineeringTileEntityTypes.COSMIC_RADIANT_FORGE);

    public static final Machine<TileEntityRadiantForge> INFINITE = radiantForge(
          () -> EngineeringTileEntityTypes.INFINITE_RADIANT_FORGE);
}
