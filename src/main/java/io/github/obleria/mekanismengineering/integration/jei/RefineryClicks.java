/*
 * Sends screen mouse presses and releases through a RefineryClickArbiter for the refinery page.
 * install stores a Target holding the recipes GUI, the view and a new arbiter, and on its first
 * call adds two HIGH-priority listeners to the NeoForge bus. Each event calls take, which judges
 * whether the page is shown, asks the arbiter for a verdict, pins the chosen cell on the view and
 * cancels the event when told to. remove clears the target, after which take does nothing.
 */
package io.github.obleria.mekanismengineering.integration.jei;

import io.github.obleria.mekanismengineering.common.refinery.RefineryPieces;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * Routes screen mouse presses and releases through the arbiter. The two
 * listeners go on the NeoForge bus once; each consults the target set for the
 * current runtime, which is cleared when the runtime goes away.
 */
final class RefineryClicks {

    /**
     * Groups what one runtime needs, so install and remove replace all three parts together.
     */
    private record Target(IRecipesGui screen, RefineryView view, RefineryClickArbiter arbiter) { }

    private static final AtomicReference<Target> TARGET = new AtomicReference<>();
    /**
     * Guards the listener setup, so a later install with a new runtime only swaps the target.
     */
    private static final AtomicBoolean LISTENING = new AtomicBoolean();

    /** One cell per refinery piece. */
    private static final int CELLS = RefineryPieces.all().size();

    private RefineryClicks() {
    }

    static void install(IJeiRuntime runtime, RefineryView view) {
        // A fresh arbiter per install means a press left open under an earlier runtime cannot
        // complete under the new one.
        TARGET.set(new Target(runtime.getRecipesGui(), view, new RefineryClickArbiter()));
        if (LISTENING.compareAndSet(false, true)) {
            IEventBus bus = NeoForge.EVENT_BUS;
            // The false argument means events already canceled by another listener do not reach
            // this one; canceling the Pre event keeps the screen from seeing the click.
            bus.addListener(EventPriority.HIGH, false, ScreenEvent.MouseButtonPressed.Pre.class,
                    e -> {
                        if (take(true, e.getScreen(), e.getButton(), e.getMouseX(), e.getMouseY())) {
                            e.setCanceled(true);
                        }
                    });
            bus.addListener(EventPriority.HIGH, false, ScreenEvent.MouseButtonReleased.Pre.class,
                    e -> {
                        if (take(false, e.getScreen(), e.getButton(), e.getMouseX(), e.getMouseY())) {
                            e.setCanceled(true);
                        }
                    });
        }
    }

    static void remove() {
        TARGET.set(null);
    }

    /**
     * Returns whether the event should be canceled; false whenever no runtime target is set.
     */
    private static boolean take(boolean press, @Nullable Object screen, int button, double mouseX, double mouseY) {
        Target target = TARGET.get();
        if (target == null) {
            return false;
        }
        RefineryView view = target.view();
        // The page counts as shown only if the event's screen is the very recipes GUI object from
        // the runtime, compared by reference, and the view's age passes the arbiter's freshness
        // check.
        boolean shown = RefineryClickArbiter.shown(screen == target.screen(), view.ageNanos());
        // The origin may be null, and then the arbiter finds no cell under the mouse.
        double[] origin = view.origin();
        RefineryClickArbiter.Verdict verdict = press
                ? target.arbiter().press(shown, button, mouseX, mouseY, origin, view.pageLayout(), CELLS)
                : target.arbiter().release(shown, button, mouseX, mouseY, origin, view.pageLayout(), CELLS);
        // A pinCell of -1 means no cell; only a release that lands on its pressed cell gives one.
        if (verdict.pinCell() >= 0) {
            view.pin(verdict.pinCell());
        }
        return verdict.cancel();
    }
}
