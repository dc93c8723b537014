// Stand-in for the Mekanism mod: Mekanism's menu base (player inventory slots, tracked sync data handed to the client's
// menu as it changes, per-window trackers).
package mekanism.common.inventory.container;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import mekanism.common.inventory.container.slot.HotBarSlot;
import mekanism.common.inventory.container.slot.InventoryContainerSlot;
import mekanism.common.inventory.container.sync.ISyncableData;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.container.sync.SyncableLong;
import mekanism.common.inventory.container.sync.SyncableValue;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class MekanismContainer extends AbstractContainerMenu {
    @Nullable
    protected final Inventory inv;
    protected final List<HotBarSlot> hotBarSlots = new ArrayList<>();
    private final List<Slot> mainInventorySlots = new ArrayList<>();
    private final List<ISyncableData> trackedData = new ArrayList<>();
    private final Map<Object, List<ISyncableData>> specificTrackedData = new LinkedHashMap<>();

    protected MekanismContainer(ContainerTypeRegistryObject<?> type, int id, @Nullable Inventory inv) {
        super(type.get(), id);
        this.inv = inv;
    }

    protected void addSlotsAndOpen() {
        addSlots();
        if (inv != null) {
            addInventorySlots(inv);
            openInventory(inv);
        }
    }

    protected void addSlots() {
    }

    protected void openInventory(Inventory inv) {
    }

    protected int getInventoryYOffset() {
        return 84;
    }

    protected int getInventoryXOffset() {
        return 8;
    }

    protected void addInventorySlots(Inventory inv) {
        if (this instanceof IEmptyContainer) {
            return;
        }
        int yOffset = getInventoryYOffset();
        int xOffset = getInventoryXOffset();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                mainInventorySlots.add(addSlot(new Slot(inv, column + row * 9 + 9, xOffset + column * 18, yOffset + row * 18)));
            }
        }
        for (int column = 0; column < 9; column++) {
            HotBarSlot slot = createHotBarSlot(inv, column, xOffset + column * 18, yOffset + 58);
            hotBarSlots.add(slot);
            addSlot(slot);
        }
    }

    protected HotBarSlot createHotBarSlot(Inventory inv, int index, int x, int y) {
        return new HotBarSlot(inv, index, x, y);
    }

    @Nullable
    public Level getLevel() {
        return inv == null ? null : inv.player.level();
    }

    public boolean canPlayerAccess(Player player) {
        return true;
    }

    public UUID getPlayerUUID() {
        return inv == null ? null : inv.player.getUUID();
    }

    public void track(ISyncableData data) {
        trackedData.add(data);
    }

    public void trackArray(int[] array) {
        for (int i = 0; i < array.length; i++) {
            int index = i;
            track(SyncableInt.create(() -> array[index], value -> array[index] = value));
        }
    }

    public void trackArray(long[] array) {
        for (int i = 0; i < array.length; i++) {
            int index = i;
            track(SyncableLong.create(() -> array[index], value -> array[index] = value));
        }
    }

    public void startTrackingServer(Object key, ISpecificContainerTracker tracker) {
        specificTrackedData.put(key, new ArrayList<>(tracker.getSpecificSyncableData()));
    }

    public void stopTracking(Object key) {
        specificTrackedData.remove(key);
    }

    /**
     * The slots, then each tracked value that changed (the menu's own by index, the window trackers under their key), as
     * Mekanism's sync packets carry them to the client's menu.
     */
    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        sync(false);
    }

    /** Everything once, as when the menu opens. */
    @Override
    public void sendAllDataToRemote() {
        super.sendAllDataToRemote();
        sync(true);
    }

    private void sync(boolean all) {
        MekanismContainer client = inv != null && inv.player instanceof ServerPlayer player
                && player.clientMenu(this) instanceof MekanismContainer menu ? menu : null;
        sync(trackedData, client == null ? null : client.trackedData, all);
        specificTrackedData.forEach((key, data) -> sync(data, client == null ? null : client.specificTrackedData.get(key), all));
    }

    /** Each value found changed (or every one) is set on the client's value at the same index. */
    private static void sync(List<ISyncableData> data, @Nullable List<ISyncableData> client, boolean all) {
        for (int i = 0; i < data.size(); i++) {
            if ((data.get(i).isDirty() | all) && client != null && i < client.size()
                    && data.get(i) instanceof SyncableValue<?> value && client.get(i) instanceof SyncableValue<?> target) {
                value.handTo(target);
            }
        }
    }

    /**
     * Shift-click: a machine slot's stack goes to the player's main inventory, then the hotbar; a stack of the player's
     * goes into the machine slots that take it, else between main inventory and hotbar. Answers what was clicked, or
     * EMPTY when nothing moved.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot clicked = slots.get(index);
        if (!clicked.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = clicked.getItem().copy();
        ItemStack left;
        if (clicked instanceof InventoryContainerSlot) {
            left = moveInto(hotBarSlots, moveInto(mainInventorySlots, stack.copy()));
        } else {
            left = moveInto(slots.stream().filter(slot -> slot instanceof InventoryContainerSlot).toList(), stack.copy());
            if (left.getCount() == stack.getCount()) {
                left = moveInto(clicked instanceof HotBarSlot ? mainInventorySlots : hotBarSlots, left);
            }
        }
        int moved = stack.getCount() - left.getCount();
        if (moved == 0) {
            return ItemStack.EMPTY;
        }
        clicked.remove(moved);
        clicked.setChanged();
        return stack;
    }

    /** Puts the stack into the slots, first onto stacks of its kind, then into empty slots; answers what is left. */
    private static ItemStack moveInto(List<? extends Slot> targets, ItemStack stack) {
        for (boolean merge : new boolean[]{true, false}) {
            for (Slot slot : targets) {
                if (!stack.isEmpty() && slot.hasItem() == merge) {
                    stack = slot.safeInsert(stack);
                }
            }
        }
        return stack;
    }

    public interface ISpecificContainerTracker {
        List<ISyncableData> getSpecificSyncableData();
    }
}
