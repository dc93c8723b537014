package io.github.obleria.mekanismengineering.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import mekanism.client.render.MekanismRenderer;
import mekanism.client.render.RenderResizableCuboid;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;

/**
 * The drawing pieces of the relocation animation: boxes, planes, the wireframe and the beam.
 */
final class RelocationDrawing {

    /** The teal of the field */
    private static final int ENERGY = 0x64D1C7;

    /** The pale tint of planes and the core */
    private static final int BODY = 0xC8FFF8;

    /** The teal as floats, for the wireframe */
    private static final float ENERGY_RED = 0x64 / 255F;
    /**
     * These must stay equal to ENERGY's channels, and the beam's 0xFF64D1C7 is ENERGY again with
     * full alpha.
     */
    private static final float ENERGY_GREEN = 0xD1 / 255F;
    private static final float ENERGY_BLUE = 0xC7 / 255F;

    /**
     * One model reused for every box.
     */
    private static final MekanismRenderer.Model3D BOX = new MekanismRenderer.Model3D();

    private RelocationDrawing() {
    }

    /**
     * Everything a piece needs to put itself in the world, gathered once instead of threaded through every call.
     */
    record Frame(PoseStack pose, MultiBufferSource buffers, Camera camera, float partialTick, long gameTime) {
    }

    /**
     * A smoothstep, so every step starts and stops gently.
     */
    static float ease(float value) {
        // Meant for 0 to 1: ease(0) = 0, ease(0.5) = 0.5, ease(1) = 1, with zero slope at both
        // ends. Outside that range it overshoots.
        return value * value * (3 - 2 * value);
    }

    /**
     * One textured box, skipped when it is nearly invisible or flat.
     */
    static void box(Frame frame, BlockPos pos, TextureAtlasSprite sprite,
          float x1, float y1, float z1, float x2, float y2, float z2, int colour, float opacity) {
        // Opacity or any thickness of 0.01 or less draws nothing, which also covers inverted
        // bounds.
        if (opacity <= 0.01F || x2 - x1 <= 0.01F || y2 - y1 <= 0.01F || z2 - z1 <= 0.01F) {
            return;
        }
        // BOX is shared and re-set by every call, so box calls must not interleave.
        MekanismRenderer.Model3D model = BOX.setTexture(sprite).bounds(x1, y1, z1, x2, y2, z2);
        // translucent sheet, full brightness, both faces
        MekanismRenderer.renderObject(
              model, frame.pose(), frame.buffers().getBuffer(Sheets.translucentCullBlockSheet()),
              MekanismRenderer.getColorARGB(colour, Math.min(opacity, 1)), LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
              RenderResizableCuboid.FaceDisplay.BOTH, frame.camera(), pos);
    }

    /**
     * The field: a teleporter-portal box growing with {@code size}, its bottom no lower than {@code floor}.
     */
    static void field(Frame frame, BlockPos pos, float floor, float size, float opacity) {
        // At size 1 x and z run from -1.03 to 2.03 and y from max(floor, 0.01) to 2.03. At size 0
        // the height is at most zero and box skips it.
        float half = 1.53F * size;
        box(frame, pos, MekanismRenderer.teleporterPortal,
              0.5F - half, Math.max(floor, 1 - 0.99F * size), 0.5F - half,
              0.5F + half, 1 + 1.03F * size, 0.5F + half,
              ENERGY, opacity);
    }

    /**
     * A thin horizontal plane at height {@code y}.
     */
    static void plane(Frame frame, BlockPos pos, float y, float opacity) {
        // Spans -1.15 to 2.15 (3.3 wide, 0.06 thick), wider than the field at size 1.
        box(frame, pos, MekanismRenderer.whiteIcon, -1.15F, y - 0.03F, -1.15F, 2.15F, y + 0.03F, 2.15F, BODY,
              opacity);
    }

    /**
     * A cube of the given size centred one block up.
     */
    static void core(Frame frame, BlockPos pos, float size, float opacity) {
        float half = size / 2;
        // Centred on (0.5, 1, 0.5), the field's middle at size 0.
        box(frame, pos, MekanismRenderer.whiteIcon, 0.5F - half, 1 - half, 0.5F - half, 0.5F + half, 1 + half,
              0.5F + half, BODY, opacity);
    }

    /**
     * The outline around the field.
     */
    static void wireframe(Frame frame, float opacity) {
        if (opacity <= 0.01F) {
            return;
        }
        // The sides at -1.06 and 2.06 sit just outside the field at size 1 (-1.03 to 2.03). The
        // bottom is at 0.
        LevelRenderer.renderLineBox(frame.pose(), frame.buffers().getBuffer(RenderType.lines()),
              -1.06, 0, -1.06, 2.06, 2.06, 2.06,
              ENERGY_RED, ENERGY_GREEN, ENERGY_BLUE, Math.min(opacity, 1));
    }

    /**
     * Vanilla's beacon beam in the field's teal.
     */
    static void beam(Frame frame, int bottom, int height, float radius) {
        if (height <= 0 || radius <= 0.01F) {
            return;
        }
        // Texture scale 1, and a glow 1.3 times the beam radius.
        BeaconRenderer.renderBeaconBeam(frame.pose(), frame.buffers(), BeaconRenderer.BEAM_LOCATION,
              frame.partialTick(), 1, frame.gameTime(), bottom, height, 0xFF64D1C7, radius, radius * 1.3F);
    }
}
