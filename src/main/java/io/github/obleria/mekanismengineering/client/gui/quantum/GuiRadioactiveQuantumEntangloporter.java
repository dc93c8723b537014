/*
 * Draws the radioactive quantum entangloporter's screen. A framed inner panel shows a fill dial
 * and trefoil for the stored gas, its fill percentage, name and amount out of 64 000, an energy
 * reserve line with a power bar, and a status line. The whole view is redrawn every frame from the
 * tile's current gas stack, energy and old radioactive stock. After the base elements are added,
 * the side and transporter config tabs are moved down and a frequency tab opens a gas frequency
 * window. Text goes through one helper at 0.8 scale, and the title shrinks to fit the image width.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.client.gui.GuiHoverArea;
import io.github.obleria.mekanismengineering.client.gui.TooltipAtMouse;
import io.github.obleria.mekanismengineering.common.Ids;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyText;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.RadioactiveEntangloporterContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityRadioactiveQuantumEntangloporter;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.chemical.ChemicalStack;
import mekanism.client.SpecialColors;
import mekanism.client.gui.GuiConfigurableTile;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.bar.GuiBar;
import mekanism.client.gui.element.bar.GuiHorizontalPowerBar;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.element.tab.GuiWarningTab;
import mekanism.client.gui.element.tab.window.GuiSideConfigurationTab;
import mekanism.client.gui.element.tab.window.GuiTransporterConfigTab;
import mekanism.client.gui.element.tab.window.GuiWindowCreatorTab;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.IFancyFontRenderer.TextAlignment;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.inventory.warning.IWarningTracker;
import mekanism.common.inventory.warning.WarningTracker;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.text.TextUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.NotNull;

/** Screen of the radioactive quantum entangloporter: gas stock dial, energy reserve, status line and a frequency tab. */
public final class GuiRadioactiveQuantumEntangloporter
        extends GuiConfigurableTile<TileEntityRadioactiveQuantumEntangloporter, RadioactiveEntangloporterContainer> {

    private static final String TEXTURES = "textures/gui/radioactive_entangloporter/";
    private static final ResourceLocation PLATE = texture("plaque");
    private static final ResourceLocation STRIPES = texture("cadre-raye");
    private static final ResourceLocation TREFOIL = texture("trefle");
    private static final ResourceLocation TREFOIL_EMPTY = texture("trefle-vide");

    /**
     * Inner screen rectangle; renderBg draws a one-pixel shadow frame just outside it.
     */
    private static final int SCREEN_X = 13;
    private static final int SCREEN_Y = 21;
    private static final int SCREEN_W = 150;
    private static final int SCREEN_H = 116;
    private static final int DIAL_X = 60;
    private static final int DIAL_Y = 22;
    private static final int TREFOIL_X = 79;
    private static final int TREFOIL_Y = 41;
    private static final int LEFT = 19;
    /**
     * Width of the centred text lines and length of the dotted divider.
     */
    private static final int WIDTH = 138;

    private static final int TEAL = 0xFF64D1C7;
    private static final int LIGHT = 0xFFBEFFF6;
    private static final int DIM = 0xFF5E6B6A;
    private static final int RADIO = 0xFFF1A741;
    private static final int RED_TEXT = 0xFFE8604F;
    private static final int SHADOW = 0xFF28827E;
    private static final float TEXT_SCALE = 0.8F;
    /**
     * Distance the base config tabs are moved down.
     */
    private static final int TAB_SHIFT = 28;

    /**
     * Read by the tab's own supplier, which only runs after addGuiElements has assigned it.
     */
    private FrequencyTab frequencyTab;

    private static ResourceLocation texture(String name) {
        // Example: "plaque" resolves to textures/gui/radioactive_entangloporter/plaque.png in the
        // mekanismengineering namespace.
        return Ids.of("mekanismengineering", TEXTURES + name + ".png");
    }

    public GuiRadioactiveQuantumEntangloporter(RadioactiveEntangloporterContainer container, Inventory inventory,
            Component title) {
        super(container, inventory, title);
        imageHeight += RadioactiveEntangloporterContainer.GUI_EXTRA_HEIGHT;
        titleLabelY = 4;
        // Set after the height grows, so the inventory label stays 93 pixels above the bottom
        // edge.
        inventoryLabelY = imageHeight - 93;
        dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        // Runs first so the base tabs exist before the loop below moves them.
        super.addGuiElements();
        for (GuiEventListener child : children()) {
            // Side and transporter config tabs move down by 28 pixels; the frequency tab added
            // next sits on the left edge at y 6.
            if (child instanceof GuiSideConfigurationTab || child instanceof GuiTransporterConfigTab) {
                ((GuiElement) child).move(0, TAB_SHIFT);
            }
        }
        frequencyTab = addRenderableWidget(new FrequencyTab());
        addRenderableWidget(new GuiInnerScreen(this, SCREEN_X, SCREEN_Y, SCREEN_W, SCREEN_H));
        // Hover area over the dial; its lines come from dialTooltip.
        addRenderableWidget(new GuiHoverArea(this, DIAL_X + 2, DIAL_Y, 53, 47,
                this::dialTooltip));
        addRenderableWidget(new GuiHorizontalPowerBar(this, new GuiBar.IBarInfoHandler() {
            @Override
            public Component getTooltip() {
                return EnergyText.of(tile.gasEnergy(), tile.gasEnergyCapacity());
            }

            @Override
            public double getLevel() {
                // Zero or negative capacity reads as empty instead of dividing by zero; for
                // example 500 of 2000 J gives 0.25.
                return tile.gasEnergyCapacity() <= 0 ? 0 : (double) tile.gasEnergy() / tile.gasEnergyCapacity();
            }
        }, LEFT, 117, 136).warning(WarningTracker.WarningType.NOT_ENOUGH_ENERGY, this::waiting));
        // The energy tab shows the same stored/capacity text as the bar's tooltip.
        addRenderableWidget(new GuiEnergyTab(this, () -> List.of(
                MekanismLang.STORING.translate(EnergyText.of(tile.gasEnergy(), tile.gasEnergyCapacity())))));
    }

    @Override
    protected void addWarningTab(IWarningTracker warningTracker) {
        addRenderableWidget(new GuiWarningTab(this, warningTracker, false));
    }

    private boolean waiting() {
        // True while the stored energy is below what one millibucket of the current gas costs; it
        // drives both the bar warning and the status line.
        return tile.gasEnergy() < tile.gas().joulesPerMb();
    }

    private long oldStock() {
        return tile.radioactiveStack().getAmount();
    }

    private double level() {
        // Fill fraction against 64 000 mB, capped at 1: for example 16 000 mB gives 0.25, and 80
        // 000 mB still gives 1.
        return Math.min(1.0, tile.gasStack().getAmount() / 64_000.0D);
    }

    private List<Component> dialTooltip() {
        ChemicalStack stack = tile.gasStack();
        // An empty stack gets a single "empty" line.
        if (stack.isEmpty()) {
            return List.of(MekanismLang.EMPTY.translate());
        }
        List<Component> lines = new ArrayList<>();
        lines.add(stack.getTextComponent());
        lines.add(Component.translatable("gui.mekanismengineering.radio.fill",
                TextUtils.format(stack.getAmount()), TextUtils.format(64_000L)).withStyle(ChatFormatting.GRAY));
        // Lines from the stack's own hover text are added after the name and fill lines.
        stack.appendHoverText(Item.TooltipContext.of(minecraft.level), lines, TooltipFlag.Default.NORMAL);
        return lines;
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        super.renderBg(graphics, partialTick, mouseX, mouseY);
        // The striped frame is drawn one pixel inside the plate.
        graphics.blit(PLATE, leftPos + 7, topPos + 15, 0, 0, 162, 128, 162, 128);
        graphics.blit(STRIPES, leftPos + 8, topPos + 16, 0, 0, 160, 126, 160, 126);
        // The frame starts one pixel above and left of the inner screen and ends one past its
        // right and bottom edges.
        int x = leftPos + SCREEN_X - 1;
        int y = topPos + SCREEN_Y - 1;
        int right = x + SCREEN_W + 2;
        int bottom = y + SCREEN_H + 2;
        // Top and bottom rows span the full width; the side columns skip the corner pixels already
        // filled.
        graphics.fill(x, y, right, y + 1, SHADOW);
        graphics.fill(x, bottom - 1, right, bottom, SHADOW);
        graphics.fill(x, y + 1, x + 1, bottom - 1, SHADOW);
        graphics.fill(right - 1, y + 1, right, bottom - 1, SHADOW);
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        // Title, inventory label and the three panel sections are drawn before the base class's
        // foreground.
        drawTitle(graphics);
        renderInventoryText(graphics);
        drawStock(graphics);
        drawReserve(graphics);
        drawStatus(graphics);
        super.drawForegroundText(graphics, mouseX, mouseY);
    }

    private void drawStock(GuiGraphics graphics) {
        ChemicalStack stack = tile.gasStack();
        double level = level();
        boolean filled = !stack.isEmpty();
        RadioactiveDial.draw(graphics, DIAL_X, DIAL_Y, level);
        graphics.blit(filled ? TREFOIL : TREFOIL_EMPTY, TREFOIL_X, TREFOIL_Y, 0, 0, 18, 18, 18, 18);
        // The percentage turns red once the level reaches the dial's hot threshold, whether or not
        // gas is present; otherwise it is light when filled and dim when empty. For example, a
        // level of 0.25 shows "25 %".
        text(graphics, Component.literal(Math.round(100 * level) + " %"), 76, 69, 24,
                level >= RadioactiveDial.HOT_AT ? RED_TEXT : filled ? LIGHT : DIM, TextAlignment.CENTER);
        text(graphics, filled ? stack.getTextComponent() : MekanismLang.EMPTY.translate(), LEFT, 85, WIDTH,
                filled ? TEAL : DIM, TextAlignment.CENTER);
        text(graphics, Component.translatable("gui.mekanismengineering.radio.fill",
                TextUtils.format(stack.getAmount()), TextUtils.format(64_000L)), LEFT, 94, WIDTH,
                filled ? LIGHT : DIM, TextAlignment.CENTER);
    }

    private void drawReserve(GuiGraphics graphics) {
        // One-pixel dots every second pixel, 69 dots across the 138-pixel width.
        for (int i = 0; i < WIDTH; i += 2) {
            graphics.fill(LEFT + i, 104, LEFT + i + 1, 105, SHADOW);
        }
        long energy = tile.gasEnergy();
        text(graphics, Component.translatable("gui.mekanismengineering.radio.energy"), LEFT, 108, 60, TEAL,
                TextAlignment.LEFT);
        // The reserve is right-aligned and turns orange when no energy is stored.
        text(graphics, Component.translatable("gui.mekanismengineering.radio.reserve",
                joules(energy), joules(tile.gasEnergyCapacity())), 79, 108, 78, energy == 0 ? RADIO : LIGHT,
                TextAlignment.RIGHT);
    }

    private void drawStatus(GuiGraphics graphics) {
        // Waiting for energy takes precedence; the old-stock line shows only when energy is
        // sufficient and old stock is above zero; otherwise the line stays blank.
        if (waiting()) {
            text(graphics, Component.translatable("gui.mekanismengineering.radio.waiting"), LEFT, 127, WIDTH,
                    RADIO, TextAlignment.CENTER);
        } else if (oldStock() > 0) {
            text(graphics, Component.translatable("gui.mekanismengineering.radio.old_stock",
                    TextUtils.format(oldStock())), LEFT, 127, 114, RADIO, TextAlignment.LEFT);
        }
    }

    private static String joules(long joules) {
        // Integer division truncates: 1 500 000 shows as 1 MJ, 1 999 as 1 kJ, and 999 as 999 J.
        if (joules >= 1_000_000L) {
            return TextUtils.format(joules / 1_000_000L) + " MJ";
        }
        if (joules >= 1_000L) {
            return TextUtils.format(joules / 1_000L) + " kJ";
        }
        return TextUtils.format(joules) + " J";
    }

    private void drawTitle(GuiGraphics graphics) {
        // Shrinks the title to fit the image width less 8 pixels, never enlarging it; the max(1,
        // ...) keeps an empty title from dividing by zero.
        float scale = Math.min(1.0F, (imageWidth - 8F) / Math.max(1, font.width(title)));
        // As the title shrinks it moves down by round((1 - scale) * 4) pixels, so a scale of 0.75
        // lowers it by 1.
        drawScaledScrollingString(graphics, title, 0, titleLabelY + Math.round((1F - scale) * 4),
                TextAlignment.CENTER, titleTextColor(), imageWidth, 4, false, scale);
    }

    private void text(GuiGraphics graphics, Component text, int x, int y, int width, int color,
            TextAlignment alignment) {
        drawScaledScrollingString(graphics, text, x, y, alignment, color, width, 0, false, TEXT_SCALE);
    }

    private final class FrequencyTab
            extends GuiWindowCreatorTab<TileEntityRadioactiveQuantumEntangloporter, FrequencyTab> {
        private FrequencyTab() {
            // The tab sits 26 pixels left of the image at y 6, and its window source is the
            // frequencyTab field through a supplier.
            super(MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "frequency.png"),
                    GuiRadioactiveQuantumEntangloporter.this, GuiRadioactiveQuantumEntangloporter.this.tile,
                    -26, 6, 26, 18, true, () -> frequencyTab);
            setTooltip(TooltipUtils.create(Component.translatable("gui.mekanismengineering.radio.frequencies")));
        }

        @Override
        protected void colorTab(@NotNull GuiGraphics graphics) {
            MekanismRenderer.color(graphics, SpecialColors.TAB_QIO_FREQUENCY);
        }

        @Override
        protected GuiWindow createWindow(SelectedWindowData data) {
            // Each opening builds a new gas frequency window for this tile.
            return new GasFrequencyWindow(GuiRadioactiveQuantumEntangloporter.this, tile, data);
        }

        @Override
        protected SelectedWindowData getNextWindowData() {
            // No particular saved window slot is requested.
            return SelectedWindowData.UNSPECIFIED;
        }
        @Override
        protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
            // Tooltips are placed at the mouse pointer instead of the tab's own rectangle.
            return TooltipAtMouse.at(mouseX, mouseY);
        }
    }
}
