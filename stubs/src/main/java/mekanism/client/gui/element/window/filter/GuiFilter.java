// Stand-in for the Mekanism mod: mekanism.client.gui.element.window.filter.GuiFilter, the window editing one filter: it works on a copy
// of the filter (or a new one), with back (to the filter type choice, for a new filter), save and delete buttons, which send the saved
// filter (in the original's place) or the deletion to the server.
package mekanism.client.gui.element.window.filter;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.button.MekanismImageButton;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.content.filter.IFilter;
import mekanism.common.inventory.container.SelectedWindowData.WindowType;
import mekanism.common.network.to_server.PacketEditFilter;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;
import org.jetbrains.annotations.Nullable;

public abstract class GuiFilter<FILTER extends IFilter<FILTER>, TILE extends TileEntityMekanism> extends GuiWindow {

    protected final TILE tile;
    @Nullable
    protected final FILTER origFilter;
    protected final FILTER filter;
    protected final boolean isNew;
    private final Component filterName;

    protected GuiFilter(IGuiWrapper gui, int x, int y, int width, int height, Component filterName, TILE tile, @Nullable FILTER origFilter) {
        super(gui, x, y, width, height, WindowType.UNSPECIFIED);
        this.tile = tile;
        this.filterName = filterName;
        this.origFilter = origFilter;
        this.isNew = origFilter == null;
        this.filter = origFilter == null ? createNewFilter() : origFilter.clone();
        if (isNew) {
            addChild(new MekanismImageButton(gui, relativeX + 6, relativeY + 6, 11, 14, getButtonLocation("back"), (element, mouseX, mouseY) -> {
                gui().addWindow(getFilterSelect(gui(), this.tile));
                close();
                return true;
            }));
        }
        addChild(new MekanismButton(gui, relativeX + width - 60, relativeY + height - 24, 50, 20, Component.translatable("gui.mekanism.button.save"),
              (element, mouseX, mouseY) -> {
                  saveFilter();
                  return true;
              }));
        if (!isNew) {
            addChild(new MekanismButton(gui, relativeX + 10, relativeY + height - 24, 50, 20, Component.translatable("gui.mekanism.button.delete"),
                  (element, mouseX, mouseY) -> {
                      PacketDistributor.sendToServer(new PacketEditFilter(this.tile.getBlockPos(), origFilter, null));
                      close();
                      return true;
                  }));
        }
    }

    protected abstract FILTER createNewFilter();

    public abstract GuiFilterSelect<TILE> getFilterSelect(IGuiWrapper gui, TILE tile);

    /** Whether the filter is complete enough to save. */
    protected boolean hasFilter() {
        return true;
    }

    protected void saveFilter() {
        if (hasFilter()) {
            PacketDistributor.sendToServer(new PacketEditFilter(tile.getBlockPos(), origFilter, filter));
            close();
        }
    }
}
