package io.github.obleria.mekanismengineering.client.gui;

import net.minecraft.client.gui.navigation.ScreenRectangle;

/**
 * The {@code positionTooltip} callback wants a {@link ScreenRectangle} and
 * lays the tooltip out next to it; handing it a one-pixel rectangle at the
 * cursor makes it sit right there.
 */
public final class TooltipAtMouse {
    public static ScreenRectangle at(int mouseX, int mouseY) {
        // A 1x1 rectangle at the cursor, so the tooltip is placed beside the pointer itself.
        return new ScreenRectangle(mouseX, mouseY, 1, 1);
    }

    private TooltipAtMouse() {}
}
