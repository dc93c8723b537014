// Stand-in for the Mekanism mod: mekanism.client.render.tileentity.MekanismTileEntityRenderer, the base of Mekanism's block entity
// renderers: it hands each frame to render(..., profiler) under the renderer's profiler section (drawing is a no-op).
package mekanism.client.render.tileentity;

import com.mojang.blaze3d.vertex.PoseStack;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.NotNull;

public abstract class MekanismTileEntityRenderer<TILE extends TileEntityMekanism> implements BlockEntityRenderer<TILE> {

    protected final BlockEntityRendererProvider.Context context;

    protected MekanismTileEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.context = context;
    }

    protected Camera getCamera() {
        return context.getBlockEntityRenderDispatcher().camera;
    }

    public void render(@NotNull TILE tile, float partialTick, @NotNull PoseStack matrix, @NotNull MultiBufferSource renderer, int light,
          int overlayLight) {
        if (tile.getLevel() != null) {
            ProfilerFiller profiler = Minecraft.getInstance().getProfiler();
            profiler.push(getProfilerSection());
            render(tile, partialTick, matrix, renderer, light, overlayLight, profiler);
            profiler.pop();
        }
    }

    protected abstract void render(TILE tile, float partialTick, PoseStack matrix, MultiBufferSource renderer, int light, int overlayLight,
          ProfilerFiller profiler);

    protected abstract String getProfilerSection();

    public boolean shouldRenderOffScreen(TILE tile) {
        return false;
    }

    public boolean shouldRender(TILE tile, Vec3 camera) {
        BlockPos pos = tile.getBlockPos();
        double dx = pos.getX() + 0.5 - camera.x;
        double dy = pos.getY() + 0.5 - camera.y;
        double dz = pos.getZ() + 0.5 - camera.z;
        int viewDistance = getViewDistance();
        return dx * dx + dy * dy + dz * dz < (double) viewDistance * viewDistance;
    }

    public int getViewDistance() {
        return 64;
    }

    public AABB getRenderBoundingBox(TILE tile) {
        return new AABB(tile.getBlockPos());
    }
}
