package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.SharedConstants;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.storage.ChunkSerializer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.IOUtilities;
import net.neoforged.neoforge.event.level.ChunkDataEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;

/**
 * Crash recovery for the quantum relocation: an undo record is written before a move changes the
 * world, deleted once the move is saved, and replayed at the next start if it was left behind.
 */
public final class RelocationJournal {
	/**
	 * Resolved against the world root and written directly by writeMinerIndex.
	 */
	private static final String MINER_INDEX = "data/mekanismengineering_quantum_miners.dat";
	/**
	 * Unchecked, so it can pass through a Supplier. It means the world may be inconsistent until a
	 * restart replays the undo record.
	 */
	public static final class RecoveryRequired extends RuntimeException {
		RecoveryRequired(String message, Throwable cause) {
			super(message, cause);
		}
	}

	private final ServerLevel level;
	private final ServerPlayer player;
	private final Set<ChunkPos> chunks;
	private final Path file;

	/**
	 * Returns the error so callers can write "throw stopFor(...)".
	 */
	static RecoveryRequired stopFor(MinecraftServer server, RecoveryRequired error) {
		LogUtils.getLogger().error("Quantum Digital Miner relocation needs a restart: the server stops", error);
		// Halt without saving, so the undo record is left for the next start.
		server.halt(false);
		return error;
	}

	private RelocationJournal(ServerLevel level, ServerPlayer player,
			Set<ChunkPos> chunks, Path file) {
		this.level = level;
		this.player = player;
		this.chunks = chunks;
		this.file = file;
	}

	/**
	 * Writes the undo record durably before returning (every mutation happens after). Refuses while
	 * an existing record is not proven completed by {@link RelocationTail#leftoverCompleted}.
	 */
	static RelocationJournal begin(ServerLevel level, ServerPlayer player,
			BlockPos source, BlockPos destination) {
		MinecraftServer server = level.getServer();
		Path file = server.getWorldPath(LevelResource.ROOT)
				.resolve("data").resolve(UNDO_FILE_NAME);
		// The file name is fixed, so at most one pending record exists; any unproven leftover
		// blocks every new move.
		if (Files.exists(file) && !RelocationTail.leftoverCompleted(file)) {
			throw new RecoveryRequired("Pending relocation undo record; restart required before another move", null);
		}
		// The same chunk set is snapshotted here and saved later by saveChunks.
		Set<ChunkPos> chunks = boundaryChunks(source, destination);
		CompoundTag record = new CompoundTag();
		record.putInt("Version", 1);
		record.putString("Dimension", level.dimension().location().toString());
		// Overworld time at the move. At start-up, outlived compares it against the saved world's
		// time.
		record.putLong("GameTime", server.overworld().getGameTime());
		// Throws if any boundary chunk is not loaded; this happens before the file is written.
		record.put("Chunks", snapshotChunks(level, chunks));
		// The world-wide miner index is captured whole, before the move changes it.
		record.put("MinerIndex", QuantumMinerIndex.get(level.getServer()).save(new CompoundTag(), level.registryAccess()));
		RelocationPlayerData.capture(level.getServer(), player, record);
		try {
			DurableNbt.write(file, record);
		} catch (IOException error) {
			// If the partial file is removed, the move is refused with UncheckedIOException
			// (reported as "failed"). If removal also fails, a partial record may remain, so a
			// restart is required.
			try {
				Files.deleteIfExists(file);
			} catch (IOException exception) {
				error.addSuppressed(exception);
				throw new RecoveryRequired("Cannot persist relocation undo record; world has not been modified", error);
			}
			throw new UncheckedIOException("Cannot persist relocation undo record; the move is refused, world has not been modified", error);
		}
		return new RelocationJournal(level, player, chunks, file);
	}

	/** The chunks touched by the 7×7 block area around each of the two positions. */
	public static Set<ChunkPos> boundaryChunks(BlockPos source, BlockPos destination) {
		// 1 to 4 chunks per position. For example, x=5 covers blocks 2..8, all in chunk 0; x=14
		// covers 11..17, chunks 0 and 1.
		Set<ChunkPos> chunks = new LinkedHashSet<>();
		for (BlockPos origin : List.of(source, destination)) {
			for (int dx = -3; dx <= 3; dx++) {
				for (int dz = -3; dz <= 3; dz++) {
					chunks.add(new ChunkPos(origin.offset(dx, 0, dz)));
				}
			}
		}
		return chunks;
	}

	/**
	 * Whether the chunks around both positions are already loaded, checked with getChunkNow so it
	 * never triggers a load.
	 */
	static boolean boundaryLoaded(ServerLevel level, BlockPos source, BlockPos destination) {
		return loadedAround(level, source) && loadedAround(level, destination);
	}

	/**
	 * Checks the same area as boundaryChunks, computed as chunk spans.
	 */
	private static boolean loadedAround(ServerLevel level, BlockPos origin) {
		int[] xSpan = chunkSpan(origin.getX());
		int[] zSpan = chunkSpan(origin.getZ());
		for (int chunkX = xSpan[0]; chunkX <= xSpan[1]; chunkX++) {
			for (int chunkZ = zSpan[0]; chunkZ <= zSpan[1]; chunkZ++) {
				if (level.getChunkSource().getChunkNow(chunkX, chunkZ) == null) {
					return false;
				}
			}
		}
		return true;
	}

	/** The two chunk coordinates spanning a block coordinate's 7-block undo range, as {min, max}. */
	public static int[] chunkSpan(int blockCoordinate) {
		// Arithmetic shift floors, so -2 gives {-1, 0} and 14 gives {0, 1}.
		return new int[]{(blockCoordinate - 3) >> 4, (blockCoordinate + 3) >> 4};
	}

	private static ListTag snapshotChunks(ServerLevel level, Set<ChunkPos> chunks) {
		ListTag snapshots = new ListTag();
		for (ChunkPos pos : chunks) {
			LevelChunk chunk = level.getChunkSource().getChunkNow(pos.x, pos.z);
			if (chunk == null) {
				throw new IllegalStateException("Relocation snapshot needs an already loaded boundary chunk " + pos);
			}
			snapshots.add(ChunkSerializer.write(level, chunk));
		}
		return snapshots;
	}

	/** Opens the witness of the chunk writes (see {@link JournalWrites}). */
	JournalWrites openWrites() {
		return JournalWrites.open(level.getChunkSource().chunkMap, level);
	}

	/** Convenience overload that opens and ends its own witness. */
	void finish() {
		JournalWrites writes = openWrites();
		try {
			finish(writes);
		} finally {
			writes.end();
		}
	}

	/** @param writes the caller's own open witness */
	void finish(JournalWrites writes) {
		// Any chunk-save failure keeps the record and requires a restart.
		try {
			saveChunks(writes);
		} catch (java.io.IOException | RuntimeException error) {
			throw new RecoveryRequired("Relocation persistence incomplete; undo record retained for restart", error);
		}
		MinecraftServer server = level.getServer();
		try {
			// Save the world data, wait for pending IO, then write the miner index and the player's
			// data to their own files.
			server.overworld().getDataStorage().save();
			IOUtilities.waitUntilIOWorkerComplete();
			CompoundTag miners = QuantumMinerIndex.get(server).save(
					new CompoundTag(), level.registryAccess());
			RelocationTail.retrying(() -> writeMinerIndex(server.getWorldPath(LevelResource.ROOT), miners));
			RelocationTail.retrying(() -> RelocationPlayerData.savePaid(server, player));
		} catch (java.io.IOException | RuntimeException error) {
			throw new RecoveryRequired("Relocation persistence incomplete; undo record retained for restart", error);
		}
		// Everything is saved: the undo record is no longer needed.
		RelocationTail.clearRecord(file, () -> Files.delete(file));
	}

	private void saveChunks(JournalWrites writes) throws IOException {
		for (ChunkPos pos : chunks) {
			LevelChunk chunk = level.getChunkSource().getChunkNow(pos.x, pos.z);
			// A boundary chunk that was unloaded cannot be saved from memory, so this is treated
			// as a persistence failure.
			if (chunk == null) {
				throw new IOException("Relocation chunk unexpectedly unloaded " + pos);
			}
			// Chunks the witness already covers are not saved again.
			if (writes.covers(pos)) {
				continue;
			}
			// Forces the save even when the chunk has no pending change.
			chunk.setUnsaved(true);
			// Registered before the save call so that the save it triggers can be matched.
			writes.expect(pos);
			boolean accepted = level.getChunkSource().chunkMap.save(chunk);
			writes.written(pos, accepted);
		}
		// All writes are verified before the worker is flushed.
		writes.verify();
		level.getChunkSource().chunkMap.flushWorker();
	}

	private static void writeMinerIndex(Path root, CompoundTag data) throws IOException {
		CompoundTag root_tag = new CompoundTag();
		root_tag.put("data", data);
		// Stamped with the running game's data version.
		root_tag.putInt("DataVersion", SharedConstants.getCurrentVersion().getDataVersion().getVersion());
		DurableNbt.write(root.resolve(MINER_INDEX), root_tag);
	}

	public static void onChunkSave(ChunkDataEvent.Save event) {
		JournalWrites.onSave(event);
	}

	private static final String UNDO_FILE_NAME = "mekanismengineering-relocation-undo.dat";

	static String refusal(Path file) {
		return "Cannot recover interrupted relocation; refusing to start with inconsistent resources: the undo record "
				+ file.toAbsolutePath()
				+ " cannot be read or replayed (the cause is below). Back up the whole world folder first. Then either restore the world from a backup made before the interrupted Quantum Digital Miner move, or, if the world was not changed since, move this file out of the data folder (keep it) and start again.";
	}

	/**
	 * Runs before the overworld loads: applies a pending relocation undo record by writing the saved
	 * chunks directly, without creating chunk tickets.
	 */
	public static void recover(ServerAboutToStartEvent event) {
		// Reset on every start, before any early return.
		JournalWrites.newServer();
		MinecraftServer server = event.getServer();
		Path root = server.getWorldPath(LevelResource.ROOT);
		Path file = root.resolve("data").resolve(UNDO_FILE_NAME);
		if (!Files.exists(file)) {
			return;
		}
		try {
			CompoundTag record;
			// A record left behind by a completed relocation has nothing to replay.
			if (RelocationTail.leftoverCompleted(file)) {
				LogUtils.getLogger().warn("Completed relocation undo record found at start: nothing to replay");
				return;
			} else {
				record = RelocationRecord.read(file);
				// A record older than the saved world is not replayed; it is moved aside and the
				// world starts normally.
				long world = server.getWorldData().overworldData().getGameTime();
				if (RelocationRecord.outlived(record, world)) {
					long stamp = System.currentTimeMillis();
					// A millisecond stamp keeps repeated stale records from overwriting each
					// other.
					Files.move(file, file.resolveSibling(UNDO_FILE_NAME + ".stale-" + stamp));
					LogUtils.getLogger().error("Quantum Digital Miner relocation undo record older than the saved world ({} against {}): not replayed, kept as {}.stale-{}",
							record.getLong("GameTime"), world, UNDO_FILE_NAME, stamp);
					return;
				}
				// The record is validated before anything is written.
				RelocationRecord.validate(root, record);
			}
			// Chunks first, then the miner index and player data, with the record deleted last. A
			// failure before the delete leaves the record for the next start.
			int restored = RelocationRecord.replayChunks(root, record);
			writeMinerIndex(root, record.getCompound("MinerIndex"));
			RelocationPlayerData.restore(server, record);
			Files.delete(file);
			LogUtils.getLogger().warn("Recovered interrupted Quantum Digital Miner relocation before world load ({} chunks); no chunk tickets created", restored);
		} catch (IOException | RuntimeException error) {
			// Any failure aborts the start with the recovery instructions.
			throw new RecoveryRequired(refusal(file), error);
		}
	}
}
