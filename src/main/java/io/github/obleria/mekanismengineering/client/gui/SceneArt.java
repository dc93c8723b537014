package io.github.obleria.mekanismengineering.client.gui;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import io.github.obleria.mekanismengineering.common.refinery.ConnectedPlaces;
import io.github.obleria.mekanismengineering.common.refinery.block.AxisBlock;
import io.github.obleria.mekanismengineering.common.refinery.block.StackableBlock;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Everything that reaches for Minecraft's own art: resolved block-states, the tools for drawing in
 * the world's space, and the hovering label.
 */
final class SceneArt {
    /** Drawing units per block on the ground plane. */
    private static final int UNITS = 32;
    /** The zoom from which the ground grid lines are drawn. */
    private static final float LINES_FROM = 6f;

    /** Fill of the ground plane. */
    private static final int GROUND = 0x6A0C2A33;
    /** Grid lines on the ground plane. */
    private static final int GROUND_LINE = 0x4054E2D5;
    /** Frame around the ground plane. */
    private static final int GROUND_EDGE = 0xC054E2D5;
    /** Frame marking the top of the shown floors. */
    private static final int RING = 0xB070F4FF;
    /** Tint over blocks not yet built. */
    private static final float[] PENDING = {0.45f, 0.80f, 1.00f, 0.32f};
    /** Laid over a block that has changed since. */
    private static final float[] CHANGED = {0.65f, 1.00f, 0.95f, 0.75f};
    /** Laid over what is hovered. */
    private static final float[] HOVER = {1f, 1f, 1f, 0.5f};
    /** How much a hovered block is grown so it stands out from its neighbours. */
    private static final float LIGHT_GROWTH = 1.06f;
    /** How much a changed block is grown under its tint. */
    private static final float CHANGED_GROWTH = 1.02f;

    /** Lifts labels above the scene. */
    private static final float LABEL_DEPTH = 300;

    private final Map<String, BlockState> states = new HashMap<>();

    BlockState state(String id) {
        // Ids that do not parse or are not registered resolve to air, and that result is cached
        // too, so a bad id is not parsed again each frame.
        return states.computeIfAbsent(id, key -> {
            ResourceLocation location = ResourceLocation.tryParse(key);
            return location == null
                    ? Blocks.AIR.defaultBlockState()
                    : BuiltInRegistries.BLOCK
                            .getOptional(location)
                            .orElse(Blocks.AIR)
                            .defaultBlockState();
        });
    }

    /**
     * The state to render a cell as, with whatever it connects to already settled.
     *
     * <p>Stacking and axis are worked out from the plan's joints rather than taken from the default
     * state.
     */
    BlockState state(SceneGrid grid, int at) {
        BlockState state = state(grid.block(at));
        int joint = grid.joint(at);
        // setValue throws on a property the block lacks, so each property is only set after
        // checking for it.
        if (state.hasProperty(StackableBlock.UP)) {
            state = state.setValue(StackableBlock.UP, ConnectedPlaces.up(joint))
                    .setValue(StackableBlock.DOWN, ConnectedPlaces.down(joint));
        }
        if (state.hasProperty(AxisBlock.AXIS)) {
            // The joint chooses only between Z and X; a vertical axis is never set here.
            state = state.setValue(
                    AxisBlock.AXIS,
                    ConnectedPlaces.alongZ(joint) ? Direction.Axis.Z : Direction.Axis.X);
        }
        return state;
    }

    /** Whether this can hide what is behind it. */
    boolean opaque(String id) {
        return state(id).canOcclude();
    }

    Component name(String id) {
        BlockState state = state(id);
        // Air, including every unknown id, is named by its raw id so the label still says
        // something.
        return state.isAir() ? Component.literal(id) : state.getBlock().getName();
    }

    // --- drawing in the world's space -------------------------------------

    /**
     * Start drawing a scene: clip to {@code room} and set up the camera's pose, centred on the grid.
     */
    void begin(GuiGraphics graphics, int[] room, SceneCamera camera, SceneGrid grid) {
        // Flush first so anything already queued draws without this clip and pose.
        graphics.flush();
        graphics.enableScissor(room[0], room[1], room[2], room[3]);
        PoseStack pose = graphics.pose();
        pose.pushPose();
        pose.translate(camera.x(), camera.y(), SceneCamera.DEPTH);
        // Y is flipped because the screen's y grows downward while the world's grows up.
        pose.scale(camera.scale(), -camera.scale(), camera.scale());
        pose.mulPose(Axis.XP.rotationDegrees(camera.pitch()));
        pose.mulPose(Axis.YP.rotationDegrees(camera.yaw()));
        // Centring the grid on the origin makes pitch and yaw turn it about its middle;
        // SceneCamera.project subtracts the same half sizes.
        pose.translate(-grid.width() / 2f, -grid.height() / 2f, -grid.depth() / 2f);
        Lighting.setupFor3DItems();
    }

    void end(GuiGraphics graphics) {
        // Flush while the scene's pose and clip are still in place, or queued blocks would draw
        // with the outer pose.
        graphics.flush();
        graphics.pose().popPose();
        graphics.disableScissor();
    }

    /**
     * The ground plane under the scene.
     *
     * <p>The grid lines are only drawn from a zoom of {@link #LINES_FROM} up.
     */
    void ground(GuiGraphics graphics, SceneGrid grid, float scale) {
        int width = grid.width() * UNITS;
        int depth = grid.depth() * UNITS;
        int margin = UNITS / 2;
        // With 32 units a block and scale in pixels per block, at scale 16 a line is 2 units
        // thick; from scale 64 up it stays 1.
        int pixel = pixel(scale);
        // Just below y 0, so the plane does not fight the bottoms of the lowest blocks for depth.
        flat(graphics, -0.02f);
        graphics.fill(-margin, -margin, width + margin, depth + margin, GROUND);
        if (scale >= LINES_FROM) {
            // Only the inner lines; the outer edge is left to the frame.
            for (int x = 1; x < grid.width(); x++) {
                graphics.fill(x * UNITS, 0, x * UNITS + pixel, depth, GROUND_LINE);
            }
            for (int z = 1; z < grid.depth(); z++) {
                graphics.fill(0, z * UNITS, width, z * UNITS + pixel, GROUND_LINE);
            }
        }
        frame(graphics, -margin, -margin, width + margin, depth + margin, pixel, GROUND_EDGE);
        // Pops the pose flat() pushed; every flat() needs exactly one pop.
        graphics.pose().popPose();
    }

    /** A frame around the grid at {@code height}. */
    void ring(GuiGraphics graphics, SceneGrid grid, float height, float scale) {
        int margin = UNITS / 2;
        flat(graphics, height);
        frame(
                graphics,
                -margin,
                -margin,
                grid.width() * UNITS + margin,
                grid.depth() * UNITS + margin,
                2 * pixel(scale),
                RING);
        graphics.pose().popPose();
        graphics.flush();
    }

    /** Ground units per screen pixel at this zoom, at least one. */
    private static int pixel(float scale) {
        return Math.max(1, Math.round(UNITS / scale));
    }

    /** A plane with ground units as the units: lift it to {@code height}, turn it flat, scale it down. */
    private static void flat(GuiGraphics graphics, float height) {
        PoseStack pose = graphics.pose();
        pose.pushPose();
        pose.translate(0, height, 0);
        // Turns the fill plane flat, so fill's y runs along the grid's z.
        pose.mulPose(Axis.XP.rotationDegrees(90));
        // One unit is a 32nd of a block, letting integer fills draw lines thinner than a block.
        pose.scale(1f / UNITS, 1f / UNITS, 1);
    }

    private static void frame(
            GuiGraphics graphics, int x0, int y0, int x1, int y1, int thickness, int color) {
        // Top and bottom bars run the full width; the side bars fit between them so translucent
        // corners are not filled twice.
        graphics.fill(x0, y0, x1, y0 + thickness, color);
        graphics.fill(x0, y1 - thickness, x1, y1, color);
        graphics.fill(x0, y0 + thickness, x0 + thickness, y1 - thickness, color);
        graphics.fill(x1 - thickness, y0 + thickness, x1, y1 - thickness, color);
    }

    /**
     * Draw every shown block, split into what is built and what is not.
     *
     * <p>Built blocks go through the real buffers; the rest are drawn as a tinted hologram.
     */
    void blocks(GuiGraphics graphics, SceneGrid grid, int[] shown, int built) {
        MultiBufferSource.BufferSource buffers = graphics.bufferSource();
        // The item sheet's translucency is swapped for the culling block sheet.
        MultiBufferSource laid = type -> buffers.getBuffer(
                type == Sheets.translucentItemSheet() ? Sheets.translucentCullBlockSheet() : type);
        for (int at : shown) {
            // A cell placed earlier in the build order than built counts as built.
            if (grid.order(at) < built) {
                block(graphics.pose(), grid, at, laid, 1f);
            }
        }
        // Built blocks must be drawn before the shader colour changes, or the pending tint would
        // fall on them too.
        graphics.flush();

        MultiBufferSource hologram = hologram(graphics);
        for (int at : shown) {
            if (grid.order(at) >= built) {
                block(graphics.pose(), grid, at, hologram, 1f);
            }
        }
        tinted(graphics, PENDING, 1f);
    }

    /** Lay a tint over the blocks under {@code places}, its alpha scaled by {@code strength}. */
    void glow(GuiGraphics graphics, SceneGrid grid, BitSet places, int floors, float strength) {
        MultiBufferSource light = hologram(graphics);
        for (int at = places.nextSetBit(0); at >= 0; at = places.nextSetBit(at + 1)) {
            // Empty cells and cells above the shown floors are skipped even when marked.
            if (grid.block(at) != null && grid.y(at) < floors) {
                block(graphics.pose(), grid, at, light, CHANGED_GROWTH);
            }
        }
        tinted(graphics, CHANGED, strength);
    }

    /** Glow over one block and stand it proud of its neighbours, so a pick does not get lost. */
    void highlight(GuiGraphics graphics, SceneGrid grid, int at) {
        block(graphics.pose(), grid, at, hologram(graphics), LIGHT_GROWTH);
        tinted(graphics, HOVER, 1f);
    }

    /** Draw one label, lifted above the scene. */
    void label(GuiGraphics graphics, Component text, int x, int y) {
        graphics.pose().pushPose();
        // Pushed forward past the scene, whose centre sits at depth 100, so labels draw over the
        // blocks.
        graphics.pose().translate(0, 0, LABEL_DEPTH);
        ConstructorArt.text(graphics, text, x, y, 0xFF54E2D5);
        graphics.pose().popPose();
    }

    private static MultiBufferSource hologram(GuiGraphics graphics) {
        MultiBufferSource.BufferSource buffers = graphics.bufferSource();
        // Every render type goes to one translucent sheet, so all of this geometry shares one
        // buffer and takes one tint.
        return type -> buffers.getBuffer(Sheets.translucentCullBlockSheet());
    }

    /** Lay one tint over whatever the next flush draws. */
    private static void tinted(GuiGraphics graphics, float[] color, float strength) {
        // The colour only reaches what this flush draws; strength scales alpha alone, so 0.75 at
        // strength 0.5 gives 0.375.
        RenderSystem.setShaderColor(color[0], color[1], color[2], color[3] * strength);
        graphics.flush();
        // Reset to white so later draws are untinted.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    private void block(
            PoseStack pose, SceneGrid grid, int at, MultiBufferSource buffers, float growth) {
        pose.pushPose();
        pose.translate(grid.x(at), grid.y(at), grid.z(at));
        if (growth != 1f) {
            // Grown about the cell's centre: at 1.06 a block spans -0.03 to 1.03 instead of 0 to
            // 1.
            pose.translate(0.5f, 0.5f, 0.5f);
            pose.scale(growth, growth, growth);
            pose.translate(-0.5f, -0.5f, -0.5f);
        }
        Minecraft.getInstance()
                .getBlockRenderer()
                .renderSingleBlock(
                        state(grid, at),
                        pose,
                        buffers,
                        LightTexture.FULL_BRIGHT,
                        OverlayTexture.NO_OVERLAY);
        pose.popPose();
    }
}
