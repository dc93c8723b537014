// Stand-in for the Mekanism mod: mekanism.client.gui.element.tab.GuiWarningTab, the side tab that shows while any tracked warning is
// active, listing the warnings in its tooltip (drawing is a no-op).
package mekanism.client.gui.element.tab;

import java.util.List;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.inventory.warning.IWarningTracker;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiWarningTab extends GuiTexturedElement {

    private static final ResourceLocation WARNING = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/warning.png");

    private final IWarningTracker warningTracker;

    public GuiWarningTab(IGuiWrapper gui, IWarningTracker warningTracker, boolean left) {
        super(WARNING, gui, left ? -26 : gui.getXSize(), 109, 26, 26);
        this.warningTracker = warningTracker;
        active = true;
        visible = warningTracker.hasWarning();
    }

    @Override
    public void tick() {
        super.tick();
        visible = warningTracker.hasWarning();
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        List<Component> warnings = warningTracker.collectWarnings();
        setTooltip(warnings.isEmpty() ? null : TooltipUtils.create(warnings));
    }
}
