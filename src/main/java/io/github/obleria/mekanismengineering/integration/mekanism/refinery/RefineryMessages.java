package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.Ids;
import io.github.obleria.mekanismengineering.common.refinery.RefineryCheck;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.Block;

/** Text for the refinery: structure failures for chat and for the screen, and the waiting line. */
public final class RefineryMessages {

    /** Translation keys of the failure lines the screen shows, one per {@link RefineryCheck.Reason}. */
    public static final String SCREEN_WRONG_BLOCK_KEY = "gui.mekanismengineering.refinery.failure.wrong_block";

    /**
     * Each Reason needs its own key here and a case in both switches below.
     */
    public static final String SCREEN_PORT_TAKEN_KEY = "gui.mekanismengineering.refinery.failure.port_taken";
    public static final String SCREEN_PORT_COUNT_KEY = "gui.mekanismengineering.refinery.failure.port_count";
    public static final String SCREEN_PORT_MODE_KEY = "gui.mekanismengineering.refinery.failure.port_mode";
    public static final String SCREEN_MODULE_PLACE_KEY =
            "gui.mekanismengineering.refinery.failure.module_place";
    public static final String SCREEN_MODULE_COUNT_KEY =
            "gui.mekanismengineering.refinery.failure.module_count";
    public static final String SCREEN_OVERLAP_KEY = "gui.mekanismengineering.refinery.failure.overlap";

    private RefineryMessages() {}

    /**
     * The chat line for a failed structure check: the reason and the coordinates of the failing position,
     * plus the expected block's name when the wrong block was found there.
     */
    public static Component failure(RefineryCheck.Failure failure) {
        // The switch has no default, so adding a Reason stops compilation until this method and
        // screenFailure handle it.
        return switch (failure.reason()) {
            // Only WRONG_BLOCK passes the block name, ahead of x, y, z. Its translation therefore
            // takes four arguments; the others take three.
            case WRONG_BLOCK -> Component.translatable(
                    "message.mekanismengineering.refinery.incomplete",
                    blockName(failure.cell().blockId()),
                    failure.x(),
                    failure.y(),
                    failure.z());
            case PORT_TAKEN -> Component.translatable(
                    "message.mekanismengineering.refinery.port_taken", failure.x(), failure.y(), failure.z());
            case PORT_COUNT -> Component.translatable(
                    "message.mekanismengineering.refinery.port_count", failure.x(), failure.y(), failure.z());
            case PORT_MODE -> Component.translatable(
                    "message.mekanismengineering.refinery.port_mode", failure.x(), failure.y(), failure.z());
            case MODULE_PLACE -> Component.translatable(
                    "message.mekanismengineering.refinery.module_place", failure.x(), failure.y(), failure.z());
            case MODULE_COUNT -> Component.translatable(
                    "message.mekanismengineering.refinery.module_count", failure.x(), failure.y(), failure.z());
            case OVERLAP -> Component.translatable(
                    "message.mekanismengineering.refinery.overlap", failure.x(), failure.y(), failure.z());
        };
    }

    /** The failure line for the screen, using the {@code SCREEN_*_KEY} translations. */
    public static Component screenFailure(RefineryCheck.Reason reason, String blockId, int x, int y, int z) {
        return switch (reason) {
            // The block id comes in as a plain argument here, not from a Failure's cell, so the
            // screen can build this line from its own values.
            case WRONG_BLOCK -> Component.translatable(SCREEN_WRONG_BLOCK_KEY, blockName(blockId), x, y, z);
            case PORT_TAKEN -> Component.translatable(SCREEN_PORT_TAKEN_KEY, x, y, z);
            case PORT_COUNT -> Component.translatable(SCREEN_PORT_COUNT_KEY, x, y, z);
            case PORT_MODE -> Component.translatable(SCREEN_PORT_MODE_KEY, x, y, z);
            case MODULE_PLACE -> Component.translatable(SCREEN_MODULE_PLACE_KEY, x, y, z);
            case MODULE_COUNT -> Component.translatable(SCREEN_MODULE_COUNT_KEY, x, y, z);
            case OVERLAP -> Component.translatable(SCREEN_OVERLAP_KEY, x, y, z);
        };
    }

    /** The line shown while the refinery is waiting. */
    public static Component waiting() {
        return Component.translatable("message.mekanismengineering.refinery.waiting");
    }

    /**
     * The name of this mod's block with the given id, or the id itself when no such block is registered.
     */
    private static Component blockName(String blockId) {
        // The lookup is limited to this mod's namespace. An id that is not registered there shows
        // as untranslated raw text.
        return BuiltInRegistries.BLOCK
                .getOptional(Ids.of("mekanismengineering", blockId))
                .map(Block::getName)
                .orElseGet(() -> Component.literal(blockId));
    }
}
