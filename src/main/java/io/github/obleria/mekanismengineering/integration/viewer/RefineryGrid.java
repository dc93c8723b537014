/*
 * Draws the refinery parts palette: one bevelled cell per piece, in the order RefineryPieces.all()
 * returns them, each with its item icon. The focused piece gets a thick frame and the hovered
 * piece a thin outline, and the X-ray and alone mode toggles are drawn below. pieceAt turns a
 * mouse position into a cell index through the layout and then back into a piece from the same
 * list. The item stacks are built lazily, once, and indexed the same way, so all three need the
 * piece order to stay fixed.
 */
package io.github.obleria.mekanismengineering.integration.viewer;

import io.github.obleria.mekanismengineering.common.refinery.RefineryLook;
import io.github.obleria.mekanismengineering.common.refinery.RefineryPieces;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class RefineryGrid {

	private static final int FRAME = 0xFFFFC21A;
	private static final int POINTER = 0xAAFFFFFF;

	private static final int SHADOW = 0xFF373737;
	private static final int LIGHT = 0xFFFFFFFF;
	private static final int FACE = 0xFF8B8B8B;

	private static final int DIM_FACE = 0xFF6E6E6E;

	/**
	 * Built on first use. volatile makes a finished list visible to other threads, and a race at
	 * worst builds it twice.
	 */
	private static volatile List<ItemStack> STACKS;

	private RefineryGrid() {
	}

	static List<RefineryPieces.Piece> pieces() {
		return RefineryPieces.all();
	}

	public static @Nullable RefineryPieces.Piece pieceAt(RefineryLayout layout, double mx, double my) {
		int cell = layout.cellAt(mx, my, pieces().size());
		return cell < 0 ? null : pieces().get(cell);
	}

				public static void draw(GuiGraphics g, Font font, RefineryLayout layout, RefineryPageState state,
			@Nullable RefineryPieces.Piece pointed, double mx, double my) {
		// A negative label position means the layout has no room for the heading.
		if (layout.labelY() >= 0) {
			g.drawString(font, JeiText.tr("refinery.parts"), 0, layout.labelY(), 0xFF404040, false);
		}
		RefineryPieces.Piece lit = state.focus().piece();
		for (int i = 0; i < pieces().size(); i++) {
			RefineryPieces.Piece piece = pieces().get(i);
			int x = layout.cellX(i);
			int y = layout.cellY(i);
			// The bevel is drawn in three layers: a light fill of the whole cell, a 17-pixel
			// shadow square over it, and a 16-pixel face inset by one. Any part of the cell past
			// 17 pixels shows light on the right and bottom.
			g.fill(x, y, x + RefineryLayout.CELL, y + RefineryLayout.CELL, LIGHT);
			g.fill(x, y, x + 17, y + 17, SHADOW);
			g.fill(x + 1, y + 1, x + 17, y + 17, piece.optional() ? DIM_FACE : FACE);
			item(g, font, piece, i, x + 1, y + 1);
			// A piece that is both focused and hovered gets only the focus frame.
			if (piece == lit) {
				frame(g, x, y);
			} else if (piece == pointed) {
				outline(g, x, y);
			}
		}
		buttons(g, font, layout, state, mx, my);
	}

	/**
	 * Optional pieces get a translucent grey veil and a "+" in place of a count. These are raised
	 * to z 200 so they draw over the item icon. Required pieces show the stack count instead.
	 */
	private static void item(GuiGraphics g, Font font, RefineryPieces.Piece piece, int index, int x, int y) {
		ItemStack stack = stacks().get(index);
		g.renderItem(stack, x, y);
		if (piece.optional()) {
			g.pose().pushPose();
			g.pose().translate(0, 0, 200);
			g.fill(x, y, x + 16, y + 16, 0x88707070);
			g.drawString(font, "+", x + 10, y + 7, 0xFFFFFFFF, true);
			g.pose().popPose();
		} else {
			g.renderItemDecorations(font, stack, x, y);
		}
	}

	private static List<ItemStack> stacks() {
		List<ItemStack> built = STACKS;
		if (built == null) {
			// Optional pieces use a stack of one, and required pieces carry their count so the
			// count decoration shows it.
			built = pieces().stream()
					.map(piece -> new ItemStack(RefineryBlocks.item(piece.blockId()),
							piece.optional() ? 1 : piece.count()))
					.toList();
			STACKS = built;
		}
		return built;
	}

	private static void outline(GuiGraphics g, int x, int y) {
		int size = RefineryLayout.CELL;
		g.fill(x, y, x + size, y + 1, POINTER);
		g.fill(x, y + size - 1, x + size, y + size, POINTER);
		g.fill(x, y, x + 1, y + size, POINTER);
		g.fill(x + size - 1, y, x + size, y + size, POINTER);
	}

	private static void frame(GuiGraphics g, int x, int y) {
		int size = RefineryLayout.CELL;
		// The focus frame is 2 pixels thick, against the 1-pixel hover outline.
		int t = 2;
		g.fill(x, y, x + size, y + t, FRAME);
		g.fill(x, y + size - t, x + size, y + size, FRAME);
		g.fill(x, y, x + t, y + size, FRAME);
		g.fill(x + size - t, y, x + size, y + size, FRAME);
	}

	/**
	 * Each toggle is lit when the page mode matches it, and its hover test uses the same rectangle
	 * it is drawn in.
	 */
	private static void buttons(GuiGraphics g, Font font, RefineryLayout layout,
			RefineryPageState state, double mx, double my) {
		RefineryButtons.draw(g, font, layout.xrayX(), layout.buttonY(), layout.buttonW(),
				JeiText.tr("refinery.button.xray"), state.mode() == RefineryLook.Mode.XRAY,
				RefineryButtons.contains(layout.xrayX(), layout.buttonY(), layout.buttonW(), mx, my));
		RefineryButtons.draw(g, font, layout.aloneX(), layout.buttonY(), layout.buttonW(),
				JeiText.tr("refinery.button.alone"), state.mode() == RefineryLook.Mode.ALONE,
				RefineryButtons.contains(layout.aloneX(), layout.buttonY(), layout.buttonW(), mx, my));
	}
}
