// Stand-in for Minecraft: the beacon beam. Drawing it draws nothing.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

public class BeaconRenderer {
    public static final ResourceLocation BEAM_LOCATION = ResourceLocation.withDefaultNamespace("textures/entity/beacon_beam.png");

    /**
     * This stub draws nothing; Minecraft renders the beam into the buffer source.
     */
    public static void renderBeaconBeam(PoseStack poseStack, MultiBufferSource bufferSource, ResourceLocation beamLocation,
            float partialTick, float textureScale, long gameTime, int yOffset, int height, int color, float beamRadius,
            float glowRadius) {
    }
}
