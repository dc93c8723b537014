package io.github.obleria.mekanismengineering.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.obleria.mekanismengineering.common.screen.FrameCache;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicSynthesizer;

import mekanism.client.render.tileentity.MekanismTileEntityRenderer;
import mekanism.common.block.attribute.Attribute;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.model.IQuadTransformer;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/**
 * Shows the product's top face as a small square on top of the synthesizer.
 *
 * <p>Only block products whose model has an untinted top quad covering the whole block are shown.
 */
public class RenderPetrogenicSynthesizer extends MekanismTileEntityRenderer<TileEntityPetrogenicSynthesizer> {

    /**
     * Where the face is drawn, in model pixels: its corner offset, its width, and its height.
     */
    private static final float LEFT = 6.35F;
    /**
     * 6.35 + 3.3 = 9.65, so the square spans pixels 6.35 to 9.65, centred on 8. TOP 16.07 sits
     * just above the block's top at 16.
     */
    private static final float SIZE = 3.3F;
    private static final float TOP = 16.07F;

    /**
     * Tolerance for a quad reaching the block's edges.
     */
    private static final float EDGE = 0.001F;

    /**
     * Only used while picking a face, which happens once per item and model.
     */
    private final RandomSource random = RandomSource.create(42);

    /**
     * The model a face was taken from, so a changed model rebuilds the face.
     */
    private record Shown(@Nullable BakedModel model, @Nullable BakedQuad face) {
    }

    /**
     * Faces per product item.
     */
    private static final FrameCache<BlockItem, Shown> SHOWN = new FrameCache<>(key -> new Shown(null, null), 64);

    /**
     * Drops every cached face.
     */
    public static void purge() {
        // The next frame rebuilds each face from the current models.
        SHOWN.clear();
    }

    public RenderPetrogenicSynthesizer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void render(TileEntityPetrogenicSynthesizer tile, float partialTick, PoseStack matrix, MultiBufferSource renderer,
        int light, int overlayLight, ProfilerFiller profiler) {
        Direction facing = Attribute.getFacing(tile.getBlockState());
        // A missing facing or level skips the model lookup altogether.
        BakedQuad face = facing == null || tile.getLevel() == null ? null : face(tile.product());
        if (face == null) {
            return;
        }
        // lit from the block above, where the face is drawn
        int above = LevelRenderer.getLightColor(tile.getLevel(), tile.getBlockPos().above());
        matrix.pushPose();
        PetroRenderHelper.face(matrix, facing);

        // lift the quad from its own height to TOP and shrink it to SIZE across
        matrix.translate(
            LEFT / 16, TOP / 16 - Float.intBitsToFloat(face.getVertices()[IQuadTransformer.POSITION + 1]),
            LEFT / 16);
        // Applied after the translate, so the quad is scaled first: x and z 0..1 become LEFT/16
        // plus 0..SIZE/16. Y keeps scale 1 and lands the first vertex's height on TOP/16.
        matrix.scale(SIZE / 16, 1, SIZE / 16);

        // Full opacity, white, lit by the block above.
        renderer.getBuffer(RenderType.cutout()).putBulkData(matrix.last(), face, 1, 1, 1, 1, above, overlayLight);
        matrix.popPose();
    }

    /**
     * The product's top face, or {@code null} if it is not a block or has none; cached per item and model.
     */
    @Nullable
    private BakedQuad face(ItemStack product) {
        if (!(product.getItem() instanceof BlockItem blockItem)) {
            return null;
        }
        BlockState state = blockItem.getBlock().defaultBlockState();
        BakedModel model = Minecraft.getInstance().getBlockRenderer().getBlockModel(state);
        Shown shown = SHOWN.get(blockItem);
        // Compared by identity: the initial entry holds no model, so the first call always
        // computes. A null face is cached too, so a product without one is not searched again.
        if (shown.model() != model) {
            shown = new Shown(model, topFace(state, model));
            SHOWN.put(blockItem, shown);
        }
        return shown.face();
    }

    /**
     * The first untinted upward quad that covers the whole top, from the up-culled quads and then the unculled ones.
     */
    @Nullable
    private BakedQuad topFace(BlockState state, BakedModel model) {
        // An array rather than List.of, which rejects the null side.
        for (Direction side : new Direction[] { Direction.UP, null }) {
            for (BakedQuad quad : model.getQuads(state, side, random, ModelData.EMPTY, null)) {
                // Tinted quads are skipped because the face is drawn with a plain white colour.
                if (quad.getDirection() == Direction.UP && quad.getTintIndex() == -1 && coversTheTop(quad)) {
                    return quad;
                }
            }
        }
        return null;
    }

    /**
     * Whether the quad spans the full block in x and z.
     */
    private static boolean coversTheTop(BakedQuad quad) {
        int[] vertices = quad.getVertices();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minZ = Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
        // A quad has four vertices.
        for (int vertex = 0; vertex < 4; vertex++) {
            float x = Float.intBitsToFloat(vertices[vertex * IQuadTransformer.STRIDE + IQuadTransformer.POSITION]);
            float z = Float.intBitsToFloat(vertices[vertex * IQuadTransformer.STRIDE + IQuadTransformer.POSITION + 2]);
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minZ = Math.min(minZ, z);
            maxZ = Math.max(maxZ, z);
        }
        // All four edges must reach within EDGE (0.001) of the block's sides.
        return minX < EDGE && minZ < EDGE && maxX > 1 - EDGE && maxZ > 1 - EDGE;
    }

    @Override
    public boolean shouldRender(TileEntityPetrogenicSynthesizer tile, Vec3 camera) {
        // An empty product draws nothing.
        return !tile.product().isEmpty() && super.shouldRender(tile, camera);
    }

    @Override
    protected String getProfilerSection() {
        return "petrogenicSynthesizer";
    }
}
