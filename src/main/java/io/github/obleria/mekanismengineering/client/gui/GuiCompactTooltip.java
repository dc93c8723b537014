/*
 * Wraps the text with the game font, then hands the lines to the tooltip renderer together with
 * its own placement rule.
 */
package io.github.obleria.mekanismengineering.client.gui;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Vector2i;

/** A tooltip wrapped to at most 190 pixels, placed beside the mouse and kept on screen. */
final class GuiCompactTooltip {
	private GuiCompactTooltip() {}

	static void render(GuiGraphics graphics, Component text, int mouseX, int mouseY) {
		Font font = Minecraft.getInstance().font;
		// The wrap width is the screen width minus 12, held between 40 and 190. For example, a
		// 150-pixel-wide screen wraps lines at 138.
		List<FormattedCharSequence> lines = font.split(text, Math.max(40, Math.min(190, graphics.guiWidth() - 12)));
		graphics.renderTooltip(font, lines, (screenW, screenH, x, y, width, height) -> {
			int left = Math.max(6, Math.min(x + 8, screenW - width - 6));
			int top = y + 14;
			// The tooltip sits 14 pixels below the cursor if it fits above a 6-pixel bottom
			// margin. Otherwise it moves above the cursor, never closer than 6 pixels to the top.
			if (top + height + 6 > screenH)
				top = Math.max(6, y - height - 10);
			return new Vector2i(left, top);
		}, mouseX, mouseY);
	}
}
