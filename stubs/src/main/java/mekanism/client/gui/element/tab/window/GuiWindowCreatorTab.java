// Stand-in for the Mekanism mod: mekanism.client.gui.element.tab.window.GuiWindowCreatorTab, a side tab that opens a window when
// clicked; the tab stays disabled while its window is open and reopens a window that was left pinned.
package mekanism.client.gui.element.tab.window;

import java.util.function.Consumer;
import java.util.function.Supplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.inventory.container.SelectedWindowData;
import net.minecraft.resources.ResourceLocation;

public abstract class GuiWindowCreatorTab<DATA_SOURCE, ELEMENT extends GuiWindowCreatorTab<DATA_SOURCE, ELEMENT>> extends GuiInsetElement<DATA_SOURCE> {

    private final Supplier<ELEMENT> elementSupplier;

    public GuiWindowCreatorTab(ResourceLocation overlay, IGuiWrapper gui, DATA_SOURCE dataSource, int x, int y, int height, int innerSize,
          boolean left, Supplier<ELEMENT> elementSupplier) {
        super(overlay, gui, dataSource, x, y, height, innerSize, left);
        this.elementSupplier = elementSupplier;
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        openWindow();
    }

    @Override
    public void openPinnedWindows() {
        super.openPinnedWindows();
        if (getNextWindowData().wasPinned()) {
            openWindow();
        }
    }

    protected void openWindow() {
        GuiWindow window = createWindow(getNextWindowData());
        window.setTabListeners(getCloseListener(), getReAttachListener());
        disableTab();
        gui().addWindow(window);
    }

    protected void disableTab() {
        active = false;
    }

    protected Consumer<GuiWindow> getCloseListener() {
        return window -> {
            ELEMENT tab = elementSupplier.get();
            if (tab != null) {
                tab.active = true;
            }
        };
    }

    protected Consumer<GuiWindow> getReAttachListener() {
        return window -> {
            ELEMENT tab = elementSupplier.get();
            if (tab != null) {
                tab.disableTab();
            }
        };
    }

    protected abstract GuiWindow createWindow(SelectedWindowData windowData);

    protected abstract SelectedWindowData getNextWindowData();
}
