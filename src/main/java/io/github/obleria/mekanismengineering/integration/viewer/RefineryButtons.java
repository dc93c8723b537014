/*
 * Draws and hit-tests flat toggle buttons of height RefineryLayout.BUTTON_H. Each has a one-pixel
 * border that turns white when on, a face that is darker when on and lighter on hover, and a
 * centred label that turns yellow when on.
 */
package io.github.obleria.mekanismengineering.integration.viewer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class RefineryButtons {

	static final int BORDER = 0xFF373737;
	static final int PANEL = 0xFF8B8B8B;

	static final int LIT_BORDER = 0xFFFFFFFF;

	static final int LIT_FACE = 0xFF6B6B6B;
	static final int YELLOW = 0xFFFFE066;
	static final int HOVER = 0xFFA0A0A0;

	private RefineryButtons() {
	}

	public static boolean contains(int x, int y, int width, double mx, double my) {
		return mx >= x && mx < x + width && my >= y && my < y + RefineryLayout.BUTTON_H;
	}

	public static void draw(GuiGraphics g, Font font, int x, int y, int width, Component label, boolean on,
			boolean hover) {
		g.fill(x, y, x + width, y + RefineryLayout.BUTTON_H, on ? LIT_BORDER : BORDER);
		g.fill(x + 1, y + 1, x + width - 1, y + 12, on ? LIT_FACE : hover ? HOVER : PANEL);
		// The label is only ever shrunk, to fit the width minus 4 pixels. For a 50-pixel button
		// and a 69-pixel label the scale is 46/69, about 0.67.
		float f = Math.min(1.0F, (float) (width - 4) / font.width(label));
		g.pose().pushPose();
		// Translating to the centre first and drawing at minus half the label width keeps the
		// label centred after scaling.
		g.pose().translate(x + width / 2.0, y + 3.5, 0);
		g.pose().scale(f, f, 1.0F);
		g.drawString(font, label, -font.width(label) / 2, 0, on ? YELLOW : 0xFFFFFFFF, true);
		g.pose().popPose();
	}
}
