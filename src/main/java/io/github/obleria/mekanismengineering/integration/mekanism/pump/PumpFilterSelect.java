package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.common.filter.FilterAdd;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * The pump's half of a filter selection: adds a filter of the chosen kind, built from the hovered
 * identity or from the carried stack, through {@link FilterAdd}.
 */
final class PumpFilterSelect {

    private PumpFilterSelect() {}

    /**
     * Applies a chosen filter action. Actions 90 and 91 build the filter from the carried stack; the
     * others name a kind, and the namespace kind takes only the identity's namespace.
     * @return whether a filter was added.
     */
    static boolean apply(TileEntityQuantumDigitalPump tile, ItemStack carried, int action, ResourceLocation identity) {
        FilterAdd.Result result;

        // The two bucket actions build the filter from the carried stack; the second differs only
        // by the flag passed.
        if (action != FilterAdd.BUCKET && action != FilterAdd.BUCKET + 1) {
            FilterSpec.Kind kind = FilterAdd.kindOf(action);
            // An action with no kind passes null. The namespace kind receives only the namespace,
            // and every other kind the full identity.
            result = tile.addFilter(action, kind == null ? null : kind == FilterSpec.Kind.NAMESPACE ? identity.getNamespace() : identity.toString());
        } else {
            result = tile.addFilterFromStack(carried, action == FilterAdd.BUCKET + 1);
        }
        // Any other outcome of FilterAdd counts as not added.
        return result == FilterAdd.Result.ADDED;
    }
}
