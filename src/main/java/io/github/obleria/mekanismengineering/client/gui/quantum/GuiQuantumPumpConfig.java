/*
 * Configures the pump's fluid filter on the shared zone configuration screen, which gets a catalog
 * from FluidCatalog::build. In place of whitelist and blacklist cells, it stacks two inverse
 * switches at x=22, and it draws the inverse icon beside them instead of a mode label. Held stacks
 * are turned into fluid ids through FilterSender. The search source gets a fixed empty-summary
 * key, no Mode and no scanned suggestions.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.client.gui.quantum.filter.FilterSearchSource;
import io.github.obleria.mekanismengineering.client.gui.quantum.filter.FilterSender;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.FluidCatalog;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.QuantumDigitalPumpConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumDigitalPump;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Pump configuration screen: the inverse on/off cells sit at {@code y=131/142}, with the
 * inverse icon drawn beside them.
 */
public final class GuiQuantumPumpConfig
        extends GuiQuantumZoneConfig<TileEntityQuantumDigitalPump, QuantumDigitalPumpConfigContainer> {
    private static final String KEY = "gui.mekanismengineering.filter_search.";
    private static final int CELL_X = 22;
    private static final int CELL_ON_Y = 131;
    private static final int CELL_OFF_Y = 142;

    public GuiQuantumPumpConfig(QuantumDigitalPumpConfigContainer container, Inventory inv, Component title) {
        super(container, inv, title, true, FluidCatalog::build);
    }

    @Override
    protected void addModeCells() {
        // Adds the on cell at y=131 and the off cell at y=142. Both read the menu's inverse flag
        // and send the same TOGGLE_INVERSE id, whichever cell is clicked.
        for (boolean on : new boolean[] {true, false}) {
            addRenderableWidget(GuiInverseSwitch.inverse(this, CELL_X, on ? CELL_ON_Y : CELL_OFF_Y, on,
                    menu.filters()::inverse, (element, mouseX, mouseY) -> sendButton(QuantumDigitalPumpConfigContainer.TOGGLE_INVERSE)));
        }
    }

    @Override
    protected void drawMode(GuiGraphics graphics, int color) {
        // The icon sits left of the cells at y=137, between their tops at 131 and 142.
        GuiInverseSwitch.drawIcon(graphics, 13, 137);
    }

    @Override
    public boolean exists(FilterSpec.Kind kind, String id) {
        return FluidCatalog.exists(kind, id);
    }

    @Override
    @Nullable
    public String idOf(ItemStack held) {
        return FilterSender.fluidIdOf(held);
    }

    @Override
    public FilterSearchSource search() {
        // The count function here is the size of FluidCatalog.matching, the empty-summary key
        // stays the same in every state, and null is passed where the overclocker passes a Mode.
        return new FilterSearchSource(catalog(), this::filters, () -> filters().size(),
                menu::filterChanges, 64, held -> FluidCatalog.matching(held).size(),
                KEY + "title", KEY + "placeholder", KEY + "summary",
                () -> KEY + "summary.none", this::carried, null);
    }
}
