// Stand-in for the Mekanism mod: mekanism.client.gui.element.window.filter.GuiFilterSelect, the window asking which kind of filter to
// add (item stack, tag or mod id); each button opens that kind's filter window and closes this one.
package mekanism.client.gui.element.window.filter;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.inventory.container.SelectedWindowData.WindowType;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public abstract class GuiFilterSelect<TILE extends TileEntityMekanism> extends GuiWindow {

    protected final TILE tile;

    protected GuiFilterSelect(IGuiWrapper gui, TILE tile, int filterCount) {
        super(gui, (gui.getXSize() - 152) / 2, 20, 152, 30 + filterCount * 20, WindowType.UNSPECIFIED);
        this.tile = tile;
        int buttonY = relativeY + 18;
        buttonY = addFilterButton(buttonY, "gui.mekanism.button.item_stack_filter", getItemStackFilterCreator());
        buttonY = addFilterButton(buttonY, "gui.mekanism.button.tag_filter", getTagFilterCreator());
        addFilterButton(buttonY, "gui.mekanism.button.mod_id_filter", getModIDFilterCreator());
    }

    private int addFilterButton(int buttonY, String key, @Nullable GuiFilterCreator<TILE> creator) {
        if (creator == null) {
            return buttonY;
        }
        addChild(new MekanismButton(gui(), relativeX + 7, buttonY, 138, 20, Component.translatable(key), (element, mouseX, mouseY) -> {
            gui().addWindow(creator.create(gui(), tile));
            return close(element, mouseX, mouseY);
        }));
        return buttonY + 20;
    }

    protected boolean close(GuiElement element, double mouseX, double mouseY) {
        close();
        return true;
    }

    @Nullable
    protected GuiFilterCreator<TILE> getItemStackFilterCreator() {
        return null;
    }

    @Nullable
    protected GuiFilterCreator<TILE> getTagFilterCreator() {
        return null;
    }

    @Nullable
    protected GuiFilterCreator<TILE> getModIDFilterCreator() {
        return null;
    }

    @FunctionalInterface
    public interface GuiFilterCreator<TILE extends TileEntityMekanism> {

        GuiFilter<?, TILE> create(IGuiWrapper gui, TILE tile);
    }
}
