// Stand-in for the Mekanism mod: mekanism.client.render.RenderTickHandler, Mekanism's per-frame client render hooks; lightning bolts
// are particles-like effects (a no-op here).
package mekanism.client.render;

import mekanism.common.lib.effect.BoltEffect;

public final class RenderTickHandler {

    private RenderTickHandler() {
    }

    public static void renderBolt(Object renderer, BoltEffect newBoltData) {
    }
}
