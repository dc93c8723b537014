// Stand-in for the Mekanism mod: mekanism.client.gui.element.scroll.GuiTextScrollList, a scrolling list of text rows with one
// selected row; it draws the rows in view (the selected one highlighted), its frame draws nothing.
package mekanism.client.gui.element.scroll;

import java.util.ArrayList;
import java.util.List;
import mekanism.client.gui.IGuiWrapper;
import net.minecraft.client.gui.GuiGraphics;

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

    /** The rows in view, from the scroll position down. */
    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        int first = getCurrentSelection();
        for (int i = 0; i < getFocusedElements() && first + i < textEntries.size(); i++) {
            guiGraphics.drawString(font(), textEntries.get(first + i), relativeX + 2, relativeY + 2 + elementHeight * i,
                  first + i == selected ? 0xFFFFFF55 : 0xFFE0E0E0, false);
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
