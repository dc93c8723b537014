/*
 * Exercises NetworkCache.apply, which takes a selection tag, the view to show and the number the
 * test uses to tell resource tabs apart. A measured view is remembered and returned unchanged. A
 * view still measuring borrows the remembered one, marked FromCache and no longer measuring, but
 * only for the same frequency and tab and only within the configured cache seconds. Without a
 * selected frequency, the view passes through unchanged.
 */
package io.github.obleria.mekanismengineering.clientside;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.client.gui.quantum.NetworkCache;
import io.github.obleria.mekanismengineering.config.ServerConfig;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

/** The network screen's view cache. */
class NetworkScreenTest {

    /**
     * A selection of a public inventory frequency, where only the name varies between calls.
     */
    private static CompoundTag selected(String name) {
        CompoundTag view = new CompoundTag();
        view.putString("SelectedName", name);
        view.putString("SelectedMode", "PUBLIC");
        view.putString("SelectedType", "inventory");
        return view;
    }

    /**
     * A view whose flow is still being measured, the one case that borrows a remembered view.
     */
    private static CompoundTag pending() {
        CompoundTag shown = new CompoundTag();
        shown.putBoolean("FlowMeasuring", true);
        return shown;
    }

    @Test
    void aPendingViewBorrowsTheLastMeasuredOneOnlyWithinCacheSeconds() throws InterruptedException {
        TestGame.get();
        // The cache is static and outlives single tests, so it is cleared first, and the window is
        // cut to 1 second to keep the wait short.
        NetworkCache.forgetAll();
        ServerConfig.CACHE_SECONDS.set(1);
        try {
            CompoundTag measured = new CompoundTag();
            measured.putLong("FlowInputRate", 500);
            // a fresh measured view is shown as it is and remembered
            assertSame(measured, NetworkCache.apply(selected("cache net"), measured, 1));

            CompoundTag borrowed = NetworkCache.apply(selected("cache net"), pending(), 1);
            assertEquals(500, borrowed.getLong("FlowInputRate"));
            assertTrue(borrowed.getBoolean("FromCache"));
            assertFalse(borrowed.getBoolean("FlowMeasuring"));
            // another resource tab or frequency has nothing remembered
            assertFalse(NetworkCache.apply(selected("cache net"), pending(), 2).getBoolean("FromCache"));
            assertFalse(NetworkCache.apply(selected("cache other"), pending(), 1).getBoolean("FromCache"));
            // no frequency selected: shown as it is
            CompoundTag none = pending();
            assertSame(none, NetworkCache.apply(new CompoundTag(), none, 1));

            // A wait of 1.1 seconds outlasts the 1-second window, so the remembered view is too
            // old to borrow.
            Thread.sleep(1100);
            CompoundTag late = NetworkCache.apply(selected("cache net"), pending(), 1);
            assertFalse(late.getBoolean("FromCache"), "after cacheSeconds the pending view is shown bare");
            assertTrue(late.getBoolean("FlowMeasuring"));
        } finally {
            // The config value is shared by the whole test game, so it is reset even when an
            // assertion fails.
            ServerConfig.CACHE_SECONDS.set(ServerConfig.CACHE_SECONDS.getDefault());
        }
    }
}
