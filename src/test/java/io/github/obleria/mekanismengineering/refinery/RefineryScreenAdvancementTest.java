/*
 * Checks the mod's refinery_screen trigger with two datapack advancements from the test resources.
 * Opening a formed refinery's home screen completes refinery_opened but not refinery_produced,
 * because the new refinery has made nothing yet.
 */
package io.github.obleria.mekanismengineering.refinery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Game;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryHomeContainer;

import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** A datapack advancement on the mekanismengineering:refinery_screen trigger (src/test/resources/data/datapack_test/advancement). */
class RefineryScreenAdvancementTest {

    @Test
    void openingAFormedRefineryGrantsOnlyTheAdvancementsWhoseConditionsHold() {
        Game game = TestGame.get();
        game.command("forceload add 10000 0 10020 10");
        assertEquals(List.of("Built a Quantum Ore Refinery (x5, 8 accelerators) at 10008 -60 0"),
                game.command("mekanismengineering build quantum_ore_refinery at 10000 -60 0 north"));
        // Five ticks let the refinery form, since the trigger is tested on a formed refinery.
        game.tick(5);
        // Both advancements are looked up by the datapack's namespace and path before the player
        // joins.
        AdvancementHolder opened = game.server().getAdvancements().get(ResourceLocation.fromNamespaceAndPath("datapack_test", "refinery_opened"));
        AdvancementHolder produced = game.server().getAdvancements().get(ResourceLocation.fromNamespaceAndPath("datapack_test", "refinery_produced"));
        ServerPlayer player = game.join("adv_viewer");
        // A newly joined player has not opened a refinery, so refinery_opened starts undone.
        assertFalse(player.getAdvancements().getOrStartProgress(opened).isDone());

        // right-click a part of the formed refinery with an empty hand: the home screen opens
        ServerLevel level = TestGame.overworld();
        BlockPos part = new BlockPos(10001, -60, 0);
        // The player stands 1.5 blocks north of the part and clicks its north face with an empty
        // hand.
        player.teleportTo(part.getX() + 0.5, part.getY(), part.getZ() - 1.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(part), Direction.NORTH, part, false));
        // The player's open menu is the refinery's home container, so the screen opened on the
        // server side.
        assertInstanceOf(RefineryHomeContainer.class, player.containerMenu);

        // Opening the screen fired the trigger, and the conditions of refinery_opened held, so it
        // is done.
        assertTrue(player.getAdvancements().getOrStartProgress(opened).isDone());
        // the fresh refinery has produced nothing yet: has_produced doesn't hold
        assertFalse(player.getAdvancements().getOrStartProgress(produced).isDone());
    }
}
