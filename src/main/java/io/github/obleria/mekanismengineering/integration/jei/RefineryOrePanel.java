package io.github.obleria.mekanismengineering.integration.jei;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryOreSheet;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryOreLayout;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryOrePage;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.inputs.IJeiUserInput;
import mezz.jei.api.gui.widgets.IRecipeWidget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;

/** What fills an ore page. The geometry and the look live in {@link RefineryOrePage};
 *  this only hands JEI's drawing, tooltips and clicks to it. */
final class RefineryOrePanel implements IRecipeWidget, IJeiInputHandler {

    /**
     * Mouse button 0 is the left button.
     */
    private static final int MOUSE_LEFT = 0;

    private final RefineryOrePage page;

    RefineryOrePanel(RefineryOreSheet sheet) {
        this.page = new RefineryOrePage(sheet);
    }

    /** Where the ore page was last shown, as reported by {@link RefineryOrePage}. */
    static double[] shownAt() {
        return RefineryOrePage.shownAt();
    }

    /** The level the shown ore page is on, as reported by {@link RefineryOrePage}. */
    static int shownLevel() {
        return RefineryOrePage.shownLevel();
    }

    /**
     * The panel covers the whole page from its corner, and its height is read from the page on
     * each call.
     */
    @Override public ScreenPosition getPosition() { return new ScreenPosition(0, 0); }
    @Override public ScreenRectangle getArea() { return new ScreenRectangle(0, 0, RefineryOreLayout.WIDTH, RefineryOrePage.height()); }

    @Override
    public void draw(GuiGraphics graphics, double mouseX, double mouseY) {
        page.draw(graphics, mouseX, mouseY);
    }

    @Override
    public void getTooltip(ITooltipBuilder tooltip, double mouseX, double mouseY) {
        // Lines are added in the order the page returns them; an empty list adds no tooltip.
        for (Component line : page.tooltip(mouseX, mouseY)) {
            tooltip.add(line);
        }
    }

    @Override
    public boolean handleInput(double mouseX, double mouseY, IJeiUserInput input) {
        InputConstants.Key key = input.getKey();
        // Only left clicks reach the page. Any other key returns false without calling click. The
        // simulate flag is passed on so the page decides whether to act.
        return key.getType() == InputConstants.Type.MOUSE
                && key.getValue() == MOUSE_LEFT
                && page.click(mouseX, mouseY, input.isSimulate());
    }
}
