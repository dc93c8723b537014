// Stand-in for the Mekanism mod: a 3D position/vector.
package mekanism.common.lib.math;

import net.minecraft.world.phys.Vec3;

public class Pos3D extends Vec3 {

    public Pos3D(double x, double y, double z) {
        super(x, y, z);
    }
}
