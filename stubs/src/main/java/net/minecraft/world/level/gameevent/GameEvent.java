// Stand-in for Minecraft: a vibration-style game event (emitted events reach no listeners in the stand-in world).
package net.minecraft.world.level.gameevent;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public final class GameEvent {
    public static final Holder<GameEvent> BLOCK_DESTROY = register("block_destroy");
    public static final Holder<GameEvent> BLOCK_PLACE = register("block_place");
    public static final Holder<GameEvent> BLOCK_CHANGE = register("block_change");
    public static final Holder<GameEvent> FLUID_PICKUP = register("fluid_pickup");
    public static final Holder<GameEvent> FLUID_PLACE = register("fluid_place");

    private final String name;

    private GameEvent(String name) {
        this.name = name;
    }

    private static Holder<GameEvent> register(String name) {
        // Each event is wrapped directly instead of being registered, unlike Minecraft, where
        // these holders are references in the game event registry.
        return Holder.direct(new GameEvent(name));
    }

    @Override
    public String toString() {
        return "GameEvent{" + name + "}";
    }

    public record Context(@Nullable Entity sourceEntity, @Nullable BlockState affectedState) {
        public static Context of(@Nullable Entity entity) {
            return new Context(entity, null);
        }

        public static Context of(@Nullable BlockState state) {
            return new Context(null, state);
        }

        public static Context of(@Nullable Entity entity, @Nullable BlockState state) {
            return new Context(entity, state);
        }
    }
}
