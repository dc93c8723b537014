/*
 * Backs the refinery module sheet. On the server, the constructor and each broadcastChanges copy
 * the controller's module state into plain fields, and the trackers send those fields to the
 * client, where the screen reads them through the getters. Button ids from RefineryMenus arrive in
 * clickMenuButton. After the player is checked, an id either opens another sheet or changes the
 * module's destination or on/off setting. Setting changes are refused with a chat notice when no
 * module is formed.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.common.refinery.ModuleDestination;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import mekanism.common.inventory.container.sync.SyncableBoolean;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

/**
 * The module sheet of the refinery controller: whether the module is formed, its destination, buffer use,
 * waiting and on/off state, and the buttons that change them or open the other sheets.
 */
public class RefineryModuleContainer extends EngineeringTileContainer<TileEntityRefineryController> {

    /** Size of the sheet's screen. */
    public static final int WIDTH = 186;

    public static final int HEIGHT = 228;

    // Read from the tile on the server and synced to the client.
    private boolean moduleFormed;

    /**
     * Ordinal of ModuleDestination, so the destination can sync as a plain int; destination()
     * turns it back into the enum.
     */
    private int destination;

    /**
     * Number of non-empty buffer slots, as counted by RefineryLinks.bufferUsed.
     */
    private int used;

    private boolean waiting;

    private boolean enabled;

    private boolean outputPort;

    public RefineryModuleContainer(int id, Inventory inv, @NotNull TileEntityRefineryController tile) {
        super(EngineeringContainerTypes.REFINERY_MODULE, id, inv, tile);
        // Only the server reads the tile here; the client's fields are filled in by the trackers.
        if (!inv.player.level().isClientSide) {
            refresh();
        }
    }

    @Override
    protected void addContainerTrackers() {
        super.addContainerTrackers();
        // Each pair of lambdas reads a field on the server and writes the received value into the
        // same field on the client.
        track(SyncableBoolean.create(() -> moduleFormed, value -> moduleFormed = value));
        track(SyncableInt.create(() -> destination, value -> destination = value));
        track(SyncableInt.create(() -> used, value -> used = value));
        track(SyncableBoolean.create(() -> waiting, value -> waiting = value));
        track(SyncableBoolean.create(() -> enabled, value -> enabled = value));
        track(SyncableBoolean.create(() -> outputPort, value -> outputPort = value));
    }

    private void refresh() {
        moduleFormed = tile.moduleFormed();
        destination = RefineryLinks.module(tile).destination().ordinal();
        used = RefineryLinks.bufferUsed(tile);
        waiting = RefineryLinks.module(tile).waiting();
        enabled = RefineryLinks.module(tile).enabled();
        outputPort = tile.hasOutputPort();
    }

    @Override
    public void broadcastChanges() {
        // Refreshing before the base call means any change made on the tile since the last round
        // is sent in this one.
        refresh();
        super.broadcastChanges();
    }

    public boolean moduleFormed() {
        return moduleFormed;
    }

    public ModuleDestination destination() {
        ModuleDestination[] all = ModuleDestination.values();
        // An ordinal outside the enum's range, such as -1, falls back to QUANTUM instead of
        // throwing.
        return destination >= 0 && destination < all.length ? all[destination] : ModuleDestination.QUANTUM;
    }

    public int used() {
        return used;
    }

    public boolean waiting() {
        return waiting;
    }

    /** Whether the module is switched on. */
    public boolean enabled() {
        return enabled;
    }

    /** Whether the controller has an output port. */
    public boolean outputPort() {
        return outputPort;
    }

    /** The sheet has no slots; the buffer is shown through the synced count. */
    protected void addSlots() {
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
        // All three checks must pass: the liveness, level and reach test from RefineryMenus, then
        // access, then the base container's own test.
        return RefineryMenus.valid(tile, player) && canPlayerAccess(player) && super.stillValid(player);
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        // Because of short-circuiting, a click from a player that is not a ServerPlayer, or from
        // one no longer valid, returns false before any id is examined.
        return player instanceof ServerPlayer serverPlayer
                && stillValid(player)
                && switch (id) {
                    case RefineryMenus.OPEN_BUFFERS -> open(serverPlayer, EngineeringContainerTypes.REFINERY_BUFFERS);
                    case RefineryMenus.OPEN_HOME -> open(serverPlayer, EngineeringContainerTypes.REFINERY_HOME);
                    case RefineryMenus.OPEN_STATS -> open(serverPlayer, EngineeringContainerTypes.REFINERY_STATS);
                    // Every id that does not open a sheet lands here, including the ALWAYS_RUN and
                    // level-cap ids, which moduleButton answers with false.
                    default -> moduleButton(serverPlayer, id);
                };
    }

    private boolean moduleButton(ServerPlayer serverPlayer, int id) {
        return switch (id) {
            case RefineryMenus.DESTINATION_QUANTUM -> choose(serverPlayer, ModuleDestination.QUANTUM);
            case RefineryMenus.DESTINATION_QIO -> choose(serverPlayer, ModuleDestination.QIO);
            case RefineryMenus.MODULE_OFF -> setEnabled(serverPlayer, false);
            case RefineryMenus.MODULE_ON -> setEnabled(serverPlayer, true);
            default -> false;
        };
    }

    private boolean open(
            ServerPlayer player,
            ContainerTypeRegistryObject<? extends MekanismTileContainer<TileEntityRefineryController>>
                    type) {
        // Opening a sheet always counts as handled.
        RefineryMenus.open(player, type, tile);
        return true;
    }

    private boolean setEnabled(ServerPlayer player, boolean value) {
        // This checks the live tile, not the synced field, so a client showing stale state cannot
        // change the settings of an unformed module.
        if (!tile.moduleFormed()) {
            return noModule(player);
        }
        RefineryLinks.module(tile).setEnabled(value);
        return true;
    }

    private boolean choose(ServerPlayer player, ModuleDestination target) {
        if (!tile.moduleFormed()) {
            return noModule(player);
        }
        // choose runs the save callback only when the destination actually changes, so a repeated
        // click does not trigger a save.
        RefineryLinks.module(tile).choose(target);
        return true;
    }

    /** Tells the player that no module is formed; the click changes nothing. */
    private static boolean noModule(ServerPlayer player) {
        // Passing true shows the message above the hotbar rather than in chat.
        player.displayClientMessage(EngineeringLang.REFINERY_MODULE_ABSENT.translate(), true);
        return false;
    }
}
