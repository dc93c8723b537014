package io.github.obleria.mekanismengineering.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.common.quantum.ScreenReadout;
import io.github.obleria.mekanismengineering.common.screen.FrameCache;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/// The machine's front screen - a textured quad placed on the facing side. It shows the resting
/// picture, or the running picture with the live readout over it: a status line with the percentage,
/// the miner count, and the charging bar below. The text color follows [ScreenReadout.State].
final class QuantumScreen {

    /**
     * The screen measures 704 x 160 texels, 2.75 x 0.625 blocks at 1/256 block per texel.
     */
    static final int WIDTH = 704;
    static final int HEIGHT = 160;

    // Placement of the screen rect relative to the block, in block units; one texel is 1/256 block.
    private static final float LEFT = -0.875F;
    private static final float TOP = 1.6875F;
    private static final float DEPTH = 1.87775F;
    private static final float PIXEL = 1F / 256F;

    // Text rows: status line and count share one baseline, the bar sits below.
    private static final int LINE_Y = 98;
    private static final int BAR_Y = 128;
    static final int PAD = 22;
    private static final int RIGHT_PAD = 24;
    private static final int SCALE = 2;
    private static final int WHITE = 0xFFFFFFFF;

    private static final float FRONT = 0.2F;

    // Text colors: normal, normal bar, and warning.
    static final int HIGH = 0xFF96FFF0;
    static final int MID = 0xFF64D1C7;
    static final int AMBER = 0xFFFFB050;

    static final ResourceLocation RUNNING = MekanismEngineering.rl(
          "textures/block/quantum_digital_miner/screen_run.png");
    private static final ResourceLocation RESTING = MekanismEngineering.rl(
          "textures/block/quantum_digital_miner/screen.png");

    private QuantumScreen() {
    }

    static void render(TileEntityQuantumDigitalMiner miner, Direction facing, PoseStack matrix,
          MultiBufferSource renderer, int overlay, Font font) {
        ScreenReadout screen = miner.screen();
        // Only horizontal facings get a screen, since the pose only rotates about the Y axis.
        if (screen.state() == ScreenReadout.State.OFF || facing == null || facing.getAxis().isVertical()) {
            return;
        }
        matrix.pushPose();
        place(facing, matrix);
        // The running face shows its own picture with the live readout over it.
        picture(screen.live() ? RUNNING : RESTING, PICTURE, matrix, renderer, overlay);
        if (screen.live()) {
            // In warning, the bar shares the amber tone. Otherwise it uses MID.
            int tone = screen.state() == ScreenReadout.State.WARNING ? AMBER : HIGH;
            Words words = words(screen, font);
            rows(font, words.line(), words.count(), words.countX(), words.bar(), tone,
                  tone == HIGH ? MID : tone, matrix, renderer);
        }
        matrix.popPose();
    }

    /// Moves the pose onto the screen rect for the given facing, in texels with y pointing down.
    static void place(Direction facing, PoseStack matrix) {
        matrix.translate(0.5, 0.5, 0.5);
        // Rotates about the block center, so the screen stays on the facing side for every
        // horizontal direction.
        matrix.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        matrix.translate(-0.5, -0.5, -0.5);
        matrix.translate(LEFT, TOP, DEPTH);
        // Negative y scale makes y grow downward, matching font coordinates and the PICTURE
        // corners.
        matrix.scale(PIXEL, -PIXEL, PIXEL);
    }

    /// The status line and count in the given tone, the bar below in its own tone.
    static void rows(Font font, String line, String count, int countX, String bar, int tone, int barTone,
          PoseStack matrix, MultiBufferSource renderer) {
        write(font, line, PAD, LINE_Y, SCALE, tone, matrix, renderer);
        write(font, count, countX, LINE_Y, SCALE, tone, matrix, renderer);
        write(font, bar, PAD, BAR_Y, SCALE, barTone, matrix, renderer);
    }

    static int countX(Font font, String count) {
        // Right-aligns the count. Example: a count 30 wide ends up at 704 - 24 - 60 = 620.
        return WIDTH - RIGHT_PAD - font.width(count) * SCALE;
    }

    /// The formatted readout text, cached per reading so it isn't rebuilt every frame.
    private record Words(String line, String count, int countX, String bar) {
    }

    /// Keyed by the reading; cleared when the language changes.
    private static final FrameCache<ScreenReadout, Words> WORDS = new FrameCache<>(reading -> null, 64);
    private static Language spoken;

    private static Words words(ScreenReadout screen, Font font) {
        Language language = Language.getInstance();
        // The translated text depends on the language, so a different Language instance empties
        // the cache. The cached x and cell count also depend on the font, which does not key the
        // cache.
        if (language != spoken) {
            WORDS.clear();
            spoken = language;
        }
        Words words = WORDS.get(screen);
        if (words == null) {
            String count = Component.translatable(screen.countKey(), screen.groupedToMine()).getString();
            words = new Words(Component.translatable(screen.lineKey(), screen.percent()).getString(), count,
                  countX(font, count), screen.bar(cells(font)));
            WORDS.put(screen, words);
        }
        return words;
    }

    /// The bar's cell count: how many full-block glyphs fit between the brackets at the text scale.
    static int cells(Font font) {
        // Example: if "[" were 4 wide and the block glyph 6 wide, inside = 660 - 16 = 644, giving
        // 644 / 12 = 53 cells.
        int inside = (WIDTH - 2 * PAD) - 2 * font.width("[") * SCALE;
        // Both max(1) calls keep a zero-width glyph from dividing by zero and guarantee at least
        // one cell.
        return Math.max(1, inside / Math.max(1, font.width("\u2588") * SCALE));
    }

    /// The screen rect's corners as x, y, u, v; v covers the top 0.22727273 of the texture.
    static final float[][] PICTURE = {
          {0, HEIGHT, 0, 0.22727273F}, {WIDTH, HEIGHT, 1, 0.22727273F},
          {WIDTH, 0, 1, 0}, {0, 0, 0, 0}
    };

    /// The face picture, untinted.
    static void picture(ResourceLocation texture, float[][] corners, PoseStack matrix,
          MultiBufferSource renderer, int overlay) {
        quad(renderer.getBuffer(RenderType.entityCutout(texture)), corners, matrix.last(), overlay,
              0xFFFFFFFF, 0);
    }

    /// Tinted quads over the picture at [FRONT], one color per quad.
    static void tinted(ResourceLocation texture, float[][][] quads, int[] colors, PoseStack matrix,
          MultiBufferSource renderer, int overlay) {
        VertexConsumer consumer = renderer.getBuffer(RenderType.entityCutout(texture));
        for (int i = 0; i < quads.length; i++) {
            // Tinted quads sit 0.2 texels in front of the picture, and text sits in front of them
            // at 0.4.
            quad(consumer, quads[i], matrix.last(), overlay, colors[i], FRONT);
        }
    }

    /// Untinted quads in the picture's plane.
    static void pictures(ResourceLocation texture, float[][][] quads, PoseStack matrix,
          MultiBufferSource renderer, int overlay) {
        VertexConsumer consumer = renderer.getBuffer(RenderType.entityCutout(texture));
        for (float[][] corners : quads) {
            quad(consumer, corners, matrix.last(), overlay, WHITE, 0);
        }
    }

    private static void quad(VertexConsumer consumer, float[][] corners, PoseStack.Pose pose,
          int overlay, int color, float z) {
        // The second pass reverses the vertex order and flips the normal, so the quad shows from
        // both sides.
        for (int side = 0; side < 2; side++) {
            for (int i = 0; i < 4; i++) {
                float[] corner = corners[side == 0 ? i : 3 - i];
                consumer.addVertex(pose, corner[0], corner[1], z)
                      .setColor(color)
                      .setUv(corner[2], corner[3])
                      .setOverlay(overlay)
                      .setLight(LightTexture.FULL_BRIGHT)
                      .setNormal(pose, 0, 0, side == 0 ? 1 : -1);
            }
        }
    }

    static void write(Font font, String text, float x, int y, float scale, int color,
          PoseStack matrix, MultiBufferSource renderer) {
        matrix.pushPose();
        // Text sits 0.4 in front of the picture plane. The scale below keeps z at 1 so that offset
        // holds.
        matrix.translate(x, y, 0.4);
        matrix.scale(scale, scale, 1);
        Matrix4f pose = matrix.last().pose();
        // No shadow, no background and full brightness, so the text reads the same in any light.
        font.drawInBatch(text, 0, 0, color, false, pose, renderer, Font.DisplayMode.NORMAL, 0,
              LightTexture.FULL_BRIGHT);
        matrix.popPose();
    }
}
