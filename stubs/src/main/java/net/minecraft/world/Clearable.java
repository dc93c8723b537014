// Stand-in for Minecraft: something whose contents can be cleared (e.g. before its block is replaced).
package net.minecraft.world;

import org.jetbrains.annotations.Nullable;

public interface Clearable {
    void clearContent();

    static void tryClear(@Nullable Object object) {
        if (object instanceof Clearable clearable) {
            clearable.clearContent();
        }
    }
}
