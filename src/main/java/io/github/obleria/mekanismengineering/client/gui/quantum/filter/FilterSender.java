package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.common.Ids;
import io.github.obleria.mekanismengineering.common.filter.FilterAdd;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuSelectionPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.network.EngineeringNetwork;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Sends the pane's filter choices to the server as menu selections.
 *
 * <p>A namespace spec has no path, so it is sent as {@code namespace:x} to make a valid id.
 */
public final class FilterSender {

    private final int containerId;

    public FilterSender(int containerId) {
        this.containerId = containerId;
    }

    /** Asks the server to add {@code spec} to the machine's filters. */
    public void add(FilterSpec spec, boolean atTop) {
        // The ":x" path only makes a namespace parse as an id; it is not part of the choice.
        final ResourceLocation sent = Ids.parse(spec.kind() == FilterSpec.Kind.NAMESPACE ? spec.id() + ":x" : spec.id());
        EngineeringNetwork.sendToServer(new MenuSelectionPayload(this.containerId, FilterAdd.action(spec.kind(), atTop), sent));
    }

    /** Asks the server to replace the machine's {@code place}-th filter with {@code spec}. */
    public void replace(int place, FilterSpec spec) {
        final ResourceLocation sent = Ids.parse(spec.kind() == FilterSpec.Kind.NAMESPACE ? spec.id() + ":x" : spec.id());
        // This uses the same id encoding as add, so replacing sends exactly what adding would.
        EngineeringNetwork.sendToServer(new MenuSelectionPayload(this.containerId, FilterAdd.replaceAction(spec.kind(), place), sent));
    }

    /** Sends the bucket action; it carries no id of its own. */
    public void bucket() {
        // The payload always needs an id, so the bucket action sends minecraft:empty.
        EngineeringNetwork.sendToServer(new MenuSelectionPayload(this.containerId, FilterAdd.BUCKET, EMPTY));
    }

    /** {@code minecraft:empty}, the id sent when there is none. */
    private static final ResourceLocation EMPTY = Ids.parse("minecraft:empty");

    /** Whether one of {@code held} contains a fluid. */
    public static boolean holdsFluid(ItemStack held) {
        // A one-item copy is queried, so the stack's size plays no part and the held stack is
        // never touched.
        return !held.isEmpty() && FluidUtil.getFluidContained(held.copyWithCount(1)).isPresent();
    }

    /** The registry id of the fluid {@code held} carries, or {@code null}. */
    @Nullable
    public static String fluidIdOf(ItemStack held) {
        if (held.isEmpty()) {
            return null;
        }
        return FluidUtil.getFluidContained(held.copyWithCount(1))
                .filter(stack -> !stack.isEmpty())
                .map(stack -> BuiltInRegistries.FLUID.getKey(stack.getFluid()).toString())
                .orElse(null);
    }
}
