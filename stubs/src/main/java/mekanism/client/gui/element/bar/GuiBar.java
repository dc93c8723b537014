// Stand-in for the Mekanism mod: mekanism.client.gui.element.bar.GuiBar, a horizontal or vertical fill bar read from an info handler,
// whose tooltip is the handler's and which can carry a tracked warning (drawing is a no-op).
package mekanism.client.gui.element.bar;

import java.util.function.BooleanSupplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.inventory.warning.ISupportsWarning;
import mekanism.common.inventory.warning.WarningTracker.WarningType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GuiBar<INFO extends GuiBar.IBarInfoHandler> extends GuiTexturedElement implements ISupportsWarning<GuiBar<INFO>> {

    public static final ResourceLocation BAR = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/bar/base.png");

    private final INFO handler;
    protected final boolean horizontal;
    @Nullable
    protected BooleanSupplier warningSupplier;

    public GuiBar(ResourceLocation resource, IGuiWrapper gui, INFO handler, int x, int y, int width, int height, boolean horizontal) {
        super(resource, gui, x, y, width + 2, height + 2);
        this.handler = handler;
        this.horizontal = horizontal;
    }

    public INFO getHandler() {
        return handler;
    }

    @NotNull
    @Override
    public GuiBar<INFO> warning(@NotNull WarningType type, @NotNull BooleanSupplier warningSupplier) {
        this.warningSupplier = gui().trackWarning(type, warningSupplier);
        return this;
    }

    /** The fill level, clamped to 0..1. */
    public double getLevel() {
        return Math.min(1, Math.max(0, handler.getLevel()));
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        renderBarOverlay(guiGraphics, mouseX, mouseY, partialTicks, getLevel());
    }

    protected abstract void renderBarOverlay(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks, double handlerLevel);

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        Component tooltip = handler.getTooltip();
        setTooltip(tooltip == null ? null : TooltipUtils.create(tooltip));
    }

    public interface IBarInfoHandler {

        @Nullable
        default Component getTooltip() {
            return null;
        }

        double getLevel();
    }
}
