/*
 * Keeps at most one highlighted block position and its dimension in static state, and draws a
 * pulsing outline around it that stays visible through other blocks. The set and clear methods
 * write that state, and the render handler reads it each frame, drawing only while the client's
 * current level matches the stored dimension. Right-clicking the highlighted block in that level
 * clears it, and so does logging out.
 */
package io.github.obleria.mekanismengineering.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Subclassing gives unqualified access to the protected shard constants used to build the render
 * type below.
 */
public final class DeviceHighlight extends RenderStateShard {
    // Line render type with its own depth test setting, so the outline stays visible through blocks
    private static final RenderType THROUGH_WALLS = RenderType.m_173215_(
          "mekanismengineering_device_highlight",
          DefaultVertexFormat.f_166851_,
          VertexFormat.Mode.LINES,
          256,
          false,
          false,
          RenderType.CompositeState.m_110628_()
                .m_173292_(f_173095_)
                .m_110673_(new LineStateShard(OptionalDouble.of(3.0)))
                .m_110669_(f_110119_)
                .m_110685_(f_110139_)
                .m_110687_(f_110115_)
                .m_110661_(f_110110_)
                .m_110663_(f_110111_)
                .m_110691_(false)
    );

    /**
     * Written together by set and cleared together by clear; a null pos means nothing is drawn.
     */
    @Nullable
    private static ResourceKey<Level> dimension;
    @Nullable
    private static BlockPos pos;

    private DeviceHighlight() {
        super("mekanismengineering_device_highlight", () -> {}, () -> {});
    }

    public static void set(ResourceKey<Level> where, BlockPos at) {
        dimension = where;
        pos = at.m_7949_();
    }

    /**
     * The position must be set, equal the given one, and be in the same dimension; the argument
     * where must not be null.
     */
    public static boolean isSet(ResourceKey<Level> where, BlockPos at) {
        return pos != null && pos.equals(at) && where.equals(dimension);
    }

    public static void clear() {
        dimension = null;
        pos = null;
    }

    public static void onRenderLevel(RenderLevelStageEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Skips every render stage but AFTER_TRANSLUCENT_BLOCKS, and skips when there is no client
        // level or that level's dimension differs from the stored one.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || pos == null || minecraft.f_91073_ == null || !minecraft.f_91073_.m_46472_().equals(dimension)) {
            return;
        }

        Vec3 camera = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        // The pose is relative to the camera, so the block's world corner is offset by the camera
        // position.
        pose.m_85837_(pos.m_123341_() - camera.f_82479_, pos.m_123342_() - camera.f_82480_, pos.m_123343_() - camera.f_82481_);
        // Alpha oscillates with game time so the outline pulses
        float pulse = 0.55F + 0.45F * (float) Math.sin(minecraft.f_91073_.m_46467_() / 6.0);
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        // The box extends 0.03 past each face of the unit block.
        LevelRenderer.m_109608_(pose, buffers.m_6299_(THROUGH_WALLS), -0.03, -0.03, -0.03, 1.03, 1.03, 1.03, 0.38F, 0.79F, 0.77F, pulse);
        buffers.m_109912_(THROUGH_WALLS);
        pose.m_85849_();
    }

    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Clears only when the level's m_5776_ check passes and the clicked position and dimension
        // match the stored highlight.
        if (event.getLevel().m_5776_() && isSet(event.getLevel().m_46472_(), event.getPos())) {
            clear();
        }
    }

    /**
     * Clearing on logout keeps the highlight from carrying over into the next connection.
     */
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }
}
