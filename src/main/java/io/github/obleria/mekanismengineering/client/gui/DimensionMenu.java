package io.github.obleria.mekanismengineering.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.function.IntConsumer;

import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.scroll.GuiScrollList;
import mekanism.client.gui.element.scroll.GuiScrollableElement;
import mekanism.client.render.IFancyFontRenderer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * The dimension dropdown: a scrollable list of choices drawn over the screen, picked by click or
 * keyboard.
 *
 * <p>Keyboard and hover both drive a single highlight, so whichever moved last is the one that is
 * drawn and committed by Enter.
 */
public final class DimensionMenu extends GuiScrollableElement {

	/**
	 * Rows span from x+1 up to x+barXShift-1 (110), and the scroll bar takes the six pixels after
	 * that.
	 */
	public static final int WIDTH = 117;
	/** Five rows plus a one-pixel border. */
	public static final int HEIGHT = DropdownScroll.ROW_HEIGHT * DropdownScroll.ROWS + 2;

	private static final int FRAME = 0xFF6B7D90;
	private static final int HOVER = 0x26FFFFFF;
	/** Left inset of a row's label. */
	private static final int TEXT_X = 3;

	private final DropdownScroll rows = new DropdownScroll();
	private final IntConsumer onChoose;

	private List<Component> labels = List.of();
	/**
	 * The current value, drawn with a selected background; -1 when none of the choices is current.
	 */
	private int chosen = -1;
	private boolean open;
	/** The last mouse position acted on, so a still cursor does not fight the keyboard. */
	private int lastMouseX = Integer.MIN_VALUE;
	private int lastMouseY = Integer.MIN_VALUE;

	DimensionMenu(IGuiWrapper gui, int x, int y, IntConsumer onChoose) {
		super(GuiScrollList.SCROLL_LIST, gui, x, y, WIDTH, HEIGHT, WIDTH - 6, 2, 4, 4,
				DropdownScroll.VIEW - 2);
		this.onChoose = onChoose;
		// Hidden until open() is called.
		visible = false;
	}

	public boolean isOpen() {
		return open;
	}

	void open(List<Component> choices, int picked) {
		labels = choices;
		chosen = picked;
		rows.open(choices.size(), picked);
		// Mekanism's bar holds a fraction while DropdownScroll holds pixels, so the bar is set
		// from the rows.
		scroll = rows.fraction();
		open = true;
		visible = true;
		// Forgets the old cursor so the next frame reads hover again even if the mouse has not
		// moved.
		lastMouseX = Integer.MIN_VALUE;
	}

	void close() {
		open = false;
		visible = false;
		setDragging(false);
	}

	public int rowCount() {
		return rows.size();
	}

	/** Which row the keyboard or hover has chosen, or {@code -1}. */
	public int highlightedRow() {
		return rows.highlight();
	}

	public int scrolledBy() {
		return rows.scroll();
	}

	/** Mekanism clamps the scroll position to this; it is what the bar's thumb is sized against. */
	protected int getMaxElements() {
		return rows.size();
	}

	/** The rows visible at once. */
	protected int getFocusedElements() {
		return DropdownScroll.ROWS;
	}

	/** Only claims the mouse while open. */
	@Override
	public boolean isMouseOver(double mouseX, double mouseY) {
		return open && super.isMouseOver(mouseX, mouseY);
	}

	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		if (!open) {
			return false;
		}
		// A click outside the frame closes the menu.
		boolean inFrame = mouseX >= getX() - 1 && mouseX < getX() + width + 1 && mouseY >= getY() - 1
				&& mouseY < getY() + height + 1;
		if (!inFrame) {
			close();
			return true;
		}
		// Other buttons inside the frame are swallowed without acting.
		if (button != 0) {
			return true;
		}
		int row = rowUnder(mouseX, mouseY);
		if (row >= 0) {
			choose(row);
		} else if (mouseX >= getX() + barXShift - 1) {
			onClick(mouseX, mouseY, button);
		}
		return true;
	}

	/** The row under the cursor, {@code -1} over padding or the scroll bar. */
	private int rowUnder(double mouseX, double mouseY) {
		if (mouseX < getX() + 1 || mouseX >= getX() + barXShift - 1) {
			return -1;
		}
		// Skips the one-pixel border. floor keeps a position just above the first row at -1, where
		// a plain cast would round it to 0.
		return rows.rowAt((int) Math.floor(mouseY - getY() - 1));
	}

	private void choose(int row) {
		playClickSound(BUTTON_CLICK_SOUND);
		// Closes before the callback runs, so a callback that reopens the menu is not undone
		// afterwards.
		close();
		onChoose.accept(row);
	}

	@Override
	public void onDrag(double mouseX, double mouseY, double deltaX, double deltaY) {
		super.onDrag(mouseX, mouseY, deltaX, deltaY);
		if (open && isDragging()) {
			// Copies the dragged bar back to pixels, because rows are drawn from the pixel scroll.
			rows.setFraction(scroll);
		}
	}

	public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
		if (!open) {
			return false;
		}
		if (deltaY != 0.0) {
			// A positive deltaY is the wheel moving up, which moves one row toward the top.
			rows.scrollRows(deltaY > 0 ? -1 : 1);
			scroll = rows.fraction();
		}
		return true;
	}

	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		if (!open) {
			return false;
		}
		if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
			close();
		} else if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
			if (rows.highlight() >= 0) {
				choose(rows.highlight());
			}
		} else if (!moveHighlight(keyCode)) {
			// Unhandled keys return false so the screen underneath can still use them.
			return false;
		}
		// Keys may have scrolled the rows through reveal, so the bar is brought back in line.
		scroll = rows.fraction();
		return true;
	}

	private boolean moveHighlight(int keyCode) {
		switch (keyCode) {
			case GLFW.GLFW_KEY_DOWN -> rows.moveHighlight(1);
			case GLFW.GLFW_KEY_UP -> rows.moveHighlight(-1);
			case GLFW.GLFW_KEY_PAGE_DOWN -> rows.moveHighlight(DropdownScroll.ROWS);
			case GLFW.GLFW_KEY_PAGE_UP -> rows.moveHighlight(-DropdownScroll.ROWS);
			case GLFW.GLFW_KEY_HOME -> rows.highlightFirst();
			case GLFW.GLFW_KEY_END -> rows.highlightLast();
			default -> {
				return false;
			}
		}
		return true;
	}

	public boolean charTyped(char c, int keyCode) {
		// Typing must not reach the field under the menu while it is open.
		return open;
	}

	@Override
	public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		if (!open) {
			return;
		}
		PoseStack pose = guiGraphics.pose();
		pose.pushPose();
		// Drawn above the rest of the screen.
		pose.translate(0, 0, 100);
		// A resting cursor would otherwise reclaim the highlight every frame. setHighlight ignores
		// -1, so leaving the rows keeps the last highlight.
		if (mouseX != lastMouseX || mouseY != lastMouseY) {
			lastMouseX = mouseX;
			lastMouseY = mouseY;
			rows.setHighlight(rowUnder(mouseX, mouseY));
		}
		if (!isDragging()) {
			// Keep the bar in step with the rows unless it is being dragged.
			scroll = rows.fraction();
		}

		// Fills one pixel beyond the bounds; the background then covers the inside, leaving a
		// one-pixel frame.
		guiGraphics.fill(relativeX - 1, relativeY - 1, relativeX + width + 1, relativeY + height + 1,
				FRAME);
		GuiUtils.renderBackgroundTexture(guiGraphics, GuiInnerScreen.SCREEN,
				GuiInnerScreen.SCREEN_SIZE, GuiInnerScreen.SCREEN_SIZE, relativeX, relativeY, width,
				height, 256, 256);

		drawScrollBar(guiGraphics, 6, 6);
		drawRows(guiGraphics);
		pose.popPose();
	}

	private void drawRows(GuiGraphics guiGraphics) {
		int left = relativeX + 1;
		int right = relativeX + barXShift - 1;
		int top = relativeY + 1;
		int scrolled = rows.scroll();

		// The scissor takes screen coordinates, so the GUI offset is added to the relative ones.
		guiGraphics.enableScissor(getGuiLeft() + left, getGuiTop() + top, getGuiLeft() + right,
				getGuiTop() + top + DropdownScroll.VIEW);
		// At scrolled = 30, first is 2 and last is (30 + 59) / 12 = 7, capped at the last label.
		// Row 2 starts 6 px above the view and is clipped.
		int first = scrolled / DropdownScroll.ROW_HEIGHT;
		int last = Math.min(labels.size() - 1, (scrolled + DropdownScroll.VIEW - 1)
				/ DropdownScroll.ROW_HEIGHT);
		for (int i = first; i <= last; i++) {
			int rowTop = top + i * DropdownScroll.ROW_HEIGHT - scrolled;
			if (i == chosen) {
				guiGraphics.blit(getResource(), left, rowTop, right - left, DropdownScroll.ROW_HEIGHT,
						4, 2, 2, 2, 6, 6);
			}
			// Drawn after the chosen background, so hover tints over it.
			if (i == rows.highlight()) {
				guiGraphics.fill(left, rowTop, right, rowTop + DropdownScroll.ROW_HEIGHT, HOVER);
			}
			// The string is placed relative to the element, hence rowTop - relativeY.
			drawScaledScrollingString(guiGraphics, labels.get(i), TEXT_X, rowTop - relativeY,
					IFancyFontRenderer.TextAlignment.LEFT, screenTextColor(),
					right - left - TEXT_X * 2 + 2, DropdownScroll.ROW_HEIGHT, 0, false, 0.8F,
					getTimeOpened());
		}
		guiGraphics.disableScissor();
	}
}
