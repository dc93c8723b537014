package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.integration.mekanism.CompanionMenu;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.registries.MekanismBlocks;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/// The Miner desk slot: the Digital Miner, the four summary cards, the status and progress block and the footer hint.
///
/// Everything here reads [CompanionMenu] and writes straight into the page through [GuiCompanion]; it owns no state of its own except the notice-flash timer.
final class CompanionDesk {
    // Status values this class compares against.
    private static final String WORKING = "working", PAUSED = "paused", NOT_READY = "not_ready", BLOCKED = "blocked";
    // State keys this class reads.
    private static final String STATUS = "status", REMAINING = "remaining", DELAY = "delay", TICKS = "ticks";

    private final GuiCompanion gui;
    private final CompanionMenu menu;

    // Last notice id seen, and until when its line flashes.
    private long seenNotice;
    private long noticeUntil;

    CompanionDesk(GuiCompanion gui, CompanionMenu menu) {
        this.gui = gui;
        this.menu = menu;
    }

    /// A new notice flashes its own line for a few seconds.
    void watchNotice() {
        if (menu.number("noticeId") != seenNotice) {
            seenNotice = menu.number("noticeId");
            noticeUntil = System.currentTimeMillis() + 4_000L;
        }
    }

    /// The Miner facing north, shown active while it is working.
    void renderMiner(GuiGraphics graphics) {
        BlockState miner = CompanionStyle.quantum(menu) ? EngineeringBlocks.QUANTUM_DIGITAL_MINER.defaultState() : MekanismBlocks.DIGITAL_MINER.defaultState();
        // Only "working" lights the model; paused, done and every other status render the inactive
        // block.
        BlockState state = Attribute.setActive(Attribute.setFacing(miner, Direction.NORTH), WORKING.equals(menu.text(STATUS)));
        gui.renderBlock(graphics, state, 73, 62, 18, 100);
    }

    /// One mini card: a small muted label, the figure, a muted footnote under it.
    private void card(GuiGraphics graphics, int x, int y, Component label, Component big, int bigColor, Component small) {
        this.text(graphics, label, x + 5, y + 3, 66, CompanionStyle.TEXT2, 0.7f, IFancyFontRenderer.TextAlignment.LEFT);
        // The idle test compares the rendered text with the em dash, so any figure that reads
        // exactly as the dash is dimmed whatever bigColor was passed.
        boolean idle = "\u2014".equals(big.getString());
        this.text(graphics, big, x + 5, y + 13, 66, idle ? CompanionStyle.DIM : bigColor, 1f, IFancyFontRenderer.TextAlignment.LEFT);
        this.text(graphics, small, x + 5, y + 25, 66, CompanionStyle.DIM, 0.7f, IFancyFontRenderer.TextAlignment.LEFT);
    }

    /// Four mini cards in a quiet 2x2: blocks found, how long it took, how fast it runs, what it draws.
    void drawCards(GuiGraphics graphics) {
        Component dash = Component.literal("\u2014");
        // A finished scan is known only by its tick count being present; the found, time and
        // energy cards all branch on it.
        boolean scanned = menu.has(TICKS);
        boolean scanning = "scanning".equals(menu.text("scan"));
        // Without a result, a running scan shows its live found count.
        Component blocks = scanned ? Component.literal(CompanionStyle.number(menu.number("matched"), 0))
                : scanning ? Component.literal(CompanionStyle.number(menu.number("found"), 0)) : dash;
        // Muted while it is still counting, so the live number cannot be read as a finished result.
        this.card(graphics, 150, 24, CompanionStyle.tr("card.blocks"), blocks, scanning ? CompanionStyle.TEXT2 : CompanionStyle.CYAN,
                !scanned && !scanning ? CompanionStyle.tr("card.blocks.none") : CompanionStyle.tr("card.blocks.sub", menu.number("types")));
        this.card(graphics, 228, 24, CompanionStyle.tr("card.time"), scanned ? CompanionStyle.duration(menu.number(TICKS)) : dash,
                CompanionStyle.TEXT, CompanionStyle.tr("card.time.sub"));

        // Delay is in ticks, so at 20 ticks a second a delay of 10 reads 0.50 and 2.00. The
        // positive check keeps zero and negative delays from ever reaching the 20.0 / delay
        // division.
        long delay = menu.number(DELAY);
        this.card(graphics, 150, 62, CompanionStyle.tr("card.speed"),
                delay > 0 ? CompanionStyle.tr("card.speed.value", CompanionStyle.number(delay / 20.0D, 2)) : dash, CompanionStyle.TEXT,
                delay > 0 ? CompanionStyle.tr("card.speed.sub", delay, CompanionStyle.number(20.0D / delay, 2)) : Component.empty());
        // Energy needs a finished scan, and "saturated" prefixes "> " so the figure reads as a
        // lower bound. The footnote depends only on "rate" being present.
        this.card(graphics, 228, 62, CompanionStyle.tr("card.energy"),
                !scanned ? dash : menu.flag("saturated") ? Component.literal("> ").append(CompanionStyle.energy(menu.number("energy"))) : CompanionStyle.energy(menu.number("energy")),
                CompanionStyle.AMBER, menu.has("rate") ? CompanionStyle.tr("card.energy.sub", CompanionStyle.energy(menu.number("rate"))) : Component.empty());
    }

    /// Status marker and label, progress bar, then the status line.
    void drawDesk(GuiGraphics graphics) {
        this.drawStatus(graphics);
        this.drawProgress(graphics);
        this.drawStatusLine(graphics);
    }

    private void drawStatus(GuiGraphics graphics) {
        String status = menu.text(STATUS);
        boolean searching = menu.flag("searching");
        graphics.fill(314, 30, 319, 35, CompanionStyle.statusColor(menu));
        // Working and paused also tell whether the Miner is still searching.
        Component label = switch (status) {
            // Keys are built from the status text, so working and paused each need a plain and a
            // .searching key. Any unlisted status reads as offline.
            case WORKING, PAUSED -> CompanionStyle.tr("status." + status + (searching ? ".searching" : ""));
            case NOT_READY, "done" -> CompanionStyle.tr("status." + status);
            default -> CompanionStyle.tr("status.offline");
        };
        this.text(graphics, label, 322, 28, 104, CompanionStyle.TEXT, 0.8f, IFancyFontRenderer.TextAlignment.LEFT);
    }

    private void drawProgress(GuiGraphics graphics) {
        String status = menu.text(STATUS);
        String blocked = menu.text(BLOCKED);
        int track = 314, top = 41, width = 108, height = 3;
        graphics.fill(track, top, track + width, top + height, CompanionStyle.TRACK);
        int fill = switch (status) {
            case WORKING -> CompanionStyle.ORANGE;
            case PAUSED -> 0xFF8A5E30;
            case "done" -> CompanionStyle.GREEN;
            // Zero is fully transparent and doubles as "no bar" for the check below, so no real
            // fill colour may be 0.
            default -> 0x00000000;
        };
        if (fill != 0) {
            // Percent is capped at 100 so the bar never overruns the track: 108 wide at 50 percent
            // fills 54 pixels.
            graphics.fill(track, top, track + Math.round(width * Math.min(100L, menu.number("percent")) / 100.0F), top + height, fill);
        }
        // Only the literal "offline" hides the count; other unlisted statuses still show it over
        // an empty bar.
        if (!"offline".equals(status)) {
            this.text(graphics, CompanionStyle.tr("desk.progress", CompanionStyle.number(menu.number("toMine"), 0), menu.number("percent")),
                    track, top + 6, 74, CompanionStyle.TEXT2, 0.7f, IFancyFontRenderer.TextAlignment.LEFT);
            if (menu.number(REMAINING) > 0) {
                // Highlighted only while the Miner is actually running.
                boolean live = blocked.isEmpty() && WORKING.equals(status);
                this.text(graphics, CompanionStyle.tr("desk.eta", CompanionStyle.shortDuration(menu.number(REMAINING))), track, top + 6, width,
                        live ? CompanionStyle.RUNNING : CompanionStyle.DIM, 0.7f, IFancyFontRenderer.TextAlignment.RIGHT);
            }
        }
    }

    private void drawStatusLine(GuiGraphics graphics) {
        String status = menu.text(STATUS);
        String blocked = menu.text(BLOCKED);
        boolean searching = menu.flag("searching");
        Component line;
        int lineColor = CompanionStyle.DIM;
        // A blocked reason takes precedence over the status.
        if (!blocked.isEmpty()) {
            line = CompanionStyle.tr("blocked." + blocked);
            lineColor = CompanionStyle.WARN;
        } else {
            line = switch (status) {
                case WORKING, PAUSED -> CompanionStyle.tr("desk." + status + (searching ? ".searching" : ""));
                case NOT_READY, "done" -> CompanionStyle.tr("desk." + status);
                // Statuses outside the list fall back to the text of the link state.
                default -> CompanionStyle.tr("link." + menu.text("link"));
            };
            // Green applies only to an unblocked done; everything else keeps the dim colour.
            if ("done".equals(status)) lineColor = CompanionStyle.GREEN;
        }
        this.text(graphics, line, 314, 58, 108, lineColor, 0.7f, IFancyFontRenderer.TextAlignment.LEFT);
    }

    /// A transient notice takes the hint line for a few seconds, then the hint comes back.
    void drawTabHint(GuiGraphics graphics) {
        Component hint;
        int hintColor = CompanionStyle.DIM;
        // Both an unexpired timer and a non-empty notice are required, otherwise the tab hint
        // returns.
        if (System.currentTimeMillis() < this.noticeUntil && !this.menu.text("notice").isEmpty()) {
            String notice = this.menu.text("notice");
            hint = CompanionStyle.tr("notice." + notice);
            // Confirmation requests and not-ready notices are warnings; any other notice uses the
            // secondary text colour.
            hintColor = "confirm".equals(notice) || notice.equals(NOT_READY) ? CompanionStyle.WARN : CompanionStyle.TEXT2;
        } else {
            hint = CompanionStyle.tr(CompanionStyle.tab(this.menu) == 0 ? "hint.mining" : "hint.miner");
        }
        this.text(graphics, hint, 244, 111, 186, hintColor, 0.7f, IFancyFontRenderer.TextAlignment.RIGHT);
    }

    @Nullable Component tooltip(int mouseX, int mouseY) {
        // The link line shows where the linked miner stands.
        if (CompanionStyle.inside(mouseX, mouseY, 290, 5, 414, 18)) {
            if (this.menu.has("pos")) {
                return Component.literal(this.menu.text("dim") + " \u00b7 " + this.menu.text("pos"));
            }
            return CompanionStyle.tr("link.no_link.long");
        }
        // Each card explains itself.
        if (CompanionStyle.inside(mouseX, mouseY, 150, 24, 302, 98)) {
            // The split at y 60 and x 224 falls between the card rows at 24 and 62 and the columns
            // at 150 and 228.
            boolean top = mouseY < 60, left = mouseX < 224;
            if (top && left) return CompanionStyle.tr("card.blocks.tip");
            if (top) return CompanionStyle.tr("card.time.tip");
            if (left) {
                return this.menu.number(DELAY) > 0 ? CompanionStyle.tr("card.speed.tip", this.menu.number(DELAY)) : CompanionStyle.tr("card.speed.tip.offline");
            }
            return CompanionStyle.tr("card.energy.tip");
        }
        if (CompanionStyle.inside(mouseX, mouseY, 308, 45, 428, 70)) return this.deskTip();
        return null;
    }

    /// The status line explains itself: a blocked tip where one exists, otherwise the remaining budget.
    private @Nullable Component deskTip() {
        // Component.translatable takes the full key, so the prefix is written out here.
        // I18n.exists lets blocked reasons without their own tip fall through to the remaining
        // tip.
        String blockedTip = "gui.mekanismengineering.companion.blocked." + this.menu.text(BLOCKED) + ".tip";
        if (!this.menu.text(BLOCKED).isEmpty() && I18n.exists(blockedTip)) {
            return Component.translatable(blockedTip);
        }
        // With nothing remaining there is no tip at all.
        return this.menu.number(REMAINING) > 0 ? CompanionStyle.tr("desk.remaining.tip", this.menu.number(DELAY)) : null;
    }

    private void text(GuiGraphics graphics, Component text, int x, int y, int spaceWidth, int color, float scale, IFancyFontRenderer.TextAlignment alignment) {
        this.gui.text(graphics, text, x, y, spaceWidth, color, scale, alignment);
    }
}
