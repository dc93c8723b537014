// Stand-in for the Jade mod: BoxStyle, the frame drawn around an element.
package snownee.jade.api.ui;

public class BoxStyle {
    private static final BoxStyle NESTED = new BoxStyle();

    public static BoxStyle getNestedBox() {
        return NESTED;
    }
}
