/*
 * Draws bars from three parallel lists, colours, fractions and tooltip suppliers, matched by
 * index; the constructor checks the sizes agree and copies the lists, so later changes to the
 * caller's lists have no effect. Fractions and tooltip lines are pulled from their suppliers on
 * every draw and hover, while colours stay fixed. Only the vertical mouse position selects a bar.
 */
package io.github.obleria.mekanismengineering.client.gui.forge.common;

import io.github.obleria.mekanismengineering.client.gui.TooltipAtMouse;

import java.util.List;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.registries.MekanismChemicals;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/**
 * A column of thin horizontal bars, one per entry: each is filled to its fraction in its own colour
 * over a sunken backing, and hovering a bar shows that bar's tooltip lines. Bars are four pixels
 * high with a two-pixel gap between them.
 */
public class GuiStackedBars extends GuiElement {

    private static final int BAR_HEIGHT = 4;
    private static final int GAP = 2;
    private static final int BACK = 0xFF404040;
    private static final int SHADOW = 0xFF373737;
    private static final int LIGHT = 0xFFFFFFFF;

    /** The chemicals {@link #infuseTint} can pick. */
    public static final int REDSTONE = 0;
    public static final int DIAMOND = 1;
    public static final int REFINED_OBSIDIAN = 2;

    /**
     * The chosen chemical's tint, made fully opaque; any other value picks refined obsidian.
     */
    public static int infuseTint(int type) {
        int rgb = (type == REDSTONE ? MekanismChemicals.REDSTONE
              : type == DIAMOND ? MekanismChemicals.DIAMOND : MekanismChemicals.REFINED_OBSIDIAN).get().getTint();
        // ORing in 0xFF000000 sets full alpha, so a tint of 0x123456 becomes 0xFF123456.
        return 0xFF000000 | rgb;
    }

    private final List<Integer> colors;
    private final List<? extends DoubleSupplier> fractions;
    private final List<Supplier<List<Component>>> tooltips;

    public GuiStackedBars(IGuiWrapper gui, int x, int y, int width, List<Integer> colors,
                          List<? extends DoubleSupplier> fractions, List<Supplier<List<Component>>> tooltips) {
        // heightOf runs inside the super call, so mismatched lists fail before any field is set.
        super(gui, x, y, width, heightOf(colors, fractions, tooltips));
        // List.copyOf also rejects null elements.
        this.colors = List.copyOf(colors);
        this.fractions = List.copyOf(fractions);
        this.tooltips = List.copyOf(tooltips);
        this.active = true;
    }

    private static int heightOf(List<Integer> colors, List<? extends DoubleSupplier> fractions,
                                List<Supplier<List<Component>>> tooltips) {
        if (colors.size() != fractions.size() || colors.size() != tooltips.size()) {
            throw new IllegalArgumentException("one colour, one fraction and one tooltip per bar");
        }
        // Every bar but the last takes its height plus a gap: three bars give 3 * 6 - 2 = 16
        // pixels.
        return colors.size() * (BAR_HEIGHT + GAP) - GAP;
    }

    private List<Component> linesAt(double mouseY) {
        // Works on the Y offset inside the element; a negative result yields no lines.
        int bar = ForgeLayouts.barAt(mouseY - getY(), tooltips.size(), BAR_HEIGHT + GAP);
        return bar < 0 ? List.of() : tooltips.get(bar).get();
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        List<Component> lines = linesAt(mouseY);
        // An empty list, from a miss or from a supplier with nothing to say, clears the tooltip.
        setTooltip(lines.isEmpty() ? null : TooltipUtils.create(lines));
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
        for (int i = 0; i < colors.size(); i++) {
            // Bar i starts i * 6 below the top, so the third bar (i = 2) starts at relativeY + 12.
            int y = relativeY + i * (BAR_HEIGHT + GAP);
            //Sunken backing: dark top and left edges, light bottom and right edges
            guiGraphics.fill(relativeX, y, relativeX + getWidth(), y + BAR_HEIGHT, BACK);
            guiGraphics.fill(relativeX, y, relativeX + getWidth(), y + 1, SHADOW);
            guiGraphics.fill(relativeX, y, relativeX + 1, y + BAR_HEIGHT, SHADOW);
            // Light edges are drawn after the shadow ones, so the bottom-left and top-right
            // corners end up light.
            guiGraphics.fill(relativeX, y + BAR_HEIGHT - 1, relativeX + getWidth(), y + BAR_HEIGHT, LIGHT);
            guiGraphics.fill(relativeX + getWidth() - 1, y, relativeX + getWidth(), y + BAR_HEIGHT, LIGHT);

            // Measured across the interior, two pixels narrower than the bar because of the
            // one-pixel edges.
            int filled = ForgeLayouts.fill(fractions.get(i).getAsDouble(), getWidth() - 2);
            // Nothing is drawn at zero fill; the coloured part covers rows y + 1 and y + 2 inside
            // the edges, its colour worked out by ForgeLayouts.onBar against the backing.
            if (filled > 0) {
                guiGraphics.fill(relativeX + 1, y + 1, relativeX + 1 + filled, y + BAR_HEIGHT - 1,
                      ForgeLayouts.onBar(colors.get(i), BACK));
            }
        }
    }

    @Override
    protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
        return TooltipAtMouse.at(mouseX, mouseY);
    }
}
