/*
 * Turns a Companion draft into a SurveyEstimate centred on the miner, using its radius, Y range,
 * inverse flag, replace target and the enabled filters. Invalid bounds or an area that cannot be
 * built give an empty result. The estimate carries a validator that rechecks the player, the
 * config switches and the miner each time it runs. The validator returns the first failing reason
 * as a string, or null when every check passes.
 */
package io.github.obleria.mekanismengineering.integration.mekanism;

import io.github.obleria.mekanismengineering.common.survey.SurveyArea;
import io.github.obleria.mekanismengineering.common.survey.SurveyEstimate;
import io.github.obleria.mekanismengineering.config.ServerConfig;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import mekanism.common.content.miner.MinerFilter;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Monta e revalida a prévia de escavação do Digital Miner.
 */
public final class DigitalMinerAccess {
    private DigitalMinerAccess() {
    }

    public static Optional<SurveyEstimate> estimateDraft(
            ServerLevel level,
            MinerHandle miner,
            CompoundTag draft,
            List<MinerFilter<?>> enabledFilters,
            UUID playerId) {
        int radius = draft.getInt("radius");
        int minY = draft.getInt("min");
        int maxY = draft.getInt("max");
        // A negative radius or an inverted Y range yields no estimate.
        if (radius < 0 || minY > maxY) return Optional.empty();
        BlockPos pos = miner.pos().immutable();
        Optional<SurveyArea> area = area(level, pos, radius, minY, maxY);
        if (area.isEmpty()) return Optional.empty();
        // The filters are copied so later changes to the caller's list do not alter these rules.
        MinerMatchRules rules = new MinerMatchRules(List.copyOf(enabledFilters), draft.getBoolean("inverse"), CompanionConfig.replaceTarget(draft), pos);
        // The tile seen now is held weakly so the estimate does not keep it alive. Once it is
        // collected, get() is null, and a loaded miner then no longer matches and counts as
        // replaced.
        WeakReference<TileEntityMekanism> original = new WeakReference<>(miner.tile());
        SurveyEstimate.Validator validator = current -> problem(current, playerId, pos, original.get());
        return Optional.of(new SurveyEstimate(level.dimension(), playerId, area.get(), rules, validator));
    }

    private static Optional<SurveyArea> area(ServerLevel level, BlockPos pos, int radius, int minY, int maxY) {
        try {
            // The area is a square 2*radius+1 wide around the miner; for example, radius 3 at x=10
            // starts at x=7 and is 7 wide. The exact math throws on overflow, and the Y range is
            // clamped to the level's usable heights.
            return Optional.of(new SurveyArea(pos.getX() - radius, pos.getZ() - radius, Math.addExact(Math.multiplyExact(radius, 2), 1), minY, maxY, pos)
                    .clampY(level.getMinBuildHeight(), level.getMaxBuildHeight() - 1));
        } catch (IllegalArgumentException | ArithmeticException invalid) {
            return Optional.empty();
        }
    }

    @Nullable
    private static String problem(ServerLevel current, UUID playerId, BlockPos pos, @Nullable TileEntityMekanism original) {
        // Checks run in a fixed order, and the first failure decides the reason: player, then
        // config, then the miner's presence, identity and access.
        ServerPlayer player = current.getServer().getPlayerList().getPlayer(playerId);
        if (player == null) return "player_missing";
        if (!player.isAlive() || player.isSpectator()) return "player_changed";
        if (!ServerConfig.get(ServerConfig.SURVEYOR_ENABLED) || !ServerConfig.get(ServerConfig.SURVEYOR_ESTIMATE_ENABLED)) return "disabled";
        Optional<MinerHandle> found = MinerHandle.findLoaded(current, pos);
        if (found.isEmpty()) return "miner_missing";
        // Compared by identity, so a different tile at the same position counts as a replaced
        // miner.
        if (found.get().tile() != original) return "miner_replaced";
        return found.get().canAccess(player) ? null : "access_changed";
    }

}
