package io.github.obleria.mekanismengineering.common.distribution;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

// Routing credits kept per item type, with a shared fresh balance that unknown types claim from.
public final class RoutingCredits<K> {

    /** Most types remembered; the least recently used one is dropped beyond this. */
    public static final int MAX_TYPES = 32;

    /** How many items of credit a type without its own balances may claim from the fresh ones. */
    public static final int CLAIM = 2;

    /** Cap on the fresh balances, in items. */
    public static final int LEDGER = 512;

    /**
     * Access order: every get in of and commit refreshes a type, and a put beyond MAX_TYPES drops
     * the one untouched longest.
     */
    private final LinkedHashMap<K, long[]> types = new LinkedHashMap<>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<K, long[]> eldest) {
            return size() > MAX_TYPES;
        }
    };

    private long[] fresh;
    private long item;
    private final int faces;

    public RoutingCredits(int faces) {
        this.faces = faces;
        this.fresh = new long[faces];
    }

    /** Credits per item; the caps only apply while it is positive. */
    public void setItem(long item) {
        this.item = item;
    }

    /** The type's known credits, or a capped claim on the fresh ones. */
    public long[] of(K type) {
        long[] known = types.get(type);
        // A copy, so edits by the caller never reach the stored balances.
        return known == null ? claim() : known.clone();
    }

    /** Stores the type's new credits and carries the change into the fresh balances. */
    public void commit(K type, long[] credits) {
        if (credits.length != faces) {
            throw new IllegalArgumentException("Credits for " + credits.length + " faces, not " + faces);
        }
        // The change is measured from what the type was handed: its stored balances, or the claim
        // at this moment. The fresh balances keep a zero sum only while every committed set sums
        // to zero.
        long[] before = types.get(type);
        if (before == null) {
            before = claim();
        }
        for (int i = 0; i < faces; i++) {
            fresh[i] += credits[i] - before[i];
        }
        capFresh();
        types.put(type, credits.clone());
    }

    /** Drops all balances. */
    public void clear() {
        Arrays.fill(fresh, 0);
        types.clear();
    }

    public long[] fresh() {
        return fresh.clone();
    }

    public Map<K, long[]> types() {
        return Collections.unmodifiableMap(types);
    }

    /** Sets that are out of range, unbalanced or of the wrong size are dropped, not clamped. */
    public void load(long[] savedFresh, Map<K, long[]> savedTypes, long limit) {
        // Cleared first, so nothing of the old state survives. An invalid fresh set leaves zeros.
        clear();
        if (valid(savedFresh, limit)) {
            fresh = savedFresh.clone();
        }
        savedTypes.forEach((type, credits) -> {
            if (type != null && valid(credits, limit)) {
                types.put(type, credits.clone());
            }
        });
    }

    private boolean valid(long[] credits, long limit) {
        if (credits == null || credits.length != faces) {
            return false;
        }
        long sum = 0L;
        for (long credit : credits) {
            if (credit > limit || credit < -limit) {
                return false;
            }
            sum += credit;
        }
        return sum == 0L;
    }

    public long largest() {
        long largest = 0L;
        for (long credit : fresh) {
            largest = Math.max(largest, Math.abs(credit));
        }
        for (long[] credits : types.values()) {
            for (long credit : credits) {
                largest = Math.max(largest, Math.abs(credit));
            }
        }
        return largest;
    }

    /** A balance in thousandths of an item. */
    public static long milliItems(long credit, long item) {
        // Split into quotient and remainder so credit * 1000 is never formed whole, and item must
        // be nonzero. Credit 7 at item 3 gives 2000 + 333 = 2333, and -7 gives -2333.
        return credit / item * 1000L + credit % item * 1000L / item;
    }

    private long[] claim() {
        // Without a positive item size the claim is the whole fresh balance, uncapped.
        return item > 0 ? capped(fresh, CLAIM * item) : fresh.clone();
    }

    // Scales the credits down so the largest magnitude fits the limit, keeping their sum at zero.
    private static long[] capped(long[] credits, long limit) {
        long largest = 0L;
        for (long credit : credits) {
            largest = Math.max(largest, Math.abs(credit));
        }
        if (largest <= limit || largest == 0) {
            return credits.clone();
        }
        long[] result = new long[credits.length];
        // Scaling rounds each entry, and the rounding error is taken off the entry of largest
        // magnitude, so the scaled result sums to exactly zero.
        double ratio = (double) limit / largest;
        long sum = 0L;
        int biggest = 0;
        for (int i = 0; i < credits.length; i++) {
            result[i] = Math.round(credits[i] * ratio);
            sum += result[i];
            if (Math.abs(result[i]) > Math.abs(result[biggest])) {
                biggest = i;
            }
        }
        result[biggest] -= sum;
        return result;
    }

    private void capFresh() {
        if (item > 0) {
            fresh = capped(fresh, LEDGER * item);
        }
    }
}
