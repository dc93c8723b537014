/*
 * Fixed ARGB colour constants that the teleporter screen's painters read; none carries state.
 */
package io.github.obleria.mekanismengineering.client.gui;

/** ARGB colours used by the teleporter screen. */
final class TeleporterColors {

    static final int FG = 0xFFE5ECF4;
    static final int DIM = 0xFF8A98A8;
    static final int GREEN = 0xFF3CFE9A;
    static final int TEAL = 0xFF54E2D5;
    static final int AMBER = 0xFFFFB060;
    static final int RED = 0xFFFF6A5E;
    static final int RING = 0xFF24474A;
    static final int AXIS = 0xFF1B3436;
    /**
     * Same RGB as TEAL at alpha 0x70, so the tab highlight lets the button beneath show through.
     */
    static final int TEAL_BUTTON = 0x7054E2D5;

    private TeleporterColors() {
    }
}
