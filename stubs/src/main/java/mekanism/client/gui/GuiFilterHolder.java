// Stand-in for the Mekanism mod: mekanism.client.gui.GuiFilterHolder, a tile screen listing the tile's filters four rows at a time with a
// scroll bar; clicking a row hands its filter to onClick (drawing is a no-op).
package mekanism.client.gui;

import java.util.List;
import mekanism.client.gui.element.GuiElementHolder;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.scroll.GuiScrollBar;
import mekanism.common.content.filter.IFilter;
import mekanism.common.content.filter.ITileFilterHolder;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public abstract class GuiFilterHolder<FILTER extends IFilter<?>, TILE extends TileEntityMekanism, CONTAINER extends MekanismTileContainer<TILE>>
      extends GuiMekanismTile<TILE, CONTAINER> {

    protected static final int FILTER_COUNT = 4;

    protected GuiScrollBar scrollBar;

    protected GuiFilterHolder(CONTAINER container, Inventory inv, Component title) {
        super(container, inv, title);
        dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        addRenderableWidget(new GuiElementHolder(this, 55, 17, 98, 118));
        scrollBar = addRenderableWidget(new GuiScrollBar(this, 153, 17, 140, () -> getFilters().size(), () -> FILTER_COUNT));
        for (int i = 0; i < FILTER_COUNT; i++) {
            int row = i;
            addRenderableWidget(new MekanismButton(this, 56, 18 + i * 29, 96, 29, Component.empty(), (element, mouseX, mouseY) -> {
                int index = scrollBar.getCurrentSelection() + row;
                List<FILTER> filters = getFilters();
                if (index < filters.size()) {
                    onClick(filters.get(index), index);
                    return true;
                }
                return false;
            }));
        }
    }

    /** The tile's filters, when the tile holds any. */
    @SuppressWarnings("unchecked")
    protected List<FILTER> getFilters() {
        return tile instanceof ITileFilterHolder<?> holder ? (List<FILTER>) holder.getFilterManager().getFilters() : List.of();
    }

    protected abstract void onClick(IFilter<?> filter, int index);

    protected abstract List<ItemStack> getTagStacks(String tagName);

    protected abstract List<ItemStack> getModIDStacks(String tagName);

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY) || scrollBar != null && scrollBar.adjustScroll(scrollY);
    }
}
