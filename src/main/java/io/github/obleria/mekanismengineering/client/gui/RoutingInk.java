package io.github.obleria.mekanismengineering.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Text in boxes and box outlines for the routing scene. */
interface RoutingInk extends ScreenText {

   /**
    * Takes coordinates in the screen's own space; callers pass them without the origin.
    */
   void box(GuiGraphics g, Component text, int x, int y, int w, int h, int color, float scale, Align align);

   /**
    * Takes coordinates already offset by the pen's origin.
    */
   void outline(GuiGraphics g, int x, int y, int w, int h, int color);
}
