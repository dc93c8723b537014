/*
 * Carries out one miner relocation as a transaction. It checks that both ends are loaded, closes
 * open menus, captures the miner and its neighbours, opens a journal, and runs the move while
 * Mekanism's fallback item collector accepts every stack. On success the surrounding chunks are
 * saved and the journal finished; on failure the move is undone, the payment given back and the
 * journal finished. When the undo, the refund or the save fails, `RecoveryRequired` is thrown and
 * the journal is left open.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.LogText;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import mekanism.common.CommonWorldTickHandler;
import mekanism.common.inventory.container.tile.MekanismTileContainer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.util.BlockSnapshot;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

final class RelocationCommit {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * With a step of 2 this gives x and z offsets of -2, 0 and 2 around each position in
     * `saveNow`.
     */
    private static final int PLATFORM_REACH = 2;

    private RelocationCommit() {
    }

    /**
     * Moves ONE miner. Returns null on success, else a reason code. A failed move is undone
     * and the payment given back.
     */
    @Nullable
    static String apply(ServerLevel level, TileEntityQuantumDigitalMiner miner, ServerPlayer player,
            RelocationSite.Plan plan, QuantumRelocation.Payer payer) {
        BlockPos oldPos = miner.getBlockPos();
        // Proved BEFORE anything is paid or closed:
        if (!RelocationJournal.boundaryLoaded(level, oldPos, plan.machinePos())) {
            return "unloaded";
        }
        // Menus are closed before the miner's data is captured below.
        closeScreens(level, miner);
        CompoundTag captured = miner.saveWithFullMetadata(level.registryAccess());
        // The refund action is taken before `move.run`, which receives the payer, so it is
        // available on the failure path.
        Runnable undoPayment = payer.rollbackPayment();
        List<BlockSnapshot> neighbours = RelocationMove.neighbourSnapshots(level, oldPos, plan);
        RelocationMove move = new RelocationMove(level, miner, plan, captured, neighbours);
        RelocationJournal journal = RelocationJournal.begin(level, player, oldPos, plan.machinePos());
        String failure = null;
        TileEntityQuantumDigitalMiner restored = null;
        // Mekanism's fallback item collector takes everything while the move runs; the
        // previous one is put back no matter what happens.
        Predicate<ItemStack> previousCollector = CommonWorldTickHandler.fallbackItemCollector;
        // Every stack is accepted while the move runs, and the `finally` block restores the
        // previous collector.
        CommonWorldTickHandler.fallbackItemCollector = stack -> true;
        try {
            move.run(player, payer);
        } catch (RuntimeException e) {
            failure = reasonOf(e, level, oldPos);
            restored = move.undo();
            giveBackPayment(undoPayment, e);
        } finally {
            CommonWorldTickHandler.fallbackItemCollector = previousCollector;
        }
        if (failure == null) {
            save(level, journal, oldPos, plan.machinePos());
            return null;
        }
        // A null result from `move.undo` means the old miner was not restored, so the journal is
        // left unfinished and the exception is thrown.
        if (restored == null) {
            throw new RelocationJournal.RecoveryRequired(
                    "Quantum Digital Miner rollback failed; undo record retained for restart", null);
        }
        journal.finish();
        return failure;
    }

    private static String reasonOf(RuntimeException e, ServerLevel level, BlockPos oldPos) {
        // A refusal carries its own reason code and is not logged; any other exception is logged
        // with the position and dimension and reported as "failed".
        if (e instanceof RelocationMove.Refused refused) {
            return refused.reason;
        }
        LOGGER.error(LogText.format("Quantum Digital Miner relocation failed at {} in {}, restoring it",
                oldPos, level.dimension().location()), e);
        return "failed";
    }

    private static void giveBackPayment(Runnable undoPayment, RuntimeException cause) {
        try {
            undoPayment.run();
        } catch (RuntimeException rollbackFailure) {
            // The original move failure is attached as suppressed, so both failures are reported
            // together.
            RelocationJournal.RecoveryRequired fatal = new RelocationJournal.RecoveryRequired(
                    "Relocation payment rollback failed; restart required", rollbackFailure);
            fatal.addSuppressed(cause);
            throw fatal;
        }
    }

    private static void save(ServerLevel level, RelocationJournal journal, BlockPos from, BlockPos to) {
        // `writes.end()` runs in every case; a save error becomes `RecoveryRequired` and skips
        // `journal.finish`.
        JournalWrites writes = journal.openWrites();
        try {
            saveNow(level, from, to, writes);
            journal.finish(writes);
        } catch (RuntimeException error) {
            throw new RelocationJournal.RecoveryRequired("Relocation save incomplete; undo record retained for restart", error);
        } finally {
            writes.end();
        }
    }

    /**
     * Saves every loaded chunk around both positions through {@code ChunkMap.save}, recording
     * each write in the journal, then saves the overworld's data storage.
     */
    private static void saveNow(ServerLevel level, BlockPos from, BlockPos to, JournalWrites writes) {
        ChunkMap chunks = level.getChunkSource().chunkMap;
        Set<ChunkPos> touched = new HashSet<>();
        for (BlockPos center : List.of(from, to)) {
            // The offsets give nine points per position that fall in at most four chunks; for
            // example, x = 15 gives 13, 15 and 17, which lie in chunks 0, 0 and 1. The set removes
            // duplicates across both positions.
            for (int dx = -PLATFORM_REACH; dx <= PLATFORM_REACH; dx += 2) {
                for (int dz = -PLATFORM_REACH; dz <= PLATFORM_REACH; dz += 2) {
                    touched.add(new ChunkPos(center.offset(dx, 0, dz)));
                }
            }
        }
        for (ChunkPos pos : touched) {
            // `getChunkNow` returns only chunks that are already loaded; others are skipped and
            // not loaded just to be saved.
            LevelChunk chunk = level.getChunkSource().getChunkNow(pos.x, pos.z);
            if (chunk != null) {
                // Each chunk is registered as expected before its save result is committed.
                writes.expect(pos);
                writes.commitSaved(pos, chunks.save(chunk));
            }
        }
        // The overworld's data storage is saved whichever level the miner is in.
        level.getServer().overworld().getDataStorage().save();
    }

    /** Closes every menu open on this miner before it is moved. */
    private static void closeScreens(ServerLevel level, TileEntityQuantumDigitalMiner miner) {
        // Every online player is checked, and a menu is closed only when it is bound to this exact
        // miner instance.
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (player.containerMenu instanceof MekanismTileContainer<?> container && container.getTileEntity() == miner) {
                player.closeContainer();
            }
        }
    }
}
