package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFlowPages;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/** Pages through the output families, ordered by rate, {@link #CARDS} to a page. */
final class NetworkFamilies {

    /**
     * card() indexes with this page size while pages() takes its count from QuantumFlowPages. The
     * two must agree, or cards repeat or are skipped.
     */
    private static final int CARDS = 4;

    private List<CompoundTag> families = List.of();
    /**
     * Kept across updates; {@link #page()} clamps it to the current page count.
     */
    private int outputPage;

    /** Takes the output families of a view, ordered by rate. */
    void show(CompoundTag shownView) {
        families = NetworkView.byRate(shownView.getList("FlowOutputs", Tag.TAG_COMPOUND));
    }

    boolean isEmpty() {
        return families.isEmpty();
    }

    int size() {
        return families.size();
    }

    int pages() {
        return QuantumFlowPages.slice(families.size(), 0).pages();
    }

    int page() {
        return Math.clamp(outputPage, 0, pages() - 1);
    }

    void first() {
        outputPage = 0;
    }

    void turn(int delta) {
        // Widened to long so a large delta cannot overflow before clamping.
        outputPage = Math.clamp((long) page() + delta, 0, pages() - 1);
    }

    @Nullable
    CompoundTag card(int slot) {
        // Page 2, slot 1 is index 9. Slots past the end of the last page give null.
        int index = page() * CARDS + slot;
        return index < families.size() ? families.get(index) : null;
    }
}
