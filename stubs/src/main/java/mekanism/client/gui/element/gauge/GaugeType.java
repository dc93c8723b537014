// Stand-in for the Mekanism mod: mekanism.client.gui.element.gauge.GaugeType, the sizes a gauge comes in.
package mekanism.client.gui.element.gauge;

public enum GaugeType {
    STANDARD(18, 60),
    WIDE(66, 50),
    SMALL(18, 30),
    MEDIUM(34, 62),
    SMALL_MED(18, 46),
    LARGE(50, 60);

    private final int width;
    private final int height;

    GaugeType(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getGaugeWidth() {
        return width;
    }

    public int getGaugeHeight() {
        return height;
    }
}
