/*
 * Places a constructor, opens its screen with a server-side right-click and turns the hologram on
 * from its tab. It then checks that the plan the hologram shows matches the server tile's plan,
 * both before and after the config screen widens the structure by one block. The shown helper
 * rebuilds each displayed plan from the hologram parameters that the client's constructors at that
 * spot carry. The test therefore compares what the hologram would draw with what the server tile
 * holds.
 */
package io.github.obleria.mekanismengineering.clientside;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.client.gui.GuiPrecisionMultiblockConstructor;
import io.github.obleria.mekanismengineering.client.render.ConstructorHologram;
import io.github.obleria.mekanismengineering.common.constructor.HologramParams;
import io.github.obleria.mekanismengineering.common.constructor.StructureKind;
import io.github.obleria.mekanismengineering.common.constructor.StructurePlan;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.ConstructorWatch;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.TileEntityPrecisionMultiblockConstructor;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The constructor's hologram, turned on from its screen, draws the plan the client's copy of the constructor was sent. */
class ConstructorHologramTest {

    @Test
    void theHologramShowsThePlanAndFollowsTheConfigScreen() {
        ServerPlayer player = TestGame.clientPlayer();
        BlockPos at = new BlockPos(8300, -60, 300);
        // The cast keeps the server's block entity, and the hologram's plan must match that
        // entity's plan.
        var tile = (TileEntityPrecisionMultiblockConstructor) ClientSide.place(player, EngineeringBlocks.PRECISION_MULTIBLOCK_CONSTRUCTOR, at);
        // This is the same right-click as ClientSide.use, except that the main hand is not cleared
        // first.
        player.gameMode.useItemOn(player, TestGame.overworld(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(at), Direction.NORTH, at, false));
        Minecraft client = Minecraft.getInstance();
        var screen = (GuiPrecisionMultiblockConstructor) client.screen;
        try {
            screen.mouseClicked(screen.getGuiLeft() - 13, screen.getGuiTop() + 33, 0); // the hologram tab
            // A tick passes after the tab click, before the client's copy is read.
            TestGame.get().tick();
            Map<String, Integer> before = tile.plan().blocks();
            // Wrapping the expected map in List.of also checks that exactly one hologram is shown
            // at the spot.
            assertEquals(List.of(before), shown(at));

            screen.mouseClicked(screen.getGuiLeft() + 118, screen.getGuiTop() + 148, 0); // config
            var config = (GuiPrecisionMultiblockConstructor.Config) client.screen;
            config.mouseClicked(config.getGuiLeft() + 286, config.getGuiTop() + 36, 0); // one block wider
            // Five ticks let the widened size travel to the server and the new parameters come
            // back to the client's copy.
            TestGame.get().tick(5);
            // The plan must have changed, or the next comparison would pass without showing that
            // the hologram follows the config.
            assertNotEquals(before, tile.plan().blocks());
            assertEquals(List.of(tile.plan().blocks()), shown(at));
        } finally {
            client.setScreen(null);
        }
    }

    /** The blocks of each plan the hologram is shown for at that spot, read as it reads them: from the client's constructors. */
    private static List<Map<String, Integer>> shown(BlockPos at) {
        List<Map<String, Integer>> shown = new ArrayList<>();
        // A constructor counts only if four things hold: it is in the client's own level, it sits
        // at this position, its hologram is shown and its parameters are known. Any other
        // constructor in the shared world is skipped.
        ConstructorWatch.forEach(tile -> {
            HologramParams params = tile.hologram();
            if (tile.getLevel() == Minecraft.getInstance().level && tile.getBlockPos().equals(at)
                    && ConstructorHologram.isShown(tile.getLevel(), at) && params.known()) {
                // Rebuilding the plan from kind, width, height, depth and gap gives the blocks the
                // hologram draws.
                shown.add(StructurePlan.of(StructureKind.of(params.kind()), params.width(), params.height(), params.depth(),
                        params.gap()).blocks());
            }
        });
        return shown;
    }
}
