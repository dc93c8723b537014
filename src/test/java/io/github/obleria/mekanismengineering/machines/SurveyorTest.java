/*
 * Drives the Digital Miner Surveyor item as a server player would: sneak-use on a placed Quantum
 * Digital Miner links it, use in the air opens its CompanionMenu, menu buttons change a draft, and
 * the menu's JSON view is read back. linkToNewMiner places and links, scan presses SCAN and ticks
 * until the view reports completion, and status reads the status component on the held item. One
 * test covers linking, the cooldown, a filtered block count and starting the miner; the other
 * checks that the link and an unpushed draft survive a server restart.
 */
package io.github.obleria.mekanismengineering.machines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Game;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.common.survey.CompanionStatus;
import io.github.obleria.mekanismengineering.common.survey.MinerProgress;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.CompanionMenu;
import io.github.obleria.mekanismengineering.item.DigitalMinerCompanionItem;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;
import io.github.obleria.mekanismengineering.registry.ModItems;

import com.google.gson.JsonObject;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The Digital Miner Surveyor links to a miner by sneak-use, estimates what the miner would mine and shows its state. */
class SurveyorTest {

    private static void sneakUse(ServerPlayer player, ItemStack surveyor, BlockPos pos) {
        // Sneak is set only around this one call and cleared after it, so later uses in the same
        // test act as plain uses.
        player.setShiftKeyDown(true);
        player.gameMode.useItemOn(player, MachineWorld.level(), surveyor, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        player.setShiftKeyDown(false);
    }

    private static MinerProgress.Status status(ServerPlayer player) {
        // A held item with no status component counts as OFFLINE.
        return player.getMainHandItem().getOrDefault(EngineeringDataComponents.COMPANION_STATUS, CompanionStatus.OFFLINE).status();
    }

    private static JsonObject scan(ServerPlayer player) {
        MachineWorld.button(player, CompanionMenu.SCAN);
        // The scan keeps to a time budget each tick, so a busy machine takes more ticks.
        for (int tick = 0; tick < 200 && !"complete".equals(((CompanionMenu) player.containerMenu).view().get("scan").getAsString()); tick++) {
            TestGame.get().tick();
        }
        return ((CompanionMenu) player.containerMenu).view();
    }

    /** The player places a miner, then, standing before it with a new surveyor in hand, sneak-uses it on the miner. */
    private static ItemStack linkToNewMiner(ServerPlayer player, BlockPos at) {
        MachineWorld.place(player, EngineeringBlocks.QUANTUM_DIGITAL_MINER, at, Direction.NORTH);
        TestGame.get().tick(2);
        ItemStack surveyor = new ItemStack(ModItems.COMPANION.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, surveyor);
        // Puts the player three blocks south of the miner's centre so the miner is in reach for
        // the sneak-use.
        player.teleportTo(at.getX() + 0.5, at.getY(), at.getZ() + 3.5);
        sneakUse(player, surveyor, at);
        return surveyor;
    }

    @Test
    void linkedSurveyorCountsTheBlocksItsFiltersMatch() {
        ServerPlayer player = MachineWorld.player("survey_user");
        BlockPos at = new BlockPos(7300, -60, 10);
        ItemStack surveyor = linkToNewMiner(player, at);
        // The link reports in chat with a translatable message whose first argument is the miner's
        // position in short form.
        TranslatableContents linked = (TranslatableContents) player.getReceivedMessages().getLast().getContents();
        assertEquals("message.mekanismengineering.companion.linked", linked.getKey());
        assertEquals(at.toShortString(), linked.getArgs()[0]);
        // A freshly placed, unpowered miner reads NOT_READY.
        assertEquals(MinerProgress.Status.NOT_READY, status(player));
        // Right after linking the surveyor cools down: used in the air it opens nothing, and again once the cooldown ends.
        player.gameMode.useItem(player, MachineWorld.level(), surveyor, InteractionHand.MAIN_HAND);
        // The player's own InventoryMenu is still open, so the use opened nothing.
        assertInstanceOf(InventoryMenu.class, player.containerMenu);
        // Ticks exactly the configured cooldown length before trying again.
        TestGame.get().tick(ServerConfig.get(ServerConfig.SURVEYOR_COOLDOWN));
        player.gameMode.useItem(player, MachineWorld.level(), surveyor, InteractionHand.MAIN_HAND);
        assertInstanceOf(CompanionMenu.class, player.containerMenu);
        player.closeContainer();

        // Sneak-use on the dirt (two layers under the grass) opens the surveyor with that block captured.
        sneakUse(player, surveyor, at.below(2).south(3));
        assertInstanceOf(CompanionMenu.class, player.containerMenu);
        // Mistake: scanning before any filter is set finds nothing.
        JsonObject none = scan(player);
        assertEquals("complete", none.get("scan").getAsString());
        assertEquals(0, none.get("matched").getAsLong());

        MachineWorld.button(player, CompanionMenu.CAPTURE_EXACT); // the captured dirt becomes a filter
        MachineWorld.button(player, CompanionMenu.encode(CompanionMenu.SET_MIN_Y, -64));
        MachineWorld.button(player, CompanionMenu.encode(CompanionMenu.SET_MAX_Y, -60));
        // Filter, depth range -64 to -60 and radius 2 are set in the menu's draft before the scan.
        MachineWorld.button(player, CompanionMenu.encode(CompanionMenu.SET_RADIUS, 2));
        JsonObject found = scan(player);
        assertEquals("complete", found.get("scan").getAsString(), found.toString());
        // 50 equals the 25 columns of a 5-by-5 area at radius 2, two matching blocks each; the
        // full view is the failure message.
        assertEquals(50, found.get("matched").getAsLong(), found.toString());

        // Powered and started from the surveyor, the miner works; the held surveyor shows that within a status period.
        MachineWorld.power(at, Direction.DOWN, 200_000);
        // Filters and settings are pushed to the miner before START, so it starts with the draft
        // rather than its old setup.
        MachineWorld.button(player, CompanionMenu.PUSH_FILTERS);
        MachineWorld.button(player, CompanionMenu.PUSH_CONFIG);
        MachineWorld.button(player, CompanionMenu.START);
        player.closeContainer();
        // Waiting one status period gives the held item's status component time to refresh.
        TestGame.get().tick(DigitalMinerCompanionItem.STATUS_PERIOD);
        assertEquals(MinerProgress.Status.WORKING, status(player));
    }

    @Test
    void aCarriedSurveyorKeepsItsLinkAndDraftAcrossARestart() {
        Game game = TestGame.get();
        ServerPlayer player = game.join("survey_carrier");
        BlockPos at = new BlockPos(7400, -60, 10);
        ItemStack surveyor = linkToNewMiner(player, at);
        // Waits out the link cooldown so the use below opens the menu.
        TestGame.get().tick(ServerConfig.get(ServerConfig.SURVEYOR_COOLDOWN));
        player.gameMode.useItem(player, MachineWorld.level(), surveyor, InteractionHand.MAIN_HAND);
        // Radius 5 is set only in the surveyor's draft and is never pushed to the miner.
        MachineWorld.button(player, CompanionMenu.encode(CompanionMenu.SET_RADIUS, 5));
        player.closeContainer();

        game.stopServer();
        game.startServer();
        // Rejoining by the same name gives a new player object loaded from saved data, so the old
        // reference is replaced.
        player = game.join("survey_carrier");
        // The level and the held item come from the rejoined player, not from references taken
        // before the restart.
        player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        JsonObject view = ((CompanionMenu) player.containerMenu).view();
        // The link position and the unpushed radius both come back from the item carried through
        // the restart.
        assertEquals(at.toShortString(), view.get("pos").getAsString(), view.toString());
        assertEquals(5, view.get("radius").getAsInt());
        player.closeContainer();
    }
}
