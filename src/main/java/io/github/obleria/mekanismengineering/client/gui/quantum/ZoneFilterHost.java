package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.client.gui.quantum.filter.FilterSearchSource;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * What one of the zone window's two lists needs from its filter: the live list and how to edit it (the shared
 * {@link ZoneListEdits}), whether it holds fluids, how to open the picker and an editor, and what a stack or a
 * spec looks like here.
 */
interface ZoneFilterHost extends ZoneListEdits {

    /** Whether the list holds fluids rather than items. */
    @Override
    boolean fluids();

    /** Whether a filter of {@code kind} with {@code id} exists in the game. */
    @Override
    boolean exists(FilterSpec.Kind kind, String id);

    /** The id to propose when {@code stack} becomes a filter. */
    @Nullable
    String idOf(ItemStack stack);

    /** The stack on the cursor. */
    ItemStack carried();

    /** The live list to show. */
    @Override
    List<FilterSpec> filters();

    /** The name of {@code spec}, to the player. */
    Component nameOf(FilterSpec spec);

    /** Append {@code spec} to the list. */
    @Override
    void add(FilterSpec spec);

    @Override
    void remove(int index);

    /** Replace the filter at {@code index}, keeping its place in the list. */
    void replace(int index, FilterSpec spec);

    /** Open the picker for a new filter. */
    void openChooser();

    /** Open an editor for the filter at {@code index}, or a new one when it is -1. */
    void openEditor(FilterSpec.Kind kind, int index);

    /** The id of the open container. */
    int containerId();

    /** The source the filter search reads from. */
    FilterSearchSource search();
}
