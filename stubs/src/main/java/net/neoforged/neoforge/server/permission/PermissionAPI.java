// Stand-in for NeoForge: PermissionAPI, answers permission queries for the nodes gathered at server start with each node's default resolver (NeoForge's default handler).
package net.neoforged.neoforge.server.permission;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;
import net.neoforged.neoforge.server.permission.nodes.PermissionDynamicContext;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

public final class PermissionAPI {
    private PermissionAPI() {
    }

    private static PermissionGatherEvent.Nodes registered;

    /** The server's node set: the one gathered at its start. */
    public static void gathering(PermissionGatherEvent.Nodes nodes) {
        registered = nodes;
    }

    public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node, PermissionDynamicContext<?>... context) {
        if (registered == null || !registered.getNodes().contains(node)) {
            throw new IllegalStateException("Permission node " + node.getNodeName() + " was not registered (PermissionGatherEvent.Nodes)");
        }
        // Always the node's default resolver; NeoForge asks the active permission handler, which
        // may be replaced.
        return node.getDefaultResolver().resolve(player, player.getUUID(), context);
    }
}
