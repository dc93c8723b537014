// Stand-in for the Mekanism mod: the item stacks held in an item's slots, as a data component.
package mekanism.common.attachments.containers.item;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public record AttachedItems(List<ItemStack> containers) {

    public static final AttachedItems EMPTY = new AttachedItems(List.of());
    public static final Codec<AttachedItems> CODEC = ItemStack.OPTIONAL_CODEC.listOf().xmap(AttachedItems::new, AttachedItems::containers);

    public AttachedItems {
        containers = List.copyOf(containers);
    }

    public int size() {
        return containers.size();
    }

    public ItemStack get(int index) {
        return index < containers.size() ? containers.get(index) : ItemStack.EMPTY;
    }
}
