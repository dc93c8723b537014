package io.github.obleria.mekanismengineering.integration.mekanism;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumRelocation;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;
import io.github.obleria.mekanismengineering.registry.ModItems;

import java.nio.charset.StandardCharsets;

import mekanism.common.inventory.container.IEmptyContainer;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableByteArray;
import mekanism.common.inventory.container.sync.SyncableInt;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The menu shell of the Companion's GUI.
 *
 * <p>The client fills {@link #view()} from a synced byte array; the fields behind it hold a report
 * that {@link CompanionView} builds and the screen reads back as the JSON object it is.</p>
 */
public final class CompanionMenu extends MekanismContainer implements IEmptyContainer {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** Button ids the Companion's buttons send. */
    public static final int SCAN = 0;

    public static final int TAB_MINING = 1;
    public static final int TAB_MINER = 2;

    public static final int START = 3, STOP = 4, RESET = 5, PULL_FILTERS = 6, PUSH_FILTERS = 7, PULL_CONFIG = 8, PUSH_CONFIG = 9;

    public static final int TOGGLE_SILK = 10;
    public static final int TOGGLE_EJECT = 11;
    public static final int TOGGLE_PULL = 12;
    public static final int TOGGLE_INVERSE = 13;

    public static final int DETAIL_PREVIOUS = 15, DETAIL_NEXT = 16;
    public static final int FILTER_PREVIOUS = 17, FILTER_NEXT = 18;
    public static final int CAPTURE_EXACT = 19, CAPTURE_CLOSE = 20;
    public static final int CAPTURE_PREVIOUS = 21, CAPTURE_NEXT = 22;
    public static final int RELOCATE = 23;
    public static final int RELOCATE_MANUAL = 24;

    public static final int MARGIN_DOWN = 25, MARGIN_UP = 26;
    public static final int TURN_LEFT = 27, TURN_RIGHT = 28;

    /** Base of the filter row buttons' id block, see {@link #inSpan}. */
    public static final int TOGGLE_FILTER_BASE = 1000;

    /** Base of the capture-list buttons' id block, see {@link #inSpan}. */
    public static final int CAPTURE_TAG_BASE = 3000;

    /**
     * Each row block spans 1000 ids, so filter buttons use 1000–1999 and capture tags use
     * 3000–3999.
     */
    private static final int ROW_SPAN = 1000;

    /** Slider buttons carry {@code base + value}, see {@link #encode}. */
    public static final int SET_RADIUS = 100_000_000;
    public static final int SET_MIN_Y = 110_000_000;
    public static final int SET_MAX_Y = 120_000_000;

    /**
     * The slider bases are exactly this far apart, so 100,000,000–109,999,999 is radius,
     * 110,000,000–119,999,999 is min Y, and so on, with no overlap.
     */
    private static final int VALUE_SPAN = 10_000_000;
    /** Centres the block, so signed values fit. */
    private static final int VALUE_OFFSET = VALUE_SPAN / 2;

    /** Page sizes of the detail, filter and capture lists. */
    public static final int DETAIL_PAGE = 4, FILTER_PAGE = 5, CAPTURE_PAGE = 3;
    /**
     * At 20 ticks per second this is 100 ticks, or five seconds.
     */
    public static final int CONFIRM_TICKS = 5 * 20;
    public static final int STALL_TICKS = 5 * 20;

    /** The open menu's interaction budget per server tick, after which clicks are shed, not piled up. */
    private static final int MAX_CLICKS_PER_TICK = 40;

    /** The hand this menu was opened from — the item must still be in it for the menu to stand. */
    private final InteractionHand hand;
    /** The stack it was opened with: {@link #stillValid} watches for it being swapped or emptied. */
    private final ItemStack tool;
    /** What the GUI has done — the actions write into it, the view reads out of it. */
    private final CompanionState state = new CompanionState();
    /** Handles the button clicks. */
    private final CompanionClicks clicks;

    /** The filter revision last synced to the client. */
    private int clientFilterRevision = 1;

    /** Counts broadcasts between periodic refreshes. */
    private int refreshTicks;
    /** Something changed since the last refresh. */
    private boolean dirty;
    /** The tick the click budget was last counted on; a new tick starts it over. */
    private long clickTick = Long.MIN_VALUE;
    private int clicksThisTick;
    /** The tick the report was last assembled: several things can dirty it between two ticks. */
    private long refreshedAt = Long.MIN_VALUE;

    // The report as synced to the client: its JSON in UTF-8.
    private byte[] wire = "{}".getBytes(StandardCharsets.UTF_8);
    // The report as last built on the server or received on the client.
    private JsonObject report = new JsonObject();

    /** Client-side constructor: main hand, no capture. */
    public CompanionMenu(int id, Inventory inv) {
        this(id, inv, InteractionHand.MAIN_HAND, null);
    }

    public CompanionMenu(int id, Inventory inv, InteractionHand hand, @Nullable BlockState capture) {
        super(EngineeringContainerTypes.COMPANION, id, inv);
        this.hand = hand;
        // The exact stack instance is kept, because stillValid compares by identity.
        this.tool = inv.player.getItemInHand(hand);
        this.clicks = new CompanionClicks(state, hand, tool, this::relocationEnded);
        // A block captured on opening shows as a popup.
        if (capture != null) state.popup = new CompanionPopup(capture);
        // The received array is copied, so the kept bytes don't share it with the sync layer.
        track(SyncableByteArray.create(() -> wire, data -> {wire = data.clone();
            report = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject(); }));
        track(SyncableInt.create(() -> state.filterRevision, rev -> clientFilterRevision = rev));
        addSlotsAndOpen();
        // The server builds a report at once, so the first sync already carries content.
        if (inv.player instanceof ServerPlayer sp) refresh(sp);
    }

    public void startTrackingServer(Object ignored, ISpecificContainerTracker tracker) {
        // Nothing is tracked here: the report syncs through its own byte array.
    }

    /** The filter revision: the synced one on the client, the live one on the server. */
    public int filterRevision() {
        return inv.player.level().isClientSide() ? clientFilterRevision : state.filterRevision;
    }

    /** Packs a slider {@code value} into an {@code id} block; {@link #decode} reverses it. */
    public static int encode(int base, int value) {
        // Clamp to the block's capacity rather than spill into the next block
        return base + VALUE_OFFSET + Math.max(-VALUE_OFFSET, Math.min(VALUE_OFFSET - 1, value));
    }

    /**
     * This is a half-open range: base through base + 9,999,999.
     */
    static boolean carries(int id, int base) {return id >= base && id < base + VALUE_SPAN;}

    /**
     * For example, encode(SET_MIN_Y, -64) = 110,000,000 + 5,000,000 - 64 = 114,999,936, and decode
     * gives back -64. Values are clamped to -5,000,000 to 4,999,999.
     */
    static int decode(int id, int base) {return id - base - VALUE_OFFSET;}

    /** Is {@code id} a row button (toggle, tag) of the block at {@code base}? */
    static boolean inSpan(int id, int base) {return id >= base && id < base + ROW_SPAN;}

    /** The current report, rebuilt first on the server if something changed. */
    public JsonObject view() {
        // On the client this never rebuilds; it returns the last synced report.
        fresh();
        return report;
    }

    /** A report field: the text shown, or {@code ""} when the report lacks it. */
    public String text(String key) {return view().has(key) ? report.get(key).getAsString() : "";}

    /**
     * Returns 0 when the key is absent.
     */
    public long number(String key) {return view().has(key) ? report.get(key).getAsLong() : 0L;}
    public boolean flag(String key) {return view().has(key) && report.get(key).getAsBoolean();}
    public boolean has(String key) {return view().has(key);}

    /**
     * An absent key yields a new empty array, which isn't stored in the report.
     */
    public JsonArray list(String key) {return view().has(key) ? report.getAsJsonArray(key) : new JsonArray();}

    /** Rebuilds the report on the server if something changed. */
    private void fresh() {
        if (dirty && inv.player instanceof ServerPlayer sp) refresh(sp);
    }

    /**
     * Identity matters here: an equal-looking replacement stack in the hand still closes the menu.
     */
    @Override
    public boolean stillValid(Player player) {
        // The client always passes; the server checks the held stack is still the one opened with.
        return player.level().isClientSide() || player == inv.player && player.isAlive() && !player.isSpectator() && player.getItemInHand(hand) == tool && tool.is(ModItems.COMPANION.get());
    }

    /** Access follows the menu's validity, not distance. */
    public boolean canPlayerAccess(Player player) {
        return stillValid(player);
    }

    @Override
    public boolean clickMenuButton(Player player, int b) {
        // Only the server handles clicks; the client's call always returns false.
        if (!(player instanceof ServerPlayer sp) || !stillValid(sp)) return false;
        // Clicks past the per-tick budget are dropped, so a flood can't force repeated report builds.
        long now = sp.server.getTickCount();
        // The budget restarts each server tick. For example, the 41st click within one tick
        // returns false.
        if (now != clickTick) {clickTick = now; clicksThisTick = 0;}
        // Every click counts, including ones that turn out unknown.
        if (++clicksThisTick > MAX_CLICKS_PER_TICK) return false;

        String result = clicks.handle(sp, b);
        // An unhandled id leaves the state untouched and doesn't dirty the report.
        if (result == null) return false;
        // Any result other than "confirm" clears a pending confirmation.
        if (!"confirm".equals(result)) state.confirm.clear();
        state.say(result);
        // The report is rebuilt on the next broadcastChanges or view().
        dirty = true;
        return true;
    }

    /** Runs {@link #relocated}, logging rather than throwing any failure. */
    private void relocationEnded(ServerPlayer player, QuantumRelocation.Outcome outcome) {
        // A failure in the callback is logged and never propagates to whatever ends the
        // relocation.
        try {
            relocated(player, outcome);
        } catch (RuntimeException failure) {
            LOGGER.error("The Companion could not report the end of its relocation", failure);
        }
    }

    private void relocated(ServerPlayer player, QuantumRelocation.Outcome outcome) {
        state.relocating = false;
        String key = outcome.moved() ? "relocated" : "relocation." + outcome.key();
        // The miner moved: let the held Companion's link follow it.
        if (outcome.moved() && player.getItemInHand(hand) == tool) CompanionLink.resolveAndFollow(player, CompanionData.read(tool), tool);
        // With this menu still open, the result shows as a GUI notice; otherwise it goes to the
        // action bar.
        if (player.containerMenu == this) {
            state.notice = key;
            // The id changes even when the key repeats, so the same notice twice still counts as
            // new.
            state.noticeId++;
            refresh(player);
            // This pushes any change written to the held stack, such as a followed link, to the
            // client now.
            player.inventoryMenu.broadcastChanges();
        } else player.displayClientMessage(Component.translatable("gui.mekanismengineering.companion.notice." + key), true);
    }

    @Override
    public void removed(Player player) {
        // The scan is cancelled before the menu is torn down.
        state.scan.cancel(getPlayerUUID()); // a scan for a menu that no longer exists
        super.removed(player);
    }

    @Override
    public void broadcastChanges() {
        // Rebuild the report when dirty or on every fifth broadcast, at most once per server tick.
        if (inv.player instanceof ServerPlayer sp && (dirty || ++refreshTicks % 5 == 0) && refreshedAt != sp.server.getTickCount()) {
            // Thanks to the short-circuit, refreshTicks only advances while clean. A clean menu
            // then rebuilds on the 5th, 10th, … broadcast.
            refresh(sp);
            sp.inventoryMenu.broadcastChanges();
        }
        // The base broadcast runs after the rebuild, so the new wire goes out in the same pass.
        super.broadcastChanges();
    }

    private void refresh(ServerPlayer player) {
        // The tick is stamped so broadcastChanges skips a second build in the same tick.
        refreshedAt = player.server.getTickCount();
        dirty = false;
        report = CompanionView.build(player, tool, state);
        // The synced byte array reads wire, so the new bytes are sent on the next sync.
        wire = report.toString().getBytes(StandardCharsets.UTF_8);
    }
}
