package io.github.obleria.mekanismengineering.client.gui.overclocker;

/** The overclocker screen's palette: ARGB, opaque alpha. */
final class OverclockerColors {

    /** Frame of a face that is on, and of the speed readout. */
    static final int GREEN = 0xFF3CD070;
    /** Frame of a face that is cut. */
    static final int RED = 0xFFD03C3C;
    /** Frame of a face that can't be toggled. */
    static final int GREY = 0xFF6B6B6B;
    /** Button fill and cell interior. */
    static final int DARK = 0xFF262B33;
    /** Inactive arrow button fill behind its arrow. */
    static final int SHADOW = 0xFF14171C;
    /** Labels, the speed readout and active arrows. */
    static final int TEXT = 0xFFE5ECF4;
    /** Inactive arrows. */
    static final int DIM = 0xFF5A626D;
    /** Cell interior under the pointer. */
    static final int HOVER = 0xFF3A424D;

    /**
     * Constants only; never instantiated. Every colour has alpha 0xFF, so its fills fully cover
     * what lies beneath.
     */
    private OverclockerColors() {}
}
