/*
 * Backs the refinery statistics screen. On the server it copies throughput, the multiplier choice,
 * energy use, module state and accelerator count out of the controller tile into plain fields. The
 * registered trackers then sync those fields to the client's copy of the menu. The server
 * refreshes the fields once at construction and again before every broadcastChanges, so the client
 * always reads the values from the last broadcast. Button clicks handled on the server move the
 * player to the buffers, home or module menu of the same tile.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.refinery.MultiplierChoice;
import io.github.obleria.mekanismengineering.common.refinery.RefineryStats;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import mekanism.common.inventory.container.IEmptyContainer;
import mekanism.common.inventory.container.sync.SyncableBoolean;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.container.sync.SyncableLong;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

public class RefineryStatsContainer extends EngineeringTileContainer<TileEntityRefineryController> implements IEmptyContainer {
    public static final int WIDTH = 186;
    public static final int HEIGHT = 228;

    private int orePerMinute;
    /**
     * Sized to RefineryStats.MINUTES, the same count as the per-minute trackers, so each tracker
     * index lines up with one array slot.
     */
    private int[] itemsPerMinute = new int[RefineryStats.MINUTES];
    private int level;
    private int states;
    private int missing;
    private int missingByLevel;
    private int levelCap;
    private long energyPerTick;
    private boolean moduleFormed;
    private int accelerators;

    public RefineryStatsContainer(int id, Inventory inv, @NotNull TileEntityRefineryController tile) {
        super(EngineeringContainerTypes.REFINERY_STATS, id, inv, tile);
        // Only the server reads the tile here; the client's fields start at their defaults and are
        // filled in by the synced values.
        if (!inv.player.level().isClientSide) {
            this.refresh();
        }
    }

    @Override
    protected void addContainerTrackers() {
        super.addContainerTrackers();
        this.track(SyncableInt.create(() -> this.orePerMinute, value -> this.orePerMinute = value));
        // Registers one int tracker per minute slot. The copy into minute is needed because the
        // lambdas capture it, while m keeps changing.
        for (var m = 0; m < RefineryStats.MINUTES; m++) {
            final var minute = m;
            this.track(SyncableInt.create(
                    () -> this.itemsPerMinute == null ? 0 : this.itemsPerMinute[minute],
                    value -> this.itemsPerMinute[minute] = value));
        }
        this.track(SyncableInt.create(() -> this.level, value -> this.level = value));
        this.track(SyncableInt.create(() -> this.states, value -> this.states = value));
        this.track(SyncableInt.create(() -> this.missing, value -> this.missing = value));
        this.track(SyncableInt.create(() -> this.missingByLevel, value -> this.missingByLevel = value));
        this.track(SyncableInt.create(() -> this.levelCap, value -> this.levelCap = value));
        this.track(SyncableLong.create(() -> this.energyPerTick, value -> this.energyPerTick = value));
        this.track(SyncableBoolean.create(() -> this.moduleFormed, value -> this.moduleFormed = value));
        this.track(SyncableInt.create(() -> this.accelerators, value -> this.accelerators = value));
    }

    private void refresh() {
        // Uses game time 0 when the tile has no level, so the per-minute figures are still
        // computed instead of failing.
        final var now = this.tile.getLevel() == null ? 0L : this.tile.getLevel().getGameTime();
        final RefineryStats stats = this.tile.work().stats();
        this.orePerMinute = stats.orePerMinute(now);
        final var minutes = stats.itemsPerMinute(now);
        // Copies into the existing array rather than replacing it, which keeps the fixed length
        // the trackers index. The source must hold at least MINUTES entries, or arraycopy throws.
        System.arraycopy(minutes, 0, this.itemsPerMinute, 0, this.itemsPerMinute.length);
        final var choice = this.tile.work().choice();
        this.level = choice.level();
        this.states = choice.states();
        this.missing = choice.missingForX5();
        this.missingByLevel = choice.missingByLevel();
        this.levelCap = this.tile.levelCap();
        // A negative energy reading is sent as 0.
        this.energyPerTick = Math.max(0L, this.tile.work().energyUsed());
        this.moduleFormed = this.tile.moduleFormed();
        this.accelerators = this.tile.accelerators();
    }

    public boolean moduleFormed() {
        return this.moduleFormed;
    }

    @Override
    public void broadcastChanges() {
        // refresh the synced values before they are sent
        this.refresh();
        super.broadcastChanges();
    }

    public int orePerMinute() {
        return this.orePerMinute;
    }

    public int itemsPerMinute(int minutesAgo) {
        // minutesAgo must be in 0 to RefineryStats.MINUTES - 1; any other value throws
        // ArrayIndexOutOfBoundsException.
        return this.itemsPerMinute[minutesAgo];
    }

    public MultiplierChoice.Choice choice() {
        // Rebuilds the choice from the synced parts, passing the cap through validCap as the
        // saved-state reader does.
        return new MultiplierChoice.Choice(
                this.level,
                this.missing,
                this.states,
                MultiplierChoice.validCap(this.levelCap),
                this.missingByLevel);
    }

    public int accelerators() {
        return this.accelerators;
    }

    public long energyPerTick() {
        return this.energyPerTick;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // All three checks must pass, so the menu becomes invalid as soon as RefineryMenus.valid,
        // the access check or the base container check fails.
        return RefineryMenus.valid(this.tile, player) && this.canPlayerAccess(player) && super.stillValid(player);
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        // Buttons act only for a server player and only while the menu is still valid; on the
        // client the call returns false.
        if (player instanceof ServerPlayer serverPlayer && this.stillValid(player)) {
            switch (id) {
                case RefineryMenus.OPEN_BUFFERS -> RefineryMenus.open(serverPlayer, EngineeringContainerTypes.REFINERY_BUFFERS, this.tile);
                case RefineryMenus.OPEN_HOME -> RefineryMenus.open(serverPlayer, EngineeringContainerTypes.REFINERY_HOME, this.tile);
                case RefineryMenus.OPEN_MODULE -> {
                    // The module menu opens only while the module is formed; otherwise the click
                    // is refused with false.
                    if (!this.tile.moduleFormed()) {
                        return false;
                    }
                    RefineryMenus.open(serverPlayer, EngineeringContainerTypes.REFINERY_MODULE, this.tile);
                }
                default -> {
                    // Any unknown button id is refused.
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
