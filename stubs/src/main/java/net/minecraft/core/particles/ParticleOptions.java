// Stand-in for Minecraft: net.minecraft.core.particles.ParticleOptions, a particle kind with its parameters.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
