/*
 * Draws the text read-out for the teleporter and random modes through a Line callback supplied by
 * the owning screen, which handles horizontal placement; this class chooses only the wording, row
 * and colour. The teleporter read-out shows the selected entry's closest arrival, or why there is
 * none, or a prompt when nothing is selected. The random read-out states the configured search
 * ring, then the latest result according to its phase, then a closing note.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.teleport.RandomRing;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterEntry;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterView;

import java.util.Optional;
import java.util.function.LongFunction;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Each mode's read-out; nothing here paints a button or owns one.
 */
final class TeleporterPanel {

    /** What the read-out borrows from the screen it is one of. */
    @FunctionalInterface
    interface Line {
        /**
         * y is the row within the panel; scale shrinks the text, for example 0.7 for secondary
         * lines and 0.72 for main ones.
         */
        void draw(GuiGraphics guiGraphics, Component text, int y, int color, float scale);
    }

    /**
     * Supplies the distance and refusal wording for random results.
     */
    private final TeleporterStatus status;
    /**
     * Formats long values such as the ring radii for display.
     */
    private final LongFunction<String> number;
    private final Line line;

    TeleporterPanel(TeleporterStatus status, LongFunction<String> number, Line line) {
        this.status = status;
        this.number = number;
        this.line = line;
    }

    /**
     * An empty Optional means no destination is picked; a picked entry without a closest
     * teleporter shows the no-teleporter reason in amber.
     */
    void teleporter(GuiGraphics guiGraphics, Optional<TeleporterEntry> selected) {
        selected.ifPresentOrElse(entry -> {
            if (entry.closest().isPresent()) {
                line.draw(guiGraphics, Component.translatable(
                        "gui.mekanismengineering.teleporter.arrival",
                        TeleporterStatus.coordinates(entry.closest().get().pos())), 83, TeleporterColors.GREEN, 0.7f);
                line.draw(guiGraphics,
                        Component.translatable("gui.mekanismengineering.teleporter.closest"), 91,
                        TeleporterColors.DIM, 0.7f);
            } else {
                line.draw(guiGraphics,
                        Component.translatable("gui.mekanismengineering.teleporter.reason.no_teleporter"),
                        83, TeleporterColors.AMBER, 0.7f);
            }
        }, () -> line.draw(guiGraphics,
                Component.translatable("gui.mekanismengineering.teleporter.pick"),
                83, TeleporterColors.DIM, 0.7f));
    }

    void random(GuiGraphics guiGraphics, TeleporterView view) {
        line.draw(guiGraphics, Component.translatable("gui.mekanismengineering.teleporter.random.intro"),
                5, TeleporterColors.FG, 0.72f);
        // The upper bound goes through RandomRing.effectiveMax rather than being shown as the raw
        // configured maximum.
        line.draw(guiGraphics,
                Component.translatable("gui.mekanismengineering.teleporter.random.here",
                        number.apply(ServerConfig.get(ServerConfig.TELEPORTER_RANDOM_MIN)),
                        number.apply(RandomRing.effectiveMax(
                                ServerConfig.get(ServerConfig.TELEPORTER_RANDOM_MIN),
                                ServerConfig.get(ServerConfig.TELEPORTER_RANDOM_MAX)))),
                13, TeleporterColors.FG, 0.72f);
        // With a null view, the result rows from 42 to 62 stay blank.
        if (view != null) {
            randomResult(guiGraphics, view);
        }
        line.draw(guiGraphics,
                Component.translatable("gui.mekanismengineering.teleporter.random.free"),
                88, TeleporterColors.DIM, 0.7f);
    }

    private void randomResult(GuiGraphics guiGraphics, TeleporterView view) {
        switch (view.phase()) {
            case SEARCHING -> line.draw(guiGraphics,
                    Component.translatable("gui.mekanismengineering.teleporter.random.searching"),
                    42, TeleporterColors.AMBER, 0.72f);
            case READY -> {
                GlobalPos arrival = view.arrival().get();
                line.draw(guiGraphics,
                        Component.translatable("gui.mekanismengineering.teleporter.random.found"),
                        42, TeleporterColors.GREEN, 0.72f);
                // The biome's translated name, falling back to its path.
                Component biome = view.biome()
                        .map(id -> Component.translatableWithFallback(
                                "biome." + id.getNamespace() + "." + id.getPath(), id.getPath()))
                        .orElse(Component.empty());
                // The biome may be empty, which leaves just the coordinates in this line.
                line.draw(guiGraphics,
                        Component.translatable("gui.mekanismengineering.teleporter.random.where",
                                biome, TeleporterStatus.coordinates(arrival.pos())),
                        53, TeleporterColors.FG, 0.72f);
                // The third row gives the distance to the arrival, worded by status.
                line.draw(guiGraphics, status.distance(arrival), 62, TeleporterColors.DIM, 0.7f);
            }
            case REFUSED -> {
                // The reason takes the row that a found result would use, and the cooldown goes on
                // the row below it.
                line.draw(guiGraphics, status.reason(view), 42, TeleporterColors.RED, 0.72f);
                // The cooldown comes in ticks and is shown in whole seconds.
                if (view.cooldown() > 0) {
                    // Rounding up means 30 ticks shows 2 seconds, and any remaining tick shows at
                    // least 1.
                    line.draw(guiGraphics,
                            Component.translatable("gui.mekanismengineering.teleporter.reason.cooldown",
                                    Mth.ceil(view.cooldown() / 20.0)),
                            53, TeleporterColors.AMBER, 0.7f);
                }
            }
            // Any other phase leaves the result rows empty.
            default -> {
            }
        }
    }
}
