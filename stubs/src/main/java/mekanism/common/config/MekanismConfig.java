// Stand-in for the Mekanism mod: Mekanism's config sections, holding the values this mod reads (defaults until set).
package mekanism.common.config;

import mekanism.common.config.value.CachedBooleanValue;
import mekanism.common.config.value.CachedIntValue;
import mekanism.common.config.value.CachedLongValue;

/**
 * Each value starts at the default written beside it and changes only when set is called; in
 * Mekanism these values come from its loaded config files, so real settings can differ from them.
 */
public class MekanismConfig {

    public static final GeneralConfig general = new GeneralConfig();
    public static final UsageConfig usage = new UsageConfig();
    public static final StorageConfig storage = new StorageConfig();
    public static final GearConfig gear = new GearConfig();
    public static final ClientConfig client = new ClientConfig();

    private MekanismConfig() {
    }

    public static class GeneralConfig {

        public final CachedBooleanValue allowProtection = new CachedBooleanValue("general.allowProtection", true);
        public final CachedIntValue maxUpgradeMultiplier = new CachedIntValue("general.maxUpgradeMultiplier", 10);
        public final CachedIntValue minerMaxRadius = new CachedIntValue("general.minerMaxRadius", 32);
        public final CachedIntValue minerTicksPerMine = new CachedIntValue("general.minerTicksPerMine", 80);
        public final CachedIntValue minerSilkMultiplier = new CachedIntValue("general.minerSilkMultiplier", 12);
        public final CachedLongValue entangloporterChemicalBuffer = new CachedLongValue("general.entangloporterChemicalBuffer", 8_000);
        public final CachedIntValue entangloporterFluidBuffer = new CachedIntValue("general.entangloporterFluidBuffer", 8_000);
        public final CachedLongValue entangloporterEnergyBuffer = new CachedLongValue("general.entangloporterEnergyBuffer", 5_000_000);
        public final CachedIntValue pumpHeavyWaterAmount = new CachedIntValue("general.pumpHeavyWaterAmount", 10);
        public final CachedBooleanValue pumpInfiniteFluidSources = new CachedBooleanValue("general.pumpInfiniteFluidSources", false);
    }

    public static class UsageConfig {

        public final CachedLongValue enrichmentChamber = new CachedLongValue("usage.enrichmentChamber", 50);
        public final CachedLongValue digitalMiner = new CachedLongValue("usage.digitalMiner", 1_000);
        public final CachedLongValue laser = new CachedLongValue("usage.laser", 10_000);
    }

    public static class StorageConfig {

        public final CachedLongValue enrichmentChamber = new CachedLongValue("storage.enrichmentChamber", 20_000);
        public final CachedLongValue digitalMiner = new CachedLongValue("storage.digitalMiner", 50_000);
    }

    public static class GearConfig {

        public final CachedLongValue disassemblerMaxEnergy = new CachedLongValue("gear.disassemblerMaxEnergy", 1_000_000);
    }

    public static class ClientConfig {

        public final CachedBooleanValue enableMultiblockFormationParticles = new CachedBooleanValue("client.enableMultiblockFormationParticles", true);
        public final CachedIntValue energyColor = new CachedIntValue("client.energyColor", 0x3CFE9A);
    }
}
