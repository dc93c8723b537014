// Stand-in for NeoForge: PermissionDynamicContext, extra context a permission query may pass along.
package net.neoforged.neoforge.server.permission.nodes;

public record PermissionDynamicContext<T>(String name, T value) {
}
