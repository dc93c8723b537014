// Stand-in for Minecraft: feeds a model's quads into a vertex consumer.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import org.jetbrains.annotations.Nullable;

/**
 * Feeds a model's quads into one consumer; unlike Minecraft, which colors only tinted quads and
 * clamps the color to 0–1, every quad here gets the given color as passed.
 */
public class ModelBlockRenderer {
    private static final Direction[] SIDES = Direction.values();

    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, @Nullable BlockState state, BakedModel model,
            float red, float green, float blue, int packedLight, int packedOverlay, ModelData data,
            @Nullable RenderType renderType) {
        RandomSource random = RandomSource.create(42L);
        for (Direction side : SIDES) {
            random.setSeed(42L);
            put(pose, consumer, model.getQuads(state, side, random, data, renderType), red, green, blue, packedLight, packedOverlay);
        }
        random.setSeed(42L);
        put(pose, consumer, model.getQuads(state, null, random, data, renderType), red, green, blue, packedLight, packedOverlay);
    }

    private static void put(PoseStack.Pose pose, VertexConsumer consumer, Iterable<BakedQuad> quads, float red,
            float green, float blue, int packedLight, int packedOverlay) {
        for (BakedQuad quad : quads) {
            consumer.putBulkData(pose, quad, red, green, blue, 1.0F, packedLight, packedOverlay);
        }
    }
}
