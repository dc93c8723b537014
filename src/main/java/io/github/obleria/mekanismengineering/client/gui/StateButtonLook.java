package io.github.obleria.mekanismengineering.client.gui;

/**
 * The fill and outline a two-state button takes for its moods —
 * rest, hover, on, and on-with-hover — shaped apart from the widgets
 * themselves.
 *
 * <p>A caller can override the state outline with its own
 * {@code accent}.</p>
 *
 * <p>Colours are ARGB, so the alpha byte is part of the colour.</p>
 */
final class StateButtonLook {

    private StateButtonLook() {
    }

    /**
     * The fill behind a two-state button.
     *
     * @param primary whether the button brightens on hover when on
     * @param on      whether the state it owns is set
     * @param hovered whether the cursor is over it
     */
    static int fill(boolean primary, boolean on, boolean hovered) {
        // Only a primary button brightens on hover while on; an off button brightens on hover
        // regardless.
        if (on) {
            // A lit primary button under the cursor brightens.
            return primary && hovered ? 0xFF1D5C62 : 0xFF16494E;
        }
        return hovered ? 0xFF394352 : 0xFF222A36;
    }

    /**
     * The one-pixel outline.
     *
     * @param accent 0 to take the state outline, anything else to
     *               paint regardless of state
     * @param on     whether the state it owns is set
     * @param hovered whether the cursor is over it
     */
    static int outline(int accent, boolean on, boolean hovered) {
        // Any non-zero accent wins outright, so 0 cannot be used as an accent colour; it means no
        // accent.
        if (accent != 0) {
            return accent;
        }
        // On outranks hover, so a lit button keeps the teal outline under the cursor.
        if (on) {
            return 0xFF54E2D5;
        }
        return hovered ? 0xFFE5ECF4 : 0xFF697687;
    }
}
