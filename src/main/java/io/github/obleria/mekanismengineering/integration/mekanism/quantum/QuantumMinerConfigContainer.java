package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.quantum.ListPacing;
import io.github.obleria.mekanismengineering.common.quantum.RevisionMemo;
import io.github.obleria.mekanismengineering.integration.mekanism.ConfigValueIds;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.NativePacketAccess;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import java.util.Optional;

import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeGui;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;

/**
 * Container for the miner's configuration screen. It has no slots of its own; it holds the menu
 * open and pushes field edits into the tile through menu buttons.
 */
public class QuantumMinerConfigContainer extends EngineeringTileContainer<TileEntityQuantumDigitalMiner> {

    /** Button ids of field 0. The top 8 bits of an id pick the field, the low 24 carry its value. */
    public static final int BACK = 0;
    /**
     * Field 0 ids carry the whole id, so these equal field 0 with values 1 and 2.
     */
    public static final int TOGGLE_INVERSE = 1;
    public static final int TOGGLE_INVERSE_REQUIRES_REPLACEMENT = 2;

    private static final int VALUE_BITS = 24;
    /**
     * 2^24 - 1 = 16777215: the low 24 bits of an id.
     */
    private static final int VALUE_MASK = (1 << VALUE_BITS) - 1;

    /**
     * 2^23 = 8388608. Signed values are sent shifted by this, so -64 travels as 8388544 and the
     * range is -8388608 to 8388607.
     */
    private static final int SIGNED_OFFSET = 1 << (VALUE_BITS - 1);

    /**
     * Field numbers go in the top 8 bits. Field 1 with registry id 5 is (1 << 24) | 5 = 16777221.
     */
    private static final int SET_INVERSE_REPLACE_TARGET = 1;
    private static final int SET_MAX_Y = 2;
    private static final int SET_MIN_Y = 3;
    private static final int SET_RADIUS = 4;

    @Nullable
    private QuantumMinerQuickFilterResultPayload quickOutcome;

    /** Client-side: the library result this screen is showing. */
    @Nullable
    private QuantumFilterLibraryResultPayload libraryOutcome;

    @Nullable
    private QuantumFilterLibraryListPayload library;

    /** The container has no slots; the player inventory is shifted to fit the screen. */
    @Override
    protected int getInventoryXOffset() {
        // With no slots of its own, the player inventory is shifted to sit below the config
        // controls.
        return super.getInventoryXOffset() + 50;
    }

    @Override
    protected int getInventoryYOffset() {
        return super.getInventoryYOffset() + 90;
    }

    protected void addSlots() {
        // Nothing in the screen is backed by a slot
    }

    @Override
    protected void addContainerTrackers() {
        tile.addConfigContainerTrackers(this);
    }

    public QuantumMinerConfigContainer(int id, Inventory inv, @NotNull TileEntityQuantumDigitalMiner tile) {
        super(EngineeringContainerTypes.QUANTUM_DIGITAL_MINER_CONFIG, id, inv, tile);
    }

    /** The open config menu with this id, if the player may still use it. */
    @Nullable
    public static QuantumMinerConfigContainer openFor(Player player, int containerId) {
        // Packets only reach the menu the player has open now, with the same id, still valid and
        // allowed for this tile.
        return player.containerMenu instanceof QuantumMinerConfigContainer menu
                && menu.containerId == containerId
                && menu.stillValid(player)
                && NativePacketAccess.allows(player, menu.getTileEntity())
                ? menu : null;
    }

    private final ListPacing<QuantumFilterLibraryListPayload> listPacing = new ListPacing<>();

    /** Client: which pieces of each page are already in hand. */
    private final RevisionMemo<QuantumFilterLibraryListPayload.Entry> listMemo = new RevisionMemo<>();

    RevisionMemo<QuantumFilterLibraryListPayload.Entry> listMemo() {
        return listMemo;
    }

    /** At most one list request per {@value #LIST_EVERY} ticks. */
    public boolean takeListSlot(long gameTick) {
        return listPacing.take(gameTick, LIST_EVERY);
    }

    /**
     * A start value no real game tick equals, so the first action is always free.
     */
    private long lastActionTick = Long.MIN_VALUE / 2;

    /** One action per tick. */
    public boolean takeActionSlot(long gameTick) {
        // The tick is recorded even when refused, so a second call in the same tick is always
        // false.
        boolean free = gameTick != lastActionTick;
        lastActionTick = gameTick;
        return free;
    }

    /** Quick filter requests have their own clock, apart from the buttons'. */
    private static final int LIST_EVERY = 4;
    private long lastQuickTick = Long.MIN_VALUE / 2;

    public boolean takeQuickSlot(long gameTick) {
        boolean free = gameTick != lastQuickTick;
        lastQuickTick = gameTick;
        return free;
    }

    /** A list that is owed a resend, if any. */
    public Optional<QuantumFilterLibraryListPayload> takeResend() {
        return listPacing.takeResend();
    }

    public void rememberSentList(QuantumFilterLibraryListPayload list) {
        listPacing.remember(list);
    }

    /** Resets the pacing so a test need not wait out ticks. */
    @VisibleForTesting
    public void forgetLastList() {
        listPacing.forgetLastTick();
        // Resets all three clocks, not only the list one.
        lastActionTick = Long.MIN_VALUE / 2;
        lastQuickTick = Long.MIN_VALUE / 2;
    }

    public void setLibrary(QuantumFilterLibraryListPayload list) {
        this.library = list;
    }

    @Nullable
    public QuantumFilterLibraryListPayload library() {
        return library;
    }

    public void setLibraryOutcome(QuantumFilterLibraryResultPayload outcome) {
        this.libraryOutcome = outcome;
    }

    @Nullable
    public QuantumFilterLibraryResultPayload libraryOutcome() {
        return libraryOutcome;
    }

    public void setQuickOutcome(QuantumMinerQuickFilterResultPayload outcome) {
        this.quickOutcome = outcome;
    }

    @Nullable
    public QuantumMinerQuickFilterResultPayload quickOutcome() {
        return quickOutcome;
    }

    public static int radius(int radius) {
        return ConfigValueIds.radius(radius);
    }

    public static int minY(int y) {
        return ConfigValueIds.minY(y);
    }

    public static int maxY(int y) {
        return ConfigValueIds.maxY(y);
    }

    /** Button id that sets the inverse replace target to the given item, by its registry id. */
    public static int inverseReplaceTarget(Item item) {
        // The item's registry id is masked into the low 24 bits under field 1.
        return (SET_INVERSE_REPLACE_TARGET << VALUE_BITS) | (BuiltInRegistries.ITEM.getId(item) & VALUE_MASK);
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // Also requires tile.canConfigure(), so the menu stops being valid as soon as configuring
        // is not allowed.
        return QuantumMinerContainer.validFor(this, tile, player) && tile.canConfigure();
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        // Only server players act. Negative ids are rejected before decoding.
        if (!(player instanceof ServerPlayer serverPlayer) || !stillValid(player) || id < 0) {
            return false;
        }
        int value = id & VALUE_MASK;
        // Unsigned shift, so the top 8 bits read as the field number.
        return switch (id >>> VALUE_BITS) {
            // Field 0 is matched on the full id, not the masked value.
            case BACK -> menuButton(serverPlayer, id);
            case SET_INVERSE_REPLACE_TARGET -> inverseReplaceTarget(value);
            case SET_MAX_Y -> {
                // Subtracting the offset turns 0..16777215 back into the signed range.
                tile.setMaxYFromPacket(value - SIGNED_OFFSET);
                yield true;
            }
            case SET_MIN_Y -> {
                tile.setMinYFromPacket(value - SIGNED_OFFSET);
                yield true;
            }
            case SET_RADIUS -> {
                // Radius is sent without an offset.
                tile.setRadiusFromPacket(value);
                yield true;
            }
            default -> false;
        };
    }

    private boolean menuButton(ServerPlayer player, int id) {
        switch (id) {
            case BACK -> {
                //Return to the miner screen
                player.openMenu(
                        Attribute.getOrThrow(tile.getBlockHolder(), AttributeGui.class).getProvider(tile, false),
                        buffer -> {
                            buffer.writeBlockPos(tile.getBlockPos());
                            tile.encodeExtraContainerData(buffer);
                        }
                );
            }
            case TOGGLE_INVERSE -> tile.toggleInverse();
            case TOGGLE_INVERSE_REQUIRES_REPLACEMENT -> tile.toggleInverseRequiresReplacement();
            default -> {
                return false;
            }
        }
        return true;
    }

    private boolean inverseReplaceTarget(int registryId) {
        //Only allow blocks to be set here to make sure things can't get too jank
        Item item = BuiltInRegistries.ITEM.byId(registryId);
        // Air is accepted alongside block items; any other item is refused.
        if (item != Items.AIR && !(item instanceof BlockItem)) {
            return false;
        }
        tile.setInverseReplaceTarget(item);
        return true;
    }
}
