/*
 * Exercises the quantum miner on a flat world: it is placed from its item, configured through menu
 * buttons or packet setters, and the game is ticked while its zone search and mining run. Shared
 * helpers place a miner from a player's hand, keep it charged between ticks, press menu buttons
 * and total its buffer. Beyond mining, the tests cover blocking reasons, chunk tickets during the
 * search, relocation, the per-player filter library, what the dropped item keeps, and the count of
 * placed miners reported by the about command.
 */
package io.github.obleria.mekanismengineering.miner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Game;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.common.quantum.MiningBlockReason;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuButtonPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFilterConfigs;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFilterLibrary;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFilterLibraryActionPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerIndex;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumRelocation;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.Upgrade;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.content.miner.MinerItemStackFilter;
import mekanism.common.content.miner.ThreadMinerSearch;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** The Quantum Digital Miner placed, configured and run in the stand-in world (region x 2000..2500). */
class QuantumMinerTest {

    /** Flat world: dirt at y -63 and -62 under grass at -61. */
    private static final int DIRT_LOW = -63;
    private static final int DIRT_HIGH = -62;

    /** The player places the miner from its item on the grass; the miner stands on {@code ground.above()}. */
    static TileEntityQuantumDigitalMiner place(ServerPlayer player, BlockPos ground) {
        // Puts the player one block up, centred on x and 2.5 blocks north of the target, with yaw
        // 0 facing south toward it, so the placement is within reach.
        player.moveTo(ground.getX() + 0.5, ground.getY() + 1, ground.getZ() - 2.5, 0, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EngineeringBlocks.QUANTUM_DIGITAL_MINER.asItem()));
        // Uses the item on the top face of the ground block, as a right-click would;
        // assertInstanceOf fails the test if no miner ended up in the space above.
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
        return assertInstanceOf(TileEntityQuantumDigitalMiner.class, player.level().getBlockEntity(ground.above()));
    }

    /** Charges the miner through its energy port, as a cable would, and gives it a dirt filter. */
    static void charge(TileEntityQuantumDigitalMiner miner) {
        // Long.MAX_VALUE is more than any capacity, so this fills the container with whatever it
        // takes.
        miner.getEnergyContainer().insert(Long.MAX_VALUE, Action.EXECUTE, AutomationType.EXTERNAL);
        miner.getFilterManager().addFilter(new MinerItemStackFilter(new ItemStack(Items.DIRT)));
    }

    /** The player right-clicks the miner and clicks the given buttons in the menus that open. */
    static void click(ServerPlayer player, TileEntityQuantumDigitalMiner miner, int... buttons) {
        BlockPos pos = miner.getBlockPos();
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.SOUTH, pos, false));
        // containerId is read again for each button, so once a button such as OPEN_CONFIG replaces
        // the menu, the following buttons go to the new menu; a false result from deliver fails
        // the test.
        for (int button : buttons) {
            assertTrue(NetworkRegistry.deliver(NetworkRegistry.Direction.TO_SERVER,
                    new MenuButtonPayload(player.containerMenu.containerId, button), player));
        }
    }

    /** Ticks the game while a cable keeps the miner charged. */
    static void run(Game game, TileEntityQuantumDigitalMiner miner, int ticks) {
        runUntil(game, miner, () -> false, ticks);
    }

    /** Ticks, charged, until the condition holds (the search runs off-thread, so its end is not a fixed tick). */
    static void runUntil(Game game, TileEntityQuantumDigitalMiner miner, java.util.function.BooleanSupplier done, int maxTicks) {
        // The condition is checked before every tick, so the loop stops as soon as it holds;
        // running out of maxTicks does not fail, which leaves that check to the caller's
        // assertions.
        for (int i = 0; i < maxTicks && !done.getAsBoolean(); i++) {
            // The miner is refilled before each tick, so mining never stalls on whatever energy
            // the previous tick used.
            miner.getEnergyContainer().insert(Long.MAX_VALUE, Action.EXECUTE, AutomationType.EXTERNAL);
            game.tick();
        }
    }

    static int count(TileEntityQuantumDigitalMiner miner, net.minecraft.world.item.Item item) {
        // Mined output can spread over several slots, so every matching stack is summed; the
        // result is 0 when no slot holds the item.
        return miner.bufferSlots().stream().map(IInventorySlot::getStack).filter(s -> s.is(item))
                .mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void configuredFromItsMenuItMinesTheMatchingBlocksOfItsZoneIntoItsBuffer() {
        Game game = TestGame.get();
        ServerLevel level = TestGame.overworld();
        ServerPlayer owner = game.join("miner_owner");
        TileEntityQuantumDigitalMiner miner = place(owner, new BlockPos(2056, -61, 56));
        charge(miner);
        // Turns one block of the mined layer into iron ore, one block east and one block south of
        // the miner, and adds a filter for it.
        level.setBlockAndUpdate(new BlockPos(2057, DIRT_HIGH, 57), Blocks.IRON_ORE.defaultBlockState());
        miner.getFilterManager().addFilter(new MinerItemStackFilter(new ItemStack(Items.IRON_ORE)));
        miner.getComponent().addUpgrades(Upgrade.ANCHOR, 1);
        // Config screen: radius 2, only the upper dirt layer; back to the main screen and Start.
        click(owner, miner, QuantumMinerContainer.OPEN_CONFIG, QuantumMinerConfigContainer.radius(2),
                QuantumMinerConfigContainer.minY(DIRT_HIGH), QuantumMinerConfigContainer.maxY(DIRT_HIGH),
                QuantumMinerConfigContainer.BACK, QuantumMinerContainer.START);
        // The miner stands at x 2056, z 56, so radius 2 spans x 2054..2058 and z 54..58, which is
        // 25 blocks on the single layer.
        assertEquals(2, miner.getRadius());
        runUntil(game, miner, miner::isZoneCompleted, 600);

        // 25 blocks minus the ore block leaves 24 dirt, and the ore arrives as its drop, raw iron.
        assertEquals(24, count(miner, Items.DIRT));
        assertEquals(1, count(miner, Items.RAW_IRON));
        assertTrue(level.getBlockState(new BlockPos(2058, DIRT_HIGH, 58)).isAir());
        // x 2059 lies three blocks east of the miner, one past the radius.
        assertEquals(Blocks.DIRT, level.getBlockState(new BlockPos(2059, DIRT_HIGH, 56)).getBlock(), "outside the radius");
        assertEquals(Blocks.DIRT, level.getBlockState(new BlockPos(2056, DIRT_LOW, 56)).getBlock(), "below min Y");
        assertTrue(miner.isZoneCompleted());
    }

    @Test
    void itStopsWithTheReasonWhenItHasNoEnergyOrNoRoomOrNoLoadedChunk() {
        Game game = TestGame.get();
        ServerPlayer owner = game.join("miner_owner");
        // The three radius-1 miners differ in one way each: starved gets no energy, full gets
        // energy but has every buffer slot filled, and unanchored gets energy but no anchor
        // upgrade.
        TileEntityQuantumDigitalMiner starved = ready(owner, new BlockPos(2120, -61, 56), true, 1);
        TileEntityQuantumDigitalMiner full = ready(owner, new BlockPos(2184, -61, 56), true, 1);
        TileEntityQuantumDigitalMiner unanchored = ready(owner, new BlockPos(2248, -61, 56), false, 1);
        // These two get a single fill here; the loop below calls game.tick directly, so nothing
        // tops them up the way runUntil would.
        full.getEnergyContainer().insert(Long.MAX_VALUE, Action.EXECUTE, AutomationType.EXTERNAL);
        unanchored.getEnergyContainer().insert(Long.MAX_VALUE, Action.EXECUTE, AutomationType.EXTERNAL);
        for (IInventorySlot slot : full.bufferSlots()) {
            slot.setStack(new ItemStack(Items.STONE, 64));
        }
        // Waits up to 600 ticks for all three off-thread searches to finish, then 20 more ticks
        // give each miner time to try mining and record why it cannot.
        for (int i = 0; i < 600 && !Stream.of(starved, full, unanchored).allMatch(miner ->
                miner.getSearchState() == ThreadMinerSearch.State.FINISHED); i++) {
            game.tick();
        }
        game.tick(20);

        assertEquals(MiningBlockReason.ENERGY, starved.blockingReason());
        assertEquals(MiningBlockReason.FULL, full.blockingReason());
        assertEquals(MiningBlockReason.UNLOADED, unanchored.blockingReason());
        // The full miner still has all 9 blocks of its 3 by 3 layer left to mine.
        assertEquals(9, full.getToMine());
        assertEquals(0, count(full, Items.DIRT) + count(starved, Items.DIRT) + count(unanchored, Items.DIRT));
    }

    /** A started miner on the upper dirt layer, with a dirt filter and no energy. */
    private static TileEntityQuantumDigitalMiner ready(ServerPlayer owner, BlockPos ground, boolean anchor, int radius) {
        TileEntityQuantumDigitalMiner miner = place(owner, ground);
        miner.getFilterManager().addFilter(new MinerItemStackFilter(new ItemStack(Items.DIRT)));
        if (anchor) {
            miner.getComponent().addUpgrades(Upgrade.ANCHOR, 1);
        }
        miner.setRadiusFromPacket(radius);
        miner.setMinYFromPacket(DIRT_HIGH);
        miner.setMaxYFromPacket(DIRT_HIGH);
        miner.start();
        return miner;
    }

    @Test
    void itsSearchLoadsTheZonesUnloadedChunksThroughTicketsOnlyWhenAnchored() {
        Game game = TestGame.get();
        ServerLevel level = TestGame.overworld();
        ServerPlayer owner = game.join("miner_owner");
        // These are the corner chunks of the anchored zone; checking that they are unloaded before
        // any miner exists shows that the search must load them itself.
        List<ChunkPos> corners = List.of(new ChunkPos(130, 9), new ChunkPos(135, 9), new ChunkPos(130, 14), new ChunkPos(135, 14));
        corners.forEach(chunk -> assertNull(level.getChunkSource().getChunkNow(chunk.x, chunk.z)));
        // Zones x 2080..2160, z 144..224 (chunks 130..135, 9..14) and x 2208..2288, z 272..352.
        TileEntityQuantumDigitalMiner anchored = ready(owner, new BlockPos(2120, -61, 184), true, 40);
        TileEntityQuantumDigitalMiner loose = ready(owner, new BlockPos(2248, -61, 312), false, 40);
        for (int i = 0; i < 600 && !(anchored.isSearchComplete() && loose.getSearchState() == ThreadMinerSearch.State.FINISHED); i++) {
            game.tick();
        }

        assertTrue(anchored.isSearchComplete());
        // Radius 40 gives a side of 2 * 40 + 1 = 81, so a complete search of the layer counts 81 *
        // 81 = 6561 blocks.
        assertEquals(81 * 81, anchored.getToMine());
        for (ChunkPos chunk : corners) {
            // A ticket count of 0 on every corner chunk means the search gave its tickets back.
            assertEquals(0, level.getChunkSource().getTicketCount(chunk), "the search gave its ticket back");
        }
        // The unanchored search ends without covering its whole zone, so it is not complete and
        // counts fewer than 6561 blocks.
        assertFalse(loose.isSearchComplete());
        assertTrue(loose.getToMine() < 81 * 81);
    }

    @Test
    void aFinishedMinerIsRelocatedToAFreshSiteOnRequest() {
        Game game = TestGame.get();
        ServerLevel level = TestGame.overworld();
        ServerPlayer owner = game.join("miner_owner");
        TileEntityQuantumDigitalMiner miner = ready(owner, new BlockPos(2312, -61, 440), true, 1);
        BlockPos from = miner.getBlockPos();
        // The final outcome arrives later through this callback; request() only returns the
        // immediate answer.
        List<QuantumRelocation.Outcome> ended = new ArrayList<>();
        game.tick();
        // The zone has not been completed yet, so the request is refused with the key
        // not_finished.
        assertEquals("not_finished", QuantumRelocation.request(owner, miner, payer(), ended::add).key());
        runUntil(game, miner, miner::isZoneCompleted, 600);
        assertTrue(miner.isZoneCompleted());

        assertEquals(QuantumRelocation.Outcome.STARTED, QuantumRelocation.request(owner, miner, payer(), ended::add).key());
        // Ticks, at most 600 times, until the callback has delivered an outcome.
        for (int i = 0; i < 600 && ended.isEmpty(); i++) {
            game.tick();
        }

        assertEquals(1, ended.size());
        assertTrue(ended.get(0).moved(), ended.get(0).key());
        BlockPos to = ended.get(0).destination();
        assertFalse(level.getBlockEntity(from) instanceof TileEntityQuantumDigitalMiner);
        TileEntityQuantumDigitalMiner moved = assertInstanceOf(TileEntityQuantumDigitalMiner.class, level.getBlockEntity(to));
        // The same miner id at the new block shows that the miner was moved, not replaced by a
        // fresh one.
        assertEquals(miner.getMinerId(), moved.getMinerId());
        // The 9 dirt mined at the old radius-1 site travel with the miner in its buffer.
        assertEquals(9, count(moved, Items.DIRT));
        // It keeps its settings and filter and mines the same layer of its new zone.
        assertEquals(List.of(1, DIRT_HIGH, DIRT_HIGH), List.of(moved.getRadius(), moved.getMinY(), moved.getMaxY()));
        assertEquals(1, moved.getFilterManager().getFilters().size());
        // Mining another radius-1 layer adds 9 more, for 18 in total.
        runUntil(game, moved, () -> count(moved, Items.DIRT) == 18, 600);
        assertEquals(18, count(moved, Items.DIRT));
        // On this flat world, a miner on the grass has the DIRT_HIGH layer two blocks beneath it,
        // so air there shows the new zone was mined.
        assertTrue(level.getBlockState(to.below(2)).isAir());
    }

    /** Pays from a plentiful store, as a charged companion would. */
    private static QuantumRelocation.Payer payer() {
        // canPay always answers true, and pay and the rollback do nothing, so the cost never
        // blocks or changes the relocation.
        return new QuantumRelocation.Payer() {
            @Override
            public boolean canPay(long joules) {
                return true;
            }

            @Override
            public void pay(long joules) {
            }

            @Override
            public Runnable rollbackPayment() {
                return () -> { };
            }
        };
    }

    @Test
    void filtersSavedToTheLibraryFromOneMinerLoadOntoAnother() {
        Game game = TestGame.get();
        ServerPlayer owner = game.join("miner_librarian");
        TileEntityQuantumDigitalMiner first = place(owner, new BlockPos(2376, -61, 56));
        first.getFilterManager().addFilter(new MinerItemStackFilter(new ItemStack(Items.DIRT)));
        first.getFilterManager().addFilter(new MinerItemStackFilter(new ItemStack(Items.STONE)));
        click(owner, first, QuantumMinerContainer.OPEN_CONFIG);
        // A name made of a single space is refused as NAME_INVALID.
        assertEquals(QuantumFilterConfigs.Outcome.NAME_INVALID, library(owner, QuantumFilterLibraryActionPayload.SAVE, 0, 0, " "));
        game.tick();
        assertEquals(QuantumFilterConfigs.Outcome.SAVED, library(owner, QuantumFilterLibraryActionPayload.SAVE, 0, 0, "dirt and stone"));
        // get(0) is the config just saved, because no other test here uses this player; its id and
        // revision address it below.
        QuantumFilterLibrary.Config saved = QuantumFilterLibrary.get(game.server()).list(owner.getUUID()).get(0);

        TileEntityQuantumDigitalMiner second = place(owner, new BlockPos(2440, -61, 56));
        click(owner, second, QuantumMinerContainer.OPEN_CONFIG);
        game.tick();
        // REPLACE swaps the second miner's filters for the saved ones, in their saved order: dirt,
        // then stone.
        assertEquals(QuantumFilterConfigs.Outcome.REPLACED,
                library(owner, QuantumFilterLibraryActionPayload.REPLACE, saved.id(), saved.revision(), ""));
        assertEquals(List.of(Items.DIRT, Items.STONE), second.getFilterManager().getFilters().stream()
                .map(filter -> ((MinerItemStackFilter) filter).getItemStack().getItem()).toList());
        game.tick();
        // Adding the same config again finds both filters already on the miner.
        assertEquals(QuantumFilterConfigs.Outcome.NOTHING_TO_ADD,
                library(owner, QuantumFilterLibraryActionPayload.ADD, saved.id(), saved.revision(), ""));
    }

    private static QuantumFilterConfigs.Outcome library(ServerPlayer player, int action, int id, int revision, String name) {
        // Wraps the action in a payload for the player's open menu, applies it directly and
        // returns only its outcome.
        return QuantumFilterLibraryActionPayload.apply(player, new QuantumFilterLibraryActionPayload(
                player.containerMenu.containerId, action, id, revision, name, false)).outcome();
    }

    @Test
    void brokenByItsOwnerTheMinerKeepsItsLinksOnTheItemButNotByAnother() {
        Game game = TestGame.get();
        ServerLevel level = TestGame.overworld();
        ServerPlayer owner = game.join("miner_owner");
        ServerPlayer other = game.join("miner_other");
        TileEntityQuantumDigitalMiner mine = place(owner, new BlockPos(2056, -61, 440));
        TileEntityQuantumDigitalMiner theirs = place(owner, new BlockPos(2120, -61, 440));

        assertTrue(owner.gameMode.destroyBlock(mine.getBlockPos()));
        // The other player stands where place() would put a player, 2.5 blocks north of the second
        // miner, before breaking it.
        other.moveTo(2120.5, -60, 437.5, 0, 0);
        assertTrue(other.gameMode.destroyBlock(theirs.getBlockPos()));

        CustomData kept = dropAt(level, mine.getBlockPos()).get(EngineeringDataComponents.QUANTUM_MINER);
        assertEquals(owner.getUUID().toString(), kept.copyTag().getString("EngineeringLinksOf"));
        CustomData lost = dropAt(level, theirs.getBlockPos()).get(EngineeringDataComponents.QUANTUM_MINER);
        // When another player breaks the miner, the item either has no QUANTUM_MINER data or that
        // data lacks the key.
        assertTrue(lost == null || !lost.copyTag().contains("EngineeringLinksOf"));
    }

    private static ItemStack dropAt(ServerLevel level, BlockPos pos) {
        // Takes the first miner item among item entities within one block of the position;
        // orElseThrow fails the test when none dropped.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).stream().map(ItemEntity::getItem)
                .filter(stack -> stack.is(EngineeringBlocks.QUANTUM_DIGITAL_MINER.asItem())).findFirst().orElseThrow();
    }

    @Test
    void theAboutCommandCountsThePlacedMiners() {
        Game game = TestGame.get();
        ServerPlayer owner = game.join("miner_owner");
        // A baseline makes the check about the change rather than a fixed total, since other tests
        // leave miners placed.
        int before = placedMiners(game);
        TileEntityQuantumDigitalMiner miner = place(owner, new BlockPos(2184, -61, 440));
        game.tick();
        assertEquals(before + 1, placedMiners(game));
        owner.gameMode.destroyBlock(miner.getBlockPos());
        // Breaking the block lowers the count with no tick in between.
        assertEquals(before, placedMiners(game));
    }

    @Test
    void aMinerGoneFromItsChunkIsForgottenWhenTheChunkLoads() {
        Game game = TestGame.get();
        int before = placedMiners(game);
        // The index still records a miner in a chunk that is not loaded, whose block went while the world was closed.
        QuantumMinerIndex.get(game.server()).put(UUID.randomUUID(), GlobalPos.of(Level.OVERWORLD, new BlockPos(2440, -60, 2440)));
        game.tick();
        // The about count includes index entries whose chunk is not loaded.
        assertEquals(before + 1, placedMiners(game));
        // Force-loading the chunk that holds x 2440, z 2440 lets the index find no miner there and
        // drop the entry.
        game.command("forceload add 2440 2440");
        game.tick();
        assertEquals(before, placedMiners(game));
    }

    private static int placedMiners(Game game) {
        // The count is the last space-separated word on the third output line, and parseInt throws
        // if it is not a number.
        String line = game.command("mekanismengineering about").get(2);
        return Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
    }
}
