// Stand-in for Minecraft: where the view is. Each frame puts it at the eyes of the entity it follows (the client's
// player); until then it stays at the origin.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;

    /** Follows the entity: the view is at its eyes. */
    public void setup(Entity entity) {
        position = entity.getEyePosition();
    }

    public Vec3 getPosition() {
        return position;
    }
}
