package io.github.obleria.mekanismengineering.client.gui;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.Upgrade;
import mekanism.api.text.TextComponentUtil;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jetbrains.annotations.Nullable;

/**
 * The upgrade controller's guide: the lines heading the log, with a title and
 * a how-to, worked out from an {@link UpgradeView}. Pure reads - nothing here
 * keeps state and nothing here paints.
 */
final class UpgradeGuide {
    private UpgradeGuide() {}

    private static final String STATE_SCANNING_COUNT = "state.scanning.count";

    static final int GREEN = 0xFF3CFE9A;
    static final int BLUE = 0xFF5BA8FF;
    static final int DIM = 0xFF9AA6B4;
    static final int WARN = 0xFFFFB060;
    static final int REMOVED = 0xFFFF6A5E;
    private static final int WHITE = 0xFFFFFFFF;

    /** The guide's states; they also name the log line keys. */
    static final String REDSTONE = "redstone";
    static final String POWER = "power";
    static final String IDLE = "idle";
    static final String SCANNING_STATE = "scanning";
    static final String NONE = "none";
    static final String EMPTY = "empty";
    static final String NOTHING = "nothing";
    static final String DEPOSIT = "deposit";
    static final String INSTALL = "install";
    static final String REMOVE = "remove";
    static final String MIXED = "mixed";
    static final String SHORT = "short";
    static final String APPLYING = "applying";
    static final String DONE = "done";
    static final String HELD = "held";
    static final String SKIPPED = "skipped";
    static final String PARTIAL = "partial";

    /** One ruled line of the guide: its text and its colour. */
    record Line(Component text, int color) {
        static final Line BLANK = new Line(Component.empty(), DIM);
        /**
         * Judged by the rendered string, so any line that renders to nothing counts as blank.
         */
        boolean blank() { return text.getString().isEmpty(); }
    }

    /** The guide this state asks for - up to three lines, a title and a how. */
    record Guide(String state, Line first, Line second, Line third,
                 Component title, Component how) {
        List<Line> lines() {
            List<Line> lines = new ArrayList<>(3);
            // Blank lines are dropped, keeping first, second, third order, so the list holds 0 to
            // 3 lines.
            for (Line line : new Line[]{first, second, third}) if (!line.blank()) lines.add(line);
            return lines;
        }
    }

    static MutableComponent tr(String key, Object... args) {
        return Component.translatable("gui.mekanismengineering.upgrade_controller." + key, args);
    }

    /** An upgrade's own name, translated. */
    static Component upgradeName(Upgrade upgrade) {
        return TextComponentUtil.translate(upgrade.getTranslationKey());
    }

    /** Log line {@code log.state.n} with the given args. */
    private static Line line(String state, int n, int color, Object... args) {
        // For example state "deposit", n 1 reads the key
        // gui.mekanismengineering.upgrade_controller.log.deposit.1.
        return new Line(tr("log." + state + "." + n, args), color);
    }

    /** A guide of two lines whose third line is the blank filler. */
    private static Guide two(String state, int first, int second, Component title,
                             Component how, Object... args) {
        // Both lines get the same arguments.
        return new Guide(state, line(state, 1, first, args), line(state, 2, second, args),
                Line.BLANK, title, how);
    }

    /**
     * The guide for this render: the early states first, then the selected
     * upgrade's own plan.
     */
    static Guide guide(UpgradeView view, Upgrade selected) {
        Guide early = earlyGuide(view, view.state());
        if (early != null) return early;

        // None of the scanned kinds supports the selected upgrade.
        if (view.kinds().stream().noneMatch(kind -> kind.supported().contains(selected))) {
            return two(EMPTY, DIM, DIM, tr("empty", upgradeName(selected)), Component.empty());
        }
        // Index 0 counts installs wanted and index 1 counts removals, going by their use below.
        int[] move = view.moves(selected);
        if (move[0] == 0 && move[1] == 0) return nothingToDo(view, selected);
        int vault = view.count("vault", selected);
        // Installs are wanted, but nothing is removed and the vault holds none, so upgrades have
        // to be deposited first.
        if (move[0] > 0 && move[1] == 0 && vault == 0) {
            return new Guide(DEPOSIT, line(DEPOSIT, 1, WARN),
                    new Line(upgradeName(selected), WHITE),
                    line(INSTALL, 3, WARN, move[0]),
                    tr("guide.deposit", upgradeName(selected)),
                    tr("guide.deposit.how", move[0]));
        }
        return plan(view, selected, move, vault);
    }

    /**
     * The guides that do not depend on the selected upgrade: redstone, power,
     * idle, scanning, no machines and applying.
     */
    @Nullable
    static Guide earlyGuide(UpgradeView view, String state) {
        // First match wins: redstone, power, idle, scanning, no machines, then applying. The order
        // sets which problem the guide names.
        if (view.flag("redstone")) return two(REDSTONE, WARN, WHITE,
                tr("guide.redstone"), tr("guide.redstone.how"));
        if (view.flag("starved")) return two(POWER, WARN, WHITE,
                tr("guide.power"), tr("guide.power.how"));
        if (IDLE.equals(state)) return two(IDLE, GREEN, WHITE, tr("summary.scan"),
                tr("guide.scan.how", view.number("radius")));
        if (SCANNING_STATE.equals(state)) {
            int done = view.number("chunksDone");
            int total = view.number("chunks");
            // done and total go to the title and to both log lines.
            return two(SCANNING_STATE, GREEN, WHITE, tr(STATE_SCANNING_COUNT, done, total), Component.empty(), done, total);
        }
        if (view.number("machines") == 0) return two(NONE, WARN, WHITE,
                tr("guide.none", view.number("radius")), tr("guide.none.how"));
        // While an apply runs, show its progress.
        if (APPLYING.equals(state)) {
            int moved = view.number("moved");
            int planned = view.number("planned");
            return two(APPLYING, GREEN, WHITE, tr("progress", moved, planned), Component.empty(), moved, planned);
        }
        return null;
    }

    /**
     * Text for the rows when they have nothing to list: the scan prompt, the
     * scan progress, no machines found, or the selected upgrade being empty.
     */
    static Component emptyRows(UpgradeView view, Upgrade selected) {
        return switch (view.state()) {
            case IDLE -> tr("summary.scan");
            case SCANNING_STATE -> tr(STATE_SCANNING_COUNT, view.number("chunksDone"), view.number("chunks"));
            // Every other state reports no machines first, else an empty selection.
            default -> view.number("machines") == 0 ? tr("guide.none", view.number("radius"))
                    : tr("empty", upgradeName(selected));
        };
    }

    /** One line of held-roll copy and how many upgrades it holds. */
    private record Hold(String state, int count, Component text) {}

    /**
     * What held the apply back, most specific first: no room, skipped, then
     * unloaded machines.
     */
    @Nullable
    private static Hold hold(UpgradeView view, boolean thisApply) {
        // No room outranks skipped, which outranks unloaded. Unloaded machines count whatever
        // thisApply says.
        int noRoom = view.held("no_room", thisApply);
        if (noRoom > 0) return new Hold(HELD, noRoom, tr("held.no_room", noRoom));
        int skipped = view.held("skipped", thisApply);
        if (skipped > 0) return new Hold(SKIPPED, skipped, tr("held.skipped", skipped));
        int unloaded = view.number("unloaded");
        return unloaded > 0 ? new Hold(PARTIAL, unloaded, tr("unloaded", unloaded)) : null;
    }

    /**
     * Nothing left to move: report the last apply if it planned moves, else
     * say the selected upgrade needs nothing.
     */
    private static Guide nothingToDo(UpgradeView view, Upgrade selected) {
        // A planned count above zero means an apply has run, so its outcome is reported instead of
        // "nothing needed".
        if (view.number("planned") > 0) {
            Upgrade category = view.appliedCategory();
            Component outcome = category == null
                    ? tr("summary.moved", view.number("moved"), view.number("planned"))
                    : tr("summary.moved.category", upgradeName(category), view.number("moved"), view.number("planned"));
            Hold hold = hold(view, true);
            if (hold != null) return two(hold.state(), WARN, WHITE, outcome, hold.text(), hold.count());
            return two(DONE, GREEN, WHITE, outcome, Component.empty(), view.number("moved"), view.number("planned"));
        }
        return two(NOTHING, DIM, DIM, tr("summary.none", upgradeName(selected)), tr("guide.set"));
    }

    /** The install / removal / mixed plan and its held roll. */
    private static Guide plan(UpgradeView view, Upgrade selected, int[] move, int vault) {
        // Installs are capped by the vault plus what this plan removes. Wanting 5 with 2 in the
        // vault and 1 removed gives 3.
        int in = Math.min(move[0], vault + move[1]);
        // The held roll counts only when the last apply was for every kind or
        // for this upgrade.
        Upgrade category = view.appliedCategory();
        Hold hold = hold(view, category == null || category == selected);
        // Any install at all makes it an install title, even in a mixed plan.
        Component title = in > 0 ? install(in) : removal(move[1]);
        Component how = hold == null ? Component.empty() : hold.text();
        Line first = planFirst(hold, view.shortOf(selected), in);
        return planGuide(first, selected, in, move[1], title, how);
    }

    /**
     * The plan's first line: a hold other than unloaded machines, then a
     * shortage, then plain install or remove.
     */
    private static Line planFirst(@Nullable Hold hold, int missing, int in) {
        // An unloaded-machines hold never takes the first line. It shows only in the how text.
        if (hold != null && !PARTIAL.equals(hold.state())) {
            return line(hold.state(), 1, WARN, hold.count());
        }
        // A shortage is named only when something is still going to be installed.
        if (missing > 0 && in > 0) return line(SHORT, 1, WARN, missing);
        return line(in > 0 ? INSTALL : REMOVE, 1, in > 0 ? GREEN : REMOVED);
    }

    private static Guide planGuide(Line first, Upgrade selected, int in, int out,
                                   Component title, Component how) {
        // In a mixed plan the install and removal counts take the place of the upgrade-name line.
        if (in > 0 && out > 0) return new Guide(MIXED, first, line(INSTALL, 3, GREEN, in), line(REMOVE, 3, REMOVED, out), title, how);
        Line third = in > 0 ? line(INSTALL, 3, GREEN, in) : line(REMOVE, 3, REMOVED, out);
        return new Guide(in > 0 ? INSTALL : REMOVE, first,
                new Line(upgradeName(selected), WHITE), third, title, how);
    }

    /** Title for installing this many upgrades. */
    static MutableComponent install(int upgrades) {
        return tr(PetroTexts.singular(upgrades) ? "summary.install.one" : "summary.install.many", upgrades);
    }

    /** Title for removing this many upgrades. */
    static MutableComponent removal(int upgrades) {
        return tr(PetroTexts.singular(upgrades) ? "summary.removal.one" : "summary.removal.many", upgrades);
    }

    /** Text for this many machines. */
    static MutableComponent machines(int machines) {
        return tr(PetroTexts.singular(machines) ? "summary.machines.one" : "summary.machines.many", machines);
    }

    /** The held-roll line worth appending, or nothing - scoped like the plan. */
    static Component heldLine(UpgradeView view, Upgrade selected) {
        Upgrade category = view.appliedCategory();
        // Scoped like plan: the held roll counts only for an all-kinds apply or one for this
        // upgrade.
        Hold hold = hold(view, category == null || category == selected);
        return hold == null ? Component.empty() : hold.text();
    }

}
