// Stand-in for NeoForge: NetworkRegistry, the registered payload handlers; a sent payload is handed straight to its handler in-process.
package net.neoforged.neoforge.network.registration;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import org.jetbrains.annotations.Nullable;

public final class NetworkRegistry {
    public enum Direction { TO_SERVER, TO_CLIENT }

    private static final Map<Direction, Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>>> HANDLERS = new EnumMap<>(Direction.class);
    /** The player the client in this process is connected as, on the server; null while it is in no world. */
    @Nullable
    private static volatile Player localPlayer;

    private NetworkRegistry() {
    }

    static synchronized void register(Direction direction, CustomPacketPayload.Type<?> type, IPayloadHandler<?> handler) {
        if (HANDLERS.computeIfAbsent(direction, d -> new HashMap<>()).putIfAbsent(type, handler) != null) {
            throw new IllegalStateException("Payload " + type + " registered twice for " + direction);
        }
    }

    @Nullable
    public static Player localPlayer() {
        return localPlayer;
    }

    public static void setLocalPlayer(@Nullable Player player) {
        localPlayer = player;
    }

    /** Hands the payload to the handler registered for its type and direction; false when none is registered. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean deliver(Direction direction, T payload, Player player) {
        IPayloadHandler<T> handler;
        synchronized (NetworkRegistry.class) {
            handler = (IPayloadHandler<T>) HANDLERS.getOrDefault(direction, Map.of()).get(payload.type());
        }
        if (handler == null) return false;
        IPayloadContext context = () -> player;
        handler.handle(payload, context);
        return true;
    }
}
