package io.github.obleria.mekanismengineering.registry;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.common.refinery.RefinerySpeed;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;

import mekanism.common.block.attribute.AttributeParticleFX;
import mekanism.common.block.attribute.AttributeUpgradeSupport;
import mekanism.common.config.MekanismConfig;
import mekanism.common.content.blocktype.Machine;

/**
 * The Ore Refinery controller block type.
 */
public final class RefineryBlockTypes {

    /**
     * Holds only the constant below. Its tile type sits behind a supplier, so
     * EngineeringTileEntityTypes is not read while this class initializes. Its energy config is
     * built from MekanismConfig values and the RefinerySpeed::mostEnergy reference.
     */
    private RefineryBlockTypes() {
    }

    /**
     * The Ore Refinery controller: a titled GUI, no upgrade support and no particle effects. Energy
     * usage follows the enrichment chamber's, and storage is at least what the most demanding refinery
     * speed needs.
     */
    public static final Machine<TileEntityRefineryController> ORE_REFINERY_CONTROLLER = TileTypeSpec
          .machine(() -> EngineeringTileEntityTypes.ORE_REFINERY_CONTROLLER, EngineeringLang.DESCRIPTION_ORE_REFINERY_CONTROLLER)
          .guiTitled(() -> EngineeringContainerTypes.REFINERY_HOME, EngineeringLang.REFINERY_TITLE)
          .withEnergyConfig(MekanismConfig.usage.enrichmentChamber,
                Joules.configAtLeast(MekanismConfig.storage.enrichmentChamber,
                      MekanismConfig.usage.enrichmentChamber, RefinerySpeed::mostEnergy))
          .without(AttributeUpgradeSupport.class, AttributeParticleFX.class).build();
}
