package io.github.obleria.mekanismengineering.client;

import io.github.obleria.mekanismengineering.client.gui.quantum.NetworkCache;
import io.github.obleria.mekanismengineering.client.render.ConstructorHologram;
import io.github.obleria.mekanismengineering.client.render.QuantumRelocationEffects;
import io.github.obleria.mekanismengineering.client.render.RefineryGhostPreview;
import io.github.obleria.mekanismengineering.client.render.RenderPetrogenicSynthesizer;

/**
 * One fan-out for "this world is gone": clears every client-side cache that can hold an object
 * tied to the client level.
 */
final class ClientForget {

    private ClientForget() {}

    /**
     * Each cache is cleared on its own with no order between them; any new client cache that holds
     * level objects needs a call here, or it keeps them after the world is gone.
     */
    static void leavingTheWorld() {
        QuantumMinerToast.forgetAll();
        NetworkCache.forgetAll();
        RenderPetrogenicSynthesizer.purge();
        QuantumRelocationEffects.leavingTheWorld();
        RefineryGhostPreview.leavingTheWorld();
        ConstructorHologram.leavingTheWorld();
    }
}
