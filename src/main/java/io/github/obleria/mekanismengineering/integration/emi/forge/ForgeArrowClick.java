/*
 * Hooks into NeoForge's screen events to give forge screens a clickable progress arrow. install
 * registers one listener for mouse presses and one for finished renders. Both listeners act only
 * on container screens that also implement ForgeArrowScreen, convert the pointer to coordinates
 * relative to the screen's top-left corner, and ask ForgeArrows whether that point lies on an
 * arrow. A hit opens the matching EMI category on a left click, or draws a tooltip after
 * rendering, and each body runs through ForeignCall.lateRun so that a throw goes to a fault
 * handler rather than into the event.
 */
package io.github.obleria.mekanismengineering.integration.emi.forge;

import com.mojang.logging.LogUtils;

import dev.emi.emi.api.EmiApi;

import io.github.obleria.mekanismengineering.client.gui.forge.common.ForgeArrowScreen;
import io.github.obleria.mekanismengineering.client.gui.forge.common.ForgeArrows;
import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.common.WarnOnce;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * A left click on the progress arrow of a forge's screen opens the forge's EMI category; hovering the arrow shows a
 * tooltip. The listeners are installed once.
 */
final class ForgeArrowClick {
    private static final AtomicBoolean INSTALLED = new AtomicBoolean();
    private static final int LEFT_BUTTON = 0;
    private static final String CAUSE = "emi.forge.arrow.click";

    private ForgeArrowClick() {
    }

    static void install() {
        // compareAndSet lets only the first call through. ForgeEmi.register calls install every
        // time it runs, and without this guard each run would add another pair of listeners,
        // opening the category or drawing the tooltip once per pair.
        if (INSTALLED.compareAndSet(false, true)) {
            NeoForge.EVENT_BUS.addListener(ScreenEvent.MouseButtonPressed.Pre.class, ForgeArrowClick::pressed);
            NeoForge.EVENT_BUS.addListener(ScreenEvent.Render.Post.class, ForgeArrowClick::drawn);
        }
    }

    private static void pressed(ScreenEvent.MouseButtonPressed.Pre event) {
        // Button 0 is the left button. The container-screen pattern is needed for getGuiLeft and
        // getGuiTop, and the ForgeArrowScreen check limits this to forge screens.
        if (event.getButton() == LEFT_BUTTON
                && event.getScreen() instanceof AbstractContainerScreen<?> gui
                && gui instanceof ForgeArrowScreen) {
            ForeignCall.lateRun(
                    () -> ForgeArrows.under(gui, event.getMouseX() - gui.getGuiLeft(), event.getMouseY() - gui.getGuiTop())
                            .ifPresent(hit -> {
                                EmiApi.displayRecipeCategory(ForgeEmi.category(hit.category()));
                                // Cancelling the pre event keeps the screen from also handling the
                                // same click once the category has opened.
                                event.setCanceled(true);
                            }),
                    CLICK_FAILED,
                    gui);
        }
    }

    /** Logs a failed click, only the first time. */
    private static final ForeignCall.Fault<Object> CLICK_FAILED = (screen, error) -> {
        // The CAUSE key ties this message to WarnOnce's once-only check. The screen passed in as
        // the first argument is not used.
        if (WarnOnce.first(CAUSE)) {
            LogUtils.getLogger()
                    .error("A click on the progress arrow of a forge failed; the game went on (said once)", error);
        }
    };

    /**
     * Shows the arrow's tooltip while the pointer is over a forge's progress arrow.
     */
    private static void drawn(ScreenEvent.Render.Post event) {
        if (event.getScreen() instanceof AbstractContainerScreen<?> gui && gui instanceof ForgeArrowScreen) {
            // ForgeArrows gets the pointer relative to the screen, while renderTooltip gets the
            // absolute coordinates. Failures here go to QUIET with a fixed label as the context in
            // place of the screen.
            ForeignCall.lateRun(
                    () -> ForgeArrows.under(
                            gui,
                            event.getMouseX() - gui.getGuiLeft(),
                            event.getMouseY() - gui.getGuiTop())
                            .ifPresent(hit -> event.getGuiGraphics().renderTooltip(
                                    Minecraft.getInstance().font,
                                    Component.translatable("jei.mekanismengineering.arrow.tooltip"),
                                    event.getMouseX(),
                                    event.getMouseY())),
                    ForeignCall.QUIET,
                    "forge arrow tooltip");
        }
    }

}
