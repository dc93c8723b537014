/*
 * Pre-flight checks for moving a Quantum Digital Miner, each returning a short reason code or null
 * when nothing blocks the move. `problem` checks the config switches, that the miner is online,
 * then the player's access, zone completion and the payer; `sourceProblem` separately checks the
 * player's build rights at the miner and posts a block-break event so that protection handlers can
 * veto it.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.config.ServerConfig;

import mekanism.api.security.IBlockSecurityUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jetbrains.annotations.Nullable;

final class RelocationChecks {

    private RelocationChecks() {
    }

    /** Why nothing may start, or {@code null} when everything checked out. Cheap checks before expensive ones. */
    @Nullable
    static String problem(ServerPlayer player, TileEntityQuantumDigitalMiner miner, QuantumRelocation.Payer payer) {
        // Both the relocation switch and the quantum switch must be on.
        if (!ServerConfig.get(ServerConfig.RELOCATION_ENABLED) || !ServerConfig.get(ServerConfig.QUANTUM_ENABLED)) {
            return "disabled";
        }
        // The pattern variable `level` bound here is the server level passed on to the later
        // checks.
        if (miner.isRemoved() || !(miner.getLevel() instanceof ServerLevel level) ||
                !level.hasChunkAt(miner.getBlockPos()) || miner.getMinerId() == null) {
            return "offline";
        }
        return whoMayAndCan(player, level, miner, payer);
    }

    @Nullable
    private static String whoMayAndCan(ServerPlayer player, ServerLevel level, TileEntityQuantumDigitalMiner miner,
            QuantumRelocation.Payer payer) {
        // Checked in the order access, finished zone, payer present, payment possible, and each
        // failure returns its own code.
        if (!IBlockSecurityUtils.INSTANCE.canAccess(player, level, miner.getBlockPos(), miner)) {
            return "denied";
        }
        if (!miner.isZoneCompleted()) {
            return "not_finished";
        }
        if (!payer.present()) {
            return "companion";
        }
        // Only whether the payer can afford the cost is asked; nothing is charged here.
        if (!payer.canPay(QuantumRelocation.energyCost())) {
            return "no_energy";
        }
        return null;
    }

    /**
     * Whether this player may build at the miner's position and break its block there;
     * {@code null} when allowed, else the reason code.
     */
    @Nullable
    static String sourceProblem(ServerPlayer player, TileEntityQuantumDigitalMiner miner) {
        if (!(miner.getLevel() instanceof ServerLevel level)) {
            return "offline";
        }
        BlockPos pos = miner.getBlockPos();
        // Spectators, players without build rights and positions the player may not interact with
        // are rejected before any event is posted.
        if (player.isSpectator() || !player.mayBuild() || !level.mayInteract(player, pos)) {
            return "protected";
        }
        // The break event is only posted, and no block is broken; if any handler cancels it, the
        // source counts as protected.
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player);
        return NeoForge.EVENT_BUS.post(event).isCanceled() ? "protected" : null;
    }
}
