/*
 * Draws two minus/plus steppers for the speed and energy upgrade counts in the last two rows of a
 * grid, finds which button the mouse is over, and applies clicks to the counts. Each Control
 * constant records its stepper (0 for speed, 1 for energy), its button x and its direction. at()
 * checks the constants in declaration order, and step() sends the chosen one through next() to the
 * matching count. Both counts start at 0 and stay within 0 to maxUpgrades. The drawn buttons and
 * the hit test share the same row and offset math, so the highlighted area is the clickable one.
 */
package io.github.obleria.mekanismengineering.integration.viewer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public final class PetrogenicSteppers {

	public enum Control {
		SPEED_DOWN(0, MINUS_X, false), SPEED_UP(0, PLUS_X, true), ENERGY_DOWN(1, MINUS_X, false), ENERGY_UP(1, PLUS_X, true);
		private final int stepper;
		private final int x;
		private final boolean up;

		Control(int stepper, int x, boolean up) {
			this.stepper = stepper;
			this.x = x;
			this.up = up;
		}

		public boolean at(PetrogenicRows.Grid grid, int rows, double mx, double my) {
			// Stepper 0 sits in row rows-2 and stepper 1 in rows-1, and the -1 matches the offset
			// the button fill is drawn with.
			int y = grid.rowY(rows - 2 + stepper) - 1;
			return my >= y && my < y + grid.line() && mx >= x && mx < x + BUTTON_W;
		}

		/**
		 * Shift jumps straight to the cap or to 0; otherwise the count moves one step and is
		 * clamped, so with a cap of 8, going up from 8 stays at 8 and going down from 0 stays at
		 * 0.
		 */
		int next(int current, boolean shift) {
			int cap = JeiEngine.rates().maxUpgrades();
			if (shift) {
				return up ? cap : 0;
			}
			return Math.max(0, Math.min(cap, current + (up ? 1 : -1)));
		}
	}

	private static final int BUTTON_W = 12;
	private static final int LABEL_GAP = 3;
	private static final int MINUS_X = 112;
	/**
	 * The x positions follow from one another: minus at 112 to 124, value from 124 to 148, plus
	 * from 148 to 160.
	 */
	private static final int VALUE_X = MINUS_X + BUTTON_W;
	private static final int VALUE_W = 24;
	private static final int PLUS_X = VALUE_X + VALUE_W;
	private static final int BUTTON = 0xFF3A4A48;
	private static final int BUTTON_HOVER = 0xFF56706C;

	private final PetrogenicRows.Grid grid;
	private final int rows;
	private int speed;
	private int energy;

	public PetrogenicSteppers(PetrogenicRows.Grid grid, int rows) {
		this.grid = grid;
		this.rows = rows;
	}

	public int speed() {
		return speed;
	}

	public int energy() {
		return energy;
	}

	public void draw(GuiGraphics g, Font font, double mx, double my) {
		stepper(g, font, "petro.upgrade.speed", speed, rows - 2, mx, my);
		stepper(g, font, "petro.upgrade.energy", energy, rows - 1, mx, my);
	}

	public @Nullable Control at(double mx, double my) {
		for (Control control : Control.values()) {
			if (control.at(grid, rows, mx, my)) {
				return control;
			}
		}
		return null;
	}

	public void step(Control control, boolean shift) {
		if (control.stepper == 0) {
			speed = control.next(speed, shift);
		} else {
			energy = control.next(energy, shift);
		}
	}

	private void stepper(GuiGraphics g, Font font, String label, int value, int row, double mx, double my) {
		int y = grid.rowY(row);
		PetrogenicRows.left(g, grid, font, JeiText.tr(label), row, 0x8FA3A0, 101);
		button(g, font, "-", MINUS_X, y, mx, my);
		button(g, font, "+", PLUS_X, y, mx, my);
		Component text = JeiText.tr("petro.upgrade.value", value, JeiEngine.rates().maxUpgrades());
		// OR-ing in full alpha leaves white unchanged and makes the orange opaque, so any nonzero
		// count stands out.
		int color = value > 0 ? 0xFFD38A : 0xFFFFFFFF;
		// The text is centred in the 24-pixel value slot between the two buttons.
		g.drawString(font, text, VALUE_X + (VALUE_W - font.width(text)) / 2, y, 0xFF000000 | color, false);
	}

	private void button(GuiGraphics g, Font font, String sign, int x, int y, double mx, double my) {
		// This is the same rectangle Control.at tests, so hover shading shows exactly where a
		// click lands.
		boolean over = mx >= x && mx < x + BUTTON_W && my >= y - 1 && my < y - 1 + grid.line();
		g.fill(x, y - 1, x + BUTTON_W, y - 1 + grid.line(), over ? BUTTON_HOVER : BUTTON);
		g.drawString(font, sign, x + (BUTTON_W - font.width(sign)) / 2, y, 0xFFFFFFFF, false);
	}
}
