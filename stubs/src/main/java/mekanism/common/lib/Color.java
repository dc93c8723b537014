// Stand-in for the Mekanism mod: an RGBA colour with packing and darkening.
package mekanism.common.lib;

public record Color(int r, int g, int b, int a) {

    public static Color argb(int argb) {
        return new Color((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >>> 24) & 0xFF);
    }

    public static Color rgbad(double r, double g, double b, double a) {
        return new Color(toInt(r), toInt(g), toInt(b), toInt(a));
    }

    private static int toInt(double value) {
        return (int) Math.round(Math.max(0, Math.min(1, value)) * 255);
    }

    public Color darken(double amount) {
        double scale = 1 - amount;
        return new Color((int) (r * scale), (int) (g * scale), (int) (b * scale), a);
    }

    public int argb() {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public int rgb() {
        return (r << 16) | (g << 8) | b;
    }
}
