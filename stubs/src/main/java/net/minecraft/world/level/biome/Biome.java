// Stand-in for Minecraft: a biome (only its climate numbers are kept).
package net.minecraft.world.level.biome;

public final class Biome {
    private final float temperature;
    private final float downfall;

    public Biome(float temperature, float downfall) {
        this.temperature = temperature;
        this.downfall = downfall;
    }
}
