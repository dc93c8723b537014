// Stand-in for NeoForge: PermissionType, the value type a permission node resolves to.
package net.neoforged.neoforge.server.permission.nodes;

public record PermissionType<T>(Class<T> typeToken, String typeName) {
}
