// Stand-in for the Mekanism mod: mekanism.client.gui.element.GuiInnerScreen, the dark inner screen of a GUI that shows lines of text
// from a supplier (drawn through the text helpers) and an optional tooltip.
package mekanism.client.gui.element;

import java.util.List;
import java.util.function.Supplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.tooltip.TooltipUtils;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class GuiInnerScreen extends GuiTexturedElement {

    public static final ResourceLocation SCREEN = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/inner_screen.png");
    public static final int SCREEN_SIZE = 32;

    @Nullable
    private final Supplier<List<Component>> renderStrings;
    @Nullable
    private Supplier<List<Component>> tooltipStrings;
    private float textScale = 1.0F;
    private int padding = 3;
    private int spacing = 1;
    private boolean format = true;

    public GuiInnerScreen(IGuiWrapper gui, int x, int y, int width, int height) {
        this(gui, x, y, width, height, null);
    }

    public GuiInnerScreen(IGuiWrapper gui, int x, int y, int width, int height, @Nullable Supplier<List<Component>> renderStrings) {
        super(SCREEN, gui, x, y, width, height);
        this.renderStrings = renderStrings;
        active = false;
    }

    public GuiInnerScreen tooltip(Supplier<List<Component>> tooltipStrings) {
        this.tooltipStrings = tooltipStrings;
        active = true;
        return this;
    }

    public GuiInnerScreen clearFormat() {
        format = false;
        return this;
    }

    public GuiInnerScreen clearScale() {
        textScale = 1.0F;
        return this;
    }

    public GuiInnerScreen textScale(float textScale) {
        this.textScale = textScale;
        return this;
    }

    public GuiInnerScreen padding(int padding) {
        this.padding = padding;
        return this;
    }

    public GuiInnerScreen spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public GuiInnerScreen clearSpacing() {
        return spacing(0);
    }

    protected int getMaxTextWidth(int num) {
        return width - 2 * padding;
    }

    /** The render strings, one line each from the padding down, at the text scale, spaced apart and as wide as getMaxTextWidth lets it. */
    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        if (renderStrings == null) {
            return;
        }
        List<Component> lines = renderStrings.get();
        float step = font().lineHeight * textScale + spacing;
        for (int i = 0; i < lines.size(); i++) {
            drawScaledScrollingString(guiGraphics, lines.get(i), padding, padding + (int) (i * step), TextAlignment.LEFT, screenTextColor(),
                  getMaxTextWidth(i), 0, false, textScale);
        }
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        super.updateTooltip(mouseX, mouseY);
        if (tooltipStrings != null) {
            List<Component> lines = tooltipStrings.get();
            setTooltip(lines.isEmpty() ? null : TooltipUtils.create(lines));
        }
    }
}
