// Stand-in for the Mekanism mod: mekanism.client.gui.element.bar.GuiVerticalPowerBar, the upright energy bar of a machine screen
// (drawing is a no-op).
package mekanism.client.gui.element.bar;

import mekanism.api.energy.IEnergyContainer;
import mekanism.client.gui.IGuiWrapper;
import mekanism.common.util.text.EnergyDisplay;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiVerticalPowerBar extends GuiBar<GuiBar.IBarInfoHandler> {

    private static final ResourceLocation ENERGY_BAR = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/bar/vertical_power.png");
    private static final int texWidth = 4;

    public GuiVerticalPowerBar(IGuiWrapper gui, IEnergyContainer container, int x, int y) {
        this(gui, container, x, y, 52);
    }

    public GuiVerticalPowerBar(IGuiWrapper gui, IEnergyContainer container, int x, int y, int desiredHeight) {
        this(gui, new EnergyInfo(container), x, y, desiredHeight);
    }

    public GuiVerticalPowerBar(IGuiWrapper gui, IBarInfoHandler handler, int x, int y) {
        this(gui, handler, x, y, 52);
    }

    public GuiVerticalPowerBar(IGuiWrapper gui, IBarInfoHandler handler, int x, int y, int desiredHeight) {
        super(ENERGY_BAR, gui, handler, x, y, texWidth, desiredHeight, false);
    }

    /**
     * This stub draws nothing here, whereas Mekanism's vertical power bar draws its energy texture
     * filled up from the bottom to the share given by handlerLevel.
     */
    @Override
    protected void renderBarOverlay(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks, double handlerLevel) {
    }

    /** Reads the stored energy of a container, as its share of the capacity. */
    record EnergyInfo(IEnergyContainer container) implements IBarInfoHandler {

        @Override
        public Component getTooltip() {
            return EnergyDisplay.of(container).getTextComponent();
        }

        @Override
        public double getLevel() {
            long max = container.getMaxEnergy();
            return max == 0 ? 0 : (double) container.getEnergy() / max;
        }
    }
}
