package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumQuickFilters;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * What the quick filter window needs to know of a miner.
 */
public interface QuickFilterSource {
    List<Choice> choices();

    /** Whether the miner already has this filter. */
    boolean holds(int choice);

    /** The number of filters currently set on the miner. */
    int count();

    /** Applies {@code choice}, replacing the existing filters when asked to and adding otherwise;
     *  {@link #outcome} reports the result. */
    void apply(int choice, boolean replace);

    /** The outcome of the last choice made, or {@code null} before one. */
    @Nullable Answer outcome();

    /** @param covered resolved when shown rather than up front. */
    record Choice(ItemStack icon, Component name, String id, Supplier<List<ItemStack>> covered, QuantumQuickFilters.Availability availability) {
    }

    /**
     * choice indexes choices() but may fall outside it; the window then shows no outcome.
     */
    record Answer(int choice, QuantumQuickFilters.Result result, int count) {
    }
}
