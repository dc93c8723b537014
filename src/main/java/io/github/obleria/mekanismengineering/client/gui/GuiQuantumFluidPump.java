/*
 * Builds the pump menu, and every read-out is recomputed from the tile's current status whenever
 * it is drawn. The central screen gets its lines from screenLines and its tooltip from
 * screenTooltip. The power bar and the fluid gauge raise warnings for the matching status values.
 * A ghost upgrade item marks the empty stabilizer spot, and a hover area over the stabilizer
 * labels explains whether the stabilizer is off, idle or active.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.common.StackOps;
import io.github.obleria.mekanismengineering.common.pump.PumpStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.QuantumFluidPumpContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumFluidPump;
import io.github.obleria.mekanismengineering.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import mekanism.client.gui.GuiConfigurableTile;
import mekanism.client.gui.element.gauge.GaugeType;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.render.IFancyFontRenderer.TextAlignment;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.warning.WarningTracker.WarningType;
import mekanism.common.util.text.TextUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Draws the pump's menu: a text screen describing what the pump is doing, the fluid gauge, the
 * power bar and a spot for the source stabilizer upgrade.
 */
public class GuiQuantumFluidPump extends GuiConfigurableTile<TileEntityQuantumFluidPump, QuantumFluidPumpContainer> {

    /**
     * Plain RGB values with no alpha, applied through withColor: orange flags problems and grey
     * dims the flow line.
     */
    private static final int ORANGE = 0xFFA040;
    private static final int GREY = 0x9A9A9A;
    private static final int WHITE = 0xFFFFFF;

    private static final int STABILIZER_Y = 82;
    /**
     * The stabilizer labels and their hover area share the 120-pixel span from TEXT_X to TEXT_END.
     */
    private static final int TEXT_X = 29;
    private static final int TEXT_END = 149;

    private static final int INVENTORY_LABEL_Y = 104;

    public GuiQuantumFluidPump(QuantumFluidPumpContainer container, Inventory inv, Component title) {
        super(container, inv, title);
        // Adds 30 pixels of height to make room for the stabilizer row above the inventory.
        imageHeight += 30;
        inventoryLabelY = INVENTORY_LABEL_Y;
        dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        addRenderableWidget(new GuiHoverArea.Screen(this, 29, 18, 126, 60, this::screenLines)
                .clearFormat().clearScale().padding(5).spacing(5)
                .tooltip(this::screenTooltip));
        addRenderableWidget(new GuiHoverArea.PowerBar(this, tile.getEnergyContainer(), 161, 18, 58))
                .warning(WarningType.NOT_ENOUGH_ENERGY, () -> tile.status() == PumpStatus.INSUFFICIENT_ENERGY);
        // The output warning is shown only while the tile reports OUTPUT_BLOCKED.
        addRenderableWidget(new GuiHoverArea.FluidGauge(tile::getFluidTank, () -> tile.getFluidTanks(null), GaugeType.STANDARD, this, 7, 18))
                .warning(WarningType.NO_SPACE_IN_OUTPUT, () -> tile.status() == PumpStatus.OUTPUT_BLOCKED);
        addRenderableWidget(new GuiEnergyTab(this, tile.getEnergyContainer(), Joules.config(tile::energyUsed)));
        // The ghost upgrade icon is drawn only while no stabilizer is installed.
        addRenderableWidget(new GuiGhostItem(this, 8, 83,
                new ItemStack(ModItems.SOURCE_STABILIZER_UPGRADE.get()),
                () -> !tile.hasStabilizer()));
        // Covers the same 120x18 band as the stabilizer labels drawn in drawForegroundText.
        addRenderableWidget(new GuiHoverArea(this, TEXT_X, 83, TEXT_END - TEXT_X, 18,
                () -> List.of(stabilizerDetail().translate())));
    }

    /**
     * Builds three or four lines: fluid name, flow, input state and an optional call-out for the
     * status.
     */
    private List<Component> screenLines() {
        PumpStatus status = tile.status();
        List<Component> lines = new ArrayList<>(4);

        lines.add(fluidName().copy().withColor(WHITE));

        Component flow = EngineeringLang.PUMP_FLOW.translate(
                Component.translatable(PumpStatus.PUMPING_FLUID.translationKey()),
                TextUtils.format(tile.rate()));
        // The flow line is always present but is greyed out whenever the status is not pumping.
        lines.add(status.pumping() ? flow : flow.copy().withColor(GREY));

        Component input = Component.translatable(status.inputKey());
        // The input line turns orange when the status reports a problem with the input.
        lines.add(status.inputOk() ? input : input.copy().withColor(ORANGE));

        Component more = extraLine(status);
        if (more != null) {
            lines.add(more);
        }
        return lines;
    }

    private Component fluidName() {
        // Shows the stored fluid first, then the fluid being pumped, and falls back to the "no
        // fluid" text when both are empty.
        FluidStack stored = tile.getFluidTank().getFluid();
        if (!stored.isEmpty()) {
            return StackOps.fluidName(stored);
        }
        FluidStack active = tile.activeFluid();
        return active.isEmpty() ? MekanismLang.NO_FLUID.translate() : StackOps.fluidName(active);
    }

    /** An extra screen line for states worth calling out, or null when there is none. */
    @Nullable
    private static Component extraLine(PumpStatus status) {
        return switch (status) {
            case LIMITED_BY_PIPES -> Component.translatable(status.translationKey()).withColor(ORANGE);
            case PRODUCING_HEAVY_WATER, STABILIZED_LAVA -> Component.translatable(status.translationKey());
            case OUTPUT_BLOCKED, INSUFFICIENT_ENERGY, CHANGING_FLUID, DISABLED, STOPPED ->
                    Component.translatable(status.translationKey()).withColor(ORANGE);
            // Statuses not listed here add no fourth line.
            default -> null;
        };
    }

    private EngineeringLang stabilizerDetail() {
        // Reports OFF without a stabilizer, ON only while the status is STABILIZED_LAVA, and IDLE
        // in every other case.
        if (!tile.hasStabilizer()) {
            return EngineeringLang.PUMP_STABILIZER_OFF;
        }
        return tile.status() == PumpStatus.STABILIZED_LAVA ? EngineeringLang.PUMP_STABILIZER_ON : EngineeringLang.PUMP_STABILIZER_IDLE;
    }

    /**
     * Always has status, intake and output lines; the intake count is added only above 1, and the
     * line capacity only above 0.
     */
    private List<Component> screenTooltip() {
        List<Component> lines = new ArrayList<>(5);
        lines.add(Component.translatable(tile.status().translationKey()));
        lines.add(intakeLine());
        lines.add(tile.connectedOutputs() == 0
                ? EngineeringLang.PUMP_OUTPUT_NONE.translate()
                : EngineeringLang.PUMP_OUTPUT.translate());
        if (tile.intakes() > 1) {
            lines.add(EngineeringLang.PUMP_INTAKES.translate(tile.intakes()));
        }
        if (tile.lineCapacity() > 0) {
            lines.add(EngineeringLang.PUMP_LINE.translate(TextUtils.format(tile.lineCapacity())));
        }
        return lines;
    }

    private Component intakeLine() {
        PumpStatus status = tile.status();
        // && binds tighter than ||, so SEARCHING counts as having no intake only when depth is 0.
        if (status == PumpStatus.NO_INTAKE || status == PumpStatus.INTAKE_UNLOADED
                || status == PumpStatus.SHARED_NETWORK || status == PumpStatus.NETWORK_TOO_LARGE
                || status == PumpStatus.SEARCHING && tile.depth() == 0) {
            return EngineeringLang.PUMP_INTAKE_NONE.translate();
        }
        int depth = tile.depth();
        // Positive depth reads as "down"; negative depth reads as "up" with its sign flipped, so
        // -3 shows 3; zero reads as level.
        if (depth > 0) {
            return EngineeringLang.PUMP_INTAKE_DOWN.translate(depth);
        }
        return depth < 0 ? EngineeringLang.PUMP_INTAKE_UP.translate(-depth) : EngineeringLang.PUMP_INTAKE_LEVEL.translate();
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        // The stabilizer heading goes at y = 83, with its installed or empty state on the line
        // below at y = 93.
        drawScrollingString(guiGraphics, EngineeringLang.PUMP_STABILIZER.translate(), TEXT_X, 83,
                TextAlignment.LEFT, titleTextColor(), TEXT_END - TEXT_X, 0, false);
        drawScrollingString(guiGraphics,
                (tile.hasStabilizer() ? EngineeringLang.PUMP_STABILIZER_INSTALLED : EngineeringLang.PUMP_STABILIZER_EMPTY).translate(),
                TEXT_X, 93, TextAlignment.LEFT, subheadingTextColor(), TEXT_END - TEXT_X, 0, false);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }
}
