package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import io.github.obleria.mekanismengineering.common.filter.FilterAdd;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;
import io.github.obleria.mekanismengineering.common.overclocker.ZoneProgress;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneEnergy;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneMachine;
import io.github.obleria.mekanismengineering.integration.mekanism.ZoneSelectMenu;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import java.util.ArrayList;
import java.util.List;

import mekanism.common.inventory.container.sync.SyncableBoolean;
import mekanism.common.inventory.container.sync.SyncableInt;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

/**
 * Menu for the quantum overclocker. The server fills the progress slots, the target cap and the
 * sweeping flag, and every button is acted on only on the server.
 */
public final class QuantumDigitalTimeOverclockerContainer
        extends EngineeringTileContainer<TileEntityQuantumDigitalTimeOverclocker> implements ZoneSelectMenu {

    /**
     * Button ids for clickMenuButton. These are tested before ZoneEnergy.pick, so any id here
     * takes precedence over an energy button with the same number.
     */
    public static final int BUTTON_BIGGER = 10;
    public static final int BUTTON_SMALLER = 11;
    public static final int BUTTON_MODE = 12;
    public static final int BUTTON_START = 13;
    public static final int BUTTON_STOP = 14;
    public static final int BUTTON_RESET = 15;
    public static final int OPEN_CONFIG = 16; // opens the zone config screen

    public static final int FILTER_MAX = 64;

    /** Extra height the screen adds above the player inventory. */
    public static final int EXTRA_HEIGHT = 76;

    // Last synced value of each progress slot; ZoneProgress turns them back into rows on the client.
    private int[] progress = new int[ZoneProgress.SIZE];
    /**
     * Client-side copies, written only by the sync setters registered in addContainerTrackers.
     */
    private int cap;
    private boolean sweeping;
    // Identity caches, so the wire rows are rebuilt only when the zone publishes a new row list.
    private List<QuantumZone.Row> readRows;
    /**
     * Valid only together with readRows. It is the wire form of that exact list instance.
     */
    private List<ZoneProgress.Row> wireRows;

    public QuantumDigitalTimeOverclockerContainer(int id, Inventory inv,
                                                  @NotNull TileEntityQuantumDigitalTimeOverclocker tile) {
        super(EngineeringContainerTypes.QUANTUM_DIGITAL_TIME_OVERCLOCKER, id, inv, tile);
    }

    @Override
    protected void addContainerTrackers() {
        super.addContainerTrackers();

        // One int tracker per progress slot. Every getter reads through serverRows, so all slots
        // of one sync come from the same cached row list.
        for (int s = 0; s < ZoneProgress.SIZE; s++) {
            // A per-iteration copy, because the lambdas need an effectively final index.
            int slot = s;
            track(SyncableInt.create(() -> ZoneProgress.at(serverRows(), slot),
                    value -> { if (progress != null) progress[slot] = value; }));
        }

        // The zone's cap comes from the server config; synced so the screen shows the server's value.
        track(SyncableInt.create(() -> ServerConfig.get(ServerConfig.QDTO_TARGET_CAP), value -> cap = value));

        // Synced so the screen can tell "sweeping the area" apart from "the zone is empty": both read
        // 0 targets otherwise.
        track(SyncableBoolean.create(() -> tile.zone.sweeping(),
                value -> sweeping = value));
    }

    /** The server's own row list, rebuilt only when the zone publishes a new one. */
    private List<ZoneProgress.Row> serverRows() {
        // Compared by identity. The zone must hand back the same list instance until it publishes
        // a new one, or the rows are rebuilt on every slot read.
        List<QuantumZone.Row> rows = tile.zone.rows();
        if (rows != readRows) {
            List<ZoneProgress.Row> wire = new ArrayList<>(rows.size());
            for (QuantumZone.Row row : rows) {
                // The block goes over the wire as its numeric registry id, so it fits an int slot.
                wire.add(new ZoneProgress.Row(BuiltInRegistries.BLOCK.getId(row.block()),
                        row.count(), row.idle(), row.grown(), row.percent()));
            }
            readRows = rows;
            wireRows = wire;
        }
        return wireRows;
    }

    /** A copy of the server's current row list. */
    public List<ZoneProgress.Row> sentRows() {
        // A copy, so callers cannot alter the cached wireRows.
        return List.copyOf(serverRows());
    }

    /** The rows rebuilt from the synced progress slots. */
    public List<ZoneProgress.Row> progressRows() {
        // Empty while progress is unset. Until the first sync it reads all zeros.
        return progress == null ? List.of() : ZoneProgress.rows(progress);
    }

    public boolean sweeping() {
        return sweeping;
    }

    public int targetCap() {
        return cap;
    }

    @Override
    public boolean select(Player player, int action, ResourceLocation identity) {
        // Server only, still in range, and at most what takeSelectSlot allows for the current game
        // time.
        if (!(player instanceof ServerPlayer) || !stillValid(player)
                || !takeSelectSlot(player.level().getGameTime())) {
            return false;
        }
        // Succeeds only when the filter was actually added.
        return tile
                .addFilter(action, FilterAdd.idFor(action, identity.getNamespace(), identity.toString()))
                == FilterAdd.Result.ADDED;
    }

    /** The settings screen's filter list reads it here rather than out of the tile. */
    public List<FilterSpec> filterSpecs() {
        return tile.filters().specs();
    }

    /** The counter the settings screen compares with its cache before repainting the filter list. */
    public int filterChanges() {
        return tile.filters().changes();
    }

    @Override
    protected int getInventoryYOffset() {
        // Moves the player inventory down by the screen's extra height.
        return super.getInventoryYOffset() + EXTRA_HEIGHT;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // Alive, same level, the tile not removed, within block-entity reach, and allowed by the
        // tile's access rules.
        return player.isAlive() && !tile.isRemoved() && player.level() == tile.getLevel()
                && Container.stillValidBlockEntity(tile, player)
                && canPlayerAccess(player);
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int button) {
        if (!(player instanceof ServerPlayer) || !stillValid(player)) {
            return false;
        }
        // step claims its three ids even when configuration is locked, so they never fall through
        // to the energy or control handlers.
        if (step(button)) {
            return true;
        }
        if (button == OPEN_CONFIG) {
            ZoneConfigContainer.openConfig((ServerPlayer) player,
                    EngineeringContainerTypes.QUANTUM_DIGITAL_TIME_OVERCLOCKER_CONFIG,
                    "container.mekanismengineering.quantum_digital_time_overclocker_config", tile);
            return true;
        }
        // Energy buttons first, then start, stop and reset.
        return ZoneEnergy.pick(tile, button) || control((ServerPlayer) player, button);
    }

    /**
     * Handles the radius and filter-mode buttons. Returns true for these ids whether or not the
     * tile let them change anything.
     */
    private boolean step(int button) {
        boolean known = button == BUTTON_BIGGER || button == BUTTON_SMALLER || button == BUTTON_MODE;
        if (known && tile.canConfigure()) {
            if (button == BUTTON_MODE) {
                tile.toggleWhitelist();
            } else {
                // Each press moves the radius by one step.
                tile.stepRadius(button == BUTTON_BIGGER ? 1 : -1);
            }
        }
        return known;
    }

    private boolean control(ServerPlayer player, int button) {
        switch (button) {
            // Start goes through ZoneEnergy, which receives tile::start to call.
            case BUTTON_START -> ZoneEnergy.start(tile, player, tile::start);
            case BUTTON_STOP -> tile.stop();
            case BUTTON_RESET -> tile.reset();
            // An unknown id is reported as not handled.
            default -> { return false; }
        }
        return true;
    }
}
