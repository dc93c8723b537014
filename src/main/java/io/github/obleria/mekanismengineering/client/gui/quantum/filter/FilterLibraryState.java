package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.integration.mekanism.quantum.FilterConfigNames;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFilterLibraryListPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFilterLibraryResultPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side view state of the filter library screen.
 */
final class FilterLibraryState {
    /**
     * The prefix must end with a dot, because keys are built by appending to it.
     */
    static final String KEY = "gui.mekanismengineering.filter_configs.";
    static final int GREEN = 0xFF3CFE9A;
    static final int GREY_BLUE = 0xFF9AA6B4;
    static final int RED = 0xFFFF5555;
    static final int DARK = 0xFF404040;
    /**
     * Height of one row of the list.
     */
    static final int ROW_HEIGHT = 18;
    /**
     * Rows shown on one page of the list.
     */
    static final int PER_PAGE = 6;
    /**
     * Filter icons the detail panel has room for.
     */
    static final int MAX_SLOTS = 6;

    private final QuantumMinerConfigContainer menu;
    private final TileEntityQuantumDigitalMiner tile;
    /**
     * The chosen entry, by its id.
     */
    private int selectedId = Integer.MIN_VALUE;
    private int page;
    @Nullable
    private QuantumFilterLibraryResultPayload shown;
    private String lastName = "";
    /**
     * Name of an entry to select once it shows up in the list.
     */
    @Nullable
    private String choose;

    FilterLibraryState(QuantumMinerConfigContainer menu, TileEntityQuantumDigitalMiner tile) {
        this.menu = menu;
        this.tile = tile;
    }

    List<QuantumFilterLibraryListPayload.Entry> entries() {
        QuantumFilterLibraryListPayload list = menu.library();
        return list == null ? List.of() : list.entries();
    }

    boolean loaded() {
        return menu.library() != null;
    }

    boolean locked() {
        QuantumFilterLibraryListPayload list = menu.library();
        return list != null && list.locked();
    }

    /**
     * Number of filters on the miner.
     */
    int filterCount() {
        return tile.getFilterManager().count();
    }

    /**
     * Hash of the miner's current filter list, to notice when it changes.
     */
    int signature() {
        // Copying into an ArrayList makes the hash follow the List contract, which depends on
        // order and elements. Equal hashes do not prove the list is unchanged.
        return new ArrayList<>(tile.getFilterManager().getFilters()).hashCode();
    }

    /**
     * Whether a saved entry already has this name, compared by its normalized key.
     */
    boolean existing(String name) {
        return entryNamed(name) != null;
    }

    @Nullable
    QuantumFilterLibraryListPayload.Entry entryNamed(String name) {
        // Entries with empty names never match a name.
        String key = FilterConfigNames.key(name);
        return entries().stream()
              .filter(entry -> !entry.name().isEmpty() && FilterConfigNames.key(entry.name()).equals(key))
              .findFirst().orElse(null);
    }

    @Nullable
    QuantumFilterLibraryListPayload.Entry selected() {
        for (QuantumFilterLibraryListPayload.Entry entry : entries()) {
            if (entry.id() == selectedId) {
                return entry;
            }
        }
        return null;
    }

    int selectedId() {
        return selectedId;
    }

    /**
     * The selected id, or 0 when nothing in the list is selected.
     */
    int chosenForServer() {
        // 0 tells the server that nothing is chosen, even when a stale id is kept.
        return selected() == null ? 0 : selectedId;
    }

    @Nullable
    QuantumFilterLibraryListPayload.Entry rowEntry(int slot) {
        // Rows past the end of the list give null.
        int index = page * PER_PAGE + slot;
        return index < entries().size() ? entries().get(index) : null;
    }

    /**
     * Chooses the row clicked. True when something was hit.
     */
    boolean select(int slot) {
        QuantumFilterLibraryListPayload.Entry entry = rowEntry(slot);
        if (entry == null) {
            return false;
        }
        selectedId = entry.id();
        // A new selection drops the previously shown result.
        shown = null;
        return true;
    }

    int page() {
        return page;
    }

    int pages() {
        // Ceiling division with at least one page: 13 entries give 3 pages, and 0 entries give 1.
        return Math.max(1, (entries().size() + PER_PAGE - 1) / PER_PAGE);
    }

    boolean turn(int delta) {
        // The long sum cannot overflow for any delta. This always returns true.
        page = Math.clamp((long) page + delta, 0, pages() - 1);
        return true;
    }

    /**
     * A list that shrank can not keep its place on an empty page.
     */
    void clampPage() {
        // A list that shrinks to 7 entries moves page 2 back to page 1.
        page = Math.clamp(page, 0, pages() - 1);
    }

    /**
     * Whether the entry is valid and the library is not locked.
     */
    boolean usable(@Nullable QuantumFilterLibraryListPayload.Entry entry) {
        return entry != null && entry.state() == QuantumFilterLibraryListPayload.Entry.OK && !locked();
    }

    String lastName() {
        return lastName;
    }

    @Nullable
    QuantumFilterLibraryResultPayload shown() {
        return shown;
    }

    @Nullable
    QuantumFilterLibraryListPayload library() {
        return menu.library();
    }

    @Nullable
    QuantumFilterLibraryResultPayload latestAnswer() {
        return menu.libraryOutcome();
    }

    int menuId() {
        return menu.containerId;
    }

    TileEntityQuantumDigitalMiner tile() {
        return tile;
    }

    void asked(String name) {
        lastName = name;
    }

    void say(@Nullable QuantumFilterLibraryResultPayload answer) {
        shown = answer;
    }

    void choose(@Nullable String name) {
        choose = name;
    }

    /**
     * Selects, and pages to, the entry named by {@link #choose(String)} once the list holds it.
     */
    void followChoice() {
        if (choose == null) {
            return;
        }
        String key = FilterConfigNames.key(choose);
        List<QuantumFilterLibraryListPayload.Entry> all = entries();
        for (int i = 0; i < all.size(); i++) {
            if (!all.get(i).name().isEmpty() && FilterConfigNames.key(all.get(i).name()).equals(key)) {
                selectedId = all.get(i).id();
                // Entry index 13 lands on page 2.
                page = i / PER_PAGE;
                // The request is cleared only once it is matched. Until then, every call retries
                // it.
                choose = null;
                return;
            }
        }
    }
}
