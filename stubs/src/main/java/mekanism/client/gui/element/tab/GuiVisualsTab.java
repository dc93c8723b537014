// Stand-in for the Mekanism mod: mekanism.client.gui.element.tab.GuiVisualsTab, the side tab that toggles a machine's in-world
// visualisation (drawing is a no-op).
package mekanism.client.gui.element.tab;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.common.tile.interfaces.IHasVisualization;
import net.minecraft.resources.ResourceLocation;

public class GuiVisualsTab extends GuiInsetElement<IHasVisualization> {

    private static final ResourceLocation VISUALS = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/tabs/visuals.png");

    public GuiVisualsTab(IGuiWrapper gui, IHasVisualization hasVisualization) {
        super(VISUALS, gui, hasVisualization, -26, 6, 26, 18, true);
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        dataSource.toggleClientRendering();
    }
}
