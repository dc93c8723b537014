package io.github.obleria.mekanismengineering.integration.emi.overclocker;

import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.stack.EmiStack;

import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

/**
 * Hides the overclocker items listed by
 * {@link EngineeringBlocks#hiddenOverclockerItems()} from EMI's ingredient list.
 */
public final class OverclockerEmi {

    private OverclockerEmi() {}

    public static void register(EmiRegistry registry) {
        // Each listed item is removed as its own stack. An empty list hides nothing.
        EngineeringBlocks.hiddenOverclockerItems().forEach(item -> registry.removeEmiStacks(EmiStack.of(item)));
    }
}
