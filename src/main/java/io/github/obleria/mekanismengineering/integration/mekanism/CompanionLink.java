package io.github.obleria.mekanismengineering.integration.mekanism;

import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerIndex;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the miner this Companion is {@linkplain CompanionData link}ed to, wherever it is.
 */
public final class CompanionLink {
    /** {@link Resolved#problem()} values, as the screen shows them. */
    public static final String NO_LINK = "no_link";
    public static final String DISABLED = "disabled";
    public static final String DIMENSION_MISSING = "dimension_missing";
    public static final String UNLOADED = "unloaded";
    public static final String MISSING = "missing";
    public static final String REPLACED = "replaced";
    /** A miner the player may not access. */
    public static final String DENIED = "denied";

    /**
     * Where the link points; {@link #miner} holds the miner present there when resolution succeeded,
     * and {@link #problem} says why not otherwise. {@link #pos} is where the miner is (or was
     * expected).
     *
     * @param pos     where the miner is; {@code null} only when the link points nowhere at all.
     * @param level   the miner's level; {@code null} when the link points nowhere or its dimension is missing.
     * @param moved   {@code true} when the link points somewhere else than stored — the miner has
     *                been relocated and the stored link now needs updating.
     */
    public record Resolved(@Nullable String problem, @Nullable ServerLevel level, @Nullable BlockPos pos,
            @Nullable MinerHandle miner, boolean moved) {
        /**
         * Online means a miner was found; problem() is then null.
         */
        public boolean online() {return miner != null;}

        /**
         * A failed resolution never carries a miner and is never reported as moved.
         */
        private static Resolved problem(String problem, @Nullable ServerLevel level, @Nullable BlockPos pos) {
            return new Resolved(problem, level, pos, null, false);
        }
    }

    /**
     * Resolves {@code data}'s link against {@code player}'s server. An unloaded miner is reported as
     * {@link #UNLOADED}, not loaded.
     *
     * <p>A quantum link is resolved by its {@linkplain QuantumMinerIndex index} entry, not the stored
     * position: the miner answers for itself wherever it now is (even in another dimension), and when
     * the stored position is stale {@code moved} comes back set.</p>
     *
     * <p>For a quantum link the stored position is only used while the index has no entry for it
     * (see {@link CompanionData}).</p>
     */
    public static Resolved resolve(ServerPlayer player, CompoundTag data) {
        // The config is checked before the link is read, so a disabled surveyor reports DISABLED
        // even with no link.
        if (!ServerConfig.get(ServerConfig.SURVEYOR_ENABLED)) return Resolved.problem(DISABLED, null, null);
        Optional<CompanionData.Link> link = CompanionData.link(data);
        if (link.isEmpty()) return Resolved.problem(NO_LINK, null, null);
        GlobalPos place = placeOf(player, link.get());
        // For a link that isn't quantum, placeOf returns the stored place, so moved is always
        // false.
        boolean moved = !place.dimension().equals(link.get().dimension()) || !place.pos().equals(link.get().pos());
        // getLevel yields null for a dimension the server doesn't have, which inLevel reports as
        // DIMENSION_MISSING.
        return inLevel(player, link.get(), player.server.getLevel(place.dimension()), place.pos(), moved);
    }

    /** Where the link points now; the stored place for a link that isn't quantum or isn't indexed yet. */
    private static GlobalPos placeOf(ServerPlayer player, CompanionData.Link link) {
        UUID quantum = link.quantum();
        GlobalPos indexed = quantum == null ? null : QuantumMinerIndex.get(player.server).find(quantum);
        return indexed != null ? indexed : new GlobalPos(link.dimension(), link.pos());
    }

    private static Resolved inLevel(ServerPlayer player, CompanionData.Link link,
                                    @Nullable ServerLevel level, BlockPos pos, boolean moved) {
        // The position is kept so the screen can still show where the miner was expected.
        if (level == null) return Resolved.problem(DIMENSION_MISSING, null, pos);
        // A position outside the build height or the world border can hold no miner.
        if (level.isOutsideBuildHeight(pos) || !level.getWorldBorder().isWithinBounds(pos)) return Resolved.problem(MISSING, level, pos);
        // The chunk is checked before the block entity is read, so resolving never loads a chunk.
        if (!level.hasChunkAt(pos)) return Resolved.problem(UNLOADED, level, pos);

        Optional<MinerHandle> found = MinerHandle.of(level.getBlockEntity(pos));
        if (found.isEmpty()) return Resolved.problem(MISSING, level, pos);
        MinerHandle miner = found.get();
        // A different machine at the place is never read as the bound one.
        if (!sameMachine(link, miner)) return Resolved.problem(REPLACED, level, pos);
        if (!miner.canAccess(player)) return Resolved.problem(DENIED, level, pos);
        return new Resolved(null, level, pos, miner, moved);
    }

    private static boolean sameMachine(CompanionData.Link link, MinerHandle miner) {
        UUID quantum = link.quantum();
        // A quantum link needs the same identity, and a plain link never matches a quantum miner.
        // For example, a plain link at a place now holding a quantum miner reports REPLACED.
        if (quantum != null ? !quantum.equals(miner.identity()) : miner.quantum()) return false;
        // A link with a recorded owner only matches a machine of that owner.
        return link.owner() == null || Objects.equals(link.owner(), miner.tile().getSecurity().getOwnerUUID());
    }
    /**
     * The link's miner is gone for good: a different machine has replaced it at the remembered
     * place, or the place lies within the world and holds no miner.
     */
    private static boolean gone(Resolved resolved) {
        if (REPLACED.equals(resolved.problem())) return true;
        // UNLOADED, DENIED and DIMENSION_MISSING keep the link; only REPLACED and some MISSING
        // results drop it.
        if (!MISSING.equals(resolved.problem())) return false;
        // A missing miner outside the build height or world border doesn't drop the link.
        BlockPos pos = Objects.requireNonNull(resolved.pos());
        // This repeats inLevel's bounds check, so only an empty position inside the world drops
        // the link.
        return !levelOf(resolved).isOutsideBuildHeight(pos) && levelOf(resolved).getWorldBorder().isWithinBounds(pos);
    }

    /** The level of a resolution known to have one. */
    static ServerLevel levelOf(Resolved resolved) {
        return Objects.requireNonNull(resolved.level());
    }

    /** Resolves {@code stack}'s link, writing back any change. */
    public static Resolved resolve(ServerPlayer player, ItemStack stack) {
        return resolveAndFollow(player, CompanionData.read(stack), stack);
    }

    /**
     * {@link #resolve}, plus writing back any change: a moved machine updates the stored position, and
     * a replaced or vanished miner drops the link. {@code data} is written to {@code stack}.
     */
    static Resolved resolveAndFollow(ServerPlayer player, CompoundTag data, ItemStack stack) {
        Resolved resolved = resolve(player, data);
        MinerHandle miner = resolved.miner();
        // A moved result always comes with a miner, and following it rewrites the stored place.
        if (resolved.moved() && miner != null) {
            CompanionData.follow(data, miner);
            CompanionData.write(stack, data);
        } else if (gone(resolved)) {
            // The miner is gone for good: drop the link
            CompanionData.unlink(data);
            CompanionData.write(stack, data);
            // The caller sees NO_LINK, matching the stack that was just written.
            return Resolved.problem(NO_LINK, null, null);
        }
        return resolved;
    }

    private CompanionLink() {}
}
