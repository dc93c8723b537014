// Stand-in for the Mekanism mod: mekanism.client.render.RenderResizableCuboid, draws a textured cuboid in the world (drawing is a no-op).
package mekanism.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import mekanism.client.render.MekanismRenderer.Model3D;
import net.minecraft.client.Camera;
import net.minecraft.core.BlockPos;
import org.jetbrains.annotations.Nullable;

public final class RenderResizableCuboid {

    private RenderResizableCuboid() {
    }

    /**
     * Draws nothing in this stub, unlike Mekanism, where it renders the cuboid's faces into the
     * given buffer.
     */
    public static void renderCube(Model3D cube, PoseStack matrix, VertexConsumer buffer, int argb, int light, int overlay, FaceDisplay faceDisplay,
          Camera camera, @Nullable BlockPos renderPos) {
    }

    public enum FaceDisplay {
        FRONT(true, false),
        BACK(false, true),
        BOTH(true, true);

        private final boolean front;
        private final boolean back;

        FaceDisplay(boolean front, boolean back) {
            this.front = front;
            this.back = back;
        }

        public boolean front() {
            return front;
        }

        public boolean back() {
            return back;
        }
    }
}
