// Stand-in for the Mekanism mod: mekanism.client.gui.element.GuiInsetElement, a side tab with an icon inset, backed by a data source
// (drawing is a no-op).
package mekanism.client.gui.element;

import mekanism.client.gui.IGuiWrapper;
import net.minecraft.resources.ResourceLocation;

public abstract class GuiInsetElement<DATA_SOURCE> extends GuiSideHolder {

    protected final ResourceLocation overlay;
    protected final DATA_SOURCE dataSource;
    protected final int innerWidth;
    protected final int innerHeight;
    protected final int border;

    public GuiInsetElement(ResourceLocation overlay, IGuiWrapper gui, DATA_SOURCE dataSource, int x, int y, int height, int innerSize,
          boolean left) {
        super(gui, x, y, height, left, false);
        this.overlay = overlay;
        this.dataSource = dataSource;
        this.innerWidth = innerSize;
        this.innerHeight = innerSize;
        this.border = (width - innerWidth) / 2;
        active = true;
    }

    protected ResourceLocation getOverlay() {
        return overlay;
    }

    @Override
    protected ResourceLocation getResource() {
        return getOverlay();
    }
}
