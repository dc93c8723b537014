/*
 * Turns a shift-held left-button drag across the output slots of the mod's containers into a
 * series of quick-move clicks sent through the client's game mode. A press always ends any earlier
 * gesture and starts a new one only when it lands on an output slot. Each later drag event then
 * hands the slot under the mouse to the single shared OutputDrag, and a release or a closed screen
 * ends the gesture, so pressed must come before dragged for anything to be sent.
 */
package io.github.obleria.mekanismengineering.client;

import io.github.obleria.mekanismengineering.common.screen.OutputDrag;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

/** Client glue for shift-click dragging (see {@link OutputDrag}). Bus-free; {@link OutputDragEvents} subscribes. */
public final class OutputDragClient {

    private static final int LEFT_BUTTON = 0;
    private static final OutputDrag DRAG = new OutputDrag();

    private OutputDragClient() {
    }

    /** A fresh press never chains: any previous gesture ends here. */
    static void pressed(int button, Screen screen) {
        // Ending first means a press with another button, without shift or off an output slot
        // still cancels the earlier drag.
        DRAG.end();
        if (button != LEFT_BUTTON || !Screen.hasShiftDown() || !(screen instanceof AbstractContainerScreen<?> gui)) {
            return;
        }
        Slot slot = outputUnderMouse(gui);
        if (slot != null) {
            DRAG.begin(slot.index);
        }
    }

    static void dragged(int button, Screen screen) {
        if (!DRAG.active() || button != LEFT_BUTTON || !Screen.hasShiftDown()
              || !(screen instanceof AbstractContainerScreen<?> gui)) {
            return;
        }
        Slot slot = outputUnderMouse(gui);
        Minecraft minecraft = Minecraft.getInstance();
        // Without a player or game mode there is nothing to send the click through, so this event
        // is skipped while the drag stays active.
        if (slot == null || minecraft.player == null || minecraft.gameMode == null) {
            return;
        }
        // OutputDrag.next decides whether this slot gets a click; the click uses button 0 and
        // QUICK_MOVE in the menu's container id, like a shift-click made by hand.
        if (DRAG.next(slot.index)) {
            minecraft.gameMode.handleInventoryMouseClick(gui.getMenu().containerId, slot.index, 0, ClickType.QUICK_MOVE,
                  minecraft.player);
        }
    }

    static void end() {
        DRAG.end();
    }

    /** The output slot under the mouse in one of the mod's containers, or null. */
    private static Slot outputUnderMouse(AbstractContainerScreen<?> gui) {
        Slot slot = gui.getSlotUnderMouse();
        // Both checks are needed: the slot must be an output slot, and the open menu must be one
        // of the mod's containers.
        if (!EngineeringTileContainer.isOutput(slot) || !(gui.getMenu() instanceof EngineeringTileContainer)) {
            return null;
        }
        return slot;
    }
}
