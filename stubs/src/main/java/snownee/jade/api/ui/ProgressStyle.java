// Stand-in for the Jade mod: ProgressStyle, the colours of a progress bar.
package snownee.jade.api.ui;

public class ProgressStyle {
    private int color = 0xFFFFFFFF;
    private int textColor = 0xFFFFFFFF;

    public ProgressStyle color(int color) {
        this.color = color;
        return this;
    }

    public ProgressStyle textColor(int color) {
        this.textColor = color;
        return this;
    }
}
