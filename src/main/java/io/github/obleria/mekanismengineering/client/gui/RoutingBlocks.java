package io.github.obleria.mekanismengineering.client.gui;

import com.mojang.blaze3d.platform.Lighting;

import io.github.obleria.mekanismengineering.common.screen.RoutingPose;
import io.github.obleria.mekanismengineering.integration.mekanism.distributor.TileEntityDistributor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.Nullable;

/**
 * Draws blocks into a screen from their block models, turned to the given view.
 */
final class RoutingBlocks {

  private RoutingBlocks() {}

  /** The routing machine itself, with its own model data. */
  static void machine(final GuiGraphics g, final TileEntityDistributor tile,
      final net.minecraft.core.Direction viewForward, final int x, final int y, final int size) {
    render(g, tile.getBlockState(), viewForward, x, y, size, tile.getModelData());
  }

  /** A neighbouring block, drawn without model data. */
  static void neighbour(final GuiGraphics g, final net.minecraft.world.level.block.state.BlockState state,
      final net.minecraft.core.Direction viewForward, final int x, final int y, final int size) {
    render(g, state, viewForward, x, y, size, net.neoforged.neoforge.client.model.data.ModelData.EMPTY);
  }

  /**
   * Flushes before and after the draw, so nothing queued is drawn with the wrong state and the
   * block is not left queued past {@code popPose}. Nothing is drawn for null or air.
   */
  private static void render(
      final GuiGraphics graphics,
      @Nullable final net.minecraft.world.level.block.state.BlockState state,
      final net.minecraft.core.Direction viewForward,
      final int x, final int y, final int size,
      final net.neoforged.neoforge.client.model.data.ModelData data) {
    if (state == null || state.isAir()) {
      return;
    }
    graphics.flush();
    graphics.pose().pushPose();
    try {
      // A z of 100 lifts the block in front of the flat GUI drawn beneath it.
      graphics.pose().translate(x, y, 100);
      // y is negated because screen y grows downward while model y grows upward.
      graphics.pose().scale(size, -size, size);
      RoutingPose.apply(viewForward, graphics.pose()::mulPose);
      // The model spans 0 to 1, so this puts its centre on the origin and the view turn above
      // rotates about the centre.
      graphics.pose().translate(-0.5, -0.5, -0.5);
      // 3D item lighting, so the block's faces are shaded.
      Lighting.setupFor3DItems();
      Minecraft.getInstance().getBlockRenderer().renderSingleBlock(state, graphics.pose(),
          graphics.bufferSource(), net.minecraft.client.renderer.LightTexture.FULL_BRIGHT, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY,
          data, eachLayer());
      graphics.flush();
    } finally {
      // In finally so the pose stack stays balanced even if rendering throws.
      graphics.pose().popPose();
    }
  }

  /**
   * No render type: the block renderer then draws every layer of the model with its own type.
   */
  private static net.minecraft.client.renderer.RenderType eachLayer() {
    // Kept as a named method so the null argument reads as a choice.
    return null;
  }
}
