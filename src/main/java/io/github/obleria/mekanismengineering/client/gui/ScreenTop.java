package io.github.obleria.mekanismengineering.client.gui;

/**
 * Keeps the screen's top edge from going above the window.
 */
public final class ScreenTop {

    private ScreenTop() {
    }

    /**
     * @param topPos the top edge the backend proposed
     * @return the top edge the screen should actually take
     */
    public static int fit(int topPos) {
        // Negative tops clamp to 0 so the screen never starts above the window; other values pass
        // through unchanged.
        return Math.max(0, topPos);
    }
}
