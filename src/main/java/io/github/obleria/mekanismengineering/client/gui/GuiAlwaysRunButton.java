/*
 * A fixed-width button whose look follows a supplied selected flag rather than any state of its
 * own. While the supplier returns true, the background is drawn tinted and a white outline is
 * added one pixel outside it. The label is drawn centred in a caller-chosen colour, and the
 * tooltip is placed at the mouse instead of at the button.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.EngineeringLang;

import java.util.function.BooleanSupplier;

import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.client.render.MekanismRenderer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

final class GuiAlwaysRunButton extends EngineeringButton {

	private static final int SELECTED_TINT = 0xFF5CFFA8;
	private static final int OUTLINE = 0xFFFFFFFF;
	static final int WIDTH = 26;
	static final int HEIGHT = 16;

	private final int textColor;
	private final BooleanSupplier selected;

	GuiAlwaysRunButton(IGuiWrapper gui, int x, int y, Component text, int textColor,
					   BooleanSupplier selected, @NotNull GuiElement.IClickable onPress) {
		// The short form uses the standard 16-pixel height and the refinery always-run tooltip.
		this(gui, x, y, HEIGHT, text, textColor, selected, onPress,
				EngineeringLang.REFINERY_ALWAYS_RUN_TOOLTIP.translate());
	}

	GuiAlwaysRunButton(IGuiWrapper gui, int x, int y, int height, Component text, int textColor,
					   BooleanSupplier selected, @NotNull GuiElement.IClickable onPress,
					   Component tooltip) {
		super(gui, x, y, WIDTH, height, text, onPress);
		// Alpha is forced to full, so a plain RGB value such as 0x123456 becomes 0xFF123456 and
		// draws opaque. Any alpha bits in the given colour are overwritten.
		this.textColor = 0xFF000000 | textColor;
		this.selected = selected;
		setTooltip(TooltipUtils.create(tooltip));
	}

	@Override
	public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
		// The flag is read once, so the tint, its reset and the outline all agree within one
		// frame.
		boolean on = selected.getAsBoolean();
		if (on) {
			//Tint the button while it is selected
			MekanismRenderer.color(guiGraphics, SELECTED_TINT);
		}
		super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
		if (on) {
			// The colour is reset before the outline is drawn, so the outline stays untinted. The
			// outline box starts one pixel left of and above the button and is two pixels wider
			// and taller, so it encloses the button.
			MekanismRenderer.resetColor(guiGraphics);
			GuiUtils.drawOutline(guiGraphics, relativeX - 1, relativeY - 1, width + 2, height + 2, OUTLINE);
		}
	}

	protected void drawButtonText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
		//height + 1, one pixel taller than the button, so the centred line sits on its middle
		EngineeringText.scrolling(this, guiGraphics, getMessage(), 0, 0, IFancyFontRenderer.TextAlignment.CENTER,
				textColor, width, height + 1, 2, displayButtonTextShadow());
	}

	protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
		// The tooltip is anchored at the cursor rather than at the button's bounds.
		return TooltipAtMouse.at(mouseX, mouseY);
	}
}
