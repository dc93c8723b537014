// Stand-in for the Mekanism mod: a lightning bolt between two points (its look and timing; drawing is a no-op).
package mekanism.common.lib.effect;

import mekanism.common.lib.Color;
import net.minecraft.world.phys.Vec3;

public class BoltEffect {

    private final BoltRenderInfo renderInfo;
    private final Vec3 start;
    private final Vec3 end;
    private final int segments;
    private float size = 0.1F;
    private int lifespan = 30;
    private SpawnFunction spawnFunction = SpawnFunction.NO_DELAY;

    public BoltEffect(BoltRenderInfo renderInfo, Vec3 start, Vec3 end, int segments) {
        this.renderInfo = renderInfo;
        this.start = start;
        this.end = end;
        this.segments = segments;
    }

    public BoltEffect size(float size) {
        this.size = size;
        return this;
    }

    public BoltEffect lifespan(int lifespan) {
        this.lifespan = lifespan;
        return this;
    }

    public BoltEffect spawn(SpawnFunction spawnFunction) {
        this.spawnFunction = spawnFunction;
        return this;
    }

    public Vec3 getStart() {
        return start;
    }

    public Vec3 getEnd() {
        return end;
    }

    public float getSize() {
        return size;
    }

    public static class BoltRenderInfo {

        private Color color = Color.rgbad(0.45, 0.45, 0.5, 0.8);

        public static BoltRenderInfo electricity() {
            return new BoltRenderInfo();
        }

        public BoltRenderInfo color(Color color) {
            this.color = color;
            return this;
        }

        public Color getColor() {
            return color;
        }
    }

    /**
     * Only two fixed timings exist here, as enum constants; in Mekanism, SpawnFunction is an
     * interface that also offers delay-based factories.
     */
    public enum SpawnFunction {
        NO_DELAY,
        CONSECUTIVE
    }
}
