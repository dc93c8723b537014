// Stand-in for the Mekanism mod: mekanism.client.gui.element.tab.GuiTabElementType, a left-side tab defined by a TabType; clicking it
// runs the tab type's action on the tile (drawing is a no-op).
package mekanism.client.gui.element.tab;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import net.minecraft.world.level.block.entity.BlockEntity;

public class GuiTabElementType<TILE extends BlockEntity, TAB extends Enum<TAB> & TabType<TILE>> extends GuiInsetElement<TILE> {

    protected final TAB tabType;

    public GuiTabElementType(IGuiWrapper gui, TILE tile, TAB type) {
        super(type.getResource(), gui, tile, -26, type.getYPos(), 26, 18, true);
        this.tabType = type;
        setTooltip(TooltipUtils.create(type.getDescription()));
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        tabType.onClick(dataSource);
    }
}
