/*
 * Supplies the refinery controller's HUD snapshot by handing the tile to RefineryHud, while
 * keeping the HudSource defaults for silence, rights holder and link.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.hud;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryHud;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;

/**
 * The HUD source of the refinery controller.
 */
public interface RefineryControllerHudSource extends HudSource {

    @Override
    default HudSnapshot hudSnapshot() {
        // The cast means only a TileEntityRefineryController may implement this; any other
        // implementer throws ClassCastException here.
        return RefineryHud.controller((TileEntityRefineryController) this);
    }
}
