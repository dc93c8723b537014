package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.common.filter.FilterCatalog;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;

import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Where the search pane's content comes from.
 *
 * <p>Most parts are suppliers the pane asks each time rather than values it holds, because
 * the answers change under it.
 *
 * @param suggestions the lines shown when nothing is typed
 * @param carried     what the hand carries, or {@code null}
 * @param mode        an optional toggle the pane draws, or {@code null}
 * @param fluids      whether these filters hold fluids rather than blocks
 */
public record FilterSearchSource(
        FilterCatalog.Catalog catalog,
        Supplier<List<FilterSpec>> held,
        IntSupplier count,
        IntSupplier changes,
        int max,
        ToIntFunction<List<FilterSpec>> covers,
        boolean fluids,
        String placeholderKey,
        Summary summary,
        Supplier<String> emptyKey,
        List<FilterSuggestions.Suggestion> suggestions,
        @Nullable Supplier<ItemStack> carried,
        @Nullable Mode mode
) {

    public FilterSearchSource {
        // The list is copied so later changes to the caller's list are not seen. List.copyOf
        // throws on a null list or null elements.
        suggestions = List.copyOf(suggestions);
    }

    /** The summary line, from the number of filters and how many blocks or fluids they cover. */
    @FunctionalInterface
    public interface Summary {
        Component of(int picks, int cells);
    }

    /**
     * A two-state control the pane draws without deciding for it: the screen keeps the state,
     * the control fires and re-reads.
     *
     * @param label the control's text, re-read every frame
     * @param toggle what a click on it does
     */
    public record Mode(Supplier<Component> label, Runnable toggle) {
    }

    /**
     * A source whose kind, summary and suggestions follow from whether the catalogue holds
     * fluids (see {@link FilterSuggestions#holdsFluids}).
     */
    public FilterSearchSource(
            FilterCatalog.Catalog catalog,
            Supplier<List<FilterSpec>> held,
            IntSupplier count,
            IntSupplier changes,
            int max,
            ToIntFunction<List<FilterSpec>> covers,
            String title,
            String placeholderKey,
            String summaryKey,
            Supplier<String> emptyKey,
            @Nullable Supplier<ItemStack> carried,
            @Nullable Mode mode
    ) {
        // The summary lambda tests the catalogue again each time it runs. The kind flag and the
        // suggestions are fixed here, once.
        this(catalog, held, count, changes, max, covers, FilterSuggestions.holdsFluids(catalog),
                placeholderKey,
                (picks, cells) -> Component.translatable(summaryKey,
                        GuiFilterSearch.count(FilterSuggestions.holdsFluids(catalog) ? "fluid" : "block", cells),
                        GuiFilterSearch.count("filter", picks)),
                emptyKey,
                FilterSuggestions.holdsFluids(catalog) ? FilterSuggestions.fluids() : FilterSuggestions.blocks(),
                carried, mode);
    }

    /** The same source with other suggestions. */
    public FilterSearchSource withSuggestions(List<FilterSuggestions.Suggestion> suggestions) {
        // Everything else is carried over as is. That includes the fluids flag, which is not
        // derived again from the new suggestions.
        return new FilterSearchSource(catalog, held, count, changes, max, covers,
                fluids, placeholderKey, summary, emptyKey, suggestions, carried, mode);
    }

    /** Whether the hand carries a fluid. */
    boolean holdsFluid() {
        // The supplier is asked on every call. No supplier means nothing is carried.
        return carried != null && FilterSender.holdsFluid(carried.get());
    }
}
