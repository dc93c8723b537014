package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.integration.mekanism.upgrades.UpgradeControllerContainer;

import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;

import mekanism.api.Upgrade;

import net.minecraft.Util;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

/**
 * Turns clicks on the upgrade lines into vault orders - store the held
 * upgrades, withdraw from a line - or into a selection of the line.
 */
final class UpgradeGestures {

    /** Two clicks on one line inside this window withdraw the whole stack. */
    private static final long DOUBLE_CLICK_MS = 250;

    private final UpgradeModel model;
    private final UpgradeHits hits;
    private final IntConsumer send;
    private final BooleanSupplier holdsUpgrades;

    @Nullable
    private Upgrade lastShiftLine;
    /**
     * The last shift-clicked line and its time. Any other kind of click clears the line, so only
     * consecutive shift-clicks on one line count as a double.
     */
    private long lastShiftAt;

    UpgradeGestures(UpgradeModel model, UpgradeHits hits, IntConsumer send, BooleanSupplier holdsUpgrades) {
        this.model = model;
        this.hits = hits;
        this.send = send;
        this.holdsUpgrades = holdsUpgrades;
    }

    /**
     * Held upgrades are stored (one on right click, all otherwise); shift
     * withdraws from the line, and a second shift-click on the same line
     * within {@link #DOUBLE_CLICK_MS} withdraws all; a plain click selects.
     */
    boolean chestClick(Upgrade upgrade, int button) {
        if (holdsUpgrades.getAsBoolean()) {
            // Storing breaks any pending double shift-click.
            lastShiftLine = null;
            // Button 1 (right click) stores a single upgrade. Every other button stores all held
            // ones.
            send.accept(button == 1 ? UpgradeControllerContainer.STORE_ONE
                    : UpgradeControllerContainer.STORE_ALL);
            return true;
        }
        if (Screen.hasShiftDown()) {
            long now = Util.getMillis();
            // Inclusive window: shift-clicks at 1000 ms and 1250 ms on the same line withdraw the
            // whole stack, and 1251 ms does not.
            boolean twice = upgrade == lastShiftLine && now - lastShiftAt <= DOUBLE_CLICK_MS;
            // Cleared after a double, so a third quick click starts a new single withdraw rather
            // than another withdraw-all.
            lastShiftLine = twice ? null : upgrade;
            lastShiftAt = now;
            // The order code is the base plus the upgrade's ordinal, one code per upgrade.
            send.accept((twice ? UpgradeControllerContainer.WITHDRAW_ALL
                    : UpgradeControllerContainer.WITHDRAW) + upgrade.ordinal());
            return true;
        }
        lastShiftLine = null;
        if (model.selected() != upgrade) model.select(upgrade);
        return true;
    }

    /**
     * A click while the menu is open. The menu button itself is left alone; a
     * shift-click or a click with held upgrades on an addon line acts on it and
     * keeps the menu open; anything else closes the menu and still acts on an
     * addon line under the cursor. Returns whether the click was handled.
     */
    boolean closeMenu(double x, double y, int button) {
        // Returns false so the menu button's click is left unhandled here.
        if (UpgradeHits.onMenuButton(x, y)) return false;
        Upgrade addon = hits.addonAt(x, y);
        if (addon != null && (Screen.hasShiftDown() || holdsUpgrades.getAsBoolean())) {
            return chestClick(addon, button);
        }
        // The menu closes before the line under the cursor is acted on.
        model.menuOpen(false);
        return addon != null && chestClick(addon, button);
    }
}
