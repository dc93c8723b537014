package io.github.obleria.mekanismengineering.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.common.refinery.RefineryGhost;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Previews the ore refinery around a controller the player is holding and aiming with.
 *
 * <p>Each block of the structure is checked against what the world holds: missing and wrong blocks get a translucent
 * fill, every block an outline, and a status hint counts what is left. Using the controller in the air cycles between
 * all layers and a single one.
 */
@EventBusSubscriber(modid = "mekanismengineering", value = Dist.CLIENT)
public final class RefineryGhostPreview {

    /** How long the ghost survives without being aimed, in client ticks */
    private static final int KEEP_TICKS = 100;

    /** Ticks between status hints while the ghost is shown */
    private static final int CHECK_EVERY = 20;

    /** The inset of a missing block's box */
    private static final double INSET = 0.08;

    /** The outset of a present block's box */
    private static final double OUTSET = -0.02;

    /** The position the ghost is built from, or {@code null} when nothing is shown */
    @Nullable
    private static BlockPos anchor;

    /** Quarter turns of the structure's facing */
    private static int turns;

    /** The single layer shown, or -1 for all layers */
    private static int layer = -1;

    /** Ticks since the controller was last aimed at a block */
    private static int idle;

    /** Ticks since the last status hint */
    private static int hintClock;

    /**
     * Replanned every tick while shown. Empty whenever nothing is shown, which render uses to skip
     * drawing.
     */
    private static List<RefineryGhost.Mark> marks = List.of();

    private RefineryGhostPreview() {
    }

    @SubscribeEvent
    static void tick(ClientTickEvent.Post event) {
        LocalPlayer player = Minecraft.getInstance().player;
        // While paused nothing runs, so the ghost, idle and the hint clock stay frozen.
        if (player == null || Minecraft.getInstance().level == null || Minecraft.getInstance().isPaused()) {
            return;
        }
        InteractionHand hand = RefineryGhostAim.holding(player);
        if (hand == null) {
            forget();
            return;
        }
        // The anchor stays where it was last aimed. Once idle passes KEEP_TICKS (100 ticks, five
        // seconds at 20 ticks a second) the ghost is dropped.
        followAim(player, hand);
        if (anchor == null || idle > KEEP_TICKS) {
            forget();
            return;
        }
        // Planned every tick so blocks placed or broken show up at once.
        marks = plan(anchor);
        remind(player);
    }

    /**
     * Moves the ghost to the aimed block, or counts a tick without aim.
     */
    private static void followAim(LocalPlayer player, InteractionHand hand) {
        // A look at empty air still yields a BlockHitResult, of type MISS, so the type check is
        // needed.
        boolean aimedAtBlock = Minecraft.getInstance().hitResult instanceof BlockHitResult hit
              && hit.getType() == HitResult.Type.BLOCK;
        if (aimedAtBlock) {
            // The pattern variable is only in scope inside the condition, hence the second cast.
            BlockHitResult hit = (BlockHitResult) Minecraft.getInstance().hitResult;
            aim(player, hand, hit);
        } else {
            idle++;
        }
    }

    /**
     * Checks the shown layer around {@code base} against the blocks in the world.
     */
    private static List<RefineryGhost.Mark> plan(BlockPos base) {
        return RefineryGhost.plan(
              turns,
              (dx, dy, dz) -> idOf(Minecraft.getInstance().level.getBlockState(base.offset(dx, dy, dz))),
              layer
        );
    }

    /**
     * Shows the status hint every {@link #CHECK_EVERY} ticks.
     */
    private static void remind(LocalPlayer player) {
        // Pre-increment: a hint goes out on every 20th tick. cycleLayer sets the clock to
        // CHECK_EVERY so the next tick shows one.
        if (++hintClock < CHECK_EVERY) {
            return;
        }
        hintClock = 0;
        player.displayClientMessage(hint(RefineryGhost.count(marks)), true);
    }

    /**
     * Using the controller while the ghost is shown but not freshly aimed cycles the shown layer.
     */
    @SubscribeEvent
    static void click(PlayerInteractEvent.RightClickItem event) {
        LocalPlayer player = Minecraft.getInstance().player;
        // idle is 0 only in the tick the controller was aimed at a block, so such a use counts as
        // placing, not as cycling. The hand must be the one holding() picks, so an off-hand use is
        // ignored when both hands hold the controller.
        if (!event.getLevel().isClientSide() || player == null || anchor == null || idle == 0
              || event.getHand() != RefineryGhostAim.holding(player)) {
            return;
        }
        cycleLayer();
    }

    /**
     * The registry id of a block state, air included.
     */
    private static String idOf(BlockState state) {
        // Every air variant maps to the same id, so cave air and void air compare as plain air.
        return state.isAir() ? "minecraft:air" : BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
    }

    private static Component hint(RefineryGhost.Counts counts) {
        Component shown = layer == -1
              ? EngineeringLang.REFINERY_GHOST_ALL.translate()
              : EngineeringLang.REFINERY_GHOST_LAYER.translate(layer + 1, 4);
        if (counts.missing() == 0 && counts.wrong() == 0) {
            return EngineeringLang.REFINERY_GHOST_DONE.translate(shown);
        }
        return EngineeringLang.REFINERY_GHOST_STATUS.translate(shown, counts.missing(), counts.wrong());
    }

    public static void cycleLayer() {
        layer = RefineryGhost.nextLayer(layer);
        // idle is set to 1, not 0, so a further use still cycles. It also restarts the KEEP_TICKS
        // countdown.
        idle = 1;
        // show the hint for the new layer on the next tick
        hintClock = CHECK_EVERY;
    }

    /**
     * Forgets the ghost and resets the layer to all layers.
     */
    public static void leavingTheWorld() {
        forget();
        // forget() keeps the layer, so switching items away and back keeps the chosen layer. Only
        // leaving the world resets it.
        layer = -1;
    }

    private static void aim(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        RefineryGhostAim.Placement placement = RefineryGhostAim.placement(player, hand, hit);
        // An aim with no horizontal facing leaves the anchor and idle untouched.
        if (placement == null) {
            return; // no horizontal facing, so there is nothing to preview
        }
        anchor = placement.at();
        turns = placement.turns();
        idle = 0;
    }

    private static void forget() {
        anchor = null;
        idle = 0;
        marks = List.of();
    }

    @SubscribeEvent
    static void render(RenderLevelStageEvent event) {
        if (anchor == null || marks.isEmpty()) {
            return;
        }
        // The event fires for every stage, so the boxes would otherwise be drawn several times a
        // frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        if (Minecraft.getInstance().level == null) {
            return;
        }

        Vec3 view = event.getCamera().getPosition();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();

        pose.pushPose();
        // Marks are offsets from the anchor, and the world is drawn relative to the camera.
        pose.translate(anchor.getX() - view.x, anchor.getY() - view.y, anchor.getZ() - view.z);

        // missing and wrong blocks get a translucent fill, told apart by colour
        VertexConsumer fill = buffers.getBuffer(RenderType.debugFilledBox());
        for (RefineryGhost.Mark mark : marks) {
            if (mark.verdict() == RefineryGhost.Verdict.OK) {
                continue;
            }
            draw(mark, (x, y, z, size, r, g, b) ->
                  LevelRenderer.addChainedFilledBoxVertices(pose, fill, x, y, z, x + size, y + size, z + size, r, g, b,
                        0.28F));
        }
        // The fills are flushed before the outline buffer is requested, so each type is drawn in
        // its own batch.
        buffers.endBatch(RenderType.debugFilledBox());

        // every block gets an outline
        VertexConsumer lines = buffers.getBuffer(RenderType.lines());
        for (RefineryGhost.Mark mark : marks) {
            draw(mark, (x, y, z, size, r, g, b) ->
                  LevelRenderer.renderLineBox(pose, lines, x, y, z, x + size, y + size, z + size, r, g, b, 0.9F));
        }
        pose.popPose();
        // Vertices are transformed as they are added, so popping the pose before ending the batch
        // does not move them.
        buffers.endBatch(RenderType.lines());
    }

    /**
     * Draws one cube from its corner, size and colour.
     */
    private interface Box {
        void draw(double x, double y, double z, double size, float r, float g, float b);
    }

    /**
     * Draws a mark's box: missing blocks inset, others slightly outset; wrong blocks red, the rest green.
     */
    private static void draw(RefineryGhost.Mark mark, Box box) {
        // Only the outline pass draws OK marks. They are green like missing ones and told apart by
        // size.
        boolean wrong = mark.verdict() == RefineryGhost.Verdict.WRONG;
        // MISSING with INSET 0.08 spans 0.08 to 0.92 (size 0.84). Others, with OUTSET -0.02, span
        // -0.02 to 1.02 (size 1.04), just outside the real block's faces.
        double corner = mark.verdict() == RefineryGhost.Verdict.MISSING ? INSET : OUTSET;
        box.draw(
              mark.dx() + corner,
              mark.dy() + corner,
              mark.dz() + corner,
              1.0 - 2.0 * corner,
              wrong ? 0.95F : 0.25F,
              wrong ? 0.2F : 0.9F,
              wrong ? 0.2F : 0.35F
        );
    }
}
