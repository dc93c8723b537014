// Stand-in for the Mekanism mod: Mekanism's menu base (player inventory slots, tracked sync data, per-window trackers).
package mekanism.common.inventory.container;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import mekanism.common.inventory.container.slot.HotBarSlot;
import mekanism.common.inventory.container.sync.ISyncableData;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.container.sync.SyncableLong;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;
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
                addSlot(new Slot(inv, column + row * 9 + 9, xOffset + column * 18, yOffset + row * 18));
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

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        trackedData.forEach(ISyncableData::isDirty);
        specificTrackedData.values().forEach(list -> list.forEach(ISyncableData::isDirty));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    public interface ISpecificContainerTracker {
        List<ISyncableData> getSpecificSyncableData();
    }
}
