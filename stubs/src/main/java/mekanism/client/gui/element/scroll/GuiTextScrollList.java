// Stand-in for the Mekanism mod: mekanism.client.gui.element.scroll.GuiTextScrollList, a scrolling list of text rows with one
// selected row (drawing is a no-op).
package mekanism.client.gui.element.scroll;

import java.util.ArrayList;
import java.util.List;
import mekanism.client.gui.IGuiWrapper;

public class GuiTextScrollList extends GuiScrollList {

    private final List<String> textEntries = new ArrayList<>();
    private int selected = -1;

    public GuiTextScrollList(IGuiWrapper gui, int x, int y, int width, int height) {
        super(gui, x, y, width, height, 10);
    }

    @Override
    protected int getMaxElements() {
        return textEntries.size();
    }

    @Override
    protected void setSelected(int index) {
        if (index >= -1 && index < textEntries.size()) {
            selected = index;
        }
    }

    public int getSelection() {
        return selected;
    }

    @Override
    public void clearSelection() {
        selected = -1;
    }

    public void setText(List<String> text) {
        if (text == null) {
            textEntries.clear();
            clearSelection();
            return;
        }
        if (selected > text.size() - 1) {
            clearSelection();
        }
        textEntries.clear();
        textEntries.addAll(text);
        if (!needsScrollBars()) {
            scroll = 0;
        }
    }
}
