package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;

import java.util.ArrayList;
import java.util.List;

import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.render.IFancyFontRenderer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * A card for one of the digital miner's links: its title, where it comes from, a detail line
 * and its status, with the texts from {@link QuantumTexts} and the state from {@link QuantumLinkState}.
 */
public class GuiQuantumLinkCard extends GuiInnerScreen {

    public static final int WIDTH = 74;
    public static final int HEIGHT = 40;

    /** Width the source, detail and status lines may take on the card. */
    private static final int PLACE = 67;
    /** Scale of the small lines, and the largest the status line is drawn at. */
    private static final float STATUS_SCALE = 0.7F;
    /** The smallest a long status line shrinks to. */
    private static final float STATUS_MIN_SCALE = 0.55F;

    private static final ResourceLocation ENERGY = MekanismEngineering.rl("gui/quantum/energy.png");
    private static final ResourceLocation IMPORT = MekanismEngineering.rl("gui/quantum/input.png");
    private static final ResourceLocation EXPORT = MekanismEngineering.rl("gui/quantum/eject.png");

    private final TileEntityQuantumDigitalMiner tile;
    private final QuantumTexts.Kind kind;

    public GuiQuantumLinkCard(IGuiWrapper gui, int x, int y, TileEntityQuantumDigitalMiner tile, QuantumTexts.Kind kind) {
        super(gui, x, y, WIDTH, HEIGHT);
        this.tile = tile;
        this.kind = kind;
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
        // The switch has no default, so a new Kind will not compile until it gets an icon.
        ResourceLocation icon = switch (kind) {
            case ENERGY -> ENERGY;
            case IMPORT -> IMPORT;
            case EXPORT -> EXPORT;
        };
        guiGraphics.blit(icon, relativeX + 4, relativeY + 5, 0, 0, 5, 5, 5, 5);
        // The dot at WIDTH - 21 (53) sits just right of the title, whose place ends at 11 + 40 =
        // 51.
        GuiUtils.fill(guiGraphics, relativeX + WIDTH - 21, relativeY + 5, 4, 4,
              QuantumTexts.statusColor(QuantumLinkState.statusOf(tile, kind)));
    }

    /** Descriptions of the lines that run wider than their place on the card. */
    public List<String> overflows() {
        List<String> found = new ArrayList<>();
        // 40 is the WIDTH - 34 the title is drawn in; both have to change together.
        measure(found, QuantumTexts.title(kind), STATUS_SCALE, 40);
        // This scale has to match the 0.8F the source line is drawn at.
        measure(found, QuantumTexts.cardSource(tile, kind), 0.8F, PLACE);
        // The detail is only held to its place while the link has no frequency.
        if (QuantumLinkState.frequencyOf(tile, kind) == null) {
            measure(found, QuantumTexts.cardDetail(tile, kind), STATUS_SCALE, PLACE);
        }
        // The status is measured at the scale it is drawn at.
        Component status = QuantumStatusTexts.cardStatus(tile, kind);
        measure(found, status, statusScale(status), PLACE);
        return found;
    }

    /** The scale that fits the status line into its place, between the smallest and the normal scale. */
    private float statusScale(Component status) {
        // Rounded down to hundredths so the result never overshoots the place. For example, a 110
        // px status gives 6700 / 110 = 60.9, so 0.60, which is 66 px. A zero width divides to
        // infinity and ends at STATUS_SCALE.
        float fits = (float) Math.floor(100F * PLACE / font().width(status)) / 100F;
        // Below the minimum the line no longer fits. For example, 140 px needs 0.47 but gets 0.55,
        // which is 77 px, and overflows() reports it.
        return Math.max(STATUS_MIN_SCALE, Math.min(STATUS_SCALE, fits));
    }

    private void measure(List<String> found, Component text, float scale, int width) {
        float wide = font().width(text) * scale;
        // Strictly wider; a line that exactly fills its place is not reported.
        if (wide > width) {
            found.add(kind + " card: « " + text.getString() + " » is " + wide
                  + " px wide at scale " + scale + ", its place is " + width);
        }
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        drawScaledScrollingString(guiGraphics, QuantumTexts.title(kind), 11, 3, IFancyFontRenderer.TextAlignment.LEFT,
              0xFF64D1C7, WIDTH - 34, 0, false, STATUS_SCALE);
        drawScaledScrollingString(guiGraphics, QuantumTexts.cardSource(tile, kind), 3, 14, IFancyFontRenderer.TextAlignment.LEFT,
              0xFFE5ECF4, PLACE, 0, false, 0.8F);
        drawScaledScrollingString(guiGraphics, QuantumTexts.cardDetail(tile, kind), 3, 23, IFancyFontRenderer.TextAlignment.LEFT,
              0xFF64D1C7, PLACE, 0, false, STATUS_SCALE);
        Component status = QuantumStatusTexts.cardStatus(tile, kind);
        drawScaledScrollingString(guiGraphics, status, 3, 31, IFancyFontRenderer.TextAlignment.LEFT,
              QuantumTexts.statusColor(QuantumLinkState.statusOf(tile, kind)), PLACE, 0, false, statusScale(status));
    }
}
