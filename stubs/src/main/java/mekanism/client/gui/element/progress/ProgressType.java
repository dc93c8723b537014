// Stand-in for the Mekanism mod: mekanism.client.gui.element.progress.ProgressType, the shapes and sizes of progress arrows.
package mekanism.client.gui.element.progress;

public enum ProgressType {
    BAR(25, 9, false),
    LARGE_RIGHT(48, 8, false),
    LARGE_LEFT(48, 8, false),
    RIGHT(32, 8, false),
    SMALL_RIGHT(28, 8, false),
    SMALL_LEFT(28, 8, false),
    DOWN(8, 20, true),
    UP(8, 20, true);

    private final int width;
    private final int height;
    private final boolean vertical;

    ProgressType(int width, int height, boolean vertical) {
        this.width = width;
        this.height = height;
        this.vertical = vertical;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isVertical() {
        return vertical;
    }
}
