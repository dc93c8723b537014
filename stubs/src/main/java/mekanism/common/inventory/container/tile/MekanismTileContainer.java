// Stand-in for the Mekanism mod: the menu of a Mekanism tile (its slots and the tile's tracked data).
package mekanism.common.inventory.container.tile;

import mekanism.api.inventory.IInventorySlot;
import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;

public class MekanismTileContainer<TILE extends TileEntityMekanism> extends MekanismContainer {
    protected final TILE tile;

    public MekanismTileContainer(ContainerTypeRegistryObject<?> type, int id, Inventory inv, TILE tile) {
        super(type, id, inv);
        this.tile = tile;
        addContainerTrackers();
        addSlotsAndOpen();
    }

    protected void addContainerTrackers() {
        tile.addContainerTrackers(this);
    }

    @Override
    protected void addSlots() {
        for (IInventorySlot slot : tile.getInventorySlots(null)) {
            Slot containerSlot = slot.createContainerSlot();
            if (containerSlot != null) {
                addSlot(containerSlot);
            }
        }
    }

    @Override
    public boolean canPlayerAccess(Player player) {
        return IBlockSecurityUtils.INSTANCE.canAccess(player, tile.getLevel(), tile.getBlockPos(), tile);
    }

    public TILE getTileEntity() {
        return tile;
    }

    @Override
    public boolean stillValid(Player player) {
        return !tile.isRemoved() && tile.getLevel() != null && tile.getLevel().getBlockEntity(tile.getBlockPos()) == tile
                && player.distanceToSqr(tile.getBlockPos().getX() + 0.5, tile.getBlockPos().getY() + 0.5, tile.getBlockPos().getZ() + 0.5) <= 64;
    }
}
