/*
 * Builds the alloy forge screens from the tile's tier. The constructor sizes the window.
 * addGuiElements then lays out a status strip, an energy bar, one progress arrow per processing
 * line, a ghost slot and a stacked reserve bar for each family cell, a max-product row, and the
 * spread and laser tabs. Widgets read tile state through suppliers when they draw, so they track
 * live values without being rebuilt. Buttons send a menu button payload tagged with the container
 * id. Labels are drawn just below the max row.
 */
package io.github.obleria.mekanismengineering.client.gui.forge.alloy;

import io.github.obleria.mekanismengineering.client.gui.forge.common.AbstractGuiForge;
import io.github.obleria.mekanismengineering.client.gui.forge.common.GuiCyclingGhost;
import io.github.obleria.mekanismengineering.client.gui.forge.common.GuiLaserTab;
import io.github.obleria.mekanismengineering.client.gui.forge.common.GuiMaxRow;
import io.github.obleria.mekanismengineering.client.gui.forge.common.GuiSpreadTab;
import io.github.obleria.mekanismengineering.client.gui.forge.common.GuiStackedBars;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuButtonPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AbstractAlloyForge;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyLang;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyTier;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.CircuitForgeLang;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.AbstractForgeContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.FamilyCell;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeMax;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeSpreadSlots;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The shared screen for the alloy forges; size and layout come from the tile's tier.
 */
public abstract class AbstractGuiAlloy<TILE extends AbstractAlloyForge, CONT extends AbstractForgeContainer<TILE>>
      extends AbstractGuiForge<TILE, CONT> {

    private static final int STRIP_X = 7;
    private static final int STRIP_Y = 17;
    private static final int BAR_X = 13;
    private static final int BAR_Y = 34;
    private static final int CHOICE_X = 89;
    /** Where the labels start horizontally. */
    private static final int LABEL_X = 29;

    protected AbstractGuiAlloy(final CONT container, final Inventory inventory, final Component title) {
        super(container, inventory, title);
        final AlloyTier tier = tile.tier();
        imageWidth = tier.width();
        imageHeight = tier.height();
        // Centres the 176-wide player inventory label in a possibly wider window, so a width of
        // 200 gives (200 - 176) / 2 + 8 = 20.
        inventoryLabelX = (imageWidth - 176) / 2 + 8;
        inventoryLabelY = imageHeight - 93;
        dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        final AlloyTier tier = tile.tier();
        // Method references let the strip recompute the missing family and the energy use on each
        // draw, and either may come back null.
        addStatusStrip(STRIP_X, STRIP_Y, this::missingName, this::consumption);
        addEnergy(BAR_X, BAR_Y, tier.powerBarHeight());

        for (int line = 0; line < tier.lines(); line++) {
            // The loop variable is copied to an effectively final local so each arrow's lambda
            // captures its own line; a permille of 250 becomes a fraction of 0.25.
            final int index = line;
            addArrow(tier.isFactory(), tier.arrowX(line), tier.arrowY(), () -> tile.permille(index) / 1000.0);
        }

        // Three parallel lists, filled in cell order, so entry k of the colors, fractions and
        // tooltips all describe the same cell when GuiStackedBars reads them.
        final List<Integer> colors = new ArrayList<>();
        final List<DoubleSupplier> fractions = new ArrayList<>();
        final List<Supplier<List<Component>>> tooltips = new ArrayList<>();
        final int cells = tile.cells().size();
        for (int k = 0; k < cells; k++) {
            final FamilyCell cell = tile.cells().get(k);
            colors.add(cell.tint());
            addRenderableWidget(new GuiCyclingGhost(this, tier.cellSlotX(k), tier.cellSlotY(),
                  () -> cell.family(Minecraft.getInstance().level),
                  cell.slot::isEmpty));
            // A capacity of zero or less reads as empty rather than dividing by zero; 500 stored
            // of 2000 gives 0.25.
            fractions.add(() -> cell.tank.getCapacity() <= 0 ? 0 :
                  (double) cell.tank.getStored() / cell.tank.getCapacity());
            tooltips.add(() -> List.of(familyName(cell),
                  CircuitForgeLang.RESERVE.translate(cell.tank.getStored(), cell.tank.getCapacity())));
        }
        // The bars' x position and width depend on the cell count, so more cells shift and widen
        // the group.
        addRenderableWidget(new GuiStackedBars(this, tier.barsX(cells), tier.cellsY(), tier.barsWidth(cells), colors,
              fractions, tooltips));

        // The current choice is read from tile.max() on each draw, and a click sends the id that
        // ForgeMax.buttonId maps the choice to.
        addRenderableWidget(new GuiMaxRow(this, CHOICE_X, tier.maxY(), cells, tile::products,
              () -> tile.max().get(), choice -> MenuButtonPayload.send(menu.containerId,
              ForgeMax.buttonId(choice))));
        // The spread tab and its button only exist for tiles that report they can spread.
        if (tile.canSpread()) {
            addRenderableWidget(new GuiSpreadTab(this, tile::spreading,
                  () -> MenuButtonPayload.send(menu.containerId, ForgeSpreadSlots.BUTTON)));
        }
        addRenderableWidget(new GuiLaserTab(this, tile.laser()::beam, tile.laser()::boostPercent));
    }

    private @Nullable Component missingName() {
        final int cell = tile.missingCell();
        // The bounds check turns a negative or out-of-range index, such as -1, into null, so no
        // name is shown.
        return cell >= 0 && cell < tile.cells().size() ? familyName(tile.cells().get(cell)) : null;
    }

    /**
     * Family chemicals get their AlloyLang name; any other chemical uses the cell's own name.
     */
    private static Component familyName(final FamilyCell cell) {
        return AlloyTier.isFamily(cell.chemical) ? AlloyLang.family(cell.chemical) : cell.name();
    }

    private @Nullable Component consumption() {
        final long used = tile.energyUsed();
        // Zero or negative usage shows no consumption text; a positive value is formatted per
        // tick.
        if (used <= 0) {
            return null;
        }
        return perTick(used);
    }

    @Override
    protected void drawForegroundText(final @NotNull GuiGraphics guiGraphics, final int mouseX, final int mouseY) {
        // Labels start five pixels below the tier's max row, so they move with it.
        drawLabels(guiGraphics, LABEL_X, tile.tier().maxY() + 5);
    }
}
