/*
 * Answers the quick-filter picker for one zone list. It takes fluid or block suggestions once, by
 * the host's fluids flag, turns each into a shown choice, and keeps their specs in a parallel list
 * so a choice index names the same spec in holds and apply. Applying edits the host's live list
 * through ZoneQuickFilters and records an answer with the expected new count, which outcome then
 * reports.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.client.gui.quantum.filter.FilterIcons;
import io.github.obleria.mekanismengineering.client.gui.quantum.filter.FilterSuggestions;
import io.github.obleria.mekanismengineering.client.gui.quantum.filter.QuickFilterSource;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumQuickFilters;

import java.util.List;

import mekanism.common.base.TagCache;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Offers the Quantum zone window's picker questions: the candidate list (fluid or block suggestions), which of them
 * the list already holds, the count, and how a selected candidate is applied to the list.
 */
final class ZoneQuickFilterSource implements QuickFilterSource {

    private final ZoneFilterHost host;

    /**
     * Same order and size as choices, so index i in both comes from suggestion i.
     */
    private final List<FilterSpec> specs;

    private final List<Choice> choices;

    /**
     * Null until the first apply; each later apply overwrites it.
     */
    @Nullable
    private Answer answer;

    ZoneQuickFilterSource(ZoneFilterHost host) {
        this.host = host;
        List<FilterSuggestions.Suggestion> suggestions = host.fluids() ? FilterSuggestions.fluids() : FilterSuggestions.blocks();
        this.specs = suggestions.stream().map(FilterSuggestions.Suggestion::spec).toList();
        this.choices = suggestions.stream().map(this::choice).toList();
    }

    private Choice choice(FilterSuggestions.Suggestion suggestion) {
        FilterSpec spec = suggestion.spec();
        ItemStack icon = FilterIcons.iconOf(spec, host.fluids());
        String nameKey = suggestion.nameKey();
        // A suggestion without its own name key falls back to the host's name for the spec.
        Component name = nameKey == null ? host.nameOf(spec) : Component.translatable(nameKey);
        // Availability is judged once, when the source is built, not on each showing.
        QuantumQuickFilters.Availability availability = host.exists(spec.kind(), spec.id())
              ? QuantumQuickFilters.Availability.OK : QuantumQuickFilters.Availability.ABSENT;
        // The supplier gives every stack of a block tag, and just the icon for any other kind.
        return new Choice(icon, name, spec.id(), () -> spec.kind() == FilterSpec.Kind.BLOCK_TAG
              ? TagCache.getBlockTagStacks(spec.id()).stacks() : List.of(icon), availability);
    }

    @Override
    public List<Choice> choices() {
        return List.copyOf(choices);
    }

    @Override
    public boolean holds(int choice) {
        return host.filters().contains(specs.get(choice));
    }

    @Override
    public int count() {
        return host.filters().size();
    }

    @Override
    public void apply(int choice, boolean replace) {
        int before = count();
        QuantumQuickFilters.Result result = replace ? ZoneQuickFilters.replace(host, specs.get(choice)) : ZoneQuickFilters.add(host, specs.get(choice));
        // The count is derived from the result rather than read again: with 3 filters, ADDED gives
        // 4, REPLACED gives 1 since the list is emptied first, and PRESENT keeps 3.
        int after = switch (result) {
            case ADDED -> before + 1;
            case REPLACED -> 1;
            default -> before;
        };
        answer = new Answer(choice, result, after);
    }

    @Nullable
    @Override
    public Answer outcome() {
        return answer;
    }
}
