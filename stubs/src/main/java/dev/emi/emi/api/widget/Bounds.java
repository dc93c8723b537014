// Stand-in for the EMI mod: Bounds, a rectangle of a widget.
package dev.emi.emi.api.widget;

public record Bounds(int x, int y, int width, int height) {
}
