package io.github.obleria.mekanismengineering.client.gui.forge.common;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeStatus;

import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Forge screen's status strip: one line of status text, drawn in the error colour for error
 * states and clipped to the strip's width when too long. Inert: it takes no clicks.
 * <p>
 * The consumption figure is drawn at the line's right end only when it fits
 * ({@link ForgeLayouts#showConsumption}).
 */
public class GuiStatusStrip extends GuiElement {

    private static final int TEXT = 0xFFE8E8E8;
    private static final int ERROR = 0xFFE25555;
    /** Gap between the message and the consumption figure. */
    private static final int GAP = 6;

    private final Supplier<ForgeStatus> status;
    private final Supplier<Component> detail;
    private final Supplier<Component> consumption;

    public GuiStatusStrip(IGuiWrapper gui, int x, int y, int width, Supplier<ForgeStatus> status,
                          Supplier<Component> detail, Supplier<Component> consumption) {
        super(gui, x, y, width, 10);
        this.status = status;
        this.detail = detail;
        this.consumption = consumption;
        // Inactive, so clicks pass through.
        this.active = false;
    }

    /**
     * What the strip says for a status: the status line itself, or for {@link ForgeStatus#MISSING_FAMILY}
     * the line filled with the detail, falling back to a generic line when there is no detail.
     */
    public static Component message(ForgeStatus now, @Nullable Component detail) {
        if (now != ForgeStatus.MISSING_FAMILY) {
            return now.text().translate();
        }
        // With no detail, this falls back to a fixed key instead of filling the status line with
        // nothing.
        return detail != null ? now.text().translate(detail) : Component.translatable("hud.mekanismengineering.forge.missing");
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
        Font font = Minecraft.getInstance().font;
        ForgeStatus now = status.get();
        Component text = message(now, detail.get());
        // Clipping goes through getString, so the clipped line is plain text and loses the
        // component's styling. The colour comes from drawString.
        Component shown = font.width(text) <= getWidth()
              ?
              text
              : Component.literal(ForgeLayouts.clip(text.getString(), getWidth(), font::width));
        // Error statuses use the error colour whether or not the text was clipped.
        guiGraphics.drawString(font, shown, relativeX, relativeY, now.isError() ? ERROR : TEXT, false);
        //Only when the message leaves room for it
        Component use = consumption.get();
        // Fit is judged on the full message width, not the clipped one, and a null figure is
        // skipped. The figure is drawn flush with the strip's right edge.
        if (use != null && ForgeLayouts.showConsumption(getWidth(), font.width(text), font.width(use), GAP)) {
            guiGraphics.drawString(font, use, relativeX + getWidth() - font.width(use), relativeY, TEXT, false);
        }
    }
}
