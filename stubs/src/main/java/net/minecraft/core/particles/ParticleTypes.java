// Stand-in for Minecraft: net.minecraft.core.particles.ParticleTypes, the vanilla particle kinds (drawing is a no-op here).
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>(false) {
    };
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType(true);
    public static final SimpleParticleType END_ROD = new SimpleParticleType(false);
    public static final SimpleParticleType GLOW = new SimpleParticleType(true);
    public static final SimpleParticleType PORTAL = new SimpleParticleType(false);
    public static final SimpleParticleType SONIC_BOOM = new SimpleParticleType(true);
}
