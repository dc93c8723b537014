package io.github.obleria.mekanismengineering.client.render;

import io.github.obleria.mekanismengineering.common.constructor.HologramParams;
import io.github.obleria.mekanismengineering.common.constructor.HologramShell;
import io.github.obleria.mekanismengineering.common.constructor.StructureKind;
import io.github.obleria.mekanismengineering.common.constructor.StructurePlan;
import io.github.obleria.mekanismengineering.integration.mekanism.StructureRotation;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.Level;

/**
 * The hologram's cubes per block position, cut to the scan's shape and turned into the facing
 * it is drawn in, rebuilt only when the parameters or the facing change.
 */
final class HologramShells {
	/**
	 * How many shells are kept, one per position. Past it the least recently used goes and its
	 * next visit rebuilds it.
	 */
	private static final int MAX_KEPT = 64;

	/**
	 * Access order (the third argument) makes every get() move its entry to the end, so the eldest
	 * entry is the least recently used. It is dropped right after a put takes the size to 65.
	 */
	private static final Map<GlobalPos, Shell> KEPT = new LinkedHashMap<>(16, 0.75F, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<GlobalPos, Shell> eldest) {
			return size() > MAX_KEPT;
		}
	};

	private HologramShells() {
	}

	/** The cubes for this scan, already cut to its shape and turned into {@code facing}. */
	static int[] of(Level level, BlockPos pos, HologramParams params, Direction facing) {
		// The dimension is part of the key, so equal coordinates in two dimensions keep separate
		// shells. immutable() keeps a mutable position from changing under a stored key.
		GlobalPos key = GlobalPos.of(level.dimension(), pos.immutable());
		Shell kept = KEPT.get(key);
		// Any difference in kind, size, gap or facing rebuilds the shell. Otherwise the kept one
		// is reused.
		if (kept == null || !kept.fits(params, facing)) {
			var kind = StructureKind.of(params.kind());
			kept = new Shell(params.kind(), params.width(), params.height(), params.depth(), params.gap(), facing,
					turned(HologramShell.of(StructurePlan.of(kind,
							params.width(), params.height(), params.depth(), params.gap())), facing));
			KEPT.put(key, kept);
		}
		// This is the kept array itself, so writing into it changes the shell every later call
		// returns.
		return kept.cubes();
	}

	/** Unpacks every cube, rotates it into {@code facing} and packs it again. */
	private static int[] turned(int[] cubes, Direction facing) {
		int[] turned = new int[cubes.length];
		// Length and order are kept, so cube i of the result is cube i of the input turned.
		for (int i = 0; i < cubes.length; i++) {
			var cell = StructureRotation.rotate(new net.minecraft.core.Vec3i(
					HologramParams.packedX(cubes[i]),
					HologramParams.packedY(cubes[i]),
					HologramParams.packedZ(cubes[i])), facing);
			turned[i] = HologramParams.pack(cell.getX(), cell.getY(), cell.getZ());
		}
		return turned;
	}

	/** Forget every shell. */
	static void clear() {
		KEPT.clear();
	}

	/**
	 * fits compares only the parameters and the facing. The cubes array is derived from them.
	 */
	private record Shell(int kind, int width, int height, int depth, int gap, Direction facing, int[] cubes) {
		boolean fits(HologramParams p, Direction f) {
			return kind == p.kind() && width == p.width() && height == p.height()
					&& depth == p.depth() && gap == p.gap() && facing == f;
		}
	}
}
