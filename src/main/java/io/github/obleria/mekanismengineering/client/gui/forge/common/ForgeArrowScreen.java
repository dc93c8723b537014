package io.github.obleria.mekanismengineering.client.gui.forge.common;

import io.github.obleria.mekanismengineering.common.info.ProgressArrows;

import java.util.List;

/**
 * The hooks {@link ForgeArrows} asks of a forge screen, so it can hit-test the arrows without
 * touching any screen's fields. Implemented by {@link AbstractGuiForge}.
 */
public interface ForgeArrowScreen {

   /** The machine's block id path. */
   String arrowMachine();

   /** The visible arrows, in screen-relative coordinates. */
   List<ProgressArrows.Zone> arrowZones();

   /** Whether a window covers the given point. */
   boolean arrowCovered(double mouseX, double mouseY);
}
