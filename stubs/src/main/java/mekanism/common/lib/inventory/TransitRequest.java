// Stand-in for the Mekanism mod: items offered for transfer from a source (a stack, an item handler or inventory slots), and the response saying what was taken.
package mekanism.common.lib.inventory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.inventory.IInventorySlot;
import mekanism.api.text.EnumColor;
import mekanism.common.capabilities.item.CursedTransporterItemHandler;
import mekanism.common.content.network.transmitter.LogisticalTransporterBase;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import org.jetbrains.annotations.Nullable;

public abstract class TransitRequest implements Iterable<TransitRequest.ItemData> {

    private final TransitResponse emptyResponse = new TransitResponse(ItemStack.EMPTY, null);

    public static TransitRequest simple(ItemStack stack) {
        List<ItemData> data = new ArrayList<>();
        if (!stack.isEmpty()) {
            data.add(new ItemData(stack) {
                @Override
                public ItemStack use(int amount) {
                    return getStack().copyWithCount(Math.max(0, getStack().getCount() - amount));
                }
            });
        }
        return of(data);
    }

    public static TransitRequest definedItem(IItemHandler handler, int amount, Finder finder) {
        Map<HashedItem, HandlerItemData> found = new LinkedHashMap<>();
        for (int slot = handler.getSlots() - 1; slot >= 0; slot--) {
            ItemStack stack = handler.extractItem(slot, amount, true);
            if (!stack.isEmpty() && finder.modifies(stack)) {
                HandlerItemData data = found.computeIfAbsent(HashedItem.create(stack), key -> new HandlerItemData(key, handler));
                data.addSlot(slot, stack.getCount());
            }
        }
        List<ItemData> data = new ArrayList<>();
        for (HandlerItemData item : found.values()) {
            if (item.total >= amount) {
                item.limit(amount);
                data.add(item);
            }
        }
        return of(data);
    }

    public static TransitRequest fromSlots(List<IInventorySlot> slots) {
        Map<HashedItem, SlotItemData> found = new LinkedHashMap<>();
        for (IInventorySlot slot : slots) {
            ItemStack stack = slot.getStack();
            if (!stack.isEmpty()) {
                found.computeIfAbsent(HashedItem.create(stack), SlotItemData::new).addSlot(slot);
            }
        }
        return of(new ArrayList<>(found.values()));
    }

    private static TransitRequest of(List<ItemData> data) {
        return new TransitRequest() {
            @Override
            public Collection<ItemData> getItemData() {
                return data;
            }
        };
    }

    public abstract Collection<ItemData> getItemData();

    @Override
    public Iterator<ItemData> iterator() {
        return getItemData().iterator();
    }

    public boolean isEmpty() {
        return getItemData().isEmpty();
    }

    public TransitResponse getEmptyResponse() {
        return emptyResponse;
    }

    public TransitResponse createResponse(ItemStack inserted, ItemData data) {
        return new TransitResponse(inserted, data);
    }

    public TransitResponse createSimpleResponse() {
        ItemData data = getItemData().stream().findFirst().orElse(null);
        return data == null ? getEmptyResponse() : createResponse(data.getStack(), data);
    }

    public TransitResponse eject(BlockEntity outputter, BlockPos outputterPos, @Nullable IItemHandler target, int min,
          Function<LogisticalTransporterBase, EnumColor> outputColor) {
        if (target instanceof CursedTransporterItemHandler cursed) {
            LogisticalTransporterBase transporter = cursed.getTransporter();
            return transporter.insert(outputter, outputterPos, this, outputColor.apply(transporter), true, min);
        }
        if (target == null) {
            return getEmptyResponse();
        }
        for (ItemData data : getItemData()) {
            ItemStack offer = data.getStack();
            ItemStack rest = offer;
            for (int slot = 0; slot < target.getSlots() && !rest.isEmpty(); slot++) {
                rest = target.insertItem(slot, rest, false);
            }
            int taken = offer.getCount() - rest.getCount();
            if (taken > 0 && taken >= min) {
                return createResponse(offer.copyWithCount(taken), data);
            }
        }
        return getEmptyResponse();
    }

    public abstract static class ItemData {

        private final ItemStack stack;

        protected ItemData(ItemStack stack) {
            this.stack = stack;
        }

        public ItemStack getStack() {
            return stack;
        }

        public abstract ItemStack use(int amount);
    }

    private static final class HandlerItemData extends ItemData {

        private final HashedItem type;
        private final IItemHandler handler;
        private final Map<Integer, Integer> slots = new LinkedHashMap<>();
        private int total;
        private int limit = Integer.MAX_VALUE;

        HandlerItemData(HashedItem type, IItemHandler handler) {
            super(type.getInternalStack());
            this.type = type;
            this.handler = handler;
        }

        void addSlot(int slot, int count) {
            slots.put(slot, count);
            total += count;
        }

        void limit(int limit) {
            this.limit = limit;
        }

        @Override
        public ItemStack getStack() {
            return type.createStack(Math.min(total, limit));
        }

        @Override
        public ItemStack use(int amount) {
            for (Map.Entry<Integer, Integer> entry : slots.entrySet()) {
                if (amount <= 0) {
                    break;
                }
                ItemStack extracted = handler.extractItem(entry.getKey(), Math.min(amount, entry.getValue()), false);
                amount -= extracted.getCount();
            }
            return type.createStack(Math.max(amount, 0));
        }
    }

    private static final class SlotItemData extends ItemData {

        private final HashedItem type;
        private final List<IInventorySlot> slots = new ArrayList<>();
        private int total;

        SlotItemData(HashedItem type) {
            super(type.getInternalStack());
            this.type = type;
        }

        void addSlot(IInventorySlot slot) {
            slots.add(slot);
            total += slot.getCount();
        }

        @Override
        public ItemStack getStack() {
            return type.createStack(total);
        }

        @Override
        public ItemStack use(int amount) {
            for (IInventorySlot slot : slots) {
                if (amount <= 0) {
                    break;
                }
                ItemStack extracted = slot.extractItem(amount, Action.EXECUTE, AutomationType.INTERNAL);
                amount -= extracted.getCount();
            }
            return type.createStack(Math.max(amount, 0));
        }
    }

    public static class TransitResponse {

        private final ItemStack inserted;
        @Nullable
        private final ItemData slotData;

        public TransitResponse(ItemStack inserted, @Nullable ItemData slotData) {
            this.inserted = inserted;
            this.slotData = slotData;
        }

        public ItemStack getStack() {
            return inserted;
        }

        public int getSendingAmount() {
            return inserted.getCount();
        }

        public boolean isEmpty() {
            return inserted.isEmpty() || slotData == null;
        }

        public ItemStack useAll() {
            return slotData == null ? ItemStack.EMPTY : slotData.use(getSendingAmount());
        }
    }
}
