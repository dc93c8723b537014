package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Session memory behind the quantum machines' rates. Each machine keeps a
 * windowed sample of a few counters per scope, from which rates are measured.
 *
 * <p>Nothing is saved or synced — a rate only means something while running.
 * The WeakHashMap lets samples age out with their block entities.</p>
 *
 * <p><b>Thread-safety:</b> {@link #SAMPLES} is a synchronized view of a weak
 * map; every sample deque is synchronized on itself by {@link #rates}.</p>
 */
final class DeviceWindows {
	/** Sample horizon in ticks — 2 s at 20 tps. */
	static final int WINDOW = 40;
	/** Minimum span worth dividing by — 1 s at 20 tps. */
	static final int MIN_WINDOW = 20;
	/** When the newest sample of a scope is older than this many ticks, the scope's history is dropped. */
	static final int STALE = 100;
	/**
	 * Scopes kept alive per machine; the least recently used one is evicted
	 * beyond this.
	 */
	private static final int MAX_SCOPES = 4;

	/**
	 * Totals of one sample: one slot per rate the scope publishes.
	 */
	private record Sample(long tick, double[] totals) {
		@Override
		public boolean equals(Object other) {
			return other instanceof Sample s && tick == s.tick && Arrays.equals(totals, s.totals);
		}

		@Override
		public int hashCode() {
			return Objects.hash(tick, Arrays.hashCode(totals));
		}

		@Override
		public String toString() {
			return "Sample[tick=" + tick + ", totals=" + Arrays.toString(totals) + "]";
		}
	}

	private static final Map<BlockEntity, Map<String, ArrayDeque<Sample>>> SAMPLES = Collections.synchronizedMap(new WeakHashMap<>());

	private DeviceWindows() {
	}

	private static ArrayDeque<Sample> window(BlockEntity device, String scope) {
		// With accessOrder set to true, every lookup moves the scope to the end, and this ordering
		// is what the eviction below relies on.
		return SAMPLES.computeIfAbsent(device, d -> new LinkedHashMap<String, ArrayDeque<Sample>>(4, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, ArrayDeque<Sample>> eldest) {
				// LRU, not FIFO: a scope that keeps getting read survives while an
				// unused one ages out.
				return size() > MAX_SCOPES;
			}
		}).computeIfAbsent(scope, s -> new ArrayDeque<>());
	}

	/**
	 * Records the device's current totals for the scope at the tick and returns
	 * the rates per tick measured against the oldest sample in the window (in the
	 * totals' order). A second call within the same tick adds no sample. Null
	 * while the scope's history spans less than {@link #MIN_WINDOW}; a history
	 * whose newest sample is older than {@link #STALE} is discarded first.
	 */
	@Nullable
	static double[] rates(BlockEntity device, long tick, String scope, double[] now) {
		ArrayDeque<Sample> samples = window(device, scope);
		synchronized (samples) {
			// A stale history is cleared before trimming, so an old sample is never used as the
			// base for the next rate.
			if (!samples.isEmpty() && tick - samples.peekLast().tick() > STALE) {
				samples.clear();
			}
			// At least one sample is always kept. For example, with samples at ticks 0, 30 and 50,
			// a call at tick 60 drops tick 0 and keeps tick 30, giving a span of 30.
			while (samples.size() > 1 && tick - samples.peekFirst().tick() > WINDOW) {
				samples.pollFirst();
			}

			// A repeated call within the same tick still computes a rate from the current totals,
			// against the same oldest sample.
			boolean sampledNow = !samples.isEmpty() && samples.peekLast().tick() == tick;
			if (!sampledNow) {
				samples.addLast(new Sample(tick, now));
			}

			Sample oldest = samples.peekFirst();
			long span = tick - oldest.tick();
			// This also covers the very first sample, where the span is 0, so the division below
			// never divides by zero.
			if (span < MIN_WINDOW) {
				return null;
			}
			double[] rates = new double[now.length];
			for (int i = 0; i < now.length; i++) {
				// For example, totals that go from 0 to 600 over a span of 30 ticks give 20 per
				// tick, which is 400 per second at 20 tps.
				rates[i] = (now[i] - oldest.totals()[i]) / span;
			}
			return rates;
		}
	}

	static void forget(BlockEntity device) {
		// This drops the history at once instead of waiting for the weak key to be collected.
		SAMPLES.remove(device);
	}

}
