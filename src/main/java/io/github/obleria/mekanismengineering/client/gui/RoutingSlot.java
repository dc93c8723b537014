package io.github.obleria.mekanismengineering.client.gui;

/** One of the six places a neighbour card can sit around the block. */
enum RoutingSlot {
    TOP(150, 38, 0, -1), BOTTOM(150, 140, 0, 1),
    UPPER_LEFT(108, 68, -1, -1), UPPER_RIGHT(192, 68, 1, -1),
    LOWER_LEFT(108, 110, -1, 1), LOWER_RIGHT(192, 110, 1, 1);

    /** Where the card's centre goes. */
    final int x;
    final int y;
    /** Direction from the block outward at this slot. */
    final int dx;
    /**
     * Screen y grows downward, so a dy of -1 points up; TOP sits at y 38, above BOTTOM at 140.
     */
    final int dy;

    RoutingSlot(int x, int y, int dx, int dy) {
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;
    }

    boolean vertical() {
        // Only TOP and BOTTOM have no sideways step; the four corner slots all lean left or right.
        return dx == 0;
    }

    boolean leftSide() {
        return dx < 0;
    }

    /** Whether the side of the block at this slot shows toward the player. */
    boolean visibleFace() {
        return this == TOP || this == LOWER_LEFT || this == LOWER_RIGHT;
    }
}
