// Stand-in for the Mekanism mod: the atomic disassembler tool (an energy-holding digging tool).
package mekanism.common.item.gear;

import mekanism.common.registries.MekanismItems;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemAtomicDisassembler extends Item {

    public ItemAtomicDisassembler(Item.Properties properties) {
        super(properties.stacksTo(1));
    }

    public static ItemStack fullyChargedStack() {
        return new ItemStack(MekanismItems.ATOMIC_DISASSEMBLER.get());
    }
}
