// Stand-in for the Mekanism mod: inserting into a list of slots, and mapping which slot stacks fit an item handler.
package mekanism.common.util;

import java.util.ArrayList;
import java.util.List;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.lib.inventory.TransitRequest;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class InventoryUtils {

    private InventoryUtils() {
    }

    public static ItemStack insertItem(List<? extends IInventorySlot> slots, ItemStack stack, Action action, AutomationType automationType) {
        if (stack.isEmpty()) {
            return stack;
        }
        for (IInventorySlot slot : slots) {
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot.getStack(), stack)) {
                stack = slot.insertItem(stack, action, automationType);
                if (stack.isEmpty()) {
                    return stack;
                }
            }
        }
        for (IInventorySlot slot : slots) {
            if (slot.isEmpty()) {
                stack = slot.insertItem(stack, action, automationType);
                if (stack.isEmpty()) {
                    return stack;
                }
            }
        }
        return stack;
    }

    public static TransitRequest getEjectItemMap(IItemHandler handler, List<IInventorySlot> slots) {
        List<IInventorySlot> accepted = new ArrayList<>();
        for (IInventorySlot slot : slots) {
            ItemStack stack = slot.getStack();
            if (stack.isEmpty()) {
                continue;
            }
            for (int i = 0; i < handler.getSlots(); i++) {
                if (handler.insertItem(i, stack, true).getCount() < stack.getCount()) {
                    accepted.add(slot);
                    break;
                }
            }
        }
        return TransitRequest.fromSlots(accepted);
    }
}
