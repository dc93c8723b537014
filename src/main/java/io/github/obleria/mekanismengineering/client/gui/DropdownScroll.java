package io.github.obleria.mekanismengineering.client.gui;

/**
 * The scroll and highlight state of {@link DimensionMenu}, in pixels, kept apart from any drawing.
 */
final class DropdownScroll {

	/** Height of one row, in pixels. */
	static final int ROW_HEIGHT = 12;

	/** Rows visible at once. */
	static final int ROWS = 5;

	/** The visible height, in pixels. */
	static final int VIEW = ROW_HEIGHT * ROWS;

	private int size;
	private int scroll;
	/**
	 * Either -1 or a row in 0..size-1.
	 */
	private int highlight = -1;

	int size() {
		return size;
	}

	int scroll() {
		return scroll;
	}

	int highlight() {
		return highlight;
	}

	/** How far the content runs past the view, in pixels. Zero when it fits. */
	int maxScroll() {
		return Math.max(0, size * ROW_HEIGHT - VIEW);
	}

	void open(int count, int chosen) {
		size = Math.max(0, count);
		highlight = chosen >= 0 && chosen < size ? chosen : -1;
		// Open on the current value, with two rows above it where the list allows.
		scroll = highlight < 0 ? 0 : clamp(highlight * ROW_HEIGHT - 2 * ROW_HEIGHT);
	}

	void setScroll(int pixels) {
		scroll = clamp(pixels);
	}

	/** The scroll bar's reading: where Mekanism thinks the list is. */
	double fraction() {
		int max = maxScroll();
		// When the list fits, maxScroll is zero, and zero avoids dividing by it.
		return max == 0 ? 0.0 : (double) scroll / max;
	}

	/** Writes Mekanism's moved bar back as a pixel position. */
	void setFraction(double fraction) {
		// Clamped to 0..1 first, so a bar reading outside that range cannot push the scroll past
		// the ends.
		scroll = clamp((int) Math.round(Math.max(0, Math.min(1, fraction)) * maxScroll()));
	}

	void scrollRows(int rows) {
		scroll = clamp(scroll + rows * ROW_HEIGHT);
	}

	/** The row under an offset into the view, or {@code -1} past the last one. */
	int rowAt(int y) {
		if (y < 0 || y >= VIEW) {
			return -1;
		}
		// With scroll 30 and y 10, (30 + 10) / 12 gives row 3.
		int row = (scroll + y) / ROW_HEIGHT;
		return row < size ? row : -1;
	}

	void setHighlight(int row) {
		// Out-of-range rows, including -1, leave the current highlight in place.
		if (row >= 0 && row < size) {
			highlight = row;
		}
	}

	void moveHighlight(int rows) {
		if (size == 0) {
			return;
		}
		// With nothing highlighted, moving down starts at the first row and moving up at the last.
		int from = highlight >= 0 ? highlight : rows > 0 ? -1 : size;
		// highlightFirst passes -size, which always clamps to row 0; highlightLast clamps to size
		// - 1.
		highlight = Math.max(0, Math.min(size - 1, from + rows));
		reveal(highlight);
	}

	void highlightFirst() {
		moveHighlight(-size);
	}

	void highlightLast() {
		moveHighlight(size);
	}

	/** Scroll only as far as it takes to bring a row into view, so arrowing around does not jump. */
	void reveal(int row) {
		int top = row * ROW_HEIGHT;
		if (top < scroll) {
			scroll = clamp(top);
		} else if (top + ROW_HEIGHT > scroll + VIEW) {
			scroll = clamp(top + ROW_HEIGHT - VIEW);
		}
	}

	private int clamp(int pixels) {
		// When the list fits, maxScroll is 0, so every value clamps to 0.
		return Math.max(0, Math.min(maxScroll(), pixels));
	}
}
