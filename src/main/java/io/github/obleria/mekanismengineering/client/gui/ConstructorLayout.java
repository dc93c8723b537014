package io.github.obleria.mekanismengineering.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

/**
 * Pixel layout of the constructor screen, relative to its top left corner.
 */
final class ConstructorLayout {

	static final int W = 300, H = 313, TOP = 18, PANEL_H = 140;

	/** The side tabs' column and size, and each tab's y. */
	static final int TAB_X = -26, TAB_SIZE = 26,
			HOLOGRAM_TAB_Y = 20, WARNING_TAB_Y = 48, FACES_TAB_Y = 76;

	static final int EXT_Y = 156, BAR_X = -12, BAR_Y = 166, BAR_H = 76,
			SLOT_X = -17, SLOT_Y = 247, UNITS_X = BAR_X - 7, UNITS_Y = SLOT_Y + 21,
			STATUS_X = 8, STATUS_W = 78, VIEW_X = 4, VIEW_Y = 3, VIEW_SIZE = 70, TEXT_X = 5, NAME_Y = 81, NAME_W = 68,
			// The name can wrap over up to three lines, one pitch apart.
			NAME_PITCH = 9, NAME_LINES = 3,
			SIZE_Y = 113, DISTANCE_Y = 123,
			BUTTON_X = 92, BUTTON_W = 52, BUTTON_H = 20, BUTTON_PITCH = 25, CONFIG_Y = 138,
			LIST_X = 150, LIST_W = 142, HEAD_X = 4, HEAD_Y = 4, HEAD_RIGHT = 5, HEAD2_Y = 15, GAUGE_X = 5, GAUGE_Y = 24,
			HEAD_GAP = 4;

	/** The smallest scale the header text shrinks to. */
	static final float SMALL = 0.75F;

	/** The list rows, their scrollbar, and the supply and inventory labels. */
	static final int ROWS = 6, ROWS_TOP = 50, ROW_X = LIST_X + 1,
			ROW_W = 125, SCROLL_X = 277, SCROLL_Y = 50, SCROLL_H = 105, LABEL_X = 70,
			SUPPLY_LABEL_Y = 167, SUPPLY_Y = 177, INVENTORY_LABEL_Y = 219;

	/** The name's two smaller scale steps, tried in turn when it does not fit at full size. */
	private static final double NAME_SCALE = 0.9, NAME_FLOOR = 0.8;

	private ConstructorLayout() {}

	/** The wrapped lines of the kind name, their scale, and the y the first one seats at. */
	record Name(List<String> lines, float scale, int y) {
	}

	/**
	 * Full size while it fits on one line, else wrapped at each smaller step until it fits in
	 * three lines; the last step is used even if it still does not fit. The lines are centred
	 * vertically in the three-line band.
	 */
	static Name name(String text, ToIntFunction<String> widthOf) {
		List<String> lines = List.of(text);
		double scale = 1.0;
		// Widths are taken minus 1 px for the glyph's trailing column, both here and in fits and
		// wrap.
		if (widthOf.applyAsInt(text) - 1 > NAME_W) {
			for (double step : new double[]{NAME_SCALE, NAME_FLOOR}) {
				scale = step;
				// Wrapping at NAME_W / step keeps each line within NAME_W once it is scaled. At
				// 0.9 that is about 75.5 unscaled px.
				lines = wrap(text, NAME_W / step, widthOf);
				if (lines.size() <= NAME_LINES && fits(lines, step, widthOf)) {
					break;
				}
			}
		}
		// The lines are centred in the three-line band using integer maths. One line sits at 81 +
		// 9 = 90, two at 81 + 4 = 85, and three at 81. More than three lines start above NAME_Y.
		return new Name(lines, (float) scale, NAME_Y + (NAME_LINES - lines.size()) * NAME_PITCH / 2);
	}

	private static boolean fits(List<String> lines, double scale, ToIntFunction<String> widthOf) {
		for (String line : lines) {
			if ((widthOf.applyAsInt(line) - 1) * scale > NAME_W) {
				return false;
			}
		}
		return true;
	}

	private static List<String> wrap(String text, double width, ToIntFunction<String> widthOf) {
		List<String> lines = new ArrayList<>();
		String line = "";
		for (String word : text.split(" ")) {
			String candidate = line.isEmpty() ? word : line + " " + word;
			// A line is only broken when it already holds something, so a single word wider than
			// the width stays whole on its own line.
			if (widthOf.applyAsInt(candidate) - 1 > width && !line.isEmpty()) {
				lines.add(line);
				line = word;
			} else {
				line = candidate;
			}
		}
		lines.add(line);
		return lines;
	}

	/**
	 * One shared header scale: full size while the state and total texts and the gap between them
	 * fit in 134 pixels, shrinking with them down to {@link #SMALL}.
	 */
	static float headScale(int longestState, int totalMax) {
		// Each text drops 1 px for its trailing column. Widths of 70 and 80 give 69 + 4 + 79 =
		// 152, and a scale of 134 / 152 ≈ 0.88. The result is then clamped to [SMALL, 1].
		float whole = longestState - 1 + HEAD_GAP + totalMax - 1;
		return Math.max(SMALL, Math.min(1.0F, 134.0F / whole));
	}
}
