/*
 * Turns a press plus per-frame pointer samples into drag and release events. After press records
 * the start point, each frame reports movement since the last reported position, then clears the
 * pressed state and reports the release once the button is up; frames before a press do nothing.
 */
package io.github.obleria.mekanismengineering.integration.viewer;

public final class RefineryPointer {

    /** Receives the movement and the release that {@link #frame} sees. */
    public interface Events {

        void dragged(int cursorX, int cursorY, int dx, int dy);

        void released(int cursorX, int cursorY);

    }

    private boolean pressed;
    private int lastX;
    private int lastY;

    public void press(int cursorX, int cursorY) {
        this.pressed = true;
        this.lastX = cursorX;
        this.lastY = cursorY;
    }

    public boolean isPressed() {
        return this.pressed;
    }

    /**
     * @param down the pointer state delivered to this frame
     */
    public void frame(boolean down, int cursorX, int cursorY, Events events) {
        if (!this.pressed) {
            return;
        }

        if (cursorX != this.lastX || cursorY != this.lastY) {
            int dx = cursorX - this.lastX;
            int dy = cursorY - this.lastY;
            events.dragged(cursorX, cursorY, dx, dy);
            this.lastX = cursorX;
            this.lastY = cursorY;
        }

        // Checked after the move, so a frame that both moves and releases reports the drag first:
        // from (10,5) to (13,5) with the button up gives dragged dx 3, then released at (13,5).
        if (!down) {
            this.pressed = false;
            events.released(cursorX, cursorY);
        }
    }

}
