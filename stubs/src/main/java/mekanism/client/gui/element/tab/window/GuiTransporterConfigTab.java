// Stand-in for the Mekanism mod: mekanism.client.gui.element.tab.window.GuiTransporterConfigTab, the tab opening a machine's
// transporter (ejector) configuration window.
package mekanism.client.gui.element.tab.window;

import java.util.function.Supplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.inventory.container.SelectedWindowData.WindowType;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.interfaces.ISideConfiguration;
import net.minecraft.resources.ResourceLocation;

public class GuiTransporterConfigTab<TILE extends TileEntityMekanism & ISideConfiguration>
      extends GuiWindowCreatorTab<TILE, GuiTransporterConfigTab<TILE>> {

    private static final ResourceLocation TRANSPORTER_CONFIG = ResourceLocation.fromNamespaceAndPath("mekanism",
          "textures/gui/transporter_config.png");
    private static final SelectedWindowData TRANSPORTER = new SelectedWindowData(WindowType.TRANSPORTER_CONFIG);

    public GuiTransporterConfigTab(IGuiWrapper gui, TILE tile, Supplier<GuiTransporterConfigTab<TILE>> elementSupplier) {
        super(TRANSPORTER_CONFIG, gui, tile, -26, 34, 26, 18, true, elementSupplier);
    }

    /**
     * This stub opens a bare, empty window with no ejector settings in it; Mekanism opens its
     * transporter configuration window here.
     */
    @Override
    protected GuiWindow createWindow(SelectedWindowData windowData) {
        return new GuiWindow(gui(), -156, 0, 156, 95, windowData);
    }

    @Override
    protected SelectedWindowData getNextWindowData() {
        return TRANSPORTER;
    }
}
