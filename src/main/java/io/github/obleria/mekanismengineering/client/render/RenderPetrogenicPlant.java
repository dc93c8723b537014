package io.github.obleria.mekanismengineering.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicPlant;

import mekanism.client.render.tileentity.MekanismTileEntityRenderer;
import mekanism.common.block.attribute.Attribute;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Draws the plant's seated water and lava modules, up to four of each in a two-by-two grid over their reservoir.
 */
public class RenderPetrogenicPlant extends MekanismTileEntityRenderer<TileEntityPetrogenicPlant> {

    public static final ModelResourceLocation WATER_MODULE =
        ModelResourceLocation.standalone(MekanismEngineering.rl("block/petrogenic_module_water"));

    public static final ModelResourceLocation LAVA_MODULE =
        ModelResourceLocation.standalone(MekanismEngineering.rl("block/petrogenic_module_lava"));

    /**
     * The reservoirs' centres along x, in model pixels.
     */
    private static final float WATER_X = 24;
    /**
     * In pixels from the block's corner, so values outside 0 to 16 lie over neighbouring blocks.
     */
    private static final float LAVA_X = -8;

    /**
     * The reservoirs' centre along z, in model pixels.
     */
    private static final float RESERVOIR_Z = 22;

    /**
     * The height the modules stand at, in model pixels.
     */
    private static final float DOME_TOP = 43;

    /**
     * Model pixels between module centres.
     */
    private static final float MODULE_PITCH = 4.5F;

    public RenderPetrogenicPlant(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void render(TileEntityPetrogenicPlant tile, float partialTick, PoseStack matrix, MultiBufferSource renderer,
        int light, int overlayLight, ProfilerFiller profiler) {
        Direction facing = Attribute.getFacing(tile.getBlockState());
        // Without a facing nothing is drawn.
        if (facing == null) {
            return;
        }
        matrix.pushPose();
        // Both kinds are positioned after this, in the frame it sets up.
        PetroRenderHelper.face(matrix, facing);
        modules(matrix, renderer, WATER_MODULE, WATER_X, tile.waterModules(), light, overlayLight);
        modules(matrix, renderer, LAVA_MODULE, LAVA_X, tile.lavaModules(), light, overlayLight);
        matrix.popPose();
    }

    /**
     * Renders up to four modules of one kind in a two-by-two grid around {@code reservoirX}.
     */
    private static void modules(PoseStack matrix, MultiBufferSource renderer, ModelResourceLocation location,
        float reservoirX, int count, int light, int overlay) {
        if (count <= 0) {
            return;
        }
        BakedModel model = Minecraft.getInstance().getModelManager().getModel(location);
        // Counts above four still draw four.
        for (int i = 0; i < Math.min(count, 4); i++) {
            // two per row, column from the low bit
            float x = reservoirX + MODULE_PITCH * ((i % 2) - 0.5F);
            // Offsets are ±2.25 pixels. For water, i = 0..3 gives x 21.75, 26.25, 21.75, 26.25 and
            // z 19.75, 19.75, 24.25, 24.25.
            float z = RESERVOIR_Z + MODULE_PITCH * ((i / 2) - 0.5F);
            matrix.pushPose();
            // Moves the model's pixel 8 onto x and z. DOME_TOP 43 is about 2.69 blocks up.
            matrix.translate((x - 8) / 16, DOME_TOP / 16, (z - 8) / 16);
            // A standalone model, so there is no block state. White tint and the cutout layer.
            Minecraft.getInstance().getBlockRenderer().getModelRenderer()
                .renderModel(matrix.last(), renderer.getBuffer(RenderType.cutout()), null, model, 1, 1, 1, light, overlay,
                    ModelData.EMPTY, RenderType.cutout());
            matrix.popPose();
        }
    }

    @Override
    public boolean shouldRender(TileEntityPetrogenicPlant tile, Vec3 camera) {
        // With no modules there is nothing to draw.
        return (tile.waterModules() > 0 || tile.lavaModules() > 0) && super.shouldRender(tile, camera);
    }

    @Override
    protected String getProfilerSection() {
        return "petrogenicSynthesisPlant";
    }

    // the modules are drawn outside the block's own bounds
    @Override
    public boolean shouldRenderOffScreen(TileEntityPetrogenicPlant tile) {
        return true;
    }

    @Override
    public AABB getRenderBoundingBox(TileEntityPetrogenicPlant tile) {
        // Must enclose every module or they are culled from view.
        return tile.renderBox();
    }
}
