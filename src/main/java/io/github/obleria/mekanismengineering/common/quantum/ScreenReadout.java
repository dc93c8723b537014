package io.github.obleria.mekanismengineering.common.quantum;

import io.github.obleria.mekanismengineering.common.survey.MinerProgress;

import java.util.Locale;

/**
 * What the miner's screen says, and how full it draws its bar.
 */
public record ScreenReadout(ScreenReadout.State state, int percent, long toMine) {

	public static final ScreenReadout OFF = new ScreenReadout(State.OFF, 0, 0L);

	/** The search is over and nothing is left to mine. */
	public static final ScreenReadout RESTING = new ScreenReadout(State.RESTING, 0, 0L);

	/** A solid bar cell, and the empty one beside it. */
	public static final char FULL = 0x2588;
	public static final char EMPTY = 0x2591;

	public enum State {
		OFF, RESTING, SEARCHING, MINING, WARNING
	}

	public static ScreenReadout of(final MinerProgress.Search search, final boolean running,
			final boolean held, final long toMine, final long found) {
		// The checks run in order. A stopped miner is OFF, and a search that is running or idle
		// shows SEARCHING whatever toMine says. Only after that does nothing left mean RESTING.
		if (!running) {
			return OFF;
		}
		if (search == MinerProgress.Search.SEARCHING || search == MinerProgress.Search.IDLE) {
			return new ScreenReadout(State.SEARCHING, 0, 0L);
		}
		if (toMine <= 0L) {
			return RESTING;
		}
		return new ScreenReadout(held ? State.WARNING : State.MINING, percent(toMine, found), toMine);
	}

	/** Share of the found blocks already mined, capped at 99 while any remain. */
	static int percent(final long toMine, final long found) {
		// Found of 0 or less returns 0 instead of dividing by zero.
		if (found <= 0L || toMine >= found) {
			return 0;
		}
		// The cap keeps 100 for a finished job. Found 1000 with 3 left rounds to 100 and reads 99.
		return (int) Math.min(99, Math.round(100.0 * (found - toMine) / found));
	}

	/** Whether the miner is searching or mining. */
	public boolean live() {
		return state == State.SEARCHING || state == State.MINING || state == State.WARNING;
	}

	/** The headline. */
	public String line() {
		// Every state but SEARCHING carries the percent, OFF included: "OFF · 0 %".
		return state == State.SEARCHING ? "SEARCHING" : state.name() + " · " + percent + " %";
	}

	/** The headline's translation key. */
	public String lineKey() {
		return "gui.mekanismengineering.qdm_screen." + state.name().toLowerCase(Locale.ROOT);
	}

	/** The translation key of the count line. */
	public String countKey() {
		if (state == State.SEARCHING) {
			return "gui.mekanismengineering.qdm_screen.scanning";
		}
		// Only exactly one block takes the singular key.
		return toMine == 1L ? "gui.mekanismengineering.qdm_screen.left.one"
				: "gui.mekanismengineering.qdm_screen.left.many";
	}

	/** {@code toMine} with its digits grouped in threes by spaces, e.g. {@code 12 034}. */
	public String groupedToMine() {
		final StringBuilder digits = new StringBuilder(Long.toString(toMine));
		// Spaces go in from the right, and i > 0 means no leading space. 1234567 becomes "1 234
		// 567" and 123456 becomes "123 456".
		for (int i = digits.length() - 3; i > 0; i -= 3) {
			digits.insert(i, ' ');
		}
		return digits.toString();
	}

	/** The count line as plain text. */
	public String count() {
		if (state == State.SEARCHING) {
			return "scanning the zone...";
		}
		return groupedToMine() + (toMine == 1L ? " block left" : " blocks left");
	}

	/** The bar as text; empty while searching. */
	public String bar(final int cells) {
		return bar(cells, state == State.SEARCHING ? 0 : percent);
	}

	/** A bar filled to the given percent, in full cells only. */
	public static String bar(final int cells, final int percent) {
		// Filled rounds to the nearest cell and is capped at cells, and a negative percent draws
		// no full cell. With 10 cells, 99% rounds to 10, a full bar.
		final int filled = Math.min(cells, (int) Math.round(cells * percent / 100.0));
		return "[" + String.valueOf(FULL).repeat(Math.max(0, filled))
				+ String.valueOf(EMPTY).repeat(Math.max(0, cells - filled)) + "]";
	}
}
