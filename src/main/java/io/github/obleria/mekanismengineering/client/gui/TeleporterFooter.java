/*
 * Paints the teleporter screen's bottom line: on the left, the battery charge as a whole percent
 * plus the stored energy; on the right, the price of one jump in the current mode and how many
 * such jumps the charge allows. The mode is read through the supplier on every paint, so switching
 * tabs changes the price without rebuilding the footer.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.teleport.TeleportCosts;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyText;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleportSessions;

import java.util.function.LongFunction;
import java.util.function.Supplier;

import mekanism.api.energy.IEnergyContainer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * The single line under everything: the battery on the left, the
 * price of the mode in hand on the right.
 */
final class TeleporterFooter {

    private final ScreenText ink;
    private final TeleporterSession session;
    private final Supplier<TeleportCosts.Mode> mode;
    private final LongFunction<String> number;

    TeleporterFooter(ScreenText ink, TeleporterSession session, Supplier<TeleportCosts.Mode> mode,
            LongFunction<String> number) {
        this.ink = ink;
        this.session = session;
        this.mode = mode;
        this.number = number;
    }

    void paint(GuiGraphics guiGraphics) {
        IEnergyContainer energy = session.energy();
        // With no energy container, stored and capacity both fall to zero.
        long stored = energy == null ? 0 : Joules.stored(energy);
        long max = energy == null ? 0 : Joules.capacity(energy);
        long cost = session.cost(mode.get());
        // Rounds down, so 999 of 1000 shows 99 rather than 100 early; a zero capacity shows 0 and
        // avoids dividing by zero.
        int percent = max == 0 ? 0 : (int) Math.floor(stored * 100.0 / max);
        ink.text(guiGraphics, Component.translatable("gui.mekanismengineering.teleporter.battery",
                percent, energy == null ? EnergyText.of(0) : EnergyText.amount(energy)),
                7, 160, 110, TeleporterColors.FG, 0.72f, ScreenText.Align.LEFT);

        // In creative the line reads as a free jump instead of showing a price and the jumps left.
        Component jump = TeleporterSession.creative()
                ? Component.translatable("gui.mekanismengineering.teleporter.this_jump_free")
                : Component.translatable("gui.mekanismengineering.teleporter.this_jump",
                        TeleporterMath.format(TeleportSessions.percent(mode.get())),
                        EnergyText.of(cost), number.apply(TeleportCosts.jumpsLeft(stored, cost)));
        // Right-aligned in a box spanning x 110 to 256, so the price hugs the right edge whatever
        // its length.
        ink.text(guiGraphics, jump, 110, 160, 146,
                TeleporterColors.AMBER, 0.72f, ScreenText.Align.RIGHT);
    }
}
