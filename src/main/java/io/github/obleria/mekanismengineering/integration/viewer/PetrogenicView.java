/*
 * Lays out and draws a recipe-viewer page for one petrogenic machine: water and lava amounts
 * beside their slots, the readout rows, a line naming the settings basis, and the upgrade
 * steppers. Figures are recomputed on every draw and tooltip from the recipe cost, the output
 * count and the current stepper values, so a click on a stepper shows up on the next frame. The
 * row count depends on the machine, and it sets the page height, where the steppers sit, and how
 * tooltip rows are mapped. The static height and background methods let callers size and paint the
 * page without an instance.
 */
package io.github.obleria.mekanismengineering.integration.viewer;

import io.github.obleria.mekanismengineering.client.gui.PetroTexts;
import io.github.obleria.mekanismengineering.common.petro.PetrogenicProcess;
import io.github.obleria.mekanismengineering.common.petro.PetrogenicRates;
import io.github.obleria.mekanismengineering.recipe.PetrogenicRecipe;

import java.util.ArrayList;
import java.util.List;

import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.element.GuiElementHolder;
import mekanism.client.gui.element.GuiInnerScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class PetrogenicView {

	public static final int SLOT_X = 8;
	public static final int WATER_Y = 6;
	public static final int LAVA_Y = 34;
	public static final int ARROW_X = 96;
	public static final int ARROW_Y = 21;
	public static final int OUTPUT_X = 146;
	public static final int OUTPUT_Y = 20;

	/**
	 * Amount labels start 22 pixels right of the slot column, at x 30.
	 */
	private static final int AMOUNT_X = SLOT_X + 22;

	private final PetrogenicRates.Machine machine;
	private final PetrogenicRows.Grid grid;
	private final PetrogenicRates.Cost cost;
	private final int count;
	private final PetrogenicSteppers steppers;

	public PetrogenicView(PetrogenicRates.Machine machine, PetrogenicRecipe recipe) {
		this(machine, recipe, PetrogenicRows.Grid.NORMAL);
	}

	public PetrogenicView(PetrogenicRates.Machine machine, PetrogenicRecipe recipe, PetrogenicRows.Grid grid) {
		this.machine = machine;
		this.grid = grid;
		this.cost = recipe.cost();
		this.count = recipe.result().getCount();
		// The steppers get the same grid and row count as the page, so their rows line up with the
		// tooltip row mapping below.
		this.steppers = new PetrogenicSteppers(grid, rows(machine));
	}

	public static int rows(PetrogenicRates.Machine machine) {
		// The synthesizer gets one row fewer, so every row index counted from the end shifts by
		// one for it.
		return machine == PetrogenicRates.Machine.SYNTHESIZER ? 12 : 13;
	}

	public static int height(PetrogenicRates.Machine machine) {
		return height(machine, PetrogenicRows.Grid.NORMAL);
	}

	public static int height(PetrogenicRates.Machine machine, PetrogenicRows.Grid grid) {
		return grid.height(rows(machine));
	}

	public static void background(GuiGraphics g, PetrogenicRates.Machine machine) {
		background(g, machine, PetrogenicRows.Grid.NORMAL);
	}

	public static void background(GuiGraphics g, PetrogenicRates.Machine machine, PetrogenicRows.Grid grid) {
		// The holder texture covers the full width down to HOLDER_HEIGHT. The inner-screen texture
		// is then painted from the grid's screen top down to the bottom of the page.
		GuiUtils.renderBackgroundTexture(g, GuiElementHolder.HOLDER, 32, 32, 0, 0, PetrogenicRows.WIDTH, PetrogenicRows.HOLDER_HEIGHT, 256, 256);
		GuiUtils.renderBackgroundTexture(g, GuiInnerScreen.SCREEN, GuiInnerScreen.SCREEN_SIZE,
				GuiInnerScreen.SCREEN_SIZE, 0, grid.screenY(), PetrogenicRows.WIDTH, height(machine, grid) - grid.screenY(), 256, 256);
	}

	public int height() {
		return height(machine, grid);
	}

	/**
	 * Rebuilt on each call rather than stored, so the values always match the steppers.
	 */
	private PetrogenicProcess.Figures figures() {
		return PetrogenicProcess.figures(JeiEngine.rates(), machine, cost, count,
				JeiEngine.baseUsage(machine), 8,
				steppers.speed(), steppers.energy());
	}

	public void draw(GuiGraphics g, double mx, double my) {
		Font font = Minecraft.getInstance().font;
		PetrogenicProcess.Figures f = figures();
		// An amount is drawn only for a fluid the recipe actually consumes.
		if (cost.water() > 0) {
			amount(g, font, f.waterPerCycle(), WATER_Y);
		}
		if (cost.lava() > 0) {
			amount(g, font, f.lavaPerCycle(), LAVA_Y);
		}
		PetrogenicReadout.draw(g, grid, font, machine, count, f);
		// The basis line goes in row rows-3, just above the two stepper rows. It tells whether the
		// numbers come from server settings or from defaults.
		PetrogenicRows.left(g, grid, font,
				JeiText.tr(JeiEngine.serverSettings() ? "petro.basis.server" : "petro.basis.defaults"),
				rows(machine) - 3, 0x8FA3A0, Integer.MAX_VALUE);
		steppers.draw(g, font, mx, my);
	}

	private static void amount(GuiGraphics g, Font font, double mb, int y) {
		g.drawString(font, JeiText.tr("petro.amount", PetroTexts.decimal(mb)),
				AMOUNT_X, y + 5, 0xFFFFFFFF, true);
	}

	/**
	 * Rows 4 and 5 and the basis row get the nominal note, and the two stepper rows get the click
	 * hint. Rows 8 and 9 get a per-tick breakdown only for the plant. For the synthesizer (12
	 * rows), that puts the nominal note on row 9 and the hint on rows 10 and 11.
	 */
	public List<Component> tooltip(double mx, double my) {
		List<Component> lines = new ArrayList<>();
		int r = tooltipRow(mx, my);
		if (r < 0) {
			return lines;
		}
		int rows = rows(machine);
		if (r == 4 || r == 5 || r == rows - 3) {
			lines.add(JeiText.tr("petro.tip.nominal"));
		} else if (r >= rows - 2) {
			consultTooltip(lines);
		} else if (isPlantLines(r)) {
			linesTooltip(lines);
		}
		return lines;
	}

	/**
	 * Returns -1 outside the page width or above the first row. Otherwise it divides the height
	 * below row 0 by the line height, so a point 2.5 lines down gives row 2, and anything past the
	 * last row gives -1 again.
	 */
	private int tooltipRow(double mx, double my) {
		if (mx < 0 || mx >= PetrogenicRows.WIDTH || my < grid.rowY(0)) {
			return -1;
		}
		int r = (int) Math.floor((my - grid.rowY(0)) / grid.line());
		return r >= rows(machine) ? -1 : r;
	}

	private boolean isPlantLines(int r) {
		return machine == PetrogenicRates.Machine.PLANT && (r == 8 || r == 9);
	}

	/**
	 * The synthesizer adds a third line, about speed and fluids.
	 */
	private void consultTooltip(List<Component> lines) {
		lines.add(JeiText.tr("petro.tip.consult"));
		lines.add(JeiText.tr("petro.tip.shift"));
		if (machine == PetrogenicRates.Machine.SYNTHESIZER) {
			lines.add(JeiText.tr("petro.tip.speed_fluids"));
		}
	}

	private void linesTooltip(List<Component> lines) {
		PetrogenicProcess.Figures f = figures().lines(8);
		lines.add(JeiText.tr("petro.tip.lines.water", PetroTexts.decimal(f.waterPerTick())));
		lines.add(JeiText.tr("petro.tip.lines.lava", PetroTexts.decimal(f.lavaPerTick())));
		lines.add(JeiText.tr("petro.tip.lines.generators"));
	}

	/**
	 * With simulate set, this only reports whether a stepper button is under the cursor and leaves
	 * the counts alone. A false result means the click hit no stepper.
	 */
	public boolean click(double mx, double my, boolean shift, boolean simulate) {
		PetrogenicSteppers.Control control = steppers.at(mx, my);
		if (control == null) {
			return false;
		}
		if (!simulate) {
			steppers.step(control, shift);
		}
		return true;
	}
}
