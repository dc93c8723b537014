package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.constructor.PlanOptions;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.TileEntityPrecisionMultiblockConstructor;

import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * The tile's insideness as two choices, an empty and a filled button, and the
 * fill's tier as a dropdown list under them.
 */
final class ConstructorInsideChoice {

	static final int TYPE_Y = 100;

	private static final String KEY = "gui.mekanismengineering.constructor.config.";

	/** The shared y and size of both type buttons. */
	private static final int INSIDE_Y = 112, INSIDE_WIDTH = 54, INSIDE_HEIGHT = 14;

	/** The tier list's closed face, under the buttons. */
	private static final int TIER_Y = 130;

	/** The fill tiers' keys by tier value, and the tier each list row shows. */
	private static final String[] TIERS = {"ultimate", "elite", "advanced", "basic"};
	/**
	 * TIERS is indexed by tier value, and the rows run in reverse. Row 0 shows tier 3, "basic",
	 * and the last row shows tier 0, "ultimate".
	 */
	private static final int[] TIER_OF_ROW = {3, 2, 1, 0};

	private final int x, width;
	private final Cells cells;
	private final BooleanSupplier matrix, canEdit;
	private final IntSupplier inside;
	private final IntPredicate press;
	private boolean open;

	/** Remembers the filled tier so choosing empty and re-filling lands on the same one. */
	private int lastTier;

	/** Registers one clickable cell: its rect, painter, active test, tooltip and press action. */
	@FunctionalInterface
	interface Cells {
		void add(int x, int y, int w, int h, GuiOverclockerCell.Painter painter, BooleanSupplier active,
				Supplier<Component> tooltip, BooleanSupplier press);
	}

	ConstructorInsideChoice(int x, int width, Cells cells, BooleanSupplier matrix, BooleanSupplier canEdit,
			IntSupplier inside, IntPredicate press) {
		this.x = x;
		this.width = width;
		this.cells = cells;
		this.matrix = matrix;
		this.canEdit = canEdit;
		this.inside = inside;
		this.press = press;
	}

	/** Both type buttons and, under them, the tier list's closed face and its entries. */
	void addCells() {
		addButton(x, true); // Empty
		addButton(x + width - INSIDE_WIDTH, false); // Filled
		addTierList();
	}

	/** Whether the list is open; it folds itself once the choice is no longer editable. */
	boolean open() {
		// A list left open folds as soon as on() turns false, for example when editing is lost or
		// the inside becomes empty.
		open = open && on();
		return open;
	}

	/** Folds the list; the remembered tier stays. */
	void close() {
		open = false;
	}

	/** Whether the mouse is over the tier list's full open rect. */
	boolean over(double mouseX, double mouseY, int menuX, int menuY) {
		// The face is 12 px, each row is 10 px, and 1 px is added for the border. With four rows
		// that is 12 + 40 + 1 = 53 px.
		int height = 12 + TIER_OF_ROW.length * 10 + 1;
		return mouseX >= menuX + x && mouseX < menuX + x + width
				&& mouseY >= menuY + TIER_Y && mouseY < menuY + TIER_Y + height;
	}

	/** The tier the list shows and picks into: the filled tier now, else the last filled one. */
	private int tier() {
		int now = inside.getAsInt();
		// Only filled values are remembered. Until one is seen, lastTier keeps its initial 0.
		if (now != PlanOptions.INSIDE_EMPTY) {
			lastTier = now;
		}
		return lastTier;
	}

	private static Component tierText(int slot) {
		return Component.translatable(KEY + "tier." + TIERS[slot]);
	}

	private void addButton(int buttonX, boolean empty) {
		Supplier<Component> tip = () -> matrix.getAsBoolean()
				? Component.translatable(KEY + "inside.tooltip") : null;
		cells.add(buttonX, INSIDE_Y, INSIDE_WIDTH, INSIDE_HEIGHT,
				(g, px, py, w, h, hovered) -> ConstructorConfigPanels.paintWhen(matrix,
						() -> ConstructorArt.pushButton(g, px, py, w, h,
								Component.translatable(KEY + (empty ? "inside.empty" : "inside.filled")),
								canEdit.getAsBoolean(), hovered, (inside.getAsInt() == PlanOptions.INSIDE_EMPTY) == empty)),
				() -> matrix.getAsBoolean() && canEdit.getAsBoolean(), tip, () -> {
					// Empty sends the hollow value, Filled the remembered tier; nothing is sent when already there.
					int target = empty ? PlanOptions.INSIDE_EMPTY : tier();
					// The press id is BUTTON_INSIDE offset by the target value. The &&
					// short-circuits, so nothing is sent when the inside is already at the target.
					return inside.getAsInt() != target && press.test(TileEntityPrecisionMultiblockConstructor.BUTTON_INSIDE + target);
				});
	}

	/** Live only while the inside is filled and editable. */
	private boolean on() {
		return matrix.getAsBoolean() && inside.getAsInt() != PlanOptions.INSIDE_EMPTY && canEdit.getAsBoolean();
	}

	private void addTierList() {
		int listHeight = 12 + TIER_OF_ROW.length * 10 + 1;
		cells.add(x, TIER_Y, width, 12,
				(g, px, py, w, h, hovered) -> ConstructorConfigPanels.paintWhen(matrix,
						() -> ConstructorArt.dropdownScreen(g, px, py, w, open() ? listHeight : h, tierText(tier()), on())),
				this::on,
				() -> matrix.getAsBoolean()
						? Component.translatable(KEY + "tier.tooltip") : null,
				() -> {
					open = !open();
					return true;
				});
		for (int row = 0; row < TIER_OF_ROW.length; row++) {
			int slot = TIER_OF_ROW[row];
			cells.add(x, TIER_Y + 12 + row * 10,
					width, 10,
					(g, px, py, w, h, hovered) -> ConstructorConfigPanels.paintWhen(this::open,
							() -> ConstructorArt.dropdownOption(g, px, py, w, tierText(slot), tier() == slot, hovered)),
					this::open, () -> null, () -> {
						// Any pick folds the list. Picking the tier already shown returns true
						// without sending anything.
						open = false;
						return tier() == slot || press.test(TileEntityPrecisionMultiblockConstructor.BUTTON_INSIDE + slot);
					});
		}
	}
}
