package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.Ids;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;

import java.util.function.BooleanSupplier;
import java.util.function.LongSupplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.common.capabilities.energy.MachineEnergyContainer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Pieces of the upgrade controller's side extension: its background picture
 * and a square energy tab.
 */
final class UpgradeExtension {

    private static final ResourceLocation PICTURE = Ids.of("mekanismengineering",
            "textures/gui/upgrade_controller/extension.png");

    /** Size of the tab texture, and the frame trimmed from each of its sides. */
    private static final int TAB_PICTURE = 26;
    private static final int TAB_FRAME = 3;

    private UpgradeExtension() {}

    /** The extension's background, reaching left past the screen's edge; it takes no clicks. */
    static final class Picture extends GuiElement {
        Picture(IGuiWrapper gui, int y) {
            super(gui, UpgradeLayout.EXT_PICTURE_X, y, UpgradeLayout.EXT_PICTURE_W, UpgradeLayout.EXT_PICTURE_H);
            active = false;
        }

        @Override
        public void renderWidget(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
            // The texture size passed is the element's own size, so the file is drawn 1:1 only if
            // it measures EXT_PICTURE_W by EXT_PICTURE_H.
            g.blit(PICTURE, relativeX, relativeY, 0, 0, width, height, width, height);
        }
    }

    /** Mekanism's energy tab, squared to 20x20. */
    static final class EnergySquare extends GuiEnergyTab {

        EnergySquare(IGuiWrapper gui, MachineEnergyContainer<?> container, BooleanSupplier active) {
            super(gui, container, active);
            // Runs after super, so it replaces whatever size the parent constructor set.
            square();
        }

        EnergySquare(IGuiWrapper gui, MachineEnergyContainer<?> container, LongSupplier joulesUsed) {
            super(gui, container, Joules.config(joulesUsed));
            // Same squaring as the other constructor. Both paths must end at 20x20 for the trimmed
            // blit below to fit.
            square();
        }

        /** Shrinks the tab to a 20x20 square. */
        private void square() {
            width = UpgradeLayout.ENERGY_TAB_SIZE;
            height = UpgradeLayout.ENERGY_TAB_SIZE;
        }

        /** The 20x20 middle of the 26x26 tab texture, skipping its 3px frame. */
        @Override
        public void drawBackground(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
            // 26 - 2 * 3 = 20, so the window starts at (3, 3). The literal 20 has to match
            // ENERGY_TAB_SIZE.
            g.blit(getResource(), relativeX, relativeY, TAB_FRAME, TAB_FRAME, 20, 20, TAB_PICTURE, TAB_PICTURE);
        }
    }
}
