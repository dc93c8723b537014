package io.github.obleria.mekanismengineering.integration.mekanism.constructor;

import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/** MekanismEngineering: menu of the precision multiblock constructor. */
public class PrecisionMultiblockConstructorContainer extends EngineeringTileContainer<TileEntityPrecisionMultiblockConstructor> {

    /** The {@link #select} action that gives the chosen item back. */
    public static final int GIVE_BACK = 0;

    // Supply button ids: SUPPLY_BASE + 4 * role + click, see supplyButton.
    public static final int SUPPLY_BASE = 256;
    public static final int CLICK_LEFT = 0;
    public static final int CLICK_RIGHT = 1;
    public static final int CLICK_SHIFT = 2;
    public static final int CLICK_SHIFT_ALL = 3;

    public PrecisionMultiblockConstructorContainer(int id, Inventory inv, @NotNull TileEntityPrecisionMultiblockConstructor tile) {
        super(EngineeringContainerTypes.PRECISION_MULTIBLOCK_CONSTRUCTOR, id, inv, tile);
    }

    @Override
    protected int getInventoryXOffset() {
        return super.getInventoryXOffset() + 62;
    }

    @Override
    protected int getInventoryYOffset() {
        return super.getInventoryYOffset() + 146;
    }

    /**
     * click must be 0 to 3, or the id decodes as another role.
     */
    public static int supplyButton(int role, int click) {
        return SUPPLY_BASE + 4 * role + click;
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id) {
        if (player instanceof ServerPlayer server && stillValid(player)) {
            // Ids from 256 up decode back into role and click; lower ids are plain button presses.
            if (id >= SUPPLY_BASE) {
                return tile.supplyClick(server, this, (id - SUPPLY_BASE) / 4, (id - SUPPLY_BASE) % 4);
            }
            return tile.press(server, id);
        }
        return false;
    }

    /**
     * Shift-clicking a wanted item in the player's inventory deposits it into the constructor's stock;
     * anything else takes the usual route.
     */
    @Override
    @NotNull
    public ItemStack quickMoveStack(@NotNull Player player, int slotId) {
        // An out-of-range slot id takes the usual route.
        Slot slot = slotId >= 0 && slotId < this.slots.size() ? this.slots.get(slotId) : null;
        if (slot != null && wantedFromInventory(slot)) {
            return deposit(player, slot);
        }
        return super.quickMoveStack(player, slotId);
    }

    private boolean wantedFromInventory(Slot slot) {
        return slot.container instanceof Inventory && slot.hasItem()
                && ConstructorItemInput.wanted(tile.plan(), slot.getItem());
    }

    private ItemStack deposit(Player player, Slot slot) {
        // The client doesn't predict the deposit; only the server moves items.
        if (player.level().isClientSide || !stillValid(player)) {
            return ItemStack.EMPTY;
        }
        ItemStack before = slot.getItem().copy();
        // Remove only what was actually stored: a full store must not eat the rest of the stack.
        int taken = tile.depositFromInventory(slot.getItem());
        if (taken <= 0) {
            // Nothing stored: EMPTY tells the caller to stop shift-click repeats.
            return ItemStack.EMPTY;
        }
        slot.remove(taken);
        // A non-empty result lets the caller repeat while the slot still holds the same item.
        return before;
    }

    /** Acts on an item chosen in the GUI; only {@link #GIVE_BACK} is handled, and only on the server. */
    public boolean select(Player player, int action, ResourceLocation item) {
        return player instanceof ServerPlayer server && stillValid(player) && action == GIVE_BACK
                && tile.giveBack(server, item);
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // The player must be alive, in the tile's level, within reach of the block entity and
        // allowed to access it.
        return player.isAlive() && player.level() == tile.getLevel()
                && super.stillValid(player)
                && Container.stillValidBlockEntity(tile, player)
                && canPlayerAccess(player);
    }
}
