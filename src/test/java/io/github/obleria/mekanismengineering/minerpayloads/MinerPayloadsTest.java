/*
 * Sends the quantum miner's custom payloads through the network registry, or drives its config
 * screen with mouse and key events on the client player. The tests then check both the miner on
 * the server and its copy on the client. Private helpers place a miner and empty the hand, open
 * menus by button payloads, build export-frequency payloads, find screen widgets by translation
 * key and click them. The tests cover access checks on the export link, quick filters, tag filters
 * made in the screen's window, saving to the filter library, and the finish toast with
 * notifications on and off.
 */
package io.github.obleria.mekanismengineering.minerpayloads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Game;

import java.util.List;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.client.QuantumMinerToast;
import io.github.obleria.mekanismengineering.client.gui.quantum.GuiQuantumMinerConfig;
import io.github.obleria.mekanismengineering.common.quantum.MiningBlockReason;
import io.github.obleria.mekanismengineering.common.quantum.QuantumNotice;
import io.github.obleria.mekanismengineering.config.ClientConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuButtonPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFilterLibrary;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFrequencyPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerNoticePayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerQuickFilterPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumQuickFilters;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.Upgrade;
import mekanism.api.security.SecurityMode;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.text.GuiTextField;
import mekanism.common.content.miner.MinerItemStackFilter;
import mekanism.common.content.miner.MinerTagFilter;
import mekanism.common.lib.frequency.Frequency;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The miner's frequency, quick filter and notice payloads, sent as the game sends them (region x 11000..11500). */
class MinerPayloadsTest {

    private static final int DIRT_HIGH = -62;

    /** The player places the miner from its item on the grass, as in QuantumMinerTest. */
    private static TileEntityQuantumDigitalMiner place(ServerPlayer player, BlockPos ground) {
        player.moveTo(ground.getX() + 0.5, ground.getY() + 1, ground.getZ() - 2.5, 0, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EngineeringBlocks.QUANTUM_DIGITAL_MINER.asItem()));
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
        // Clearing the hand makes the later right-click in open() happen with nothing held, not
        // with another miner item.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return assertInstanceOf(TileEntityQuantumDigitalMiner.class, player.level().getBlockEntity(ground.above()));
    }

    /** The player right-clicks the miner and clicks the given buttons in the menus that open. */
    private static void open(ServerPlayer player, TileEntityQuantumDigitalMiner miner, int... buttons) {
        BlockPos pos = miner.getBlockPos();
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.SOUTH, pos, false));
        // Each button goes to the menu open at that moment, so buttons after OPEN_CONFIG reach the
        // config menu.
        for (int button : buttons) {
            toServer(player, new MenuButtonPayload(player.containerMenu.containerId, button));
        }
    }

    private static void toServer(ServerPlayer player, CustomPacketPayload payload) {
        assertTrue(NetworkRegistry.deliver(NetworkRegistry.Direction.TO_SERVER, payload, player), "registered");
    }

    private static QuantumFrequencyPayload export(ServerPlayer player, boolean set, Frequency.FrequencyIdentity identity) {
        // A set value of true selects the identity as the export link, and false removes it.
        return new QuantumFrequencyPayload(player.containerMenu.containerId, QuantumFrequencyPayload.Target.EXPORT, set, identity);
    }

    @Test
    void theOwnerSetsAndRemovesTheExportLinkFrequencyButAPlayerWithoutAccessCannot() {
        Game game = TestGame.get();
        ServerPlayer owner = game.join("payload_owner");
        ServerPlayer stranger = game.join("payload_stranger");
        TileEntityQuantumDigitalMiner miner = place(owner, new BlockPos(11056, -61, 56));
        open(owner, miner);
        stranger.moveTo(11057.5, -60, 54.5, 0, 0);
        open(stranger, miner);
        assertInstanceOf(QuantumMinerContainer.class, stranger.containerMenu, "public miner: the stranger may open it");
        // The miner turns private while the stranger's menu stays open, so the next payload comes
        // from an open menu whose player no longer has access.
        miner.getSecurity().setMode(SecurityMode.PRIVATE);

        Frequency.FrequencyIdentity theirs = new Frequency.FrequencyIdentity("payload_theirs", SecurityMode.PUBLIC, stranger.getUUID());
        toServer(stranger, export(stranger, true, theirs));
        assertNull(miner.exportLink().selected(), "ignored: the stranger lost access");

        Frequency.FrequencyIdentity link = new Frequency.FrequencyIdentity("payload_link", SecurityMode.PUBLIC, owner.getUUID());
        toServer(owner, export(owner, true, link));
        assertNotNull(miner.exportLink().selected());
        // The selected frequency's key is the name given in its identity.
        assertEquals("payload_link", miner.exportLink().selected().getIdentity().key().toString());

        toServer(owner, export(owner, false, link));
        assertNull(miner.exportLink().selected(), "removed");
    }

    @Test
    void aQuickFilterFromTheConfigMenuAddsItsOreTagWhichTheClientsCopyListsAndTheServerAnswersTheMenu() {
        Game game = TestGame.get();
        ServerPlayer owner = TestGame.clientPlayer();
        TileEntityQuantumDigitalMiner miner = place(owner, new BlockPos(11120, -61, 56));
        open(owner, miner, QuantumMinerContainer.OPEN_CONFIG);
        // the server's answer reaches the client's menu
        QuantumMinerConfigContainer menu = assertInstanceOf(QuantumMinerConfigContainer.class, Minecraft.getInstance().player.containerMenu);
        // The payload carries the entry's position in ALL rather than its id, so the iron entry's
        // index is looked up; orElseThrow fails the test if no such entry exists.
        int iron = QuantumQuickFilters.ALL.indexOf(QuantumQuickFilters.ALL.stream()
                .filter(entry -> entry.id().equals("iron")).findFirst().orElseThrow());

        toServer(owner, new QuantumMinerQuickFilterPayload(menu.containerId, iron, false));
        // The outcome is read from the client's menu straight after delivery, with no tick in
        // between.
        assertEquals(QuantumQuickFilters.Result.ADDED, QuantumQuickFilters.Result.of(menu.quickOutcome().result()));
        assertEquals(List.of("c:ores/iron"), miner.getFilterManager().getFilters().stream()
                .map(filter -> ((MinerTagFilter) filter).getTagName()).toList());

        // One tick lets the server's filters reach the client's copy of the miner.
        game.tick();
        // the client's copy of the miner, which the config screen lists, has the server's filters
        assertEquals(miner.getFilterManager().getFilters(),
                menu.getTileEntity().getFilterManager().getFilters());
        // Sending the same quick filter again adds nothing and answers PRESENT with a count of 1.
        toServer(owner, new QuantumMinerQuickFilterPayload(menu.containerId, iron, false));
        assertEquals(QuantumQuickFilters.Result.PRESENT, QuantumQuickFilters.Result.of(menu.quickOutcome().result()));
        assertEquals(1, menu.quickOutcome().count());
        owner.closeContainer();
    }

    @Test
    void aTagFilterSavedFromTheConfigScreensWindowReachesTheMinerAndItsRowReopensItToDeleteIt() {
        Game game = TestGame.get();
        ServerPlayer owner = TestGame.clientPlayer();
        TileEntityQuantumDigitalMiner miner = place(owner, new BlockPos(11312, -61, 56));
        open(owner, miner, QuantumMinerContainer.OPEN_CONFIG);
        GuiQuantumMinerConfig screen = assertInstanceOf(GuiQuantumMinerConfig.class, Minecraft.getInstance().screen);
        // Each click opens or changes the window over the screen, and window() is called afresh
        // each time, so every lookup sees what the previous click opened.
        click(screen, named(screen.children(), "gui.mekanismengineering.miner_config.new_filter"));
        click(screen, named(window(screen), "gui.mekanism.button.tag_filter"));
        // Clicking the text field focuses it, so the typed characters and Enter go to it.
        click(screen, window(screen).stream().filter(GuiTextField.class::isInstance).findFirst().orElseThrow());
        "c:ores/iron".chars().forEach(c -> screen.charTyped((char) c, 0));
        screen.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
        click(screen, named(window(screen), "gui.mekanism.button.save"));
        assertEquals(List.of("c:ores/iron"), miner.getFilterManager().getFilters().stream()
                .map(filter -> ((MinerTagFilter) filter).getTagName()).toList());

        // the filter's row on the screen opens it in its window again, whose delete removes it
        game.tick();
        // The filter's row is taken as the first MekanismButton that is 29 pixels high.
        click(screen, screen.children().stream().filter(child -> child instanceof MekanismButton row && row.getHeight() == 29)
                .findFirst().orElseThrow());
        click(screen, named(window(screen), "gui.mekanism.button.delete"));
        assertEquals(List.of(), miner.getFilterManager().getFilters());
        owner.closeContainer();
    }

    @Test
    void theMinersFiltersAreSavedUnderTheNameTypedInTheWindowTheLibraryOpensOverItself() {
        ServerPlayer owner = TestGame.clientPlayer();
        TileEntityQuantumDigitalMiner miner = place(owner, new BlockPos(11376, -61, 56));
        miner.getFilterManager().addFilter(new MinerTagFilter("c:ores/iron"));
        open(owner, miner, QuantumMinerContainer.OPEN_CONFIG);
        GuiQuantumMinerConfig screen = assertInstanceOf(GuiQuantumMinerConfig.class, Minecraft.getInstance().screen);
        click(screen, named(screen.children(), "gui.mekanismengineering.miner_config.new_filter"));
        // From the new-filter window, configurations opens the library window, whose save button
        // then takes the typed name.
        click(screen, named(window(screen), "gui.mekanismengineering.quick_filters.configurations"));
        click(screen, named(window(screen), "gui.mekanismengineering.filter_configs.save"));
        "payload list".chars().forEach(c -> screen.charTyped((char) c, 0));
        screen.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
        // Count 1 matches the single tag filter on the miner.
        assertTrue(QuantumFilterLibrary.get(TestGame.get().server()).list(owner.getUUID()).stream()
                .anyMatch(config -> config.name().equals("payload list") && config.count() == 1));
        owner.closeContainer();
    }

    /** The elements of the window open over the middle of the screen. */
    private static List<GuiElement> window(GuiQuantumMinerConfig screen) {
        // Finds the window under the point halfway across the GUI and 60 pixels below its top.
        return screen.getWindowHovering(screen.getGuiLeft() + screen.getXSize() / 2.0, screen.getGuiTop() + 60).children();
    }

    private static GuiEventListener named(List<? extends GuiEventListener> elements, String key) {
        // Only widgets whose message is translatable text with this key match, and orElseThrow
        // fails the test when none does.
        return elements.stream().filter(element -> element instanceof AbstractWidget widget
                && widget.getMessage().getContents() instanceof TranslatableContents text && text.getKey().equals(key)).findFirst().orElseThrow();
    }

    private static void click(GuiQuantumMinerConfig screen, GuiEventListener element) {
        AbstractWidget widget = (AbstractWidget) element;
        // Presses and releases the left button 2 pixels inside the widget's top-left corner; the
        // cast fails for any element that is not an AbstractWidget.
        screen.mouseClicked(widget.getX() + 2, widget.getY() + 2, 0);
        screen.mouseReleased(widget.getX() + 2, widget.getY() + 2, 0);
    }

    @Test
    void theOwnersClientShowsAToastWhenTheMinerFinishesButNotWithNotificationsOff() {
        Game game = TestGame.get();
        ServerPlayer owner = TestGame.clientPlayer();
        boolean before = ClientConfig.NOTIFICATIONS.get();
        // Nothing draws the stand-in's toasts, so other tests' toasts never time out: start afresh, as a client
        // that (re)joins a world does.
        QuantumMinerToast.forgetAll();
        try {
            ClientConfig.NOTIFICATIONS.set(true);
            BlockPos shown = finish(game, place(owner, new BlockPos(11184, -61, 56)));
            assertNotNull(toast(shown), "the owner's client queued the toast");

            ClientConfig.NOTIFICATIONS.set(false);
            BlockPos hidden = finish(game, place(owner, new BlockPos(11248, -61, 56)));
            assertNull(toast(hidden), "notifications off");
        } finally {
            // Restoring the saved value in finally keeps the setting unchanged for other tests,
            // even when an assertion fails.
            ClientConfig.NOTIFICATIONS.set(before);
        }
    }

    /** Runs a charged, anchored miner with a dirt filter over a radius-1 dirt layer until its zone is mined. */
    private static BlockPos finish(Game game, TileEntityQuantumDigitalMiner miner) {
        miner.getFilterManager().addFilter(new MinerItemStackFilter(new ItemStack(Items.DIRT)));
        miner.getComponent().addUpgrades(Upgrade.ANCHOR, 1);
        miner.setRadiusFromPacket(1);
        miner.setMinYFromPacket(DIRT_HIGH);
        miner.setMaxYFromPacket(DIRT_HIGH);
        miner.start();
        // Refills energy before each of at most 600 ticks until the zone is completed; the
        // assertion after the loop fails the test if that never happens.
        for (int i = 0; i < 600 && !miner.isZoneCompleted(); i++) {
            miner.getEnergyContainer().insert(Long.MAX_VALUE, Action.EXECUTE, AutomationType.EXTERNAL);
            game.tick();
        }
        assertTrue(miner.isZoneCompleted());
        return miner.getBlockPos();
    }

    private static QuantumMinerToast toast(BlockPos pos) {
        // getToast finds a queued toast by class and token, so this payload must match the notice
        // the client received, including 9 for the 3 by 3 blocks of a radius-1 layer.
        return Minecraft.getInstance().getToasts().getToast(QuantumMinerToast.class, new QuantumMinerNoticePayload(
                QuantumNotice.Event.DONE, MiningBlockReason.NONE, "minecraft:overworld", pos, 9));
    }
}
