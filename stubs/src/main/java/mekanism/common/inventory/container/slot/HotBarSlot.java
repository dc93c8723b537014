// Stand-in for the Mekanism mod: a player hotbar slot in a Mekanism menu.
package mekanism.common.inventory.container.slot;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public class HotBarSlot extends Slot {
    public HotBarSlot(Inventory inventory, int index, int x, int y) {
        super(inventory, index, x, y);
    }
}
