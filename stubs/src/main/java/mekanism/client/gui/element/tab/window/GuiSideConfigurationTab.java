// Stand-in for the Mekanism mod: mekanism.client.gui.element.tab.window.GuiSideConfigurationTab, the tab opening a machine's side
// configuration window (GuiSideConfiguration).
package mekanism.client.gui.element.tab.window;

import java.util.function.Supplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.window.GuiSideConfiguration;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.inventory.container.SelectedWindowData.WindowType;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.interfaces.ISideConfiguration;
import net.minecraft.resources.ResourceLocation;

public class GuiSideConfigurationTab<TILE extends TileEntityMekanism & ISideConfiguration>
      extends GuiWindowCreatorTab<TILE, GuiSideConfigurationTab<TILE>> {

    private static final ResourceLocation CONFIGURATION = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/configuration.png");
    private static final SelectedWindowData SIDE_CONFIG = new SelectedWindowData(WindowType.SIDE_CONFIG);

    public GuiSideConfigurationTab(IGuiWrapper gui, TILE tile, Supplier<GuiSideConfigurationTab<TILE>> elementSupplier) {
        super(CONFIGURATION, gui, tile, -26, 6, 26, 18, true, elementSupplier);
    }

    @Override
    protected GuiWindow createWindow(SelectedWindowData windowData) {
        return new GuiSideConfiguration<>(gui(), -156, 0, windowData, dataSource);
    }

    @Override
    protected SelectedWindowData getNextWindowData() {
        return SIDE_CONFIG;
    }
}
