// Stand-in for the Mekanism mod: mekanism.client.gui.element.tab.GuiEnergyTab, the side tab whose tooltip shows a machine's energy use
// and need (drawing is a no-op).
package mekanism.client.gui.element.tab;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.LongSupplier;
import mekanism.api.energy.IEnergyContainer;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.util.text.EnergyDisplay;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiEnergyTab extends GuiTexturedElement {

    private static final ResourceLocation ENERGY_INFO = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/tabs/energy_info.png");

    private final IInfoHandler infoHandler;

    public GuiEnergyTab(IGuiWrapper gui, IInfoHandler handler) {
        super(ENERGY_INFO, gui, -26, 137, 26, 26);
        this.infoHandler = handler;
        active = true;
    }

    public GuiEnergyTab(IGuiWrapper gui, MachineEnergyContainer<?> energyContainer, BooleanSupplier isActive) {
        this(gui, () -> List.of(
              usingLine(isActive.getAsBoolean() ? energyContainer.getEnergyPerTick() : 0),
              neededLine(energyContainer.getNeeded())));
    }

    public GuiEnergyTab(IGuiWrapper gui, MachineEnergyContainer<?> energyContainer, LongSupplier lastEnergyUsed) {
        this(gui, (IEnergyContainer) energyContainer, lastEnergyUsed);
    }

    public GuiEnergyTab(IGuiWrapper gui, IEnergyContainer energyContainer, LongSupplier lastEnergyUsed) {
        this(gui, () -> List.of(usingLine(lastEnergyUsed.getAsLong()), neededLine(energyContainer.getNeeded())));
    }

    private static Component usingLine(long joules) {
        return Component.translatable("gui.mekanism.using", EnergyDisplay.of(joules).getTextComponent());
    }

    private static Component neededLine(long joules) {
        return Component.translatable("gui.mekanism.needed", EnergyDisplay.of(joules).getTextComponent());
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        setTooltip(TooltipUtils.create(infoHandler.getInfo()));
    }
}
