package io.github.obleria.mekanismengineering.integration.mekanism;

import io.github.obleria.mekanismengineering.common.filter.FilterSpec;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeGui;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableByteArray;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

/**
 * Base container of the zone configuration screens: the inventory offsets and the button
 * protocol for the zone shape ({@link ConfigValueIds}), the filter rows and the machine's own
 * buttons.
 */
public abstract class ZoneConfigContainer<TILE extends TileEntityMekanism> extends EngineeringTileContainer<TILE>
        implements ZoneSelectMenu {

    /**
     * Id layout: 0 is back, 1024–1151 remove, 1152–1279 move up, 1280–1407 move down. Example:
     * 1157 moves row 5 up.
     */
    public static final int BACK = 0;
    /** Row filter buttons: the row index is added to the base id. */
    public static final int REMOVE_FILTER = 1024;
    /**
     * Each base must sit exactly ROWS above the previous one, since row() uses the next base as
     * the upper bound.
     */
    public static final int MOVE_UP = 1152;
    public static final int MOVE_DOWN = 1280;
    /** Number of rows one row button group may address. */
    public static final int ROWS = 128;

    protected ZoneConfigContainer(ContainerTypeRegistryObject<?> type, int id, Inventory inv, @NotNull TILE tile) {
        super(type, id, inv, tile);
    }

    /** Opens the machine's main screen through its registered GUI attribute. */
    public static void openMain(ServerPlayer player, TileEntityMekanism tile) {
        // Throws if the block has no GUI attribute.
        player.openMenu(Attribute.getOrThrow(tile.getBlockHolder(), AttributeGui.class).getProvider(tile, false),
                buffer -> {
                    // The client reads the position first and the extra data after it, so this
                    // order must match.
                    buffer.writeBlockPos(tile.getBlockPos());
                    tile.encodeExtraContainerData(buffer);
                });
    }

    /** Opens one of the zone config screens; nothing happens while the machine cannot be configured. */
    public static <T extends TileEntityMekanism & ZoneMachine> void openConfig(ServerPlayer player,
            ContainerTypeRegistryObject<? extends MekanismTileContainer<T>> type, String titleKey, T tile) {
        if (!tile.canConfigure()) {
            return;
        }
        player.openMenu(type.getProvider(Component.translatable(titleKey), tile, false),
                buffer -> buffer.writeBlockPos(tile.getBlockPos()));
    }

    /** False once the machine may no longer be configured. */
    protected abstract boolean configurable();

    /** The subclass's own buttons; returns whether the id was handled. */
    protected abstract boolean button(ServerPlayer player, int id);

    protected abstract boolean removeFilter(int index);

    /** @param delta -1 for up, +1 for down. */
    protected abstract boolean moveFilter(int index, int delta);

    protected abstract void setRadius(int radius);

    protected abstract void setMinY(int minY);

    protected abstract void setMaxY(int maxY);

    @Override
    public abstract boolean select(Player player, int slot, ResourceLocation id);

    /** One spec per filter row, in row order. */
    public abstract List<FilterSpec> filterSpecs();

    /** Counter that changes whenever the filters change. */
    public abstract int filterChanges();

    @Override
    protected int getInventoryXOffset() {
        return super.getInventoryXOffset() + 50;
    }

    @Override
    protected int getInventoryYOffset() {
        return super.getInventoryYOffset() + 90;
    }

    /** Config containers carry only the player inventory; machine-specific slots stay empty. */
    protected void addSlots() {
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        return configurable() && machineStillValid(player);
    }

    /** Whether the player may still use the machine, without the configurability check. */
    protected final boolean machineStillValid(Player player) {
        // Identity comparison of levels, so a player in another dimension fails.
        return player.isAlive() && !tile.isRemoved() && player.level() == tile.getLevel()
                && Container.stillValidBlockEntity(tile, player) && canPlayerAccess(player);
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        // Gate first: buttons of a menu that is no longer valid never report success.
        if (player instanceof ServerPlayer serverPlayer && stillValid(player) && id >= 0) {
            return switch (ConfigValueIds.kind(id)) {
                case 0 -> {
                    if (id == BACK) {
                        openMain(serverPlayer, tile);
                        yield true;
                    }
                    // Row ranges are tried before the subclass, so subclass ids inside 1024–1407
                    // never reach button().
                    yield row(id) || button(serverPlayer, id);
                }
                case ConfigValueIds.KIND_MAX_Y -> {
                    setMaxY(ConfigValueIds.level(id));
                    yield true;
                }
                case ConfigValueIds.KIND_MIN_Y -> {
                    setMinY(ConfigValueIds.level(id));
                    yield true;
                }
                case ConfigValueIds.KIND_RADIUS -> {
                    setRadius(ConfigValueIds.value(id));
                    yield true;
                }
                default -> false;
            };
        }
        return false;
    }

    /** Tracks the encoded texts as one byte array; the text suppliers and consumers are not used here. */
    public static void trackTexts(MekanismContainer container, Supplier<byte[]> wire,
            Consumer<byte[]> readWire, Supplier<List<String>> texts, Consumer<List<String>> readTexts) {
        // Only the byte array is tracked. Texts reach the client solely through wire and readWire.
        container.track(SyncableByteArray.create(wire, readWire));
    }

    /** Row buttons: Mekanism click buttons carry no payload, so the row index is part of the id. */
    private boolean row(int id) {
        if (id >= REMOVE_FILTER && id < MOVE_UP) {
            // The click counts as handled whatever removeFilter returns. The same holds for the
            // moves below.
            removeFilter(id - REMOVE_FILTER);
            return true;
        }
        if (id >= MOVE_UP && id < MOVE_DOWN) {
            moveFilter(id - MOVE_UP, -1);
            return true;
        }
        if (id >= MOVE_DOWN && id < MOVE_DOWN + ROWS) {
            moveFilter(id - MOVE_DOWN, 1);
            return true;
        }
        return false;
    }
}
