package io.github.obleria.mekanismengineering.integration.mekanism.forge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Spreads each group's items over the lines of a forge, pure on data.
 * <p>
 * Groups are handled one at a time, the one with the heaviest held line first. Lines keep whole
 * crafts for what they have already started; the remaining crafts go one at a time to the line with
 * the lowest load that still has room, and the leftover below one craft goes to the line already
 * holding the most. The new spread is only taken if it lowers the group's worst load.
 * </p>
 */
public final class ForgeSpread {

    private ForgeSpread() {
    }

    /**
     * A line: {@code group} it holds (ignored when {@code count} is 0), {@code count} items held,
     * {@code cap} its slot capacity, {@code fixed} load it carries regardless of items, {@code keep}
     * items of crafts already started, and {@code locked} if it must not be replanned.
     */
    public record Line(int group, int count, int cap, long fixed, int keep, boolean locked) {
    }

    /**
     * A group: the load per item, items per craft, max stack size, and which lines accept it.
     */
    public record Group(long unit, int perCraft, int maxStack, boolean[] accepts) {
        public Group {
            // Copied on the way in and on the way out, so later changes to the caller's array do
            // not reach the record.
            accepts = accepts.clone();
        }

        /** A copy per call - never the source array. */
        public boolean[] accepts() {
            return accepts.clone();
        }

        public boolean accepts(int line) {
            // Lines past the end of the array accept nothing.
            return line < accepts.length && accepts[line];
        }

        /** Compares the accepts array by content. */
        @Override
        public boolean equals(Object other) {
            return other instanceof Group g
                  && unit == g.unit && perCraft == g.perCraft && maxStack == g.maxStack
                  && Arrays.equals(accepts, g.accepts);
        }

        @Override
        public int hashCode() {
            // Hashes the array by content to stay consistent with equals.
            return 31 * Objects.hash(unit, perCraft, maxStack) + Arrays.hashCode(accepts);
        }

        @Override
        public String toString() {
            return "Group[unit=" + unit + ", perCraft=" + perCraft + ", maxStack=" + maxStack
                  + ", accepts=" + Arrays.toString(accepts) + "]";
        }
    }

    /** The planned result: per line, the group it works (or -1) and how many items it carries. */
    public static final class Plan {
        private final int[] group;
        private final int[] count;

        /**
         * The arrays are kept as given; only the accessors hand out copies.
         */
        private Plan(int[] group, int[] count) {
            this.group = group;
            this.count = count;
        }

        public int[] group() {
            return group.clone();
        }

        public int[] count() {
            return count.clone();
        }
    }

    /** Plans the spread over every line. */
    public static Plan plan(List<Line> lines, List<Group> groups) {
        int n = lines.size();
        int[] outGroup = new int[n];
        int[] outCount = new int[n];
        //Empty, unlocked lines are free to take any group that accepts them.
        boolean[] free = new boolean[n];
        for (int i = 0; i < n; i++) {
            Line line = lines.get(i);
            // The group of an empty line is dropped as -1.
            outGroup[i] = line.count() > 0 ? line.group() : -1;
            outCount[i] = line.count();
            // A line with items is not free, and a locked line never is.
            free[i] = outGroup[i] < 0 && !line.locked();
        }
        // Order matters: a group placed earlier can take free lines, leaving them closed to later
        // groups.
        for (Integer g : kindOrder(lines, groups, outGroup, outCount)) {
            new Pass(g, lines, groups.get(g), outGroup, outCount, free).run();
        }
        return new Plan(outGroup, outCount);
    }

    /** Groups with a positive unit that some unlocked line holds, heaviest worst load first. */
    private static List<Integer> kindOrder(List<Line> lines, List<Group> groups, int[] outGroup, int[] outCount) {
        List<Integer> order = new ArrayList<>();
        long[] worst = new long[groups.size()];
        for (int g = 0; g < groups.size(); g++) {
            // Groups with a unit of zero or less are never replanned. Neither is a group held only
            // by locked lines, which worstHeld reports as -1.
            worst[g] = groups.get(g).unit() > 0 ? worstHeld(lines, groups.get(g), g, outGroup, outCount) : -1;
            if (worst[g] >= 0) {
                order.add(g);
            }
        }
        // Descending by worst load. The sort is stable, so tied groups keep their index order.
        order.sort((a, b) -> Long.compare(worst[b], worst[a]));
        return order;
    }

    /** Worst load of a line holding the group; -1 if none holds it. */
    private static long worstHeld(List<Line> lines, Group group, int g, int[] outGroup, int[] outCount) {
        long worst = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (holds(lines, outGroup, i, g)) {
                worst = Math.max(worst, load(lines.get(i), outCount[i], group.unit()));
            }
        }
        return worst;
    }

    /** An unlocked line holding this group. */
    private static boolean holds(List<Line> lines, int[] outGroup, int line, int g) {
        return outGroup[line] == g && !lines.get(line).locked();
    }

    /** The line's fixed load plus its items at the group's unit. */
    private static long load(Line line, int count, long unit) {
        return line.fixed() + (long) count * unit;
    }

    /** How much of this group a line can hold - its cap, at most the group's stack size. */
    private static int room(Line line, Group group) {
        return Math.min(line.cap(), group.maxStack());
    }

    /**
     * One group's replan over the lines holding it and the free lines that accept it.
     */
    private static final class Pass {
        private final int g;
        private final List<Line> lines;
        private final Group group;
        private final int per;
        private final int[] outGroup;
        private final int[] outCount;
        private final boolean[] free;
        private final List<Integer> members = new ArrayList<>();
        private final List<Integer> candidates = new ArrayList<>();
        private final int[] crafted;
        private long total;
        private long oldWorst;

        Pass(int g, List<Line> lines, Group group, int[] outGroup, int[] outCount, boolean[] free) {
            this.g = g;
            this.lines = lines;
            this.group = group;
            // A perCraft of zero or less is treated as 1.
            this.per = Math.max(1, group.perCraft());
            this.outGroup = outGroup;
            this.outCount = outCount;
            this.free = free;
            this.crafted = new int[lines.size()];
        }

        /** Applies the new spread only if it fits and lowers the worst load. */
        void run() {
            gather();
            // With total 10 and per 3, this gives 3 crafts and a rest of 1.
            int crafts = (int) (total / per);
            int placed = keepStarted();
            // Keeping started crafts can round above what the items cover. Then this group's lines
            // are left exactly as they were.
            if (placed > crafts || !shareCrafts(crafts - placed)) {
                return;
            }
            int[] fresh = new int[lines.size()];
            for (int i : candidates) {
                fresh[i] = crafted[i] * per;
            }
            // An equal worst load keeps the current spread, so lines are not reshuffled for no
            // gain.
            if (!placeRest(fresh, (int) (total % per)) || worstAfter(fresh) >= oldWorst) {
                return;
            }
            for (int i : candidates) {
                outCount[i] = fresh[i];
                outGroup[i] = fresh[i] > 0 ? g : -1;
                free[i] = fresh[i] == 0 && !lines.get(i).locked();
            }
        }

        private void gather() {
            for (int i = 0; i < lines.size(); i++) {
                if (holds(lines, outGroup, i, g)) {
                    members.add(i);
                    candidates.add(i);
                    total += outCount[i];
                    // Members always hold items, so oldWorst is a real load. It starts from 0.
                    oldWorst = Math.max(oldWorst, load(lines.get(i), outCount[i], group.unit()));
                } else if (free[i] && group.accepts(i)) {
                    candidates.add(i);
                }
            }
        }

        //Each member keeps enough whole crafts to cover what it has already started.
        private int keepStarted() {
            int placed = 0;
            for (int i : members) {
                // Rounds up: keep 4 with per 3 gives 2 crafts, which is 6 items. A keep of 0 gives
                // none.
                crafted[i] = (lines.get(i).keep() + per - 1) / per;
                placed += crafted[i];
            }
            return placed;
        }

        //Hands the crafts out one at a time to the lightest line with room; fails if none has room.
        private boolean shareCrafts(int left) {
            for (; left > 0; left--) {
                int best = lightest();
                if (best < 0) {
                    return false;
                }
                crafted[best]++;
            }
            return true;
        }

        //Lowest load after one more craft; ties go to the line already holding more.
        private int lightest() {
            int best = -1;
            long bestLoad = 0;
            for (int i : candidates) {
                // Skips a line if one more craft would pass min(cap, maxStack).
                if ((crafted[i] + 1) * per > room(lines.get(i), group)) {
                    continue;
                }
                // Example: fixed 10, unit 2, per 3, one craft held. The next craft makes 6 items,
                // so after is 10 + 12 = 22.
                long after = load(lines.get(i), (crafted[i] + 1) * per, group.unit());
                if (best < 0 || after < bestLoad
                      || after == bestLoad && held(i) > held(best)) {
                    best = i;
                    bestLoad = after;
                }
            }
            return best;
        }

        //Puts the leftover below one craft on the line with room that already holds the most.
        private boolean placeRest(int[] fresh, int rest) {
            if (rest == 0) {
                return true;
            }
            int holder = -1;
            for (int i : candidates) {
                // The rest must fit on top of the line's planned crafts. A free line counts as
                // holding 0.
                if (fresh[i] + rest <= room(lines.get(i), group)
                      && (holder < 0 || held(i) > held(holder))) {
                    holder = i;
                }
            }
            if (holder < 0) {
                return false;
            }
            fresh[holder] += rest;
            return true;
        }

        private long worstAfter(int[] fresh) {
            long worst = 0;
            for (int i : candidates) {
                // Lines left empty are ignored even if they carry a fixed load.
                if (fresh[i] > 0) {
                    worst = Math.max(worst, load(lines.get(i), fresh[i], group.unit()));
                }
            }
            return worst;
        }

        private int held(int line) {
            // Reads the counts from before this pass, because outCount is only written once the
            // spread is accepted.
            return outGroup[line] == g ? outCount[line] : 0;
        }
    }

    /** Whether the plan differs from the lines' current contents. */
    public static boolean changes(List<Line> lines, Plan plan) {
        int[] counts = plan.count();
        int[] groups = plan.group();
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            //A changed group counts even with the same count; the group of an empty line does not.
            if (counts[i] != line.count() || counts[i] > 0 && groups[i] != line.group()) {
                return true;
            }
        }
        return false;
    }
}
