package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.Ids;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.datafix.DataFixers;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.storage.ChunkStorage;
import net.minecraft.world.level.chunk.storage.RegionStorageInfo;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * Reads, checks and replays the on-disk relocation journal. It may be unreadable,
 * truncated, a future format, or point outside the world.
 */
final class RelocationRecord {
	/* Game ticks after which a journal counts as outlived. */
	private static final long OUTLIVED_AFTER_TICKS = 200L;
	static final String GAME_TIME_KEY = "GameTime";
	static final String CHUNKS_KEY = "Chunks";

	private RelocationRecord() {
	}

	/** @throws IOException when the file is unreadable, truncated, or not one this version wrote. */
	static CompoundTag read(Path file) throws IOException {
		// Reading is capped at 256 * 1024 * 1024 = 268435456 bytes.
		CompoundTag undoRecord = NbtIo.readCompressed(file, NbtAccounter.create(256L * 1024 * 1024));
		/* A record is usable once it is completed or holds its chunk list. */
		boolean completed = undoRecord.getBoolean("Completed");
		// Only version 1 is accepted.
		if (undoRecord.getInt("Version") != 1
				|| !(completed || undoRecord.contains(CHUNKS_KEY, Tag.TAG_LIST))) {
			throw new IOException("Unknown or incomplete relocation journal");
		}
		return undoRecord;
	}

	/** Whether {@code savedGameTime} is late enough to consider the journal settled. */
	static boolean outlived(CompoundTag undoRecord, long savedGameTime) {
		// A record with no GameTime is never outlived. With 1000 stored, 1201 is outlived but 1200
		// is not.
		return undoRecord.contains(GAME_TIME_KEY, Tag.TAG_LONG)
				&& savedGameTime - undoRecord.getLong(GAME_TIME_KEY) > OUTLIVED_AFTER_TICKS;
	}

	/**
	 * Checks that the record describes itself well enough to replay and that its dimension
	 * lies inside the world.
	 *
	 * @throws IOException when the record does not describe itself well enough to replay
	 */
	static void validate(Path root, CompoundTag undoRecord) throws IOException {
		if (!undoRecord.contains("Dimension", Tag.TAG_STRING)) {
			throw new IOException("Incomplete relocation journal: no dimension");
		}
		// Called only for its path check; the folder itself is not needed here.
		regionFolder(root, dimension(undoRecord));
		// A missing or wrongly typed list reads as empty and fails as having no chunk snapshot.
		validateChunks(undoRecord.getList(CHUNKS_KEY, Tag.TAG_COMPOUND));

		if (!undoRecord.contains("MinerIndex", Tag.TAG_COMPOUND)
				|| !undoRecord.getCompound("MinerIndex")
				.contains("Miners", Tag.TAG_LIST)) {
			throw new IOException("Incomplete relocation journal: no index of miners");
		}
		if (!RelocationPlayerData.isComplete(undoRecord)) {
			throw new IOException("Incomplete relocation journal: player identity and state do not go together");
		}
	}

	private static void validateChunks(ListTag chunks) throws IOException {
		if (chunks.isEmpty()) {
			throw new IOException("Incomplete relocation journal: no chunk snapshot");
		}
		/* Each coordinate has to be present and unique: a missing one would otherwise read as 0. */
		Set<ChunkPos> seen = new HashSet<>();
		for (int i = 0; i < chunks.size(); i++) {
			CompoundTag chunk = chunks.getCompound(i);
			if (!chunk.contains("xPos", Tag.TAG_INT) || !chunk.contains("zPos", Tag.TAG_INT)) {
				throw new IOException("Incomplete relocation journal: chunk " + i + " has no coordinates");
			}
			if (!seen.add(new ChunkPos(chunk.getInt("xPos"), chunk.getInt("zPos")))) {
				throw new IOException("Incomplete relocation journal: chunk " + i + " is a duplicate");
			}
		}
	}

	private static ResourceKey<Level> dimension(CompoundTag undoRecord) {
		return ResourceKey.create(Registries.DIMENSION,
				Ids.parse(undoRecord.getString("Dimension")));
	}

	/**
	 * The record's dimension as a storage folder, refusing anything outside this world.
	 */
	private static Path regionFolder(Path root, ResourceKey<Level> dimension) throws IOException {
		// Normalizing removes ".." segments before the element-wise startsWith check.
		Path region = DimensionType.getStorageFolder(dimension, root).resolve("region").toAbsolutePath().normalize();
		if (!region.startsWith(root.toAbsolutePath().normalize())) {
			throw new IOException("Invalid journal dimension path");
		}
		return region;
	}

	/** Writes every captured chunk back into the world it came from. Returns how many. */
	static int replayChunks(Path root, CompoundTag undoRecord) throws IOException {
		ResourceKey<Level> dimension = dimension(undoRecord);
		Path region = regionFolder(root, dimension);
		ListTag chunks = undoRecord.getList(CHUNKS_KEY, Tag.TAG_COMPOUND);
		// The world folder's name names the storage; a root with no file name fails here.
		try (ChunkStorage storage = new ChunkStorage(
				new RegionStorageInfo(Objects.requireNonNull(root.getFileName(),
						"the world folder has a name").toString(), dimension, "chunk"),
				region, DataFixers.getDataFixer(), true)) {
			for (int i = 0; i < chunks.size(); i++) {
				CompoundTag chunk = chunks.getCompound(i);
				// Each write is joined before the next starts.
				storage.write(new ChunkPos(chunk.getInt("xPos"), chunk.getInt("zPos")), chunk).join();
			}
			// Flushed before the storage closes.
			storage.flushWorker();
		}
		return chunks.size();
	}
}
