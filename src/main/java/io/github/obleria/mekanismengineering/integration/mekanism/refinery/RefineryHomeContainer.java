/*
 * Mirrors a refinery controller's state into synced fields for its home screen and handles that
 * screen's buttons. On the server, refresh copies status, job, multiplier choice, energy, settings
 * and the last failure from the tile into plain fields, once when the menu is built and again
 * before each broadcastChanges. The trackers registered in addContainerTrackers carry those fields
 * to the client, whose screen reads them through the getters. Button clicks are handled only for a
 * server player on a menu that still passes stillValid: fixed ids open sibling menus or toggle
 * always-run, and every other id is read as a level-cap pick.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.refinery.MultiplierChoice;
import io.github.obleria.mekanismengineering.common.refinery.RefineryFormat;
import io.github.obleria.mekanismengineering.common.refinery.RefineryJob;
import io.github.obleria.mekanismengineering.common.refinery.RefineryStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import mekanism.common.inventory.container.sync.SyncableBoolean;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.container.sync.SyncableLong;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;

import org.jetbrains.annotations.NotNull;

/**
 * Server-authoritative session of the refinery's home screen: everything the renderer reads is
 * synced onto it.
 */
public class RefineryHomeContainer extends EngineeringTileContainer<TileEntityRefineryController> {

    public static final int WIDTH = 186;
    public static final int HEIGHT = 228;

    /**
     * Values are kept as plain ints, longs and flags so they can be synced; status holds an
     * ordinal that status() turns back into a RefineryStatus.
     */
    private int status;
    private int workingLevel;
    private int workingSlot;
    private int level;
    private int progress;
    private int states;
    private int missing;
    private int missingByLevel;
    private long energyUsed;
    private boolean alwaysRun;
    private boolean moduleFormed;
    private int levelCap;
    private RefineryFailureView failure;

    public RefineryHomeContainer(int id, Inventory inv, @NotNull TileEntityRefineryController tile) {
        super(EngineeringContainerTypes.REFINERY_HOME, id, inv, tile);
        if (!inv.player.level().isClientSide) {
            // On the server, read the tile's state right away and fire the screen trigger.
            refresh();
            if (inv.player instanceof ServerPlayer player) {
                // The trigger fires once per opening, with the formed flag, best tier and module
                // state read straight from the tile rather than from the synced fields.
                RefineryScreenTrigger.get().trigger(player,
                      tile.formation() == RefineryWatch.Formation.FORMED, tile.bestTier(), tile.moduleFormed());
            }
        }
    }

    @Override
    protected void addContainerTrackers() {
        super.addContainerTrackers();
        // Each tracker pairs a getter with a setter on the same field, so a value written by
        // refresh on the server lands in that same field on the client.
        track(SyncableInt.create(() -> status, v -> status = v));
        track(SyncableInt.create(() -> workingLevel, v -> workingLevel = v));
        track(SyncableInt.create(() -> workingSlot, v -> workingSlot = v));
        track(SyncableInt.create(() -> level, v -> level = v));
        track(SyncableInt.create(() -> progress, v -> progress = v));
        track(SyncableInt.create(() -> states, v -> states = v));
        track(SyncableInt.create(() -> missing, v -> missing = v));
        track(SyncableInt.create(() -> missingByLevel, v -> missingByLevel = v));
        track(SyncableLong.create(() -> energyUsed, v -> energyUsed = v));
        track(SyncableBoolean.create(() -> alwaysRun, v -> alwaysRun = v));
        track(SyncableBoolean.create(() -> moduleFormed, v -> moduleFormed = v));
        track(SyncableInt.create(() -> levelCap, v -> levelCap = v));
        // The failure view's own trackers are registered after all the plain fields.
        failure = new RefineryFailureView();
        failure.trackers().forEach(this::track);
    }

    /**
     * With no job, workingLevel and progress fall to 0 and workingSlot to -1, so the screen can
     * tell that no slot is being worked.
     */
    private void refresh() {
        status = tile.work().status().ordinal();
        RefineryJob job = tile.job();
        workingLevel = job == null ? 0 : job.multiplier();
        workingSlot = job == null ? -1 : job.slot();
        progress = job == null ? 0 : job.shownProgress();
        MultiplierChoice.Choice choice = tile.work().choice();
        level = choice.level();
        states = choice.states();
        missing = choice.missingForX5();
        missingByLevel = choice.missingByLevel();
        energyUsed = tile.work().energyUsed();
        alwaysRun = tile.alwaysRun();
        moduleFormed = tile.moduleFormed();
        levelCap = tile.levelCap();
        failure.read(tile.lastFailure());
    }

    @Override
    public void broadcastChanges() {
        // Refreshing before the superclass broadcasts makes each sync carry the tile's current
        // values rather than those read on the previous call.
        refresh();
        super.broadcastChanges();
    }

    public RefineryStatus status() {
        return RefineryStatus.byOrdinal(status);
    }

    public int workingLevel() {
        return workingLevel;
    }

    public int workingSlot() {
        return workingSlot;
    }

    public int progress() {
        return progress;
    }

    /**
     * The choice is rebuilt from the synced ints, with the cap passed through validCap here just
     * as in levelCap() instead of being used raw.
     */
    public MultiplierChoice.Choice choice() {
        return new MultiplierChoice.Choice(level, missing, states, MultiplierChoice.validCap(levelCap),
              missingByLevel);
    }

    public int levelCap() {
        return MultiplierChoice.validCap(levelCap);
    }

    public long energyUsed() {
        return energyUsed;
    }

    public boolean alwaysRun() {
        return alwaysRun;
    }

    public boolean moduleFormed() {
        return moduleFormed;
    }

    public RefineryFailureView failure() {
        return failure;
    }

    @Override
    protected void addSlots() {
        // Ore slots whose createContainerSlot returns null are skipped, so the menu can hold fewer
        // than ORE_SLOTS slots.
        for (int i = 0; i < RefineryFormat.ORE_SLOTS; i++) {
            Slot slot = tile.oreSlot(i).createContainerSlot();
            if (slot != null) {
                addSlot(slot);
            }
        }
    }

    @Override
    protected int getInventoryYOffset() {
        return 147;
    }

    @Override
    protected int getInventoryXOffset() {
        return 13;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // All three checks must pass: RefineryMenus accepts the tile and player, the player may
        // access it, and the superclass check holds.
        return RefineryMenus.valid(tile, player) && canPlayerAccess(player) && super.stillValid(player);
    }

    /**
     * Button ids from this one on pick the level cap, starting at level 1.
     */
    private static final int CAP_BUTTONS = RefineryMenus.LEVEL_CAP_FIRST;

    /**
     * Sets the level cap picked by button {@code id}, when it's one of the delivered caps.
     */
    private boolean setLevelCap(int id) {
        // Levels count up from CAP_BUTTONS: that id gives level 1, and CAP_BUTTONS + 2 gives level
        // 3. An id below CAP_BUTTONS yields a level under 1 and is refused, as is anything above 5
        // or not in MultiplierChoice.DELIVERED.
        int wanted = id - CAP_BUTTONS + 1;
        if (wanted < 1 || wanted > 5
              || !MultiplierChoice.isDelivered(MultiplierChoice.DELIVERED, wanted)) {
            return false;
        }
        tile.setLevelCap(wanted);
        return true;
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        // Clicks from a client-side player, or on a menu that no longer passes stillValid, are
        // refused before the id is read.
        if (!(player instanceof ServerPlayer serverPlayer) || !stillValid(player)) {
            return false;
        }
        switch (id) {
            // The named cases match before default whatever their order, so only ids matching none
            // of them reach setLevelCap, whose result is returned as is.
            default -> {
                return setLevelCap(id);
            }
            case RefineryMenus.OPEN_BUFFERS -> RefineryMenus.open(serverPlayer, EngineeringContainerTypes.REFINERY_BUFFERS, tile);
            case RefineryMenus.ALWAYS_RUN_OFF -> tile.setAlwaysRun(false);
            case RefineryMenus.ALWAYS_RUN_ON -> tile.setAlwaysRun(true);
            case RefineryMenus.OPEN_STATS -> RefineryMenus.open(serverPlayer, EngineeringContainerTypes.REFINERY_STATS, tile);
            case RefineryMenus.OPEN_MODULE -> {
                // The module menu opens only while the tile reports a formed module; otherwise the
                // click is refused.
                if (!tile.moduleFormed()) {
                    return false;
                }
                RefineryMenus.open(serverPlayer, EngineeringContainerTypes.REFINERY_MODULE, tile);
            }
        }
        return true;
    }
}
