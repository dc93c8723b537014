/*
 * Draws and hit-tests icons from a product list that is re-read from its supplier on every draw,
 * click and tooltip update, so the row follows list changes without being rebuilt. The choice is
 * pulled each frame from the int supplier, and ForgeLayouts picks each icon's look from its index
 * and that choice. The row holds no choice of its own: clicks only report an index, and the
 * highlight moves once the supplier reflects it.
 */
package io.github.obleria.mekanismengineering.client.gui.forge.common;

import io.github.obleria.mekanismengineering.client.gui.TooltipAtMouse;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeLang;

import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.tooltip.TooltipUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * "Max" row of the Forge screen: a strip of product icons; clicking one passes its one-based index
 * to the chooser. The chosen icon is highlighted and outlined, icons past the choice are dimmed.
 * Hovering an icon shows {@link ForgeLang#MAX_TOOLTIP} with that product's name, resolved live from
 * the supplier. Clicks and hovers past the last icon do nothing.
 */
public class GuiMaxRow extends GuiElement {

    private static final int GREEN = 0xFF2E9B3E;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int DARK = 0xB0101010;

    private final Supplier<? extends List<ItemStack>> products;
    private final IntSupplier choice;
    private final IntConsumer onChoose;

    public GuiMaxRow(IGuiWrapper gui, int x, int y, int count, Supplier<? extends List<ItemStack>> products,
          IntSupplier choice, IntConsumer onChoose) {
        // The width is taken once from the count argument, while drawing and hit tests use the
        // live list size.
        super(gui, x, y, ForgeLayouts.maxRowWidth(count), ForgeLayouts.ICON);
        this.products = products;
        this.choice = choice;
        this.onChoose = onChoose;
        this.active = true;
    }

    private int count() {
        return products.get().size();
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
        List<ItemStack> icons = products.get();
        int now = choice.getAsInt();
        // Counting from 1 lets i match the one-based choice; icon i sits at relativeX + (i - 1) *
        // PITCH, so the third icon is two pitches in.
        for (int i = 1; i <= icons.size(); i++) {
            int x = relativeX + (i - 1) * ForgeLayouts.PITCH;
            ForgeLayouts.MaxLook look = ForgeLayouts.maxLook(i, now);
            if (look == ForgeLayouts.MaxLook.SELECTED) {
                // Filled before the item so the green square, from x - 1 to x + 17, shows behind
                // the 16-pixel item as a one-pixel rim.
                guiGraphics.fill(x - 1, relativeY - 1, x + 17, relativeY + 17, GREEN);
            }
            guiGraphics.renderFakeItem(icons.get(i - 1), x, relativeY);
            if (look == ForgeLayouts.MaxLook.BEYOND) {
                guiGraphics.pose().pushPose();
                // Raising z by 250 puts the dark overlay in front of the item just rendered; push
                // and pop keep the offset from reaching later drawing.
                guiGraphics.pose().translate(0, 0, 250);
                guiGraphics.fill(x, relativeY, x + ForgeLayouts.ICON, relativeY + ForgeLayouts.ICON, DARK);
                guiGraphics.pose().popPose();
            } else if (look == ForgeLayouts.MaxLook.SELECTED) {
                // The 20-pixel outline starting at x - 2 frames the 18-pixel green square.
                GuiUtils.drawOutline(guiGraphics, x - 2, relativeY - 2, 20, 20, WHITE);
            }
        }
    }

    /**
     * One-based icon under the coordinates, or 0 past the strip.
     */
    private int iconAt(double mouseX, double mouseY) {
        // Converts to offsets from the element's screen position before ForgeLayouts finds the
        // icon.
        return ForgeLayouts.maxIconAt(mouseX - getX(), mouseY - getY(), count());
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        int icon = iconAt(mouseX, mouseY);
        if (icon != 0) {
            // A miss returns 0 and is ignored, so sound and callback happen only for a real icon.
            playDownSound(Minecraft.getInstance().getSoundManager());
            onChoose.accept(icon);
        }
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        // Read once so the index check and the name lookup use the same list.
        List<ItemStack> icons = products.get();
        int icon = ForgeLayouts.maxIconAt(mouseX - getX(), mouseY - getY(), icons.size());
        // The upper bound keeps icons.get(icon - 1) inside the list.
        boolean over = icon != 0 && icon <= icons.size();
        // Passing null clears a tooltip left from an earlier hover.
        setTooltip(over
              ? TooltipUtils.create(List.of(ForgeLang.MAX_TOOLTIP.translate(icons.get(icon - 1).getHoverName())))
              : null);
    }

    @Override
    protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
        return TooltipAtMouse.at(mouseX, mouseY);
    }
}
