/*
 * Draws the Digital Miner panel of the companion screen from values read out of the menu, in two
 * columns: the linked machine on the left and the configuration draft on the right. draw fills the
 * left column first, then the right. The left column shows one of three bodies: quantum rows,
 * plain digital rows, or an offline hint, chosen by the online and quantum checks. The right
 * column always shows a header, the three field labels and a bottom hint, with a warning banner
 * between them only when one applies. Most text goes through the screen's text helper at 0.7
 * scale, and no value is cached between frames.
 */
package io.github.obleria.mekanismengineering.client.gui;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.obleria.mekanismengineering.integration.mekanism.CompanionMenu;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import mekanism.api.Upgrade;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.util.UpgradeUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/// The integrated Digital Miner panel: the machine summary, then the configuration draft with what still needs a confirmed push.
///
/// Reads [CompanionMenu] only; the panel is plain state sync with no traffic of its own.
final class CompanionMinerTab {
    // Relocation flag key, also shown as a relocation state.
    private static final String RELOCATING = "relocating";

    /**
     * Both references are kept for the panel's lifetime: gui does all drawing and font measuring,
     * and menu supplies every value.
     */
    private final GuiCompanion gui;
    private final CompanionMenu menu;

    CompanionMinerTab(GuiCompanion gui, CompanionMenu menu) {
        this.gui = gui;
        this.menu = menu;
    }

    /**
     * The two columns do not share any layout state, so the call order only decides which column
     * is painted first.
     */
    void draw(GuiGraphics graphics) {
        this.drawMachine(graphics);
        this.drawDraft(graphics);
    }

    private void drawMachine(GuiGraphics graphics) {
        int top = CompanionStyle.CONTENT_Y, x = CompanionStyle.LEFT;
        boolean online = CompanionStyle.online(this.menu);
        this.text(graphics, CompanionStyle.tr("machine"), x, top + 5, 203, CompanionStyle.DIM, 0.7f, IFancyFontRenderer.TextAlignment.LEFT);
        boolean quantum = CompanionStyle.quantum(this.menu);
        this.gui.renderItem(graphics, new ItemStack(quantum ? EngineeringBlocks.QUANTUM_DIGITAL_MINER.asItem() : MekanismBlocks.DIGITAL_MINER.asItem()), x + 2, top + 18, 1.5f);
        this.text(graphics, CompanionStyle.tr(quantum ? "machine.name.quantum" : "machine.name"), x + 33, top + 16, 170, CompanionStyle.TEXT, 0.85f, IFancyFontRenderer.TextAlignment.LEFT);
        this.text(graphics, CompanionStyle.location(this.menu), x + 33, top + 27, 170, CompanionStyle.TEXT2, 0.7f, IFancyFontRenderer.TextAlignment.LEFT);
        // An empty link text falls back to the no_link key, so the line always resolves to a
        // link.<state>.long translation.
        String link = this.menu.text("link");
        this.text(graphics, CompanionStyle.tr("link." + (link.isEmpty() ? "no_link" : link) + ".long"), x + 33, top + 36, 170,
                online ? CompanionStyle.GREEN : CompanionStyle.WARN, 0.7f, IFancyFontRenderer.TextAlignment.LEFT);

        // The quantum rows need the machine to be online too; an offline quantum machine gets the
        // same centred hint as an offline digital one.
        if (online && quantum) {
            this.drawQuantumRows(graphics, x, top);
        } else if (online) {
            this.drawDigitalRows(graphics, x, top);
        } else {
            this.text(graphics, CompanionStyle.tr("machine.offline.hint"), x, top + 60, 203, CompanionStyle.DIM, 0.75f, IFancyFontRenderer.TextAlignment.CENTER);
        }
    }

    private void drawDigitalRows(GuiGraphics graphics, int x, int top) {
        this.text(graphics, CompanionStyle.tr("machine.energy"), x, top + 50, 90, CompanionStyle.TEXT2, 0.7f, IFancyFontRenderer.TextAlignment.LEFT);
        this.text(graphics, CompanionStyle.energy(this.menu.number("stored")).copy().append(" / ").append(CompanionStyle.energy(this.menu.number("capacity"))),
                x + 90, top + 50, 113, CompanionStyle.AMBER, 0.7f, IFancyFontRenderer.TextAlignment.RIGHT);
        // Clamping capacity to at least 1 keeps the division below from dividing by zero when the
        // menu reports no capacity.
        long capacity = Math.max(1, this.menu.number("capacity"));
        int width = CompanionStyle.COL, barY = top + 60;
        graphics.fill(x, barY, x + width, barY + 3, CompanionStyle.TRACK);
        // Stored is capped at capacity so the bar never runs past the track; with a 100-wide
        // column, 250 stored of 1000 gives round(25.0) = 25 pixels.
        graphics.fill(x, barY, x + (int) Math.round((double) width * Math.min(this.menu.number("stored"), capacity) / capacity), barY + 3, CompanionStyle.AMBER);

        this.text(graphics, CompanionStyle.tr("machine.upgrades"), x, top + 68, 90, CompanionStyle.TEXT2, 0.7f, IFancyFontRenderer.TextAlignment.LEFT);
        this.drawUpgrades(graphics, x, top);

        this.text(graphics, CompanionStyle.tr("machine.filters"), x, top + 82, 100, CompanionStyle.TEXT2, 0.7f, IFancyFontRenderer.TextAlignment.LEFT);
        this.text(graphics, CompanionStyle.tr("machine.filters.value", this.menu.number("mFilterOn"), this.menu.number("mFilterTotal")),
                x + 100, top + 82, 103, CompanionStyle.TEXT, 0.7f, IFancyFontRenderer.TextAlignment.RIGHT);

        this.text(graphics, CompanionStyle.tr("machine.replace"), x, top + 94, 100, CompanionStyle.TEXT2, 0.7f, IFancyFontRenderer.TextAlignment.LEFT);
        // An empty mReplace shows the shared none label; otherwise the id is turned into an item
        // and its display name is shown.
        Component replace = this.menu.text("mReplace").isEmpty() ? CompanionStyle.tr("none") : CompanionStyle.itemOf(this.menu.text("mReplace")).getHoverName();
        this.text(graphics, replace, x + 100, top + 94, 103, CompanionStyle.TEXT, 0.7f, IFancyFontRenderer.TextAlignment.RIGHT);

        this.text(graphics, CompanionStyle.tr("machine.consumption"), x, top + 106, 100, CompanionStyle.TEXT2, 0.7f, IFancyFontRenderer.TextAlignment.LEFT);
        // The rate gets a per-tick suffix appended to the formatted energy.
        this.text(graphics, CompanionStyle.energy(this.menu.number("minerRate")).copy().append("/t"), x + 100, top + 106, 103,
                CompanionStyle.AMBER, 0.7f, IFancyFontRenderer.TextAlignment.RIGHT);
    }

    private void drawUpgrades(GuiGraphics graphics, int x, int top) {
        // Each entry is an object with an id naming an Upgrade constant and a numeric count.
        JsonArray upgrades = this.menu.list("upgrades");
        // An empty list shows none, and the loop below then draws nothing.
        if (upgrades.isEmpty()) this.text(graphics, CompanionStyle.tr("none"), x + 90, top + 68, 113, CompanionStyle.TEXT, 0.7f, IFancyFontRenderer.TextAlignment.RIGHT);
        int width = CompanionStyle.COL, end = x + width;
        // Laid out right to left: count, then its upgrade icon.
        for (int i = upgrades.size() - 1; i >= 0; i--) {
            JsonObject row = upgrades.get(i).getAsJsonObject();
            Upgrade upgrade;
            try {
                upgrade = Upgrade.valueOf(row.get("id").getAsString());
            } catch (IllegalArgumentException unknown) {
                // An id that is not an Upgrade constant is skipped without using any width, so the
                // next entry moves up into its place.
                continue;
            }
            String count = Long.toString(row.get("count").getAsLong());
            // The count's width is measured at 0.7 scale and rounded up. A count 6 px wide gives
            // ceil(4.2) = 5, so textRight = end - 6.
            int textRight = end - (int) Math.ceil(this.gui.font().width(count) * 0.7f) - 1;
            this.text(graphics, Component.literal(count), textRight, top + 68, end - textRight, CompanionStyle.TEXT, 0.7f, IFancyFontRenderer.TextAlignment.LEFT);
            // The icon sits 13 px left of the count at 0.75 scale. Continuing the example, it
            // starts at end - 19.
            this.gui.renderItem(graphics, UpgradeUtils.getStack(upgrade), textRight - 13, top + 64, 0.75f);
            // Four more pixels of gap come after the icon; in the example the next entry's right
            // edge is end - 23.
            end = textRight - 17;
        }
    }

    private void drawDraft(GuiGraphics graphics) {
        int top = CompanionStyle.CONTENT_Y;
        boolean online = CompanionStyle.online(this.menu);
        // The draft only counts as dirty while online, so an offline machine never shows the amber
        // dirty header or the changed banner.
        int x = CompanionStyle.RIGHT; boolean dirty = online && this.menu.flag("dirtyConfig");
        Component header = !online ? CompanionStyle.tr("config.offline") : dirty ? CompanionStyle.tr("config.dirty") : CompanionStyle.tr("config.sync");
        this.text(graphics, header, x, top + 5, 163, !online ? CompanionStyle.TEXT2 : dirty ? CompanionStyle.AMBER : CompanionStyle.CYAN, 0.7f, IFancyFontRenderer.TextAlignment.LEFT);

        this.drawFields(graphics, x, top, online);

        // A one-state-at-a-time banner line, in priority order.
        Component banner = this.banner(online, CompanionStyle.quantum(this.menu), dirty);
        // With no banner the strip is left blank, and the hint below keeps its fixed position.
        if (banner != null) {
            int bannerW = CompanionStyle.COL, bannerX = x, bannerY = top + 89;
            graphics.fill(bannerX, bannerY, bannerX + bannerW, bannerY + 14, 0xFF3A2A12);
            this.text(graphics, banner, bannerX + 4, bannerY + 3, bannerW - 8, CompanionStyle.WARN, 0.7f, IFancyFontRenderer.TextAlignment.LEFT);
        }

        // One hint, always down here.
        this.text(graphics, !online ? CompanionStyle.tr("config.offline.hint") : !this.menu.flag("canConfigure") ? CompanionStyle.tr("push.not_ready") : CompanionStyle.tr("config.hint"),
            x, top + 108, 203, CompanionStyle.DIM, 0.7f, IFancyFontRenderer.TextAlignment.CENTER);
    }

    /// Three labels across, each showing the machine's own value when the draft differs from it.
    private void drawFields(GuiGraphics graphics, int x, int top, boolean online) {
        // Each column is 65 px wide with a 4 px gap, so columns start at x, x + 69 and x + 138.
        int third = 65;
        String[] labels = {"field.radius", "field.min_y", "field.max_y"};
        String[] machine = {"mRadius", "mMinY", "mMaxY"};
        for (int i = 0; i < 3; i++) {
            int mx = x + i * (third + 4);
            this.text(graphics, CompanionStyle.tr(labels[i]), mx, top + 22, third, CompanionStyle.TEXT2, 0.7f, IFancyFontRenderer.TextAlignment.LEFT);
            // FIELD_KEYS has to hold the draft keys in the same radius, min Y, max Y order as
            // these arrays. Example: a draft radius of 32 against a machine radius of 16 shows an
            // amber (16) at the right of the radius column.
            if (online && this.menu.number(CompanionStyle.FIELD_KEYS[i]) != this.menu.number(machine[i])) {
                this.text(graphics, Component.literal("(" + this.menu.number(machine[i]) + ")"), mx, top + 22, third, CompanionStyle.AMBER, 0.7f, IFancyFontRenderer.TextAlignment.RIGHT);
            }
        }
    }

    /**
     * The checks run in priority order and the first match wins: a pending config confirm, then an
     * unsaved change flagged as changed, then a quantum relocation that is not finished while
     * blocks remain. Anything else returns null, and no banner is drawn.
     */
    @Nullable
    private Component banner(boolean online, boolean quantum, boolean dirty) {
        if ("config".equals(this.menu.text("confirm"))) return CompanionStyle.tr("config.confirm");
        if (dirty && this.menu.flag("changedConfig")) return CompanionStyle.tr("config.changed");
        if (online && quantum && "not_finished".equals(this.menu.text("relocation")) && this.menu.number("toMine") > 0)
            return CompanionStyle.tr("relocation.blocks_left", CompanionStyle.number(this.menu.number("toMine"), 0));
        return null;
    }

    /// Quantum machines show their Miner too: zone progress, source routing, the relocation gate and the
    /// engine battery.
    private void drawQuantumRows(GuiGraphics graphics, int x, int top) {
        // The zone row shows the current zone together with the number of zones done.
        this.row(graphics, x, top + 50, CompanionStyle.tr("machine.zone"),
            CompanionStyle.tr("machine.zone.value", this.menu.number("zone"), this.menu.number("zonesDone")), CompanionStyle.TEXT);
        // Where the base energy comes from, then where the mined items go.
        this.sourceRow(graphics, x, top + 62, CompanionStyle.tr("machine.energy_source"),
            this.source(this.menu.text("energySource"), this.menu.text("energyFrequency")));
        // With export off, the output reads off whatever export source is stored.
        Component output = this.menu.flag("exportOn")
            ? this.source(this.menu.text("exportSource"), this.menu.text("exportFrequency"))
            : CompanionStyle.tr("machine.output.off");
        this.sourceRow(graphics, x, top + 74, CompanionStyle.tr("machine.output"), output);
        // The relocating flag overrides the stored relocation text, so its label key becomes
        // machine.relocation.relocating and it is drawn cyan.
        String relocation = this.menu.flag(RELOCATING) ? RELOCATING : this.menu.text("relocation");
        int relocColor = switch (relocation) {
            case "ready" -> CompanionStyle.GREEN;
            case RELOCATING -> CompanionStyle.CYAN;
            case "disabled", "incomplete" -> CompanionStyle.WARN;
            // Any relocation state not listed here, not_finished included, gets the running
            // colour.
            default -> CompanionStyle.RUNNING;
        };
        this.row(graphics, x, top + 86, CompanionStyle.tr("machine.relocation"),
            CompanionStyle.tr("machine.relocation." + relocation), relocColor);
        // Battery reading with its fill bar.
        long battery = this.menu.number("battery");
        // Same clamps as the digital energy bar: capacity is at least 1 and the fill is capped at
        // capacity.
        long capacity = Math.max(1, this.menu.number("batteryCapacity"));
        this.row(graphics, x, top + 98, CompanionStyle.tr("machine.battery"),
            CompanionStyle.energy(battery).copy().append(" / ").append(CompanionStyle.energy(capacity)), CompanionStyle.AMBER);
        int width = CompanionStyle.COL, barY = top + 108;
        graphics.fill(x, barY, x + width, barY + 3, CompanionStyle.TRACK);
        graphics.fill(x, barY, x + (int) Math.round((double) width * Math.min(battery, capacity) / capacity), barY + 3, CompanionStyle.AMBER);
    }

    /**
     * The label takes the left 90 px and the value is right-aligned in the next 113 px, so a row
     * spans the 203 px that the full-width texts use.
     */
    private void row(GuiGraphics graphics, int x, int y, Component label, Component value, int valueColor) {
        this.text(graphics, label, x, y, 90, CompanionStyle.TEXT2, 0.7f, IFancyFontRenderer.TextAlignment.LEFT);
        this.text(graphics, value, x + 90, y, 113, valueColor, 0.7f, IFancyFontRenderer.TextAlignment.RIGHT);
    }

    /// [#row] but scrolling: a long value scrolls within 113px instead of wrapping over the rows under it.
    private void sourceRow(GuiGraphics graphics, int x, int y, Component label, Component value) {
        this.text(graphics, label, x, y, 90, CompanionStyle.TEXT2, 0.7f, IFancyFontRenderer.TextAlignment.LEFT);
        // The value scrolls inside 113 px at 0.7 scale in cyan, drawn right-aligned from the same
        // x + 90 start as row.
        this.gui.drawScaledScrollingString(graphics, value, x + 90, y, IFancyFontRenderer.TextAlignment.RIGHT, CompanionStyle.CYAN, 113, 0, false, 0.7f);
    }

    /// Names a source: a quantum or QIO frequency, otherwise local.
    private Component source(String source, String frequency) {
        // An empty or unrecognised source falls back to local, and the frequency is then not
        // shown.
        return switch (source) {
            case "quantum" -> CompanionStyle.tr("machine.source.quantum", frequency);
            case "qio" -> CompanionStyle.tr("machine.source.qio", frequency);
            default -> CompanionStyle.tr("machine.source.local");
        };
    }

    /**
     * This only forwards to the screen's text helper so that every call reads the same way.
     */
    private void text(GuiGraphics graphics, Component text, int x, int y, int spaceWidth, int color, float scale, IFancyFontRenderer.TextAlignment alignment) {
        this.gui.text(graphics, text, x, y, spaceWidth, color, scale, alignment);
    }
}
