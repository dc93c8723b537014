// Stand-in for Minecraft: holds the renderers per block entity type and the camera they draw for, and hands each block
// entity in view to its type's renderer.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import org.jetbrains.annotations.Nullable;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
    private final Font font;
    private final BlockRenderDispatcher blockRenderDispatcher;
    public Camera camera = new Camera();
    @Nullable
    public Level level;

    public BlockEntityRenderDispatcher(Font font, BlockRenderDispatcher blockRenderDispatcher) {
        this.font = font;
        this.blockRenderDispatcher = blockRenderDispatcher;
    }

    /** Builds a renderer from each registered provider. */
    public void build(Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers) {
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(this, blockRenderDispatcher, font);
        renderers.clear();
        providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
    }

    /** Draws the block entity with its type's renderer, if it has one and wants to be drawn from where the camera is. */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource) {
        BlockEntityRenderer<E> renderer = (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
        if (renderer == null || !blockEntity.hasLevel() || !renderer.shouldRender(blockEntity, camera.getPosition())) {
            return;
        }
        BlockPos pos = blockEntity.getBlockPos();
        poseStack.pushPose();
        poseStack.translate(pos.getX() - camera.getPosition().x, pos.getY() - camera.getPosition().y, pos.getZ() - camera.getPosition().z);
        renderer.render(blockEntity, partialTick, poseStack, bufferSource, LevelRenderer.getLightColor(level, pos), OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
    }
}
