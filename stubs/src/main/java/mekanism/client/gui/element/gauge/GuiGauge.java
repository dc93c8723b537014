// Stand-in for the Mekanism mod: mekanism.client.gui.element.gauge.GuiGauge, a gauge showing how full a store is, with its contents
// as tooltip and an optional tracked warning (drawing is a no-op).
package mekanism.client.gui.element.gauge;

import java.util.List;
import java.util.function.BooleanSupplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.inventory.warning.ISupportsWarning;
import mekanism.common.inventory.warning.WarningTracker.WarningType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GuiGauge<T> extends GuiTexturedElement implements ISupportsWarning<GuiGauge<T>> {

    private static final ResourceLocation GAUGE = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/gauge/normal.png");

    private final GaugeType gaugeType;
    @Nullable
    protected BooleanSupplier warningSupplier;

    public GuiGauge(GaugeType type, IGuiWrapper gui, int x, int y) {
        this(type, gui, x, y, type.getGaugeWidth(), type.getGaugeHeight());
    }

    public GuiGauge(GaugeType type, IGuiWrapper gui, int x, int y, int sizeX, int sizeY) {
        super(GAUGE, gui, x, y, sizeX, sizeY);
        this.gaugeType = type;
    }

    @NotNull
    @Override
    public GuiGauge<T> warning(@NotNull WarningType type, @NotNull BooleanSupplier warningSupplier) {
        this.warningSupplier = gui().trackWarning(type, warningSupplier);
        return this;
    }

    /** How full the gauge is, from 0 to 1. */
    public abstract double getLevel();

    public abstract List<Component> getTooltipText();

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        List<Component> text = getTooltipText();
        setTooltip(text.isEmpty() ? null : TooltipUtils.create(text));
    }
}
