package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.integration.mekanism.constructor.PrecisionMultiblockConstructorContainer;

/**
 * Which move a click on a supply entry means, before the packet
 * leaves, kept apart from the key state, the clock and the packet.
 */
final class SupplyShiftClicks {

    private static final long DOUBLE_CLICK_MS = 250;

    /**
     * -1 stands for no pending first shift-click.
     */
    private int lastRole = -1;
    private long lastAt;

    /**
     * What the click means. A second shift-click on the same role
     * within {@link #DOUBLE_CLICK_MS} counts as a double click.
     *
     * @return 0 for a plain left click, 1 for any other plain click,
     *     2 for a shift-click, 3 for a shift double-click
     */
    int click(int role, int button, boolean shift, long now) {
        if (!shift) {
            // A plain click breaks any pending shift pair.
            lastRole = -1;
            return button == 0 ? PrecisionMultiblockConstructorContainer.CLICK_LEFT : PrecisionMultiblockConstructorContainer.CLICK_RIGHT;
        }
        // Inclusive, so a shift-click exactly 250 ms after the first still counts as a double.
        boolean twice = role == lastRole && now - lastAt <= DOUBLE_CLICK_MS;
        // Cleared after a double, so a third quick shift-click starts a new pair instead of making
        // another double.
        lastRole = twice ? -1 : role;
        lastAt = now;
        return twice ? PrecisionMultiblockConstructorContainer.CLICK_SHIFT_ALL : PrecisionMultiblockConstructorContainer.CLICK_SHIFT;
    }
}
