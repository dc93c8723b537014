/*
 * Forwards the client screen's mouse press, drag, release and close events to OutputDragClient,
 * using the Pre events so the forwarding runs before the screen handles the input. Release and
 * closing both end the gesture.
 */
package io.github.obleria.mekanismengineering.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/** Thin NeoForge glue: press/drag/release of the mouse buttons, forwarded to {@link OutputDragClient}. */
@EventBusSubscriber(modid = "mekanismengineering", value = Dist.CLIENT)
public final class OutputDragEvents {

    private OutputDragEvents() {
    }

    @SubscribeEvent
    public static void pressed(ScreenEvent.MouseButtonPressed.Pre event) {
        OutputDragClient.pressed(event.getButton(), event.getScreen());
    }

    @SubscribeEvent
    public static void dragged(ScreenEvent.MouseDragged.Pre event) {
        OutputDragClient.dragged(event.getMouseButton(), event.getScreen());
    }

    @SubscribeEvent
    public static void released(ScreenEvent.MouseButtonReleased.Pre event) {
        OutputDragClient.end();
    }

    /**
     * Closing ends the gesture too, so a drag cut short by leaving the screen does not carry over
     * into the next one.
     */
    @SubscribeEvent
    public static void closing(ScreenEvent.Closing event) {
        OutputDragClient.end();
    }
}
