// Stand-in for Minecraft: net.minecraft.util.profiling.ProfilerFiller, named timing sections (no profiler runs here, so sections are only entered and left).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    void push(String name);

    void pop();

    default void popPush(String name) {
        pop();
        push(name);
    }
}
