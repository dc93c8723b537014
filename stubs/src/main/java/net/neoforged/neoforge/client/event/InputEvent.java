// Stand-in for NeoForge: InputEvent, player input; InteractionKeyMappingTriggered is a use, attack or pick key press.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final Kind kind;
        private final InteractionHand hand;

        public InteractionKeyMappingTriggered(Kind kind, InteractionHand hand) {
            this.kind = kind;
            this.hand = hand;
        }

        /**
         * This stub offers only isUseItem; NeoForge's event also reports attack and pick presses,
         * the key mapping, and hand-swing control.
         */
        public boolean isUseItem() {
            return kind == Kind.USE_ITEM;
        }

        public InteractionHand getHand() {
            return hand;
        }

        public enum Kind {
            ATTACK, USE_ITEM, PICK_BLOCK
        }
    }
}
