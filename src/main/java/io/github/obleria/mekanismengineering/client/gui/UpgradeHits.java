package io.github.obleria.mekanismengineering.client.gui;

import mekanism.api.Upgrade;

import org.jetbrains.annotations.Nullable;

/**
 * The GUI's hit tests: the upgrade lines, the addon lines of the menu, the
 * menu button, the panel and the kind indicators.
 */
final class UpgradeHits {

    private final UpgradeModel model;

    UpgradeHits(UpgradeModel model) {
        this.model = model;
    }

    static boolean within(double value, int from, int to) {
        // Half-open: from is inside and to is outside.
        return value >= from && value < to;
    }

    /**
     * The upgrade on one of the seven base lines; the upgrades past them live
     * on the addon menu.
     */
    @Nullable
    static Upgrade visibleUpgrade(int slot) {
        // Also guards against fewer upgrades than visible lines. The slot is taken to be
        // non-negative.
        return slot < Math.min(UpgradeLayout.VISIBLE_UPGRADES, UpgradeView.UPGRADES.length)
                ? UpgradeView.UPGRADES[slot] : null;
    }

    /** The button that opens the addon menu. */
    static boolean onMenuButton(double x, double y) {
        // The second bound of each within is the exclusive right or bottom edge, not a width.
        return within(x, UpgradeLayout.MENU_X, 103) && within(y, UpgradeLayout.MENU_Y, 29);
    }

    /** The panel area. */
    static boolean onPanel(double x, double y) {
        return within(x, UpgradeLayout.PANEL_X, 329) && within(y, UpgradeLayout.PANEL_Y, 133);
    }

    /** The addon line under the cursor while the menu is open. */
    @Nullable
    Upgrade addonAt(double x, double y) {
        // Addon lines start at y 32, 14px apart, and list the upgrades after the first seven.
        int line = (int) Math.floor((y - UpgradeLayout.CHEST_ROW_Y) / UpgradeLayout.CHEST_ROW_H);
        // The y check is needed because floor turns y above the first line into a negative index.
        // The upper bound limits hits to the real addon count.
        boolean inside = within(x, UpgradeLayout.CHEST_ROW_X, 109) && y >= UpgradeLayout.CHEST_ROW_Y && line < UpgradeView.UPGRADES.length - UpgradeLayout.VISIBLE_UPGRADES;
        return inside ? UpgradeView.UPGRADES[UpgradeLayout.VISIBLE_UPGRADES + line] : null;
    }

    /** The upgrade line under the cursor; with the menu open, addon lines come first. */
    @Nullable
    Upgrade upgradeAt(double x, double y) {
        if (model.menuOpen()) {
            // While the menu is open, addon lines win over the base lines beneath them.
            Upgrade addon = addonAt(x, y);
            if (addon != null) return addon;
        }
        if (!within(x, UpgradeLayout.CHEST_ROW_X, 109)) return null;
        for (int i = 0; i < UpgradeLayout.VISIBLE_UPGRADES; i++) {
            int top = UpgradeLayout.CHEST_ROW_Y + i * UpgradeLayout.CHEST_ROW_H;
            if (within(y, top, top + UpgradeLayout.CHEST_ROW_H)) return visibleUpgrade(i);
        }
        return null;
    }

    /** The kind whose indicator light is under the cursor, if any. */
    @Nullable
    UpgradeView.Kind ledAt(double x, double y) {
        for (int r = 0; r < UpgradeLayout.ROWS; r++) {
            int ry = UpgradeLayout.ROW_Y + r * UpgradeLayout.ROW_PITCH;
            // The indicator box is x 118 to 127 and rows ry+3 to ry+14 of each row.
            if (within(x, 118, 128) && within(y, ry + 3, ry + 15)) return model.row(r);
        }
        return null;
    }
}
