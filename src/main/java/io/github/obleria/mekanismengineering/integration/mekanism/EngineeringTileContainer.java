package io.github.obleria.mekanismengineering.integration.mekanism;

import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.slot.ContainerSlotType;
import mekanism.common.inventory.container.slot.InventoryContainerSlot;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Container dos hosts Engineering sobre {@link TileEntityMekanism}, com rastreamento filtrado e
 * limites de seleção e de botões por tick.
 */
public class EngineeringTileContainer<TILE extends TileEntityMekanism> extends MekanismTileContainer<TILE> {
    public EngineeringTileContainer(ContainerTypeRegistryObject<?> type, int id, Inventory inv, TILE tile) {
        super(type, id, inv, tile);
    }

    @Override
    public void startTrackingServer(Object key, MekanismContainer.ISpecificContainerTracker tracker) {
        // Trackers that are not admitted are dropped silently. Stopping the key first makes a
        // repeat registration replace the old tracker rather than add a second one.
        if (!NativePacketAccess.admitsTracking(this.tile, key, tracker)) return;
        stopTracking(key);
        super.startTrackingServer(key, tracker);
    }

    /** Último gametick com seleção admitida. */
    private long lastSelectTick = Long.MIN_VALUE / 2;

    /** Admite no máximo uma seleção por gametick. */
    public boolean takeSelectSlot(long gameTick) {
        boolean free = gameTick != lastSelectTick;
        // The tick is recorded even when refused. A second call in the same tick gets false.
        lastSelectTick = gameTick;
        return free;
    }

    /** Limite de botões admitidos por gametick. */
    public static final int BUTTONS_PER_TICK = 16;

    private long lastButtonTick = Long.MIN_VALUE / 2;
    private int buttonsThisTick;

    public boolean takeButtonSlot(long gameTick) {
        if (gameTick != lastButtonTick) {
            lastButtonTick = gameTick;
            buttonsThisTick = 0;
        }
        // The counter grows on refused calls too. The 17th and later clicks in one tick are
        // refused, and a new tick resets it.
        return ++buttonsThisTick <= BUTTONS_PER_TICK;
    }

    /** Indica se o slot é uma saída de inventário. */
    public static boolean isOutput(Slot slot) {
        return slot instanceof InventoryContainerSlot container && container.getSlotType() == ContainerSlotType.OUTPUT;
    }
}
