// Stand-in for the Mekanism mod: particles an active machine shows (drawing is a no-op; the list is kept).
package mekanism.common.block.attribute;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import mekanism.common.lib.math.Pos3D;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;

public class AttributeParticleFX implements Attribute {

    private final List<Particle> particleFunctions = new ArrayList<>();

    public AttributeParticleFX add(ParticleOptions type, Function<RandomSource, Pos3D> posSupplier) {
        particleFunctions.add(new Particle(type, posSupplier));
        return this;
    }

    public record Particle(ParticleOptions type, Function<RandomSource, Pos3D> posSupplier) {
    }
}
