/*
 * Static helpers that draw a text component through a given element's own scaled or scrolling
 * string drawing, so code outside the element can call those draws. The overloads come in pairs
 * that differ only in whether a height is passed. The forms with a height also pass the element's
 * opening time, which the forms without one do not.
 */
package io.github.obleria.mekanismengineering.client.gui;

import mekanism.client.gui.element.GuiElement;
import mekanism.client.render.IFancyFontRenderer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class EngineeringText {

	/**
	 * The class only holds static helpers, so it is never instantiated.
	 */
	private EngineeringText() {
	}

	public static void scaled(GuiElement element, GuiGraphics graphics, Component text, int x, int y,
		IFancyFontRenderer.TextAlignment alignment, int color, int width, int inset, boolean shadow, float scale) {
		element.drawScaledScrollingString(graphics, text, x, y, alignment, color, width, inset, shadow, scale);
	}

	public static void scaled(GuiElement element, GuiGraphics graphics, Component text, int x, int y,
		IFancyFontRenderer.TextAlignment alignment, int color, int width, int height, int inset, boolean shadow, float scale) {
		// The element's own opening time is passed last, which is what the parent overload that
		// takes a height expects.
		element.drawScaledScrollingString(graphics, text, x, y, alignment, color, width, height, inset, shadow, scale,
			element.getTimeOpened());
	}

	public static void scrolling(GuiElement element, GuiGraphics graphics, Component text, int x, int y,
		IFancyFontRenderer.TextAlignment alignment, int color, int width, int inset, boolean shadow) {
		element.drawScrollingString(graphics, text, x, y, alignment, color, width, inset, shadow);
	}

	public static void scrolling(GuiElement element, GuiGraphics graphics, Component text, int x, int y,
		IFancyFontRenderer.TextAlignment alignment, int color, int width, int height, int inset, boolean shadow) {
		element.drawScrollingString(graphics, text, x, y, alignment, color, width, height, inset, shadow,
			element.getTimeOpened());
	}
}
