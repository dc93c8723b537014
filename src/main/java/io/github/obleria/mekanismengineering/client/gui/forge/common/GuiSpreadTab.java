/*
 * Reads its on/off state from the BooleanSupplier given as the data source on every draw and hands
 * clicks straight to the Runnable, keeping no state itself. The label under the icon therefore
 * follows whatever the action changes, while the tooltip stays fixed.
 */
package io.github.obleria.mekanismengineering.client.gui.forge.common;

import io.github.obleria.mekanismengineering.client.gui.TooltipAtMouse;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeLang;

import java.util.List;
import java.util.function.BooleanSupplier;

import mekanism.api.text.EnumColor;
import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/**
 * Spread tab: clicking it runs the given action, and the current on/off state is written under
 * the icon. Coloured like the factory sorting tab.
 */
public final class GuiSpreadTab extends GuiInsetElement<BooleanSupplier> {

    private final Runnable press;

    public GuiSpreadTab(IGuiWrapper gui, BooleanSupplier on, Runnable press) {
        // Uses the sorting texture and places the tab at x -26, left of the screen's edge, 62
        // down.
        super(MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "sorting.png"),
              gui, on, -26, 62, 35, 18, true);
        this.press = press;
        // Set here only and never replaced, since its lines do not change.
        setTooltip(TooltipUtils.create(tooltip()));
    }

    /**
     * Built once; the tooltip does not depend on the spread state.
     */
    private static List<Component> tooltip() {
        return List.of(ForgeLang.SPREAD_LABEL.translate(),
              ForgeLang.SPREAD_TOOLTIP.translateColored(EnumColor.GRAY));
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
        // Chosen afresh each frame so the label tracks the supplier.
        Component state = (dataSource.getAsBoolean() ? ForgeLang.SPREAD_ON : ForgeLang.SPREAD_OFF)
              .translate();
        Font font = Minecraft.getInstance().font;
        // Centres the label across the tab: width 30 with a 12-pixel label gives (30 - 12) / 2 =
        // 9; the 24-pixel drop puts it under the icon.
        guiGraphics.drawString(font, state,
              relativeX + (width - font.width(state)) / 2, relativeY + 24, titleTextColor(), false);
    }

    @Override
    protected void colorTab(@NotNull GuiGraphics guiGraphics) {
        MekanismRenderer.color(guiGraphics, SpecialColors.TAB_FACTORY_SORT);
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        // Runs for any mouse button, with no click sound played here.
        press.run();
    }

    @Override
    protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
        return TooltipAtMouse.at(mouseX, mouseY);
    }
}
