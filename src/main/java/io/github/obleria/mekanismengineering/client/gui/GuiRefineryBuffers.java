/*
 * Builds the refinery controller's buffer screen. addGuiElements lays out the four columns by
 * index: the gauges, the empty-state suppliers and the tags all follow CENTRES, and names and tags
 * are looked up in RefineryTexts.CHEMICALS at the same index, so these orders must stay aligned.
 * After the columns it adds the energy tab and the refinery tabs. Each frame, render refreshes the
 * tabs before drawing, and drawForegroundText adds the title and each column's scaled two-line
 * name.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTexts;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryBuffersContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import mekanism.api.chemical.IChemicalTank;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.client.gui.GuiMekanismTile;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.gauge.GaugeType;
import mekanism.client.gui.element.gauge.GuiChemicalGauge;
import mekanism.client.gui.element.gauge.GuiFluidGauge;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.IFancyFontRenderer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/**
 * The refinery controller's buffer screen: four tank gauges, each with its chemical's name above it
 * and a tag below it showing the level it unlocks at, plus an energy tab and the refinery tabs.
 */
public class GuiRefineryBuffers extends GuiMekanismTile<TileEntityRefineryController, RefineryBuffersContainer> {

    /** Horizontal centres of the four gauge columns. */
    private static final int[] CENTRES = {30, 72, 114, 156};

    /**
     * Top of the first name line; a second line, when present, is drawn 8 pixels lower.
     */
    private static final int NAME_Y = 20;
    /** Half the width of the name box above each column. */
    private static final int NAME_HALF_WIDTH = 21;
    /**
     * Lower bound from nameScale: a line wider than 42 / 0.55, about 76 pixels, is still drawn at
     * 0.55.
     */
    private static final float MIN_NAME_SCALE = 0.55F;

    /**
     * Gauges span y 40 to 150, so tags at TAG_Y 153 sit 3 pixels below each gauge.
     */
    private static final int GAUGE_Y = 40;

    private static final int WIDTH = 186;
    private static final int HEIGHT = 178;
    private static final int TAG_Y = 153;
    private static final int TAG_W = 22;
    private static final int TAG_H = 11;
    private static final int GAUGE_W = 18;
    private static final int GAUGE_H = 110;

    public GuiRefineryBuffers(RefineryBuffersContainer container, Inventory inv, Component title) {
        super(container, inv, title);
        this.imageWidth = WIDTH;
        this.imageHeight = HEIGHT;
        titleLabelY = 5;
        dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        // Centres a box 50 pixels taller than the image (height 480 gives (480 - 228) / 2 = 126
        // before ScreenTop.fit); it is set before super.addGuiElements so elements added there use
        // the adjusted top.
        topPos = ScreenTop.fit((height - (imageHeight + 50)) / 2);
        super.addGuiElements();
        // Each gauge's x is its centre minus half its width: 30 - 9 = 21, so the 18-wide gauge
        // spans 21 to 39. Both the tank and the tank list are re-read from the tile through
        // suppliers.
        addRenderableWidget(new ChemicalGauge(tile::acidTank, () -> tile.getChemicalTanks(null), GaugeType.STANDARD, this,
              CENTRES[0] - (GAUGE_W / 2), GAUGE_Y, GAUGE_W, GAUGE_H));
        addRenderableWidget(new FluidGauge(tile::waterTank, () -> tile.getFluidTanks(null), GaugeType.STANDARD, this,
              CENTRES[1] - (GAUGE_W / 2), GAUGE_Y, GAUGE_W, GAUGE_H));
        addRenderableWidget(new ChemicalGauge(tile::chlorideTank, () -> tile.getChemicalTanks(null), GaugeType.STANDARD, this,
              CENTRES[2] - (GAUGE_W / 2), GAUGE_Y, GAUGE_W, GAUGE_H));
        addRenderableWidget(new ChemicalGauge(tile::oxygenTank, () -> tile.getChemicalTanks(null), GaugeType.STANDARD, this,
              CENTRES[3] - (GAUGE_W / 2), GAUGE_Y, GAUGE_W, GAUGE_H));
        // Unlike the gauges' tile::acidTank, each method reference here calls the tank getter
        // once, now, and binds isEmpty to that tank instance. Entries must follow the same column
        // order as CENTRES.
        BooleanSupplier[] empty = {tile.acidTank()::isEmpty, tile.waterTank()::isEmpty, tile.chlorideTank()::isEmpty,
              tile.oxygenTank()::isEmpty};
        for (int i = 0; i < CENTRES.length; i++) {
            // Tags are 22 wide and centred like the gauges, e.g. 72 - 11 = 61, spanning 61 to 83.
            addRenderableWidget(new Tag(this, CENTRES[i] - (TAG_W / 2),
                  RefineryTexts.unlockedAt(RefineryTexts.CHEMICALS.get(i)), empty[i]));
        }
        addRenderableWidget(new GuiEnergyTab(this, tile.energy(), Joules.config(menu::energyUsed)));
        // BUFFERS marks this screen as the current tab; menu::moduleFormed is passed on for the
        // tabs to query.
        GuiRefineryTab.tabs(this, tile, menu.containerId, GuiRefineryTab.RefineryTab.BUFFERS, menu::moduleFormed)
              .forEach(widget -> addRenderableWidget(widget));
    }

    @Override
    public int titleTextColor() {
        return GuiCompanion.ENDGAME_TEXT;
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Tabs are refreshed before super.render so they draw with the current state.
        GuiRefineryTab.refresh(this);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        GuiCompanion.endgameBackground(guiGraphics, leftPos, topPos, imageWidth, imageHeight);
    }

    /**
     * Fits a line into the 42-pixel name box, clamped to 0.55–0.8: a 60-pixel line gives 0.7, a
     * 30-pixel one 1.4 capped to 0.8, and a 100-pixel one 0.42 raised to 0.55. The width floor of
     * 1 avoids dividing by zero for an empty line.
     */
    private float nameScale(String line) {
        float width = Math.max(1, font.width(line));
        return Math.max(MIN_NAME_SCALE, Math.min(0.8F, 42F / width));
    }

    private void drawName(GuiGraphics guiGraphics, int chemical, int centre) {
        String caption = RefineryScreens.name(chemical).getString();
        // With no space the caption stays on one line; "ab cd ef" splits into "ab cd" and "ef".
        int space = caption.lastIndexOf(' ');
        // Split at the last space into two lines; each line is shrunk to fit the name box.
        String[] lines = space < 0 ? new String[]{caption} : new String[]{caption.substring(0, space), caption.substring(space + 1)};
        for (int k = 0; k < lines.length; k++) {
            // The box starts at centre minus 21 and is 42 wide, so each line is centred on its
            // column; each line gets its own scale.
            drawScaledScrollingString(guiGraphics, Component.literal(lines[k]), (centre - NAME_HALF_WIDTH), NAME_Y + (k * 8), IFancyFontRenderer.TextAlignment.CENTER,
                  titleTextColor(), 42, 0, false, nameScale(lines[k]));
        }
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        renderTitleText(guiGraphics);
        for (int i = 0; i < CENTRES.length; i++) {
            drawName(guiGraphics, RefineryTexts.CHEMICALS.get(i), CENTRES[i]);
        }
        // Names and title are drawn before the superclass's foreground text.
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    /** A chemical gauge whose tooltip is placed at the mouse. */
    private static final class ChemicalGauge extends GuiChemicalGauge {
        ChemicalGauge(Supplier<IChemicalTank> tank, Supplier<List<IChemicalTank>> tanks, GaugeType type, IGuiWrapper gui, int x, int y, int width, int height) {
            super(tank, tanks, type, gui, x, y, width, height);
        }

        /**
         * Tooltip placement is delegated to TooltipAtMouse using the given coordinates.
         */
        protected ScreenRectangle getTooltipRectangle(int tooltipX, int tooltipY) {
            return TooltipAtMouse.at(tooltipX, tooltipY);
        }
    }

    /** A fluid gauge whose tooltip is placed at the mouse. */
    private static final class FluidGauge extends GuiFluidGauge {
        FluidGauge(Supplier<IExtendedFluidTank> tank, Supplier<List<IExtendedFluidTank>> tanks, GaugeType type, IGuiWrapper gui, int x, int y, int width, int height) {
            super(tank, tanks, type, gui, x, y, width, height);
        }

        protected ScreenRectangle getTooltipRectangle(int tooltipX, int tooltipY) {
            return TooltipAtMouse.at(tooltipX, tooltipY);
        }
    }

    /**
     * The tag under a gauge showing the level its chemical unlocks at, drawn in warning colours
     * while the tank is empty.
     */
    private static final class Tag extends GuiElement {
        /**
         * Fill and edge colours, each with a separate variant used while the tank is empty.
         */
        private static final int FILL = 0xFF1B4D3A;
        private static final int EMPTY_FILL = 0xFF4A1A20;
        private static final int EDGE = 0xFF2F8F68;
        private static final int EMPTY_EDGE = 0xFFE0443A;

        private final int level;
        private final BooleanSupplier empty;

        Tag(IGuiWrapper gui, int x, int level, BooleanSupplier empty) {
            super(gui, x, TAG_Y, TAG_W, TAG_H);
            this.level = level;
            this.empty = empty;
            active = true;
            // The tooltip is built once from the level; only the colours change with the tank.
            setTooltip(TooltipUtils.create(EngineeringLang.REFINERY_UNLOCKS.translate(level)));
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
            // The edge colour fills the whole tag and the body colour fills it inset by 1 pixel,
            // leaving a 1-pixel border. Emptiness is re-read on every draw, so the colours follow
            // the tank.
            guiGraphics.fill(relativeX, relativeY, relativeX + width, relativeY + height, empty.getAsBoolean() ? EMPTY_EDGE : EDGE);
            guiGraphics.fill(relativeX + 1, relativeY + 1, relativeX + width - 1, relativeY + height - 1, empty.getAsBoolean() ? EMPTY_FILL : FILL);
        }

        @Override
        public void renderForeground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
            super.renderForeground(guiGraphics, mouseX, mouseY);
            // Drawn at relative (0, 2) across the tag's 22-pixel width at scale 0.8, red while the
            // tank is empty.
            drawScaledScrollingString(guiGraphics, Component.literal("x" + level), 0, 2, IFancyFontRenderer.TextAlignment.CENTER,
                  empty.getAsBoolean() ? 0xFFFF7A7A : 0xFFE5ECF4, width, 0, false, 0.8F);
        }

        /**
         * The tooltip follows the mouse, as on the gauges.
         */
        protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
            return TooltipAtMouse.at(mouseX, mouseY);
        }
    }
}
