package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.longs.LongSets;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import mekanism.common.tile.TileEntityBoundingBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.PalettedContainer;

/**
 * The voxel input of a simulation job: the chunk's block palettes for the vertically scoped
 * sections, plus the positions the simulation must exclude (machines, bounding blocks).
 *
 * <p>Built from a live {@code LevelChunk} and independent from then on: palette containers are
 * copied, never shared, so the snapshot can be read without touching live chunk data.</p>
 *
 * @param chunk    the chunk position packed via {@code ChunkPos.toLong}
 * @param bottoms  section bottom world Y, parallel to {@code states}
 * @param states   the copied palette containers, one per kept section
 * @param excluded packed positions that read as air for the simulation
 */
record ChunkSnapshot(long chunk, int[] bottoms, PalettedContainer<BlockState>[] states, LongSet excluded) {
	// Arrays inside a record need the content-based identity spelled out — the default
	// compares references.
	@Override
	public boolean equals(Object other) {
		return other instanceof ChunkSnapshot s
				&& chunk == s.chunk && Arrays.equals(bottoms, s.bottoms)
						&& Arrays.equals(states, s.states) && excluded.equals(s.excluded);
	}

	@Override
	public int hashCode() {
		return Objects.hash(chunk, Arrays.hashCode(bottoms), Arrays.hashCode(states), excluded);
	}

	/** Arrays hold the payload; the default record rendering would print reference slots. */
	@Override
	public String toString() {
		return "ChunkSnapshot[chunk=" + chunk + ", bottoms=" + Arrays.toString(bottoms)
				+ ", states=" + states.length + " sections, excluded=" + excluded.size() + " positions]";
	}

	/**
	 * Copies the chunk's non-empty sections that intersect the zone and may hold an accepted
	 * state ({@link LevelChunkSection#maybeHas}). Returns null when no section is kept — nothing
	 * to simulate. Sections skipped by the state check are counted in {@code skipped}.
	 */
	static ChunkSnapshot of(LevelChunk chunk, SearchZone zone, LongOpenHashSet machine, Predicate<BlockState> mayBeAccepted,
			AtomicInteger skipped) {
		LevelChunkSection[] sections = chunk.getSections();
		int minSection = chunk.getMinSection();

		// Both arrays are allocated only once the first section is kept, sized for every section,
		// and trimmed to the kept count at the end.
		int[] bottoms = null;
		PalettedContainer<BlockState>[] states = null;
		int copied = 0;
		for (int i = 0; i < sections.length; i++) {
			LevelChunkSection section = sections[i];
			// Each section spans 16 block rows. For example, with minSection -4, index 0 has its
			// bottom at Y -64.
			int bottom = SectionPos.sectionToBlockCoord(minSection + i);
			if (!worthCopying(section, bottom, zone, mayBeAccepted, skipped)) {
				continue;
			}
			if (bottoms == null) {
				bottoms = new int[sections.length];
				states = new PalettedContainer[sections.length];
			}
			bottoms[copied] = bottom;
			// The kept section's block states, deep-copied so the snapshot never shares live data.
			states[copied++] = section.getStates().copy();
		}
		if (copied == 0) {
			return null;
		}
		return new ChunkSnapshot(chunk.getPos().toLong(), Arrays.copyOf(bottoms, copied), Arrays.copyOf(states, copied),
				excluded(chunk, machine));
	}

	/** The machine positions inside this chunk plus every Mekanism bounding block in it. */
	private static LongSet excluded(LevelChunk chunk, LongOpenHashSet machine) {
		long chunkKey = chunk.getPos().toLong();
		LongOpenHashSet excluded = null;
		for (LongIterator it = machine.iterator(); it.hasNext(); ) {
			long position = it.nextLong();
			// The shift by 4 rounds toward negative infinity, so x = -1 falls in chunk -1.
			// Dividing by 16 would give 0 and put it in the wrong chunk.
			if (ChunkPos.asLong(BlockPos.getX(position) >> 4, BlockPos.getZ(position) >> 4) == chunkKey) {
				if (excluded == null) {
					excluded = new LongOpenHashSet();
				}
				excluded.add(position);
			}
		}
		for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
			// Every Mekanism bounding block in the chunk is excluded, including ones belonging to
			// other machines.
			if (blockEntity instanceof TileEntityBoundingBlock) {
				if (excluded == null) {
					excluded = new LongOpenHashSet();
				}
				excluded.add(blockEntity.getBlockPos().asLong());
			}
		}
		// The shared empty set means chunks with nothing to exclude allocate no set of their own.
		// Callers must not add to the result.
		return excluded == null ? LongSets.EMPTY_SET : excluded;
	}

	private static boolean worthCopying(LevelChunkSection section, int bottom, SearchZone zone, Predicate<BlockState> mayBeAccepted,
			AtomicInteger skipped) {
		// A section covers Y values from bottom to bottom + 15. A section at bottom 48 covers
		// 48–63 and is dropped when zone.minY is 64. Null, all-air and out-of-range sections are
		// not counted in skipped.
		if (section == null || section.hasOnlyAir() || bottom + 15 < zone.minY() || bottom > zone.maxY()) {
			return false;
		}
		// maybeHas checks the palette: a false result is definite, but a true result does not
		// prove the state is actually present.
		if (!section.maybeHas(mayBeAccepted)) {
			skipped.incrementAndGet();
			return false;
		}
		return true;
	}
}
