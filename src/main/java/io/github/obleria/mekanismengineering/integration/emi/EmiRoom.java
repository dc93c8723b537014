package io.github.obleria.mekanismengineering.integration.emi;

import net.minecraft.client.Minecraft;

/**
 * How much vertical room EMI's recipe screen leaves for a recipe on the current window.
 */
public final class EmiRoom {
    /** Upper bound of the recipe screen's height. */
    private static final int MAXIMUM_SCREEN = 256;

    /** The window frame and title above the recipe screen. */
    private static final int WINDOW_CHROME = 52;

    /** The margin left under the recipe screen. */
    private static final int VERTICAL_MARGIN = 20;

    /** The tabs and the paging strip. */
    private static final int TABS_AND_PAGING = 46;

    /** The workstation row. */
    private static final int WORKSTATIONS = 23;

    private EmiRoom() {
    }

    /** The height, in scaled pixels, left for a recipe on the current window. */
    public static int available() {
        // Capped at MAXIMUM_SCREEN. On a short window the window size decides instead: a scaled
        // height of 240 gives 240 - 52 - 20 = 168.
        int screen = Math.min(MAXIMUM_SCREEN,
                Minecraft.getInstance().getWindow().getGuiScaledHeight() - WINDOW_CHROME - VERTICAL_MARGIN);
        // With the cap this is at most 256 - 46 - 23 = 187. A very short window can make it zero
        // or negative.
        return screen - TABS_AND_PAGING - WORKSTATIONS;
    }
}
