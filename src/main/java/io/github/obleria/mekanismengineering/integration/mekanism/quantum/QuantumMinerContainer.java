package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import mekanism.common.content.miner.ThreadMinerSearch;
import mekanism.common.inventory.container.tile.MekanismTileContainer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

/**
 * Server container of the Quantum Digital Miner. The GUI buttons send action codes through
 * {@link #clickMenuButton}, and every action re-checks the same gates the GUI shows, so a stale
 * or forged packet cannot do what the GUI refused.
 */
public class QuantumMinerContainer extends EngineeringTileContainer<TileEntityQuantumDigitalMiner> {

    // Action codes. Codes 10..(10+n-1), 20..(20+n-1) and 30..(30+n-1) carry the ordinal of the
    // selected source in QuantumSource.
    public static final int START = 0;
    public static final int STOP = 1;
    public static final int RESET = 2;
    public static final int TOGGLE_EXPORT = 3;
    public static final int TOGGLE_IMPORT = 4;
    public static final int TOGGLE_SILK_TOUCH = 5;
    public static final int OPEN_CONFIG = 6;
    /**
     * The code bases are ten apart, so each range fits at most ten sources. With more, the ranges
     * would overlap, and source() would read the higher code as the earlier range.
     */
    private static final int ENERGY_SOURCE = 10;
    private static final int IMPORT_SOURCE = 20;
    private static final int EXPORT_SOURCE = 30;

    public QuantumMinerContainer(int id, Inventory inv, @NotNull TileEntityQuantumDigitalMiner tile) {
        super(EngineeringContainerTypes.QUANTUM_DIGITAL_MINER, id, inv, tile);
    }

    /**
     * The button code that selects a source: the source's ordinal added to the code base, so the
     * menu packet carries a single number.
     */
    public static int energySource(QuantumSource source) {
        // For example, a source with ordinal 2 gives code 12, which source() maps back by
        // subtracting 10.
        return ENERGY_SOURCE + source.ordinal();
    }

    public static int importSource(QuantumSource source) {
        return IMPORT_SOURCE + source.ordinal();
    }

    public static int exportSource(QuantumSource source) {
        return EXPORT_SOURCE + source.ordinal();
    }

    /**
     * The miner panel is taller than the generic tile layout, so the player inventory sits lower.
     */
    @Override
    protected int getInventoryYOffset() {
        return super.getInventoryYOffset() + 76;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        return validFor(this, tile, player);
    }

    /**
     * All five checks must hold. A player in another dimension fails the level check even at the
     * same coordinates.
     */
    static boolean validFor(MekanismTileContainer<TileEntityQuantumDigitalMiner> container, TileEntityQuantumDigitalMiner tile,
                            Player player) {
        return player.isAlive() && !tile.isRemoved() && player.level() == tile.getLevel()
            && Container.stillValidBlockEntity(tile, player)
            && container.canPlayerAccess(player);
    }

    /** Whether the GUI offers Start: the search is idle or the miner is not running. */
    public static boolean canStart(TileEntityQuantumDigitalMiner miner) {
        // This is the exact negation of canStop, so at any moment the GUI offers exactly one of
        // Start and Stop.
        return miner.getSearchState() == ThreadMinerSearch.State.IDLE || !miner.isRunning();
    }

    /** Whether the GUI offers Stop: the search is past idle and the miner is running. */
    public static boolean canStop(TileEntityQuantumDigitalMiner miner) {
        return miner.getSearchState() != ThreadMinerSearch.State.IDLE && miner.isRunning();
    }

    /** The gate of the configuration button. */
    public static boolean canOpenConfig(TileEntityQuantumDigitalMiner miner) {
        return miner.canConfigure();
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        // Calls on the client side and clicks from a player no longer valid for this menu do
        // nothing and return false.
        if (player instanceof ServerPlayer serverPlayer && stillValid(player)) {
            if (id == OPEN_CONFIG) {
                openConfig(serverPlayer);
                return true;
            } else if (act(serverPlayer, id) || source(id)) {
                return true;
            }
        }
        return false;
    }

    private boolean act(ServerPlayer player, int id) {
        switch (id) {
            case START -> start(player);
            case STOP -> stop();
            case RESET -> tile.reset();
            case TOGGLE_EXPORT -> tile.toggleAutoEject();
            case TOGGLE_IMPORT -> tile.toggleAutoPull();
            case TOGGLE_SILK_TOUCH -> tile.toggleSilkTouch();
            default -> {
                // An unknown code is left for source() to handle.
                return false;
            }
        }
        // This returns true even when start() or stop() refused at their gate, so a refused click
        // still counts as handled.
        return true;
    }

    private void start(ServerPlayer player) {
        // Same gate as the GUI's Start button.
        if (!canStart(tile)) {
            return;
        }
        // The server config can turn quantum mining off; starting is refused with a message then.
        if (!ServerConfig.get(ServerConfig.QUANTUM_ENABLED)) {
            player.displayClientMessage(EngineeringLang.QUANTUM_START_DISABLED.translate(), true);
            return;
        }
        tile.start();
    }

    private void stop() {
        if (canStop(tile)) {
            tile.stop();
        }
    }

    private void openConfig(ServerPlayer player) {
        if (canOpenConfig(tile)) {
            // The block position is written to the extra data so the client side can find the same
            // tile.
            player.openMenu(EngineeringContainerTypes.QUANTUM_DIGITAL_MINER_CONFIG.getProvider(
                Component.translatable("container.mekanismengineering.quantum_digital_miner_config"),
                tile, false), buffer -> buffer.writeBlockPos(tile.getBlockPos()));
        }
    }

    private boolean source(int id) {
        QuantumSource[] sources = QuantumSource.values();
        // Each check is bounded by the array length, so the index never leaves the array.
        if (id >= ENERGY_SOURCE && id < ENERGY_SOURCE + sources.length) {
            tile.setEnergySource(sources[id - ENERGY_SOURCE]);
        } else if (id >= IMPORT_SOURCE && id < IMPORT_SOURCE + sources.length) {
            tile.setImportSource(sources[id - IMPORT_SOURCE]);
        } else if (id >= EXPORT_SOURCE && id < EXPORT_SOURCE + sources.length) {
            tile.setExportSource(sources[id - EXPORT_SOURCE]);
        } else {
            return false;
        }
        return true;
    }
}
