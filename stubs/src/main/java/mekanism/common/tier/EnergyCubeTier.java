// Stand-in for the Mekanism mod: energy cube tiers with their storage and output per tick.
package mekanism.common.tier;

import mekanism.api.tier.BaseTier;

public enum EnergyCubeTier {
    /**
     * Fixed numbers here; Mekanism reads each tier's capacity and output from its config.
     */
    BASIC(BaseTier.BASIC, 4_000_000L, 4_000L),
    ADVANCED(BaseTier.ADVANCED, 16_000_000L, 16_000L),
    ELITE(BaseTier.ELITE, 64_000_000L, 64_000L),
    ULTIMATE(BaseTier.ULTIMATE, 256_000_000L, 256_000L),
    CREATIVE(BaseTier.CREATIVE, Long.MAX_VALUE, Long.MAX_VALUE);

    private final BaseTier baseTier;
    private final long maxEnergy;
    private final long output;

    EnergyCubeTier(BaseTier baseTier, long maxEnergy, long output) {
        this.baseTier = baseTier;
        this.maxEnergy = maxEnergy;
        this.output = output;
    }

    public BaseTier getBaseTier() {
        return baseTier;
    }

    public long getMaxEnergy() {
        return maxEnergy;
    }

    public long getOutput() {
        return output;
    }
}
