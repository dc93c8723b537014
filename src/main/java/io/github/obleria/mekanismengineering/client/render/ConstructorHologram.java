package io.github.obleria.mekanismengineering.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.obleria.mekanismengineering.common.constructor.HologramLens;
import io.github.obleria.mekanismengineering.common.constructor.HologramParams;
import io.github.obleria.mekanismengineering.common.constructor.HologramPrint;
import io.github.obleria.mekanismengineering.integration.mekanism.StructureRotation;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.ConstructorWatch;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.TileEntityPrecisionMultiblockConstructor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * The client half of the Precision Multiblock Constructor's hologram, drawn client-local from the
 * synced {@link HologramParams}: translucent teal boxes on every shell cell (from
 * {@link HologramShells}), the structure's bounds, lasers from the constructor's lens to the
 * bounds' ground corners, a sheet at the print front and — while building — a sheet at the
 * next layer, plus red boxes on conflicting cells.
 * <p>
 * Shown cubes print in over time ({@link HologramPrints}), and several constructors draw on one
 * frame by sharing a cube cap. The shown set lives here, on the client.
 */
@EventBusSubscriber(modid = "mekanismengineering", value = Dist.CLIENT)
public final class ConstructorHologram {

    /** Distance from the camera within which a constructor's hologram is drawn. */
    public static final double RANGE = 64.0;

    /** The most constructors shown at once; the oldest is evicted at the cap. */
    private static final int MAX_SHOWN = 64;

    /**
     * The most shell cubes emitted in one frame, across all constructors — the shared cap that
     * keeps total draw work bounded however many are shown.
     */
    static final int MAX_CUBES_PER_FRAME = 8_192;

    /** Outset past the cell on every side — keeps the box out of z-fighting with the block face. */
    private static final double OUTSET = 0.02;
    /**
     * These vertex counts only feed lastFrameVertices and never change what is drawn.
     */
    private static final int FILLED_BOX_VERTICES = 30;
    private static final int LINE_BOX_VERTICES = 24;
    private static final int LASER_VERTICES = 2;
    /** Inset on the filled shell cubes — slimmer than the bounds so the two never tangle. */
    private static final double CUBE_INSET = 0.07;
    /**
     * An inset of 0.07 plus a size of 0.86 plus 0.07 spans exactly 1, so each cube sits centred in
     * its cell.
     */
    private static final double CUBE_SIZE = 0.86;
    /** Base fill alpha, lifted by the print front ({@link HologramPrint#glow}). */
    private static final float CUBE_ALPHA = 0.28f;
    /** Base edge-line alpha on a shell cube, lifted the same way. */
    private static final float CUBE_EDGE_ALPHA = 0.6f;
    private static final float[] TEAL = {0.33f, 0.84f, 0.78f};
    private static final float[] LASER = {0.45f, 0.88f, 1.0f};
    /** Red for conflicting cells. */
    private static final float[] RED = {0.95f, 0.2f, 0.2f};

    /** The shown constructors, insertion-ordered for oldest-first eviction at the cap. */
    private static final Set<GlobalPos> SHOWN = new LinkedHashSet<>();

    /** Per-frame visible list, reused across frames. */
    private static final List<Shown> FRAME = new ArrayList<>();

    /** All vertices emitted last frame. */
    private static int vertices;

    /** The last hologram frame's wall time in nanoseconds. */
    private static long frameNanos;

    /** Shell cubes still allowed in the current frame. */
    private static int cubesLeft;

    /** Show the constructor if hidden, hide it if shown; returns whether it is now shown. */
    public static boolean toggle(final Level level, final BlockPos pos) {
        // The position is copied to an immutable one so that a mutable caller position cannot
        // change the stored key later.
        final GlobalPos key = GlobalPos.of(level.dimension(), pos.immutable());
        if (SHOWN.remove(key)) {
            return false;
        }
        // At the cap, the first element in insertion order is the oldest one shown, and it is
        // dropped to make room.
        if (SHOWN.size() >= MAX_SHOWN) {
            final Iterator<GlobalPos> oldest = SHOWN.iterator();
            oldest.next();
            oldest.remove();
        }
        SHOWN.add(key);
        return true;
    }

    public static boolean isShown(final Level level, final BlockPos pos) {
        // Lookup alone needs no immutable copy; equality compares dimension and coordinates.
        return SHOWN.contains(GlobalPos.of(level.dimension(), pos));
    }

    /** Forgets all client-side hologram state. */
    public static void leavingTheWorld() {
        SHOWN.clear();
        FRAME.clear();
        HologramPrints.clear();
        HologramShells.clear();
        ConstructorWatch.clear();
        vertices = 0;
        frameNanos = 0L;
    }

    /** The vertices emitted last frame across all hologram buffers. */
    public static int lastFrameVertices() {
        return vertices;
    }

    /** The wall time of the last hologram frame, in nanoseconds. */
    public static long lastFrameNanos() {
        return frameNanos;
    }

    @SubscribeEvent
    static void render(final RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || Minecraft.getInstance().level == null) {
            return;
        }
        final long started = System.nanoTime();
        final Vec3 view = event.getCamera().getPosition();

        FRAME.clear();
        // The cap is reset every frame. Constructors collected earlier claim their cubes first, so
        // later ones can get fewer or none.
        cubesLeft = MAX_CUBES_PER_FRAME;
        HologramPrints.beginFrame();
        ConstructorWatch.forEach(tile -> collect(tile, view));
        // Pruning must happen after every drawn constructor has touched its print during collect.
        HologramPrints.endFrame(FRAME.size());
        // The count is reset after collect and before draw, because only draw adds to it.
        vertices = 0;
        if (!FRAME.isEmpty()) {
            final MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
            // One global pulse paces every sheet.
            draw(event.getPoseStack(), buffers, view, (float) (0.5 + 0.5 * Math.sin(Util.getMillis() / 300.0)));
        }
        frameNanos = System.nanoTime() - started;
    }

    /**
     * One shown constructor's per-frame draw state, collected once by {@link #collect} so the
     * filled and line passes read the same snapshot.
     */
    private record Shown(
          BlockPos pos,
          Direction facing,
          HologramParams params,
          boolean whole,
          int[] cubes,
          int allowed,
          double front
    ) {

    }

    /** A block-coordinate box. */
    private record Box(double x0, double y0, double z0, double x1, double y1, double z1) {

    }

    /**
     * Build the constructor's {@link Shown} snapshot and queue it for {@link #draw}, unless it is
     * off-level, its params are unknown, it is neither shown nor building, or it is out of range.
     * Claims its share of the frame's cube cap.
     */
    private static void collect(final TileEntityPrecisionMultiblockConstructor tile, final Vec3 view) {
        final HologramParams params = tile.hologram();
        final BlockPos pos = tile.getBlockPos();
        final boolean whole = tile.getLevel() != null && isShown(tile.getLevel(), pos);
        // The client level is non-null at this point, so a tile with a null level also returns
        // here.
        if (tile.getLevel() != Minecraft.getInstance().level || !params.known()) {
            return;
        }
        if (!whole && !params.building()) {
            return; // hidden and not building — nothing to draw
        }
        // Squared distances are compared to avoid a square root; 64 squared is 4096 blocks.
        if (view.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > RANGE * RANGE) {
            return; // out of range
        }
        final int[] cubes = HologramShells.of(tile.getLevel(), pos, params, tile.getDirection());
        // Share of the cap. With 8192 available, a first constructor with 5000 cubes leaves 3192
        // for the next. A constructor left with 0 is still queued, so its bounds, lasers and
        // sheets still draw.
        final int allowed = Math.min(cubes.length, cubesLeft);
        cubesLeft -= allowed;
        FRAME.add(new Shown(pos, tile.getDirection(), params, whole, cubes, allowed,
              HologramPrints.front(GlobalPos.of(tile.getLevel().dimension(), pos), params)));
    }

    /**
     * Draw every queued constructor in two passes sharing the camera-relative transform: filled
     * boxes with {@code debugFilledBox}, then edges and lasers with {@code lines()}, each batch
     * flushed after its pass.
     */
    private static void draw(final PoseStack pose, final MultiBufferSource.BufferSource buffers, final Vec3 view, final float pulse) {
        // Pass 1 — filled boxes.
        final VertexConsumer fill = buffers.getBuffer(RenderType.debugFilledBox());
        for (final Shown shown : FRAME) {
            pose.pushPose();
            pose.translate(shown.pos().getX() - view.x, shown.pos().getY() - view.y, shown.pos().getZ() - view.z);
            faces(pose, fill, shown, pulse);
            pose.popPose();
        }
        // Flushing the filled batch before opening the line buffer puts every fill on screen
        // before any edge.
        buffers.endBatch(RenderType.debugFilledBox());

        // Pass 2 — edge lines and lasers.
        final VertexConsumer lines = buffers.getBuffer(RenderType.lines());
        for (final Shown shown : FRAME) {
            pose.pushPose();
            pose.translate(shown.pos().getX() - view.x, shown.pos().getY() - view.y, shown.pos().getZ() - view.z);
            edges(pose, lines, shown);
            pose.popPose();
        }
        buffers.endBatch(RenderType.lines());
    }

    /**
     * The filled pass: every printed-in shell cube (brightened by {@link HologramPrint#glow}), the
     * print-front sheet, the next-layer sheet while building, and the conflict cells.
     */
    private static void faces(final PoseStack pose, final VertexConsumer fill, final Shown shown, final float pulse) {
        final HologramParams params = shown.params();
        final boolean building = params.building();
        final int from = from(params);
        final double front = shown.front();
        int drawn = 0;
        for (final int packed : shown.cubes()) {
            final int layer = HologramParams.packedY(packed);
            // Skipped cubes do not advance the counter, so faces and edges apply the same gate and
            // stop at the same cube.
            if (layer < from || !HologramPrint.printed(front, layer)) {
                continue; // below the drawn layers, or not printed in yet
            }
            // The post-increment lets exactly allowed cubes through before the break.
            if (drawn++ >= shown.allowed()) {
                break; // over the shared frame cap
            }
            final float glow = HologramPrint.glow(front, layer);
            final double x0 = HologramParams.packedX(packed) + CUBE_INSET;
            final double y0 = layer + CUBE_INSET;
            final double z0 = HologramParams.packedZ(packed) + CUBE_INSET;
            LevelRenderer.addChainedFilledBoxVertices(pose, fill, x0, y0, z0, x0 + CUBE_SIZE, y0 + CUBE_SIZE, z0 + CUBE_SIZE,
                  HologramPrint.lift(TEAL[0], glow), HologramPrint.lift(TEAL[1], glow), HologramPrint.lift(TEAL[2], glow),
                  CUBE_ALPHA + 0.3f * glow);
            vertices += FILLED_BOX_VERTICES;
        }
        // A thin sheet at the print front, while it is inside the structure's height.
        if (front <= params.height() && front > 0) {
            final Box floor = box(params, shown.facing(), 0);
            filled(pose, fill, grow(new Box(floor.x0(), front - 0.03, floor.z0(), floor.x1(), front + 0.03, floor.z1()),
                  OUTSET), LASER, 0.3f + 0.2f * pulse);
        }
        if (building) {
            // A sheet at the base of the first layer still to be built.
            final Box floor = box(params, shown.facing(), from);
            filled(pose, fill, grow(new Box(floor.x0(), from - 0.03, floor.z0(), floor.x1(), from + 0.03, floor.z1()),
                  OUTSET), LASER, 0.22f + 0.2f * pulse);
        }
        // Conflicting cells in red.
        for (final int packed : params.conflict()) {
            filled(pose, fill, conflictBox(packed, shown.facing()), RED, 0.35f);
        }
    }

    /**
     * The line pass: edges of the printed-in shell cubes, the structure's bounds, the four lasers
     * from the lens to the bounds' ground corners, and the conflict cells' outlines.
     */
    private static void edges(final PoseStack pose, final VertexConsumer lines, final Shown shown) {
        final HologramParams params = shown.params();
        final int from = from(params);
        final double front = shown.front();
        int drawn = 0;
        for (final int packed : shown.cubes()) {
            final int layer = HologramParams.packedY(packed);
            // The same gate, counter and glow as faces — a cube's edges print in with it.
            if (layer < from || !HologramPrint.printed(front, layer)) {
                continue;
            }
            if (drawn++ >= shown.allowed()) {
                break;
            }
            final float glow = HologramPrint.glow(front, layer);
            final double x0 = HologramParams.packedX(packed) + CUBE_INSET;
            final double y0 = layer + CUBE_INSET;
            final double z0 = HologramParams.packedZ(packed) + CUBE_INSET;
            LevelRenderer.renderLineBox(pose, lines, x0, y0, z0, x0 + CUBE_SIZE, y0 + CUBE_SIZE, z0 + CUBE_SIZE,
                  HologramPrint.lift(TEAL[0], glow), HologramPrint.lift(TEAL[1], glow), HologramPrint.lift(TEAL[2], glow),
                  CUBE_EDGE_ALPHA + 0.35f * glow);
            vertices += LINE_BOX_VERTICES;
        }

        // The structure's full bounds; brighter when the constructor is shown.
        final Box whole = grow(box(params, shown.facing(), 0), OUTSET);
        // A shown constructor's bounds draw at 0.9 alpha; one that is only building draws them at
        // 0.5.
        outline(pose, lines, whole, TEAL, shown.whole() ? 0.9f : 0.5f);

        // Four lasers from the lens to the bounds' ground corners.
        final Vec3i back = StructureRotation.rotate(new Vec3i(0, 0, 1), shown.facing());
        // The lens position comes from the structure's rotated back direction.
        final double[] lens = HologramLens.origin(back.getX(), back.getZ());
        final double[][] corners = {{whole.x0(), whole.z0()}, {whole.x1(), whole.z0()},
              {whole.x0(), whole.z1()}, {whole.x1(), whole.z1()}};
        for (final double[] corner : corners) {
            laser(pose, lines, lens[0], lens[1], lens[2], corner[0], whole.y0(), corner[1]);
        }

        // The conflicting cells' outlines.
        for (final int packed : params.conflict()) {
            outline(pose, lines, conflictBox(packed, shown.facing()), RED, 0.9f);
        }
    }

    /**
     * The lowest layer drawn: the one above the current layer while building, else the ground.
     */
    private static int from(final HologramParams params) {
        // While building, the count is capped at height. For example, at height 5 and layer 4 it
        // gives 5, so every cube layer from 0 to 4 is skipped.
        return params.building() ? Math.min(params.layer() + 1, params.height()) : 0;
    }

    private static Box box(final HologramParams params, final Direction facing, final int from) {
        final Vec3i min = StructureRotation.rotate(new Vec3i(params.minX(), from, params.minZ()), facing);
        final Vec3i max = StructureRotation.rotate(new Vec3i(params.minX() + params.width() - 1,
              params.height() - 1, params.minZ() + params.depth() - 1), facing);
        // Rotation can swap the corners, so min and max are taken per axis, and +1 covers the far
        // block. For example, minX 0 and width 3 give x from 0 to 3. The y range is taken from
        // from and height directly.
        return new Box(Math.min(min.getX(), max.getX()), from, Math.min(min.getZ(), max.getZ()),
              Math.max(min.getX(), max.getX()) + 1, params.height(), Math.max(min.getZ(), max.getZ()) + 1);
    }

    /**
     * One conflicting cell's full block as a {@link Box}, rotated to the facing and outset.
     */
    private static Box conflictBox(final int packed, final Direction facing) {
        final Vec3i rotated = StructureRotation.rotate(new Vec3i(HologramParams.packedX(packed),
              HologramParams.packedY(packed), HologramParams.packedZ(packed)), facing);
        return grow(new Box(rotated.getX(), rotated.getY(), rotated.getZ(),
              rotated.getX() + 1, rotated.getY() + 1, rotated.getZ() + 1), OUTSET);
    }

    private static Box grow(final Box box, final double by) {
        return new Box(box.x0() - by, box.y0() - by, box.z0() - by, box.x1() + by, box.y1() + by, box.z1() + by);
    }

    /**
     * A translucent filled box.
     */
    private static void filled(final PoseStack pose, final VertexConsumer fill, final Box box, final float[] color, final float alpha) {
        LevelRenderer.addChainedFilledBoxVertices(pose, fill, box.x0(), box.y0(), box.z0(), box.x1(), box.y1(), box.z1(),
              color[0], color[1], color[2], alpha);
        vertices += FILLED_BOX_VERTICES;
    }

    private static void outline(final PoseStack pose, final VertexConsumer lines, final Box box, final float[] color, final float alpha) {
        LevelRenderer.renderLineBox(pose, lines, box.x0(), box.y0(), box.z0(), box.x1(), box.y1(), box.z1(),
              color[0], color[1], color[2], alpha);
        vertices += LINE_BOX_VERTICES;
    }

    /**
     * One two-vertex line segment, with its direction as the normal.
     */
    private static void laser(final PoseStack pose, final VertexConsumer lines,
                              final double x0, final double y0, final double z0, final double x1, final double y1, final double z1) {
        final float dx = (float) (x1 - x0);
        final float dy = (float) (y1 - y0);
        final float dz = (float) (z1 - z0);
        // The floor of 1e-4 avoids dividing by zero when both endpoints coincide.
        final float length = Math.max(1.0E-4f, (float) Math.sqrt(dx * dx + dy * dy + dz * dz));
        final PoseStack.Pose last = pose.last();
        lines.addVertex(last, (float) x0, (float) y0, (float) z0).setColor(LASER[0], LASER[1], LASER[2], 0.7f).setNormal(last, dx / length, dy / length, dz / length);
        lines.addVertex(last, (float) x1, (float) y1, (float) z1).setColor(LASER[0], LASER[1], LASER[2], 0.7f).setNormal(last, dx / length, dy / length, dz / length);
        vertices += LASER_VERTICES;
    }
}
