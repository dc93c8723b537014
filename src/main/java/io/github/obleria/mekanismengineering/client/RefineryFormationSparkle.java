/*
 * Registers play as RefineryWatch's client callback during client setup. When a refinery forms
 * within 40 blocks of the player, play shows Mekanism's formation sparkle between the hull's two
 * corners if Mekanism's particle setting is on, or else Mekanism's formed message. corners turns
 * the template's box for the controller's rotation into world positions offset from the
 * controller.
 */
package io.github.obleria.mekanismengineering.client;

import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryFormation;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryWatch;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;

import mekanism.api.text.EnumColor;
import mekanism.client.SparkleAnimation;
import mekanism.common.MekanismLang;
import mekanism.common.config.MekanismConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Plays Mekanism's formation sparkle (or its chat message) when a refinery forms near the player.
 * Wired in via {@code FMLClientSetupEvent}.
 */
@EventBusSubscriber(modid = "mekanismengineering", value = Dist.CLIENT)
public final class RefineryFormationSparkle {

    /** Beyond 40 blocks from the player nothing is shown. */
    private static final double RANGE_SQUARED = 40.0 * 40.0;

    private RefineryFormationSparkle() {
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the registration on the main thread after the parallel setup work.
        event.enqueueWork(() -> RefineryWatch.setClientSpark(RefineryFormationSparkle::play));
    }

    public static void play(TileEntityRefineryController controller) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Compared as squares: a controller 41 blocks away on one axis gives 1681 > 1600 and is
        // skipped.
        if (player == null || controller.getBlockPos().distSqr(player.blockPosition()) > RANGE_SQUARED) {
            return;
        }
        if (MekanismConfig.client.enableMultiblockFormationParticles.get()) {
            BlockPos[] corners = corners(controller.getBlockPos(), RefineryFormation.quarterTurns(controller.getDirection()));
            new SparkleAnimation(controller, corners[0], corners[1]).run();
        } else {
            // Passing true shows the message on the action bar instead of in chat.
            player.displayClientMessage(MekanismLang.MULTIBLOCK_FORMED_CHAT.translateColored(EnumColor.INDIGO), true);
        }
    }

    /** The hull's two opposite corners in world space, from the template's box for this rotation. */
    static BlockPos[] corners(BlockPos controller, int quarterTurns) {
        // The box holds six offsets: the first three give one corner, the last three the opposite
        // one.
        int[] box = RefineryTemplate.box(quarterTurns);
        return new BlockPos[] {
              controller.offset(box[0], box[1], box[2]), controller.offset(box[3], box[4], box[5])
        };
    }
}
