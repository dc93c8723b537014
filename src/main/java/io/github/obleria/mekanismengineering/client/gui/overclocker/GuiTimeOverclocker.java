/*
 * Builds the Time Overclocker's screen from widgets that hand their drawing, enabled state, hints
 * and clicks to three helpers, all reading the same tile. The dial draws the clock, the face
 * buttons and the tier tint. The speed helper draws the arrows and the readout. The texts helper
 * supplies the status line and the hover hints. Clicks on face and arrow buttons go through press,
 * which sends a menu button id for the open container.
 */
package io.github.obleria.mekanismengineering.client.gui.overclocker;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.client.gui.GuiHoverArea;
import io.github.obleria.mekanismengineering.client.gui.GuiOverclockerCell;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuButtonPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.OverclockerRules;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityTimeOverclocker;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TimeOverclockerContainer;

import mekanism.client.gui.GuiMekanismTile;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.common.inventory.warning.WarningTracker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/**
 * The Time Overclocker's screen.
 */
public final class GuiTimeOverclocker extends GuiMekanismTile<TileEntityTimeOverclocker, TimeOverclockerContainer> {

    /** Height of the screen's background. */
    private static final int HEIGHT = TimeOverclockerContainer.HEIGHT;

    private final OverclockerDial dial;
    private final OverclockerSpeed speed;
    private final OverclockerTexts texts;

    public GuiTimeOverclocker(TimeOverclockerContainer container, Inventory inv, Component title) {
        super(container, inv, title);
        this.imageHeight = HEIGHT;
        // Keeps the inventory label 94 pixels above the bottom edge, so it moves whenever HEIGHT
        // changes.
        this.inventoryLabelY = HEIGHT - 94;
        dynamicSlots = true;
        // The helpers are built after super, since tile is an inherited field; all three keep the
        // same tile, so they always agree on its state.
        dial = new OverclockerDial(tile);
        speed = new OverclockerSpeed(tile);
        texts = new OverclockerTexts(tile);
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // The title and inventory labels are drawn before the superclass's own foreground pass.
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        // The title is set here, not in the constructor. OverclockerSpeed draws it 22 pixels above
        // the readout cell, so with the readout at y 64 the title lands at y 42.
        speed.title(EngineeringLang.OVERCLOCKER_SPEED.translate().getString());

        // status below the title
        addRenderableWidget(new GuiHoverArea.Screen(this, 7, 16, 162, 13, texts::statusLines)
              .tooltip(texts::statusTooltip));

        // power bar with its low-energy warning, plus the energy tab
        var power = addRenderableWidget(new GuiHoverArea.PowerBar(this, tile.getEnergyContainer(), 13, 34, 44));
        // The bar shows this warning only while the tile's status is NO_ENERGY.
        power.warning(WarningTracker.WarningType.NOT_ENOUGH_ENERGY,
              () -> tile.status() == OverclockerRules.Status.NO_ENERGY);
        // The tab's rate comes from energyPerTick through Joules.config, so it tracks the tile as
        // the rate changes.
        addRenderableWidget(new GuiEnergyTab(this, tile.getEnergyContainer(),
              Joules.config(tile::energyPerTick)));

        // clock face
        addRenderableWidget(new GuiOverclockerCell(this, 39, 30, 80, 80,
              (g, x, y, w, h, hovered) -> dial.paintClock(g, x, y, w, h), () -> false, () -> null, (e, mx, my) -> false));

        // one button per neighbouring face, laid out around the centre
        for (int i = 0; i < OverclockerDial.FACES.length; i++) {
            // Each pass declares a new local, so each lambda below keeps its own face. A click
            // sends that face's 3D data value as the button id.
            Direction face = OverclockerDial.FACES[i];
            // UP at offset {0,0} goes to (70, 61), and its 18-pixel cell is centred on (79, 70).
            // That is the centre of the 80 by 80 clock cell at (39, 30). NORTH at {0,-1} goes to
            // (70, 41), and DOWN at {1,1} goes to (90, 81).
            addRenderableWidget(new GuiOverclockerCell(this, 70 + OverclockerDial.FACE_AT[i][0] * OverclockerDial.GAP,
                  61 + OverclockerDial.FACE_AT[i][1] * OverclockerDial.GAP, OverclockerDial.CELL, OverclockerDial.CELL,
                  (g, x, y, w, h, hovered) -> dial.paintFace(g, face, x, y, hovered),
                  () -> !dial.greyed(face), () -> texts.faceHint(face),
                  (e, mx, my) -> press(face.get3DDataValue())));
        }

        // speed up arrow, speed readout, slow down arrow
        addRenderableWidget(new GuiOverclockerCell(this, 133, 52, 34, 10,
              (g, x, y, w, h, hovered) -> speed.paintArrow(g, x, y, w, h, true, hovered),
              () -> speed.canStep(1), EngineeringLang.OVERCLOCKER_FASTER::translate,
              (e, mx, my) -> press(TimeOverclockerContainer.BUTTON_FASTER)));
        // The readout is inert: it is never active, has no tooltip, and its click handler returns
        // false.
        addRenderableWidget(new GuiOverclockerCell(this, 133, 64, 34, 16,
              (g, x, y, w, h, hovered) -> speed.paintSpeed(g, x, y, w, h),
              () -> false, () -> null, (e, mx, my) -> false));
        // The down arrow is enabled by canStep(-1), which only asks whether the chosen speed
        // moves, not whether the reached speed changes.
        addRenderableWidget(new GuiOverclockerCell(this, 133, 82, 34, 10,
              (g, x, y, w, h, hovered) -> speed.paintArrow(g, x, y, w, h, false, hovered),
              () -> speed.canStep(-1), EngineeringLang.OVERCLOCKER_SLOWER::translate,
              (e, mx, my) -> press(TimeOverclockerContainer.BUTTON_SLOWER)));
    }

    /** Sends a button press to the server when the player can act on it. */
    private boolean press(int id) {
        // With no game mode nothing is sent, but the method still returns true, so the click
        // counts as handled either way.
        if (Minecraft.getInstance().gameMode != null) {
            MenuButtonPayload.send(menu.containerId, id);
        }
        return true;
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        super.renderBg(guiGraphics, partialTick, mouseX, mouseY);
        // The tier tint has alpha 0x66, so drawing it over the finished background lets the
        // background show through.
        guiGraphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, dial.tint());
    }
}
