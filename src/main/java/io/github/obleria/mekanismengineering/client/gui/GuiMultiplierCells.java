/*
 * Shows five chips for levels 1 to 5, with level 5 on the left. Each draw asks look(), which
 * passes the current choice, formed flag and working level to RefineryTexts.cellLook. The
 * background then paints a fill and edge for that look, plus a white frame on the cap, and the
 * foreground writes an "xN" label colored by the look. A click is mapped to a level by chipAt and
 * fires the sound and the pressed callback only when RefineryTexts.clickable allows that level.
 * The tooltip lines come from RefineryScreens and are cached until they change.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.common.refinery.MultiplierChoice;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTexts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.IFancyFontRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of five multiplier cells, x5 on the left down to x1 on the right, with the choice's cap
 * marked by a white frame. Clicking a clickable cell hands its level to the press callback.
 */
final class GuiMultiplierCells extends GuiElement {

    static final int X = 24;
    static final int Y = 84;

    private static final int CHIP_W = 27;
    private static final int CHIP_H = 14;
    /**
     * The pitch is the 27-pixel chip plus a 4-pixel gap.
     */
    private static final int PITCH = 31;
    /**
     * The 14-pixel chip sits one pixel down, which leaves a one-pixel margin above and below it.
     */
    private static final int HEIGHT = 16;
    /**
     * 5 × 31 − 4 = 151, which drops the trailing gap after the rightmost chip.
     */
    private static final int WIDTH = 5 * PITCH - (PITCH - CHIP_W);
    private static final int WHITE = -1;
    private static final int ACTIVE_TEXT = -16374741;
    private static final int READY_FILL = -15787221;
    private static final int READY_EDGE = -13668474;
    private static final int WAITING_FILL = -14019557;
    private static final int WAITING_EDGE = -5036498;
    private static final int DIMMED_FILL = -16051685;
    private static final int DIMMED_EDGE = -14274499;

    private final Supplier<MultiplierChoice.Choice> choice;
    private final BooleanSupplier formed;
    private final IntSupplier workingLevel;
    private final IntConsumer pressed;
    /**
     * Starting empty means nothing is built until the mouse is over a chip that has lines.
     */
    private List<Component> lastTip = List.of();
    @Nullable
    private Tooltip lastTooltip;

    GuiMultiplierCells(IGuiWrapper gui, Supplier<MultiplierChoice.Choice> choice, BooleanSupplier formed,
          IntSupplier workingLevel, IntConsumer pressed) {
        super(gui, X, Y, WIDTH, HEIGHT);
        this.choice = choice;
        this.formed = formed;
        this.workingLevel = workingLevel;
        this.pressed = pressed;
        // The element is made active so that clicks reach onClick.
        this.active = true;
    }

    /**
     * The suppliers are read fresh on every call, so the background, the foreground and the
     * tooltip all reflect the current state.
     */
    private RefineryTexts.CellLook look(int level) {
        return RefineryTexts.cellLook(choice.get(), level, formed.getAsBoolean(), workingLevel.getAsInt());
    }

    /**
     * Level 5 maps to 0 and level 1 maps to 124, relative to the element.
     */
    private static int chipX(int level) {
        return PITCH * (5 - level);
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
        // A cap outside 1 to 5 matches no level, so no frame is drawn.
        int cap = choice.get().cap();
        for (int level = 1; level <= 5; level++) {
            int x = relativeX + chipX(level);
            // This one-pixel offset pairs with the −1 applied in chipAt.
            int y = relativeY + 1;
            switch (look(level)) {
                case WAITING -> chip(guiGraphics, x, y, WAITING_FILL, WAITING_EDGE);
                // Unlike the other looks, an active chip is one solid fill with no edge.
                case ACTIVE -> guiGraphics.fill(x, y, x + CHIP_W, y + CHIP_H, -11214123);
                case READY -> chip(guiGraphics, x, y, READY_FILL, READY_EDGE);
                case ABOVE, DARK, CLOSED -> chip(guiGraphics, x, y, DIMMED_FILL, DIMMED_EDGE);
            }
            // The cap's outer frame.
            if (level == cap) {
                // The outline is one pixel larger on every side, so it surrounds the chip's edge
                // instead of covering it.
                GuiUtils.drawOutline(guiGraphics, x - 1, y - 1, CHIP_W + 2, CHIP_H + 2, WHITE);
            }
        }
    }

    private static void chip(GuiGraphics guiGraphics, int x, int y, int fill, int edge) {
        // The edge fills the whole chip, and the inset fill then leaves a one-pixel border.
        guiGraphics.fill(x, y, x + CHIP_W, y + CHIP_H, edge);
        guiGraphics.fill(x + 1, y + 1, x + CHIP_W - 1, y + CHIP_H - 1, fill);
    }

    @Override
    public void renderForeground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        for (int level = 1; level <= 5; level++) {
            int color = switch (look(level)) {
                case WAITING -> -34182;
                case ACTIVE -> ACTIVE_TEXT;
                case READY -> -4601123;
                case ABOVE, DARK, CLOSED -> -8944492;
            };
            // The label is centered across the chip's width at the same chipX offset the
            // background uses.
            EngineeringText.scaled(this, guiGraphics, Component.literal("x" + level), chipX(level), 4,
                  IFancyFontRenderer.TextAlignment.CENTER, color, CHIP_W, 0, false, 1.0F);
        }
    }

    private int chipAt(double mouseX, double mouseY) {
        // Example: a click 40 pixels right of the element and 5 down gives x = 40 and y = 4. That
        // is slot 1, with 40 − 31 = 9 < 27, so the result is level 4. At x = 29 the click falls in
        // the gap and gives 0.
        double x = mouseX - getX();
        double y = mouseY - getY() - 1;
        // Clicks above, below or left of the chip row return 0, which means no chip.
        if (x < 0 || y < 0 || y >= CHIP_H) {
            return 0;
        }
        int slot = (int) x / PITCH;
        // Slots past the fifth, and the 4-pixel gaps after each chip, also return 0.
        if (slot >= 5 || x - slot * PITCH >= CHIP_W) {
            return 0;
        }
        return 5 - slot;
    }

    public void onClick(double mouseX, double mouseY, int button) {
        int level = chipAt(mouseX, mouseY);
        // The sound plays only for accepted clicks, before the level is handed on.
        if (level != 0 && RefineryTexts.clickable(choice.get(), level)) {
            playDownSound(Minecraft.getInstance().getSoundManager());
            pressed.accept(level);
        }
    }

    /**
     * The cell's tooltip lines: its description, followed by the colored click hint when the cell
     * can be clicked.
     */
    private List<Component> tip(int level) {
        // The choice is read once so that the description and the click hint agree.
        MultiplierChoice.Choice now = choice.get();
        List<Component> lines = new ArrayList<>();
        Component first = RefineryScreens.cellTip(now, look(level), level);
        // cellTip may give null; then no lines are built, and the click hint is skipped as well.
        if (first != null) {
            lines.add(first);
        }
        // The click hint only follows a description, and is never shown on a closed cell.
        if (!lines.isEmpty() && RefineryTexts.clickable(now, level) && look(level) != RefineryTexts.CellLook.CLOSED) {
            lines.add(RefineryScreens.colored(EngineeringLang.REFINERY_CAP_CLICK.translate(level),
                  7832724));
        }
        return lines;
    }

    public void updateTooltip(int mouseX, int mouseY) {
        // The tooltip is only rebuilt when its lines change.
        int level = chipAt(mouseX, mouseY);
        // When the mouse is off every chip, the list is empty and the tooltip becomes null.
        List<Component> now = level == 0 ? List.of() : tip(level);
        // The lists are compared by content, so an unchanged hover reuses the cached Tooltip
        // instead of building a new one every call.
        if (!now.equals(lastTip)) {
            lastTip = now;
            lastTooltip = now.isEmpty() ? null : TooltipUtils.create(now);
        }
        // The cached value is set on every call, which clears the tooltip once the lines are
        // empty.
        setTooltip(lastTooltip);
    }

    protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
        return TooltipAtMouse.at(mouseX, mouseY);
    }
}
