/*
 * Rotates a pose stack about the block's vertical centre line to match a horizontal facing.
 */
package io.github.obleria.mekanismengineering.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.core.Direction;

final class PetroRenderHelper {

    private PetroRenderHelper() {
    }

    static void face(PoseStack matrix, Direction facing) {
        matrix.translate(0.5, 0.0, 0.5);
        // North's yaw is 180, so north turns through -360 degrees and leaves the pose unchanged.
        matrix.mulPose(Axis.YP.rotationDegrees(-(facing.toYRot() + 180)));
        matrix.translate(-0.5, 0.0, -0.5);
    }
}
