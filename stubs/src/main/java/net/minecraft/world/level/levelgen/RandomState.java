// Stand-in for Minecraft: the seeded noise state of a world generator (the flat stand-in generator needs no noise).
package net.minecraft.world.level.levelgen;

public final class RandomState {
    private final long seed;

    public RandomState(long seed) {
        this.seed = seed;
    }

    public long seed() {
        return seed;
    }
}
