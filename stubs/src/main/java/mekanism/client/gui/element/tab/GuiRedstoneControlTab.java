// Stand-in for the Mekanism mod: mekanism.client.gui.element.tab.GuiRedstoneControlTab, the side tab of a machine's redstone control
// mode (drawing is a no-op).
package mekanism.client.gui.element.tab;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.resources.ResourceLocation;

public class GuiRedstoneControlTab extends GuiInsetElement<TileEntityMekanism> {

    private static final ResourceLocation REDSTONE = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/tabs/redstone_control.png");

    public GuiRedstoneControlTab(IGuiWrapper gui, TileEntityMekanism tile) {
        super(REDSTONE, gui, tile, gui.getXSize(), 138, 26, 18, false);
    }
}
