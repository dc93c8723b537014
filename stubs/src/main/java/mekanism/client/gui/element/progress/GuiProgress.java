// Stand-in for the Mekanism mod: mekanism.client.gui.element.progress.GuiProgress, a progress arrow sized by its type and filled from
// its handler (drawing is a no-op).
package mekanism.client.gui.element.progress;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import net.minecraft.resources.ResourceLocation;

public class GuiProgress extends GuiTexturedElement {

    private static final ResourceLocation PROGRESS = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/progress/base.png");

    protected final IProgressInfoHandler handler;
    protected final ProgressType type;

    public GuiProgress(IProgressInfoHandler handler, ProgressType type, IGuiWrapper gui, int x, int y) {
        super(PROGRESS, gui, x, y, type.getWidth(), type.getHeight());
        this.type = type;
        this.handler = handler;
    }
}
