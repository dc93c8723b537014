package io.github.obleria.mekanismengineering.common.hud;

import java.util.List;

/** Tiny helpers shared by the per-block line builders. */
final class HudRows {
    private HudRows() {}

    /**
     * Defaults the audience to ALWAYS.
     */
    static HudRow text(String key, HudTone tone, HudArg... args) {
        return text(HudRow.Show.ALWAYS, key, tone, args);
    }

    static HudRow text(HudRow.Show show, String key, HudTone tone, HudArg... args) {
        // List.of rejects null args; no args gives an empty list.
        return new HudRow.Text(key, List.of(args), tone, show);
    }

    /**
     * Silently drops a bar whose capacity is not a real number (see
     * {@link HudMath#realCapacity}); negative amounts are shown as zero.
     */
    static void addBar(
            List<HudRow> rows,
            HudBarKind kind,
            String labelKey,
            String sourceId,
            int color,
            HudSnapshot.Stock stock,
            boolean alert,
            HudRow.Show show
    ) {
        // Checked before the row is built, so a dropped bar leaves no trace in the list.
        if (!HudMath.realCapacity(stock.capacity())) return;
        rows.add(new HudRow.Bar(
                kind,
                labelKey,
                List.of(),
                sourceId,
                color,
                Math.max(0L, stock.amount()),
                stock.capacity(),
                alert,
                show));
    }

    /**
     * The supply trio: energy, water, lava — in that fixed order, so the operator
     * learns where to look once.
     */
    static void supplies(List<HudRow> rows, HudSnapshot.Stock energy, HudSnapshot.Stock water, HudSnapshot.Stock lava) {
        // Water and lava use the vanilla block translation keys and ids. Only energy has an empty
        // source id.
        addBar(rows, HudBarKind.ENERGY, "hud.mekanismengineering.energy", "", 0, energy, false, HudRow.Show.ALWAYS);
        addBar(rows, HudBarKind.FLUID, "block.minecraft.water", "minecraft:water", 0, water, false, HudRow.Show.ALWAYS);
        addBar(rows, HudBarKind.FLUID, "block.minecraft.lava", "minecraft:lava", 0, lava, false, HudRow.Show.ALWAYS);
    }
}
