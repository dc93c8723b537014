package io.github.obleria.mekanismengineering.common.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Core of the filter lists: insert, duplicate rejection, capacity cap, replace, remove, move and
 * clear.
 */
public final class FilterList<T> {

    /** How an add landed. */
    public enum Outcome {
        ADDED, PRESENT, FULL
    }

    private final List<T> items = new ArrayList<>();
    private final int cap;

    public FilterList(Collection<? extends T> existing, int cap) {
        // A negative cap acts as 0. Nulls, repeats and anything past the cap are dropped silently,
        // and first occurrences are kept in order.
        this.cap = Math.max(0, cap);
        for (T item : existing) {
            if (item != null && !items.contains(item) && items.size() < this.cap) {
                items.add(item);
            }
        }
    }

    /** Adds to the end; {@link Outcome#PRESENT} for a duplicate, {@link Outcome#FULL} past the cap. */
    public Outcome add(T item) {

        return insert(item, items.size());
    }

    /** Inserts at the head; {@link Outcome#PRESENT} for a duplicate, {@link Outcome#FULL} past the cap. */
    public Outcome addFirst(T item) {

        return insert(item, 0);
    }

    private Outcome insert(T item, int at) {
        // The duplicate check comes first, so an item already present reports PRESENT even when
        // the list is full.
        if (items.contains(item)) {
            return Outcome.PRESENT;
        } else if (items.size() >= cap) {
            return Outcome.FULL;
        }

        items.add(at, item);

        return Outcome.ADDED;

    }

    /**
     * Swaps the {@code index}-th entry for {@code item} when it is not already present. A duplicate
     * leaves the list untouched.
     */
    public Outcome replaceAt(int index, T item) {
        // The size does not change, so the cap is not checked. Neither is the index: List.set
        // throws outside 0 to size - 1. Replacing an entry with itself reports PRESENT.
        if (items.contains(item)) {
            return Outcome.PRESENT;
        }
        items.set(index, item);

        return Outcome.ADDED;
    }

    /** Removes the {@code index}-th entry; {@code false} when out of range. */
    public boolean removeAt(int index) {
        if (index < 0 || index >= items.size()) {
            return false;
        }
        items.remove(index);

        return true;
    }

    /** Moves the {@code index}-th entry by {@code delta}; {@code false} when either end is out of range. */
    public boolean moveAt(int index, int delta) {
        int to = index + delta;
        if (index < 0 || index >= items.size() || to < 0 || to >= items.size() || delta == 0) {
            return false;
        }
        // After the removal, entries past index shift down, which lands the moved entry on to.
        // Moving index 0 by 2 turns a, b, c into b, c, a.
        items.add(to, items.remove(index));

        return true;
    }

    /** Empties the list; {@code false} when already empty. */
    public boolean clear() {
        boolean had = !items.isEmpty();
        items.clear();

        return had;
    }

    public boolean contains(T item) {

        return items.contains(item);
    }

    public boolean canAdd(T item) {

        return !items.contains(item) && items.size() < cap;
    }

    public int size() {

        return items.size();
    }

    public List<T> snapshot() {

        // An unmodifiable copy, so later changes to the list do not show in it.
        return List.copyOf(items);
    }
}
