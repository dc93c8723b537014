package io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy;

import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import java.util.Arrays;
import java.util.stream.IntStream;

import net.minecraft.world.level.block.state.BlockState;

final class AlloyTierLookup {
    private AlloyTierLookup() {}

    // The limits of every tier, built once: they depend only on the tier and the chain.
    private static final ForgeTierLimit[] LIMITS = Arrays.stream(AlloyTier.values())
            .map(tier -> ForgeTierLimit.full(ForgeChain.MEKANISM, tier.lines(), AlloyTier.TANK_PER_LINE))
            .toArray(ForgeTierLimit[]::new);

    /** The radiant forges' limits, by their tier on the extras chain. */
    private static final ForgeTierLimit[] RADIANT = IntStream.rangeClosed(1, ForgeChain.EXTRAS.size())
            .mapToObj(tier -> ForgeTierLimit.ofTier(ForgeChain.EXTRAS, tier,
                    AlloyTier.ULTIMATE.lines(), AlloyTier.RADIANT_TANK_PER_LINE))
            .toArray(ForgeTierLimit[]::new);

    /** The exoversal forges' limits, by their tier on the evolved chain. */
    private static final ForgeTierLimit[] EXOVERSAL = IntStream.rangeClosed(1, ForgeChain.EVOLVED.size())
            .mapToObj(tier -> ForgeTierLimit.ofTier(ForgeChain.EVOLVED, tier,
                    AlloyTier.ULTIMATE.lines(), AlloyTier.EXOVERSAL_TANK_PER_LINE))
            .toArray(ForgeTierLimit[]::new);

    static ForgeTierLimit limitOf(BlockState state) {
        int radiant = EngineeringBlocks.radiantTier(state);
        // Radiant is checked first, so a state reporting both tiers counts as radiant.
        if (radiant > 0) {
            return RADIANT[radiant - 1];
        }
        int exoversal = EngineeringBlocks.exoversalTier(state);
        if (exoversal > 0) {
            return EXOVERSAL[exoversal - 1];
        }
        // This goes through of(), so blocks that match nothing get BASIC limits.
        return LIMITS[of(state).ordinal()];
    }

    /**
     * The tier a block stands for. Radiant and exoversal forges count as
     * {@link AlloyTier#ULTIMATE}; any block not otherwise matched is
     * {@link AlloyTier#BASIC}.
     */
    static AlloyTier of(BlockState state) {
        int radiant = EngineeringBlocks.radiantTier(state);
        if (radiant > 0) {
            return AlloyTier.ULTIMATE;
        }
        if (EngineeringBlocks.exoversalTier(state) > 0) {
            return AlloyTier.ULTIMATE;
        }
        if (state.is(EngineeringBlocks.ALLOY_FORGE.get())) {
            return AlloyTier.BASE;
        }
        if (state.is(EngineeringBlocks.ADVANCED_ALLOY_FORGE_FACTORY.get())) {
            return AlloyTier.ADVANCED;
        }
        if (state.is(EngineeringBlocks.ELITE_ALLOY_FORGE_FACTORY.get())) {
            return AlloyTier.ELITE;
        }
        if (state.is(EngineeringBlocks.ULTIMATE_ALLOY_FORGE_FACTORY.get())) {
            return AlloyTier.ULTIMATE;
        }
        // The basic factory also lands here, with no check of its own.
        return AlloyTier.BASIC;
    }
}
