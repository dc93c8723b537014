package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import net.minecraft.core.BlockPos;

/**
 * Which controller currently claims a port.
 */
@FunctionalInterface
public interface PortClaims {

    /** The controller claiming {@code port}, or {@code 0} when nothing claims it. */
    long claimant(BlockPos port, BlockPos asked);

    /** Nothing is claimed. */
    PortClaims NONE = (port, asked) -> 0L;
}
