/*
 * Draws an upgrade controller's area as the same translucent shell by calling
 * RenderQuantumDigitalMiner.zone, but only while client rendering is on. The area is a cube around
 * the block, inflated by the radius on every axis. It is cached per position, rebuilt when the
 * radius changes, and serves as both the culling box and the drawn shape.
 */
package io.github.obleria.mekanismengineering.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.obleria.mekanismengineering.common.screen.FrameCache;
import io.github.obleria.mekanismengineering.integration.mekanism.upgrades.TileEntityUpgradeController;

import mekanism.client.render.tileentity.MekanismTileEntityRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Renderer do Precision Upgrade Controller: mostra o prisma atravessável da área do controlador
 * (mesma casca do {@link RenderQuantumDigitalMiner}) enquanto os visuais estão ligados.
 */
public class RenderUpgradeController extends MekanismTileEntityRenderer<TileEntityUpgradeController> {

    /**
     * Unlike the miner's column, this cube grows by the radius vertically as well, so only the
     * radius is needed to detect a change.
     */
    private record Cube(int radius, AABB box) {}

    private static final FrameCache<BlockPos, Cube> CUBES = new FrameCache<>(pos -> null, 64);

    public RenderUpgradeController(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void render(TileEntityUpgradeController controller, float partialTick, PoseStack matrix,
          MultiBufferSource renderer, int light, int overlayLight, ProfilerFiller profiler) {
        // shouldRender also checks client rendering; this repeat guards render on its own.
        if (!controller.isClientRendering()) return;
        RenderQuantumDigitalMiner.zone(matrix, renderer, controller.getBlockPos(),
              getRenderBoundingBox(controller), overlayLight, getCamera());
    }

    protected String getProfilerSection() {
        return "precisionUpgradeController";
    }

    @Override
    public boolean shouldRenderOffScreen(TileEntityUpgradeController controller) {
        return true;
    }

    @Override
    public boolean shouldRender(TileEntityUpgradeController controller, net.minecraft.world.phys.Vec3 camera) {
        // Rendering is allowed when the camera is within 64 blocks of the nearest point of the
        // cube, or when the base check accepts it.
        return controller.isClientRendering()
              && (getRenderBoundingBox(controller).distanceToSqr(camera) < 4096 || super.shouldRender(controller, camera));
    }

    @Override
    public AABB getRenderBoundingBox(TileEntityUpgradeController controller) {
        BlockPos pos = controller.getBlockPos();
        int radius = controller.getRadius();
        Cube kept = CUBES.get(pos);
        if (kept == null || kept.radius() != radius) {
            // Example: radius 3 at the origin spans -3..4 on each axis, a cube 7 blocks wide;
            // radius 0 gives just the block.
            kept = new Cube(radius, new AABB(pos).inflate(radius));
            CUBES.put(pos, kept);
        }
        return kept.box();
    }
}
