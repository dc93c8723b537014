package io.github.obleria.mekanismengineering.integration.viewer;

/**
 * Adds up how far the pointer moved, to tell a click from a drag: a total travel
 * up to the limit still counts as a click.
 */
public final class RefineryTravel {

    static final double CLICK_LIMIT = 3.0;

    private double travel;

    public void moved(double dx, double dy) {
        // Absolute steps add up, so back-and-forth jitter accumulates rather than cancelling out.
        travel += Math.abs(dx) + Math.abs(dy);
    }

    public boolean isClick() {
        return travel <= CLICK_LIMIT;
    }

    public void reset() {
        travel = 0.0;
    }
}
