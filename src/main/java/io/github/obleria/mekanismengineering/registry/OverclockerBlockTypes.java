/*
 * Builds Mekanism machine block types for five time-overclocker tiers and for one quantum digital
 * overclocker, all through the TileTypeSpec builder. A private factory gives every tier the same
 * description, GUI, fixed energy usage and removal of upgrade support and particles; the only
 * things that vary are the tile type and the storage supplier taken from the tier. The quantum
 * variant is configured on its own: its energy per extra tick and its storage are suppliers
 * reading ServerConfig, and it adds the QUANTUM_DIGITAL_MINER_SHAPES custom shape, a JSON
 * selection box and a cuboid(1, 2) bounding region. Because it is declared before the tier
 * constants, it is initialized first.
 */
package io.github.obleria.mekanismengineering.registry;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.OverclockerTier;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityQuantumDigitalTimeOverclocker;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityTimeOverclocker;

import java.util.function.Supplier;

import mekanism.common.block.attribute.AttributeCustomSelectionBox;
import mekanism.common.block.attribute.AttributeParticleFX;
import mekanism.common.block.attribute.AttributeUpgradeSupport;
import mekanism.common.content.blocktype.Machine;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;

/**
 * Time overclocker block types, one per tier (Mekanism needs a separate tile type per block type), plus the quantum digital variant. Every tier uses
 * {@code TileEntityTimeOverclocker}, with the energy storage taken from its {@link OverclockerTier}.
 */
public final class OverclockerBlockTypes {

    private OverclockerBlockTypes() {
    }

    /**
     * tier::energyStorage is passed as a supplier, not as a value, so storage is only read when
     * Joules.config's supplier is called. Usage stays at 100 for every tier, so a higher tier
     * raises the buffer but not the per-use energy draw.
     */
    private static Machine<TileEntityTimeOverclocker> overclocker(Supplier<TileEntityTypeRegistryObject<TileEntityTimeOverclocker>> tile, OverclockerTier tier) {
        return TileTypeSpec.machine(tile, EngineeringLang.DESCRIPTION_TIME_OVERCLOCKER)
              .withGui(() -> EngineeringContainerTypes.TIME_OVERCLOCKER)
              // Fixed usage of 100; storage scales with the tier.
              .withEnergyConfig(Joules.config(() -> 100L), Joules.config(tier::energyStorage))
              .without(AttributeUpgradeSupport.class, AttributeParticleFX.class)
              .build();
    }

    /**
     * Quantum digital time overclocker: configurable energy per extra tick and storage, a custom shape and a 1x2 bounding box.
     */
    public static final Machine<TileEntityQuantumDigitalTimeOverclocker> QUANTUM_DIGITAL =
          TileTypeSpec.machine(() -> EngineeringTileEntityTypes.QUANTUM_DIGITAL_TIME_OVERCLOCKER, EngineeringLang.DESCRIPTION_QUANTUM_DIGITAL_TIME_OVERCLOCKER)
                .withGui(() -> EngineeringContainerTypes.QUANTUM_DIGITAL_TIME_OVERCLOCKER)
                .withEnergyConfig(Joules.config(() -> ServerConfig.get(ServerConfig.QDTO_ENERGY_PER_EXTRA_TICK)), Joules.config(() -> ServerConfig.get(ServerConfig.QDTO_ENERGY_STORAGE)))
                .without(AttributeUpgradeSupport.class, AttributeParticleFX.class)
                .withCustomShape(EngineeringBlockTypes.QUANTUM_DIGITAL_MINER_SHAPES)
                .with(AttributeCustomSelectionBox.JSON)
                .withBounding(EngineeringBlockTypes.cuboid(1, 2))
                .build();

    /**
     * Each constant pairs its own tile type with the matching tier. Pairing a block's tile type
     * with the wrong tier would give that block another tier's storage while keeping its own tile
     * type.
     */
    public static final Machine<TileEntityTimeOverclocker> BASIC = overclocker(() -> EngineeringTileEntityTypes.BASIC_TIME_OVERCLOCKER, OverclockerTier.BASIC);
    public static final Machine<TileEntityTimeOverclocker> ADVANCED = overclocker(() -> EngineeringTileEntityTypes.ADVANCED_TIME_OVERCLOCKER, OverclockerTier.ADVANCED);
    public static final Machine<TileEntityTimeOverclocker> ELITE = overclocker(() -> EngineeringTileEntityTypes.ELITE_TIME_OVERCLOCKER, OverclockerTier.ELITE);
    public static final Machine<TileEntityTimeOverclocker> ULTIMATE = overclocker(() -> EngineeringTileEntityTypes.ULTIMATE_TIME_OVERCLOCKER, OverclockerTier.ULTIMATE);
    public static final Machine<TileEntityTimeOverclocker> SUPRAQUANTUM = overclocker(() -> EngineeringTileEntityTypes.SUPRAQUANTUM_TIME_OVERCLOCKER, OverclockerTier.SUPRAQUANTUM);
}
