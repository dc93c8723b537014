// Stand-in for NeoForge: PermissionGatherEvent, fired on the game bus to collect the permission nodes mods define.
package net.neoforged.neoforge.server.permission.events;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

public abstract class PermissionGatherEvent extends Event {
    public static class Nodes extends PermissionGatherEvent {
        private final Map<String, PermissionNode<?>> nodes = new LinkedHashMap<>();

        /** The host posts this at server start; the nodes the mods add to it are the ones the permission API knows. */
        public Nodes() {
            net.neoforged.neoforge.server.permission.PermissionAPI.gathering(this);
        }

        public Collection<PermissionNode<?>> getNodes() {
            return Collections.unmodifiableCollection(nodes.values());
        }

        public void addNodes(PermissionNode<?>... nodes) {
            for (PermissionNode<?> node : nodes) add(node);
        }

        public void addNodes(Iterable<? extends PermissionNode<?>> nodes) {
            for (PermissionNode<?> node : nodes) add(node);
        }

        private void add(PermissionNode<?> node) {
            if (nodes.putIfAbsent(node.getNodeName(), node) != null) {
                throw new IllegalArgumentException("A permission node is declared twice: '" + node.getNodeName() + "'");
            }
        }
    }
}
