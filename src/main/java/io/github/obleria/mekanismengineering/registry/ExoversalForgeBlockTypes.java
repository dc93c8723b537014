/*
 * Builds four Mekanism machine block types for the Exoversal Forge that differ only in which
 * tile-entity type each one points to. A private factory runs a tile-type supplier through the
 * TileTypeSpec builder, attaching the GUI, sound, speed/energy/muffling upgrades, item and energy
 * side configuration and energy values, and removing the particle attribute. Energy usage is
 * borrowed from AlloyForgeBlockTypes::usage, and storage from AlloyForgeBlockTypes.storage at the
 * line count of AlloyTier.ULTIMATE, both wrapped by Joules.config.
 */
package io.github.obleria.mekanismengineering.registry;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyTier;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityExoversalForge;

import java.util.function.Supplier;

import mekanism.api.Upgrade;
import mekanism.common.block.attribute.AttributeParticleFX;
import mekanism.common.content.blocktype.Machine;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.registries.MekanismSounds;

/**
 * The four Exoversal Forges. All share the alloy forge usage and the energy buffer of an ultimate-tier alloy forge.
 */
public final class ExoversalForgeBlockTypes {

    private ExoversalForgeBlockTypes() {
    }

    /**
     * Each call builds a separate Machine. The supplier is passed on without being called, so the
     * EngineeringTileEntityTypes field it reads is only looked up when something invokes it, not
     * while this factory runs.
     */
    private static Machine<TileEntityExoversalForge> exoversalForge(Supplier<TileEntityTypeRegistryObject<TileEntityExoversalForge>> tile) {
        return TileTypeSpec.machine(tile, EngineeringLang.DESCRIPTION_EXOVERSAL_FORGE)
              .withGui(() -> EngineeringContainerTypes.EXOVERSAL_FORGE)
              .withSound(MekanismSounds.METALLURGIC_INFUSER)
              .upgrades(Upgrade.SPEED, Upgrade.ENERGY, Upgrade.MUFFLING)
              .sideConfig(TransmissionType.ITEM, TransmissionType.ENERGY)
              .withEnergyConfig(Joules.config(AlloyForgeBlockTypes::usage), Joules.config(() -> AlloyForgeBlockTypes.storage(AlloyTier.ULTIMATE.lines())))
              .without(AttributeParticleFX.class)
              .build();
    }

    /**
     * All four constants get identical settings; they are separate only because each one targets
     * its own tile-entity type.
     */
    public static final Machine<TileEntityExoversalForge> OVERCLOCKED = exoversalForge(() -> EngineeringTileEntityTypes.OVERCLOCKED_EXOVERSAL_FORGE);
    public static final Machine<TileEntityExoversalForge> QUANTUM = exoversalForge(() -> EngineeringTileEntityTypes.QUANTUM_EXOVERSAL_FORGE);
    public static final Machine<TileEntityExoversalForge> DENSE = exoversalForge(() -> EngineeringTileEntityTypes.DENSE_EXOVERSAL_FORGE);
    public static final Machine<TileEntityExoversalForge> MULTIVERSAL = exoversalForge(() -> EngineeringTileEntityTypes.MULTIVERSAL_EXOVERSAL_FORGE);
}
