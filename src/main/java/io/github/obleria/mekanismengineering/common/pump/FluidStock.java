package io.github.obleria.mekanismengineering.common.pump;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

/**
 * A stock of up to {@link #MAX_FLUIDS} fluid tanks keyed by fluid tag, plus the default-output
 * choice. Tags and amounts are stored as parallel arrays so the two never drift apart. Works on
 * int tags, not fluid objects.
 */
public final class FluidStock {
    /** Number of tank slots the stock can hold. */
    public static final int MAX_FLUIDS = 8;
    /** The "none chosen" / "no fluid" tag. */
    public static final int NONE = 0;
    public static final int UNKNOWN = -1;

    /**
     * Only the first size slots are meaningful. Every read is bounded by size, so stale values
     * left past it are never seen.
     */
    private final int[] tags = new int[MAX_FLUIDS];
    private final int[] amounts = new int[MAX_FLUIDS];
    private int size;
    private int chosen = NONE;
    /**
     * Bumped on every content change ({@code add}/{@code remove}/{@code set}/{@code read}/
     * {@code choose}).
     */
    private int version;
    /** Prefix of the default-output choice line in the text form. */
    private static final char CHOICE = '*';

    // ---- reading ----

    /** Fluids stored. */
    public int size() {
        return size;
    }

    /** The fluid tag at {@code i}, or {@link #NONE} out of range. */
    public int tagAt(int i) {
        // An out-of-range index returns NONE instead of throwing, so a caller can probe past the
        // end.
        return i >= 0 && i < size ? tags[i] : NONE;
    }

    /** The recorded amount at {@code i} (mB), or 0 out of range. */
    public int amountAt(int i) {
        return i >= 0 && i < size ? amounts[i] : 0;
    }

    /** The recorded amount of {@code tag} (mB), or 0 when it is not held. */
    public int amount(int tag) {
        int i = indexOf(tag);
        return i < 0 ? 0 : amounts[i];
    }

    public int version() {
        return version;
    }

    /** The default-output choice, or {@link #NONE}. */
    public int chosen() {
        return chosen;
    }

    /**
     * The output fluid: the {@link #chosen} one while it is held, otherwise the first stored tank
     * (slot 0, since {@link #add} appends), or {@link #NONE} when empty.
     */
    public int output() {
        if (chosen != NONE && indexOf(chosen) >= 0) return chosen;
        return size == 0 ? NONE : tags[0];
    }

    /** Total recorded mB across every tank. */
    public long total() {
        long sum = 0;
        // Summed as a long so that eight tanks near Integer.MAX_VALUE cannot overflow.
        for (int i = 0; i < size; i++) sum += amounts[i];
        return sum;
    }

    // ---- writing ----

    /**
     * Whether {@code add(tag, amount, fluidCap)} would succeed: {@code tag} is not {@link #NONE},
     * {@code amount} is positive, there is a tank for it (existing or free), and the total stays
     * within {@code fluidCap} mB.
     */
    public boolean hasRoom(int tag, int amount, int fluidCap) {
        if (tag == NONE || amount <= 0) return false;
        // total() is a long, so total() + amount cannot overflow. Example: a cap of 1000 holding
        // 900 refuses 200 but takes 100. A held fluid needs no free slot, so a full stock still
        // accepts more of it.
        return (indexOf(tag) >= 0 || size < MAX_FLUIDS) && total() + amount <= fluidCap;
    }

    /**
     * Records {@code amount} more of {@code tag}, merging into an existing tank. Returns
     * {@code false} and changes nothing when {@link #hasRoom} refuses.
     */
    public boolean add(int tag, int amount, int fluidCap) {
        if (!hasRoom(tag, amount, fluidCap)) return false;
        int i = indexOf(tag);
        if (i < 0) {
            // A new fluid always goes at the end. This keeps insertion order, so slot 0 is the
            // oldest tank that output() falls back to.
            tags[size] = tag;
            amounts[size++] = amount;
        } else amounts[i] += amount;
        version++;
        return true;
    }

    /**
     * Moves up to {@code amount} of {@code tag} out, taking less when that much is not held.
     * Returns the amount actually taken (0 when the fluid is not held). An emptied tank leaves
     * the stock.
     */
    public int remove(int tag, int amount) {
        int i = indexOf(tag);
        if (i < 0 || amount <= 0) return 0;
        // Example: holding 300 and asking for 500 takes 300, and the emptied tank leaves through
        // set(tag, 0).
        int taken = Math.min(amount, amounts[i]);
        set(tag, amounts[i] - taken);
        return taken;
    }

    /**
     * Sets {@code tag} to {@code amount} — adding the entry, changing it, or removing it when
     * {@code amount} is not positive. Returns {@code false} only when {@code tag} is
     * {@link #NONE} or a new entry cannot fit; the stock is then left untouched.
     */
    public boolean set(int tag, int amount) {
        if (tag == NONE) return false;
        int i = indexOf(tag);
        if (amount <= 0) {
            if (i >= 0) {
                // Shifting instead of swapping with the last slot keeps the remaining tanks in
                // order. Removing a chosen fluid leaves chosen set, and output() falls back until
                // that fluid is held again.
                System.arraycopy(tags, i + 1, tags, i, size - i - 1);
                System.arraycopy(amounts, i + 1, amounts, i, size - i - 1);
                size--;
                version++;
            }
        } else if (i < 0) {
            // Only the slot count is checked here; unlike add, no total cap applies.
            if (size == MAX_FLUIDS) return false;
            tags[size] = tag;
            amounts[size++] = amount;
            version++;
        } else if (amounts[i] != amount) {
            amounts[i] = amount;
            version++;
        }
        // Unchanged -> not a version bump.
        return true;
    }

    /**
     * Re-syncs {@code tag} against a tank reading. A negative {@code pushed} keeps the larger of
     * the remembered amount and {@code tankAmount}; otherwise the remembered amount drops by what
     * was pushed beyond {@code tankAmount}, never below 0. Returns {@link #set}'s result.
     */
    public boolean settle(int tag, int tankAmount, int pushed) {
        int remembered = amount(tag);
        // Example: remembered 500, tank 300 and pushed 400 settle to 500 - (400 - 300) = 400.
        // Pushed 200 leaves 500. Pushed -1 with a tank of 700 gives 700.
        int settled = pushed < 0 ? Math.max(remembered, tankAmount)
                : Math.max(0, remembered - Math.max(0, pushed - tankAmount));
        return set(tag, settled);
    }

    /**
     * Sets the default-output choice to {@code tag}; it must be {@link #NONE} or a fluid already
     * held. Returns {@code false} when the choice is unchanged or {@code tag} is not held.
     */
    public boolean choose(int tag) {
        if (tag == chosen) return false; // nothing changes -> not a version bump
        if (tag != NONE && indexOf(tag) < 0) return false; // refuse a choice that is not held
        chosen = tag;
        version++;
        return true;
    }

    private int indexOf(int tag) {
        for (int i = 0; i < size; i++) if (tags[i] == tag) return i;
        return -1;
    }

    // ---- text persistence ("id=amount" tanks, "*id" choice) ----

    /**
     * Serializes the stock as text lines: one {@code "id=amount"} per stored tank, plus a
     * {@code "*id"} line for the default-output choice when one is set. {@code name} maps a tag
     * to its stored name.
     */
    public List<String> texts(IntFunction<String> name) {
        List<String> out = new ArrayList<>(size + 1);
        // Written in slot order so that read() rebuilds the same order and output() picks the same
        // fallback tank.
        for (int i = 0; i < size; i++) out.add(name.apply(tags[i]) + "=" + amounts[i]);
        if (chosen != NONE) out.add(CHOICE + name.apply(chosen));
        return out;
    }

    /** {@link #read(List, ToIntFunction, long)} without a capacity limit. */
    public int read(List<String> texts, ToIntFunction<String> tagOf) {
        return read(texts, tagOf, Long.MAX_VALUE);
    }

    /**
     * Reads {@link #texts} lines back, clearing first, then trims the amounts to
     * {@code fluidCap}. Each line is {@code "id=amount"} (a tank) or {@code "*id"} (the choice,
     * applied even when that fluid is not stored). A blank or null line, a malformed or duplicate
     * tank, a tank beyond {@link #MAX_FLUIDS}, or an id that does not resolve is counted as
     * rejected.
     *
     * @return the number of rejected lines plus the entries shortened or dropped by the cap
     */
    public int read(List<String> texts, ToIntFunction<String> tagOf, long fluidCap) {
        // Resetting size is enough, because old array slots are either overwritten or never read.
        size = 0;
        chosen = NONE;
        int lost = 0;
        String pending = null;
        for (String text : texts) {
            if (text == null || text.isEmpty()) {
                lost++;
                continue;
            }
            if (text.charAt(0) == CHOICE) {
                // Only the last choice line is kept. An earlier one is replaced without being
                // counted as rejected.
                pending = text.substring(1);
                continue;
            }
            if (!readEntry(text, tagOf)) lost++;
        }
        // Resolved after every tank line, so the result does not depend on where the choice line
        // sits.
        if (pending != null) {
            int tag = tagOf.applyAsInt(pending);
            if (tag != NONE) chosen = tag; // applied even when that fluid is not stored
            else lost++;                   // an unresolved choice counts as rejected
        }
        // The cap is applied only after all lines are read, so earlier tanks keep priority over
        // later ones.
        lost += fit(fluidCap);
        // Bumped even when nothing was read, unlike set and choose, which skip unchanged writes.
        version++;
        return lost;
    }

    /**
     * Trims the amounts in order so their sum stays within {@code fluidCap}, dropping tanks left
     * at zero.
     *
     * @return the number of entries shortened or dropped
     */
    private int fit(long fluidCap) {
        // A negative cap counts as 0 and drops every tank.
        long left = Math.max(0L, fluidCap);
        int lost = 0, kept = 0;
        for (int i = 0; i < size; i++) {
            // Example: a cap of 1000 over [700, 500, 200] keeps [700, 300] and returns 2, one tank
            // shortened and one dropped.
            int amount = (int) Math.min(amounts[i], left); // never above amounts[i], so the cast is safe
            if (amount != amounts[i]) lost++;
            if (amount > 0) {
                tags[kept] = tags[i];
                amounts[kept++] = amount;
                left -= amount;
            }
        }
        size = kept;
        return lost;
    }

    private boolean readEntry(String text, ToIntFunction<String> tagOf) {
        // Splitting at the last '=' lets the id itself contain '='. An eq of 0 means an empty id.
        int eq = text.lastIndexOf('=');
        // The slot check comes before the lookup, so a ninth tank is rejected without calling
        // tagOf.
        if (eq <= 0 || size == MAX_FLUIDS) return false;
        int tag = tagOf.applyAsInt(text.substring(0, eq));
        int amount;
        try {
            amount = Integer.parseInt(text.substring(eq + 1).trim());
        } catch (NumberFormatException bad) {
            return false;
        }
        // A repeated tag is rejected, not merged, so the first line for a fluid wins.
        if (tag == NONE || amount <= 0 || indexOf(tag) >= 0) return false;
        tags[size] = tag;
        amounts[size++] = amount;
        return true;
    }
}
