/*
 * Keeps a ring of the last 512 frame timings plus the latest quad count, and formats them as
 * median, 95th percentile and maximum in microseconds. Every read and write holds LOCK, so a
 * summary never sees a half-written sample.
 */
package io.github.obleria.mekanismengineering.integration.viewer;

import java.util.Arrays;

public final class RefineryCost {

	private static final int FRAMES = 512;

	private static final Object LOCK = new Object();
	private static final long[] NANOS = new long[FRAMES];
	private static int count;
	private static int lastQuads;

	private RefineryCost() {
	}

	public static void record(long nanos, int quads) {
		synchronized (LOCK) {
			// count keeps growing while the slot wraps modulo FRAMES, so after 600 frames slots 0
			// to 87 hold the newest samples.
			NANOS[count % FRAMES] = nanos;
			count++;
			lastQuads = quads;
		}
	}

	static void reset() {
		synchronized (LOCK) {
			// Old samples stay in the array but are ignored, because a summary only reads the
			// first min(count, FRAMES) slots, and after a reset those are rewritten before they
			// are read.
			count = 0;
			lastQuads = 0;
		}
	}

	static String summary() {
		synchronized (LOCK) {
			return summaryLocked();
		}
	}

	private static String summaryLocked() {
		int frames = Math.min(count, FRAMES);
		if (frames == 0) {
			return "frames=0";
		}
		long[] sorted = Arrays.copyOf(NANOS, frames);
		Arrays.sort(sorted);
		// The 95th-percentile index is frames*95/100, capped at the last slot: 486 for 512 frames
		// and 9 for 10 frames. The reported frame count is the total recorded, which can exceed
		// 512.
		return "frames=" + count + " median=" + sorted[frames / 2] / 1000 + "µs p95="
				+ sorted[Math.min(frames - 1, frames * 95 / 100)] / 1000 + "µs max=" + sorted[frames - 1] / 1000
				+ "µs quads=" + lastQuads;
	}
}
