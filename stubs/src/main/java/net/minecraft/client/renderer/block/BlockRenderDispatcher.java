// Stand-in for Minecraft: finds a block state's model and sends its quads to the buffers of its layers.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import org.jetbrains.annotations.Nullable;

/**
 * Looks up a state's model and draws each of its layers; unlike Minecraft, renderSingleBlock never
 * checks the state's render shape, so an invisible or entity-drawn block is still drawn from its
 * model.
 */
public class BlockRenderDispatcher {
    private final BlockModelShaper blockModelShaper;
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public BlockRenderDispatcher(BlockModelShaper blockModelShaper) {
        this.blockModelShaper = blockModelShaper;
    }

    public BakedModel getBlockModel(BlockState state) {
        return blockModelShaper.getBlockModel(state);
    }

    public ModelBlockRenderer getModelRenderer() {
        return modelRenderer;
    }

    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int packedLight,
            int packedOverlay) {
        renderSingleBlock(state, pose, buffers, packedLight, packedOverlay, ModelData.EMPTY, null);
    }

    /** With no render type, every layer the model names is drawn with its own type. */
    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int packedLight,
            int packedOverlay, ModelData data, @Nullable RenderType renderType) {
        BakedModel model = getBlockModel(state);
        Iterable<RenderType> layers = renderType != null ? java.util.List.of(renderType)
                : model.getRenderTypes(state, RandomSource.create(42L), data);
        for (RenderType layer : layers) {
            modelRenderer.renderModel(pose.last(), buffers.getBuffer(layer), state, model, 1.0F, 1.0F, 1.0F,
                    packedLight, packedOverlay, data, layer);
        }
    }
}
