// Stand-in for the Mekanism mod: mekanism.client.render.MekanismRenderer, Mekanism's render helpers: colour maths is real, the texture
// sprites stay unset (no texture atlas is loaded) and drawing is a no-op.
package mekanism.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.text.EnumColor;
import mekanism.client.render.RenderResizableCuboid.FaceDisplay;
import mekanism.client.render.lib.ColorAtlas.ColorRegistryObject;
import mekanism.common.lib.transmitter.TransmissionType;
import net.minecraft.client.Camera;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;

public final class MekanismRenderer {

    @Nullable
    public static TextureAtlasSprite energyIcon;
    @Nullable
    public static TextureAtlasSprite whiteIcon;
    @Nullable
    public static TextureAtlasSprite teleporterPortal;
    public static final Map<TransmissionType, TextureAtlasSprite> overlays = new EnumMap<>(TransmissionType.class);

    private MekanismRenderer() {
    }

    @Nullable
    public static TextureAtlasSprite getSprite(ResourceLocation spriteLocation) {
        // Always null in this stub, unlike Mekanism, which looks the location up in the block
        // texture atlas and returns that sprite.
        return null;
    }

    @Nullable
    public static TextureAtlasSprite getBaseFluidTexture(Fluid fluid, FluidTextureType type) {
        // Always null in this stub, unlike Mekanism, which returns the fluid's still or flowing
        // sprite from the texture atlas.
        return null;
    }

    @Nullable
    public static TextureAtlasSprite getFluidTexture(FluidStack fluidStack, FluidTextureType type) {
        return null;
    }

    @Nullable
    public static TextureAtlasSprite getChemicalTexture(ChemicalStack stack) {
        return null;
    }

    public static int getColorARGB(int rgb, float alpha) {
        int a = Math.round(Math.max(0, Math.min(1, alpha)) * 255);
        return a << 24 | rgb & 0xFFFFFF;
    }

    public static int getColorARGB(EnumColor color, float alpha) {
        return getColorARGB(color.getPackedColor(), alpha);
    }

    public static void color(GuiGraphics guiGraphics, int color) {
    }

    public static void color(GuiGraphics guiGraphics, @Nullable ColorRegistryObject color) {
    }

    public static void color(GuiGraphics guiGraphics, FluidStack fluid) {
    }

    public static void color(GuiGraphics guiGraphics, ChemicalStack chemical) {
    }

    public static void resetColor(GuiGraphics guiGraphics) {
    }

    public static void renderColorOverlay(GuiGraphics guiGraphics, int x, int y, int color) {
    }

    public static void renderObject(@Nullable Model3D object, PoseStack matrix, VertexConsumer buffer, int argb, int light, int overlay,
          FaceDisplay faceDisplay, Camera camera, @Nullable BlockPos renderPos) {
    }

    public static void renderObject(@Nullable Model3D object, PoseStack matrix, VertexConsumer buffer, int[] colors, int light, int overlay,
          FaceDisplay faceDisplay, Camera camera) {
    }

    public enum FluidTextureType {
        STILL,
        FLOWING
    }

    /** A model built on first use and kept. */
    public static class LazyModel implements Supplier<Model3D> {

        private final Supplier<Model3D> supplier;
        @Nullable
        private Model3D model;

        public LazyModel(Supplier<Model3D> supplier) {
            this.supplier = supplier;
        }

        @Override
        public Model3D get() {
            if (model == null) {
                model = supplier.get();
            }
            return model;
        }

        public void reset() {
            model = null;
        }
    }

    /** A textured box between two corners, in block units. */
    public static class Model3D {

        public float minX, minY, minZ;
        public float maxX, maxY, maxZ;
        @Nullable
        private TextureAtlasSprite texture;

        public Model3D setTexture(@Nullable TextureAtlasSprite texture) {
            this.texture = texture;
            return this;
        }

        @Nullable
        public TextureAtlasSprite getTexture() {
            return texture;
        }

        public Model3D bounds(float min, float max) {
            return bounds(min, min, min, max, max, max);
        }

        public Model3D bounds(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
            this.maxX = maxX;
            this.maxY = maxY;
            this.maxZ = maxZ;
            return this;
        }

        /** Shapes the box as a thin plate just outside the given face of a block. */
        public Model3D prepSingleFaceModelSize(Direction face) {
            bounds(-0.01F, 1.01F);
            switch (face) {
                case DOWN -> maxY = -0.01F;
                case UP -> minY = 1.01F;
                case NORTH -> maxZ = -0.01F;
                case SOUTH -> minZ = 1.01F;
                case WEST -> maxX = -0.01F;
                case EAST -> minX = 1.01F;
            }
            return this;
        }
    }
}
