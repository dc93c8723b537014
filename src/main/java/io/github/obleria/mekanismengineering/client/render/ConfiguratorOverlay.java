/*
 * Draws a translucent fill on the block face the player targets, while the main hand holds a
 * configurator in a mode that configures a transmission type. On each block-highlight event, the
 * hovered position is resolved through MultiblockConfigurator to a main block entity that supports
 * side configuration. The hit face is turned into a side relative to that machine's facing. If the
 * side is enabled for the transmission, a single-face model is drawn, tinted with the colour of
 * the side's data type. Face models are cached by direction, then by transmission type, and stay
 * cached until resetCachedModels empties the cache.
 */
package io.github.obleria.mekanismengineering.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.obleria.mekanismengineering.integration.mekanism.MultiblockConfigurator;

import java.util.EnumMap;
import java.util.Map;

import mekanism.api.RelativeSide;
import mekanism.client.render.MekanismRenderer;
import mekanism.client.render.RenderResizableCuboid;
import mekanism.common.item.ItemConfigurator;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.interfaces.ISideConfiguration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;

import org.jetbrains.annotations.Nullable;

/**
 * A transparent fill on the exact face the player is pointing the configurator at, in the
 * colour of that side's data type for the chosen transmission — drawn for configurable
 * multiblock machines resolved through {@link MultiblockConfigurator}.
 */
public final class ConfiguratorOverlay {

    /** Cached single-face models per direction and transmission type. */
    private static final Map<Direction, Map<TransmissionType, MekanismRenderer.Model3D>> MODELS = new EnumMap<>(Direction.class);

    private ConfiguratorOverlay() {
    }

    /** Drops the cached face models so they are rebuilt on next use. */
    public static void resetCachedModels() {
        MODELS.clear();
    }

    /** Draws the face overlay while a configuring configurator is held over a configurable machine. */
    public static void onBlockHover(final RenderHighlightEvent.Block event) {
        final Minecraft minecraft = Minecraft.getInstance();
        // A MISS target names no block face, so there is nothing to draw on.
        if (minecraft.player == null || minecraft.level == null || event.getTarget().getType() == HitResult.Type.MISS) {
            return;
        }
        final ItemConfigurator.ConfiguratorMode mode = configuringMode(minecraft.player);
        if (mode == null) {
            return;
        }
        final BlockPos pos = event.getTarget().getBlockPos();
        final ISideConfiguration machine = configurableMachineAt(minecraft.level, pos);
        if (machine == null) {
            return;
        }
        final TransmissionType type = mode.getTransmission();
        final ConfigInfo info = machine.getConfig().getConfig(type);
        final Direction face = event.getTarget().getDirection();
        // The same world face maps to different relative sides depending on the machine's facing,
        // so the side config is looked up in the machine's own frame.
        final RelativeSide side = RelativeSide.fromDirections(machine.getDirection(), face);
        // A null info means the machine has no configuration for this transmission type.
        if (info == null || !info.isSideEnabled(side)) {
            return; // nothing configurable on this face
        }

        final PoseStack matrix = event.getPoseStack();
        final Vec3 view = event.getCamera().getPosition();
        // Push and pop enclose the camera-relative translate, so later renders in the same pose
        // stack are not offset by it.
        matrix.pushPose();
        // Camera-relative block origin.
        matrix.translate(pos.getX() - view.x, pos.getY() - view.y, pos.getZ() - view.z);
        // The cache key pairs a face with a type, so each model is built once with that face's
        // size and that type's overlay texture and then reused on later frames.
        final MekanismRenderer.Model3D cuboid = MODELS
              .computeIfAbsent(face, ConfiguratorOverlay::newFaceMap)
              .computeIfAbsent(type, overlayType -> new MekanismRenderer.Model3D()
                    .setTexture(MekanismRenderer.overlays.get(overlayType))
                    .prepSingleFaceModelSize(face));
        // Drawn at 0.6 alpha and full brightness, so the colour stays readable under any world
        // lighting; only the front face is shown.
        RenderResizableCuboid.renderCube(cuboid, matrix,
              event.getMultiBufferSource().getBuffer(Sheets.translucentCullBlockSheet()),
              MekanismRenderer.getColorARGB(info.getDataType(side).getColor(), 0.6F), LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
              RenderResizableCuboid.FaceDisplay.FRONT, event.getCamera(), null);
        matrix.popPose();
    }

    private static Map<TransmissionType, MekanismRenderer.Model3D> newFaceMap(final Direction direction) {
        return new EnumMap<>(TransmissionType.class);
    }

    /** The main-hand configurator's mode, if it configures a transmission type. */
    private static ItemConfigurator.@Nullable ConfiguratorMode configuringMode(final Player player) {
        final ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        if (!(held.getItem() instanceof ItemConfigurator configurator)) {
            return null;
        }
        final ItemConfigurator.ConfiguratorMode mode = configurator.getMode(held);
        // Modes that don't configure a transmission give null, so onBlockHover returns before
        // touching the level.
        return mode.isConfigurating() && mode.getTransmission() != null ? mode : null;
    }

    private static @Nullable ISideConfiguration configurableMachineAt(final Level level, final BlockPos pos) {
        final BlockPos main = MultiblockConfigurator.configurableMainOf(level, pos);
        // A null main position, or a block entity there without side configuration, both give
        // null.
        return main != null && level.getBlockEntity(main) instanceof ISideConfiguration configuration ? configuration : null;
    }
}
