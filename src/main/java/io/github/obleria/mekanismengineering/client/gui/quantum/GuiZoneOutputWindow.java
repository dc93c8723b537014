package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.client.gui.quantum.filter.FilterIcons;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuButtonPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.QuantumDigitalPumpContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumDigitalPump;

import java.util.List;

import mekanism.client.gui.IGuiWrapper;
import mekanism.common.util.text.TextUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The digital pump's stored fluids, one row each with its amount. The radio marks the output; clicking another
 * row, or its radio, makes that fluid the output.
 */
final class GuiZoneOutputWindow extends ZoneWindow {

    private static final int ROWS = 4;

    /** The holder, with the rows one pixel inside it, and the scroll bar two pixels past it. */
    private static final int LIST_X = 6;
    private static final int LIST_Y = 18;
    private static final int LIST_WIDTH = ZoneListRow.WIDTH + 2;
    private static final int LIST_HEIGHT = ROWS * ZoneListRow.HEIGHT + 2;

    /** The most outputs the menu can pick from, one button id each. */
    private static final int OUTPUTS = 8;

    private static final int TEXT = 0xFF404040;

    private final int containerId;

    private final TileEntityQuantumDigitalPump tile;

    GuiZoneOutputWindow(IGuiWrapper gui, int containerId, TileEntityQuantumDigitalPump tile) {
        super(gui, LIST_X + LIST_WIDTH + 2 + 14 + LIST_X, LIST_Y + LIST_HEIGHT + LIST_X, EngineeringLang.ZONE_INFO.translate());
        this.containerId = containerId;
        this.tile = tile;
        addHolder(LIST_X, LIST_Y, LIST_WIDTH, LIST_HEIGHT);
        addScrollBar(LIST_X + LIST_WIDTH + 2, LIST_Y, LIST_HEIGHT, () -> tile.storedFluids().size(), ROWS);
        for (int row = 0; row < ROWS; row++) {
            addChild(new ZoneListRow(gui, relativeX + LIST_X + 1, relativeY + LIST_Y + 1 + row * ZoneListRow.HEIGHT, row,
                  this::firstShown, this::entry, this::pick, this::pick, null,
                  Component.translatable("gui.mekanismengineering.quantum.zone.output.chosen"),
                  Component.translatable("gui.mekanismengineering.quantum.zone.output.choose")));
        }
    }

    /** The row of the stored fluid at {@code index}, or null past the end. */
    @Nullable
    private ZoneListRow.Entry entry(int index) {
        List<TileEntityQuantumDigitalPump.Stored> stored = tile.storedFluids();
        if (index < 0 || index >= stored.size()) {
            return null;
        }
        TileEntityQuantumDigitalPump.Stored fluid = stored.get(index);
        return new ZoneListRow.Entry() {
            @Override
            public void icon(GuiGraphics graphics, int x, int y) {
                FilterIcons.drawFluid(graphics, fluid.fluid(), x, y);
            }

            @Override
            public Component name() {
                return fluid.fluid().getFluidType().getDescription();
            }

            @Override
            public Component detail() {
                return Component.literal(TextUtils.format(fluid.amount()) + " mB");
            }

            @Override
            public boolean on() {
                return fluid.output();
            }
        };
    }

    /** Makes the fluid at {@code index} the output, unless it already is. */
    private void pick(int index) {
        List<TileEntityQuantumDigitalPump.Stored> stored = tile.storedFluids();
        if (index >= 0 && index < Math.min(stored.size(), OUTPUTS) && !stored.get(index).output()
              && Minecraft.getInstance().gameMode != null) {
            MenuButtonPayload.send(containerId, QuantumDigitalPumpContainer.SET_OUTPUT + index);
        }
    }

    /** Says so when nothing is stored. */
    @Override
    public void renderForeground(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderForeground(graphics, mouseX, mouseY);
        if (tile.storedFluids().isEmpty()) {
            ZoneWidgets.center(this, graphics, EngineeringLang.ZONE_NONE.translate(), LIST_X, LIST_Y + LIST_HEIGHT / 2 - 4,
                  TEXT, LIST_WIDTH, 1F);
        }
    }
}
