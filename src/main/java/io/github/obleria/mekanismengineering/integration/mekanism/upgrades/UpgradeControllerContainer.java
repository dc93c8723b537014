package io.github.obleria.mekanismengineering.integration.mekanism.upgrades;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import java.nio.charset.StandardCharsets;

import mekanism.api.Upgrade;
import mekanism.common.inventory.container.sync.SyncableByteArray;
import mekanism.common.item.interfaces.IUpgradeItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpgradeControllerContainer extends EngineeringTileContainer<TileEntityUpgradeController> {

    public static final int SCAN = 2;
    public static final int STOP = 3;
    public static final int APPLY = 4;

    //Per-kind toggles: the action plus the kind index.
    public static final int TOGGLE_TYPE = 100;
    /**
     * The toggle ranges are 100 to 355 and 400 to 655, both below DESIRED_DOWN. A KINDS above 300
     * would make the two toggle ranges overlap.
     */
    public static final int TOGGLE_MODE = 400;
    //Most kinds a per-kind button can address.
    static final int KINDS = 256;
    static final int UPGRADES = Upgrade.values().length;
    public static final int DESIRED_DOWN = 1000;
    /**
     * Each ranged base holds KINDS rows of UPGRADES ids. With 7 upgrades, DESIRED_UP = 1000 + 256
     * * 7 = 2792 and FILL_MAX = 4584.
     */
    public static final int DESIRED_UP = DESIRED_DOWN + KINDS * UPGRADES;
    public static final int FILL_MAX = DESIRED_UP + KINDS * UPGRADES;
    /**
     * FILL_MAX and WITHDRAW hold one id per upgrade, not one per kind.
     */
    public static final int WITHDRAW = FILL_MAX + UPGRADES;
    private static final int SCOPED = WITHDRAW + UPGRADES + 1_000;
    //Per-kind row buttons, only reachable through select().
    public static final int ROW_MAX = SCOPED;
    /**
     * ROW_MAX up to APPLY_CATEGORY is a third per-kind block, and clickMenuButton refuses it just
     * like the toggle and desired ranges.
     */
    public static final int APPLY_CATEGORY = ROW_MAX + KINDS * UPGRADES;
    public static final int STORE_ALL = APPLY_CATEGORY + UPGRADES;
    public static final int STORE_ONE = STORE_ALL + 1;
    public static final int WITHDRAW_ALL = STORE_ONE + 1;

    //Broadcasts between periodic view refreshes.
    private static final int REFRESH_TICKS = 5;
    /**
     * How long, in game ticks, a computed preview is reused by a periodic
     * refresh before the world work runs again. Longer than
     * {@link #REFRESH_TICKS}, so most periodic refreshes reuse it.
     */
    static final int PREVIEW_TICKS = 20;

    @Nullable
    private ControllerPreview preview;
    //Seeded far enough in the past that the first request always computes,
    //whatever the world game time happens to be.
    private long previewAt = Long.MIN_VALUE / 2;
    //How often the preview was actually worked out.
    private int previewsWorkedOut;
    //The view as UTF-8 JSON, synced to the client as a byte array.
    private byte[] wire = "{}".getBytes(StandardCharsets.UTF_8);
    private JsonObject view = new JsonObject();
    //Counts broadcasts for the periodic refresh.
    private int refreshTicks;
    //Most button presses accepted per server tick.
    private static final int MAX_CLICKS_PER_TICK = 40;
    //Forces a refresh on the next broadcast, set by button presses and shift-clicks.
    private boolean dirty;
    //Shift-click handling that stores upgrades in the vault.
    private final UpgradeChestMoves chestMoves;
    //Click budget accounting, per server tick.
    private long clickTick = Long.MIN_VALUE;
    private int clicksThisTick;
    //The server tick the view was last built on, so a broadcast in the same
    //tick doesn't build it again.
    private long refreshedAt = Long.MIN_VALUE;

    public UpgradeControllerContainer(int id, Inventory inv, @NotNull TileEntityUpgradeController tile) {
        super(EngineeringContainerTypes.UPGRADE_CONTROLLER, id, inv, tile);
        //Only Mekanism upgrades get stored when shift-clicked from the player inventory.
        chestMoves = new UpgradeChestMoves(tile, stack -> stack.getItem() instanceof IUpgradeItem, () -> dirty = true);
        //The whole view syncs as one byte array.
        track(SyncableByteArray.create(() -> wire, data -> {
            wire = data;
            view = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        }));
        // Only the server builds the view. A client menu keeps the empty one until the first sync.
        if (inv.player instanceof ServerPlayer) {
            refresh(false);
        }
    }

    /**
     * Encodes the button id for an upgrade within a kind's row.
     *
     * @param base    one of the ranged bases, such as {@link #DESIRED_DOWN}, {@link #DESIRED_UP} or {@link #FILL_MAX}.
     * @param kind    the kind index.
     * @param upgrade the target upgrade.
     * @return the button id a click encodes.
     */
    public static int desired(int base, int kind, Upgrade upgrade) {
        // Kind 2 and an upgrade with ordinal 3 give base + 2 * UPGRADES + 3.
        return base + kind * UPGRADES + upgrade.ordinal();
    }

    @Override
    protected int getInventoryYOffset() {
        return super.getInventoryYOffset() + 87;
    }

    @Override
    protected int getInventoryXOffset() {
        return super.getInventoryXOffset() + 80;
    }

    /**
     * Shift-clicking upgrades out of your inventory stores them in the vault.
     */
    @Override
    @NotNull
    public ItemStack quickMoveStack(@NotNull Player player, int slotId) {
        ItemStack moved = chestMoves.quickMove(slots, slotId, player, this::stillValid);
        return moved == null ? super.quickMoveStack(player, slotId) : moved;
    }

    public int previewsWorkedOut() {
        return previewsWorkedOut;
    }

    public JsonObject view() {
        // On the server, a pending change is folded in before the view is read. The client view
        // only changes through sync.
        if (dirty && inv.player instanceof ServerPlayer) {
            refresh(false);
        }
        return view;
    }

    @Override
    public void broadcastChanges() {
        // Because || short-circuits, refreshTicks only counts broadcasts that are not dirty. A
        // dirty refresh recomputes the preview, while a periodic one may reuse it. If the view was
        // already built this server tick, dirty stays set and is handled on a later broadcast.
        if (inv.player instanceof ServerPlayer player) {
            //Refresh when dirty or every REFRESH_TICKS broadcasts, at most
            //once per server tick.
            if ((dirty || ++refreshTicks % REFRESH_TICKS == 0) && refreshedAt != player.server.getTickCount()) {
                refresh(!dirty);
            }
        }
        super.broadcastChanges();
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        return player.isAlive() && !tile.isRemoved() && player.level() == tile.getLevel()
                && Container.stillValidBlockEntity(tile, player) && canPlayerAccess(player)
                && super.stillValid(player);
    }

    /**
     * Handles a per-kind button addressed by the kind's identity.
     *
     * @return {@code true} if the click was accepted, {@code false} otherwise.
     */
    public boolean select(Player player, int action, ResourceLocation identity) {
        // The budget is charged before the identity lookup, so clicks that get rejected still
        // count against it.
        if (!admit(player)) return false;
        int index = ControllerButtons.kindIndex(tile, identity);
        if (index < 0 || index >= KINDS) return false;
        int id;
        // Toggles add the kind index, while per-upgrade actions step by UPGRADES for each kind.
        if (action == TOGGLE_TYPE || action == TOGGLE_MODE) id = action + index;
        else if (ControllerButtons.perUpgrade(action)) id = action + index * UPGRADES;
        else return false;
        return run(player, id);
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        //Per-kind ids only come through select().
        if ((id >= TOGGLE_TYPE && id < FILL_MAX) || (id >= ROW_MAX && id < APPLY_CATEGORY)) {
            // Raw ids in these ranges are refused, so per-kind rows are only reached after
            // select() resolves the kind from its identity. Ids from FILL_MAX up to ROW_MAX still
            // pass.
            return false;
        }
        return handleButton(player, id);
    }

    /**
     * Handles a plain button press under the click budget.
     */
    private boolean handleButton(Player player, int id) {
        return admit(player) && run(player, id);
    }

    /**
     * The per tick budget valve behind every client driven mutation.
     */
    private boolean admit(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer) || !stillValid(player)) {
            return false;
        }
        long now = serverPlayer.server.getTickCount();
        // The count resets when the server tick changes. It grows even for rejected clicks, so the
        // 41st and later clicks in one tick fail. The budget belongs to this menu instance.
        if (now != clickTick) {
            clickTick = now;
            clicksThisTick = 0;
        }
        return ++clicksThisTick <= MAX_CLICKS_PER_TICK;
    }

    private boolean run(Player player, int id) {
        boolean handled = switch (id) {
            case SCAN -> {
                tile.startScan();
                yield true;
            }
            case STOP -> {
                tile.stop();
                yield true;
            }
            case APPLY -> {
                tile.apply(player.getUUID());
                yield true;
            }
            default -> ControllerButtons.ranged(tile, id, player, this);
        };
        // Any handled press saves the tile and forces a fresh view, with a recomputed preview, on
        // the next broadcast.
        if (handled) {
            tile.markForSave();
            dirty = true;
        }
        return handled;
    }

    private void refresh(boolean keepPreview) {
        dirty = false;
        // previewAt starts at Long.MIN_VALUE / 2 so that now - previewAt cannot overflow. With
        // Long.MIN_VALUE, any now >= 0 would wrap negative and fail the age check. Without a
        // level, now is 0.
        long now = tile.getLevel() == null ? 0L : tile.getLevel().getGameTime();
        if (inv.player instanceof ServerPlayer player) {
            refreshedAt = player.server.getTickCount();
        }
        //A periodic refresh reuses a preview younger than PREVIEW_TICKS.
        if (!keepPreview || preview == null || now - previewAt >= PREVIEW_TICKS) {
            // Outside a ServerLevel the preview is null, and the view is built without one.
            preview = tile.getLevel() instanceof ServerLevel level
                    ? ControllerPreview.of(level, tile, inv.player.getUUID()) : null;
            previewAt = now;
            previewsWorkedOut++;
        }
        view = UpgradeControllerView.build(tile, inv.player.getUUID(), preview);
        // wire is rebuilt from this same view so the synced bytes match it.
        wire = view.toString().getBytes(StandardCharsets.UTF_8);
    }
}
