package io.github.obleria.mekanismengineering.client;

import io.github.obleria.mekanismengineering.common.quantum.QuantumNotice;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.world.item.ItemStack;

/** Icons, colours and names for the miner toasts. */
final class QuantumToastParts {
    private QuantumToastParts() {
    }

    /** The refinery's own mark for refinery notices, the digital miner's for the rest ({@link QuantumNotice.Event#fromRefinery}). */
    static ItemStack icon(QuantumNotice.Event event) {
        // The choice follows the event's own fromRefinery flag.
        return event.fromRefinery() ? refineryIcon() : minerIcon();
    }

    /** The miner's mark, also used by the summary toast. */
    static ItemStack minerIcon() {
        return new ItemStack(EngineeringBlocks.QUANTUM_DIGITAL_MINER.get());
    }

    private static ItemStack refineryIcon() {
        return new ItemStack(EngineeringBlocks.ORE_REFINERY_CONTROLLER.get());
    }

    /** Gold for stopped-with-a-reason, aqua for relocated, green for done. */
    static int titleColor(QuantumNotice.Event event) {
        // The switch has no default, so a new Event constant fails to compile until it gets a
        // colour.
        return switch (event) {
            case PAUSED, REFINERY_TANK_EMPTY, REFINERY_OUTPUT_FULL, REFINERY_MODULE_FULL -> 0xFFFFAA00;
            case RELOCATED -> 0xFF55FFFF;
            case DONE, DONE_PARTIAL -> 0xFF55FF55;
        };
    }

    /**
     * A dimension's translated name from the language file; the raw identifier only when nobody
     * translated it.
     */
    static String dimensionName(String id) {
        // "minecraft:the_nether" looks up
        // "gui.mekanismengineering.controller.dimension.minecraft.the_nether".
        String key = "gui.mekanismengineering.controller.dimension." + id.replace(':', '.');
        return I18n.exists(key) ? I18n.get(key) : id;
    }
}
