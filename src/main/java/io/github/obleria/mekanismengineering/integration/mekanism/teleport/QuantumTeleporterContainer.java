/*
 * Runs the menu for a teleporter held in one hand: it adds a charge slot, keeps the held stack
 * from being moved, and tells TeleportSessions on the server when the menu opens and closes. On
 * each server broadcastChanges, energy flows from the charge slot's item into the held teleporter
 * through Joules.fill. Closing the menu hands the charge slot's item back through returnCharger.
 * The view and the teleporter list are fields set by callers, and getTeleporters never returns
 * null.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import java.util.List;
import java.util.Objects;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.integration.energy.EnergyCompatUtils;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.item.MekanismItemContainer;
import mekanism.common.inventory.container.slot.ContainerSlotType;
import mekanism.common.inventory.container.slot.HotBarSlot;
import mekanism.common.inventory.container.slot.SlotOverlay;
import mekanism.common.inventory.slot.BasicInventorySlot;
import mekanism.common.util.StorageUtils;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class QuantumTeleporterContainer extends MekanismItemContainer {
    // Screen positions of the charge slot and the player inventory.
    public static final int CHARGE_X = 238;
    public static final int CHARGE_Y = 118;
    public static final int INVENTORY_X = 51;
    public static final int INVENTORY_Y = 181;

    /**
     * Set in addSlots; charge and returnCharger read it without a null check, so both rely on
     * addSlots having run first.
     */
    private ChargeSlot charger;
    private TeleporterView view;
    /** Null until first set; read as an empty list until then. */
    private List<TeleporterEntry> teleporters;

    public QuantumTeleporterContainer(int id, Inventory inv, InteractionHand hand, ItemStack stack) {
        super(EngineeringContainerTypes.QUANTUM_PORTABLE_TELEPORTER, id, inv, hand, stack);
    }

    public void startTrackingServer(Object key, MekanismContainer.ISpecificContainerTracker specificTracker) {
        // No data is synced through container trackers.
    }

    @Override
    protected void addSlots() {
        super.addSlots();
        // Placed one unit inside its screen position, at (239, 119), the same +1 that the
        // inventory offsets use.
        charger = new ChargeSlot(CHARGE_X + 1, CHARGE_Y + 1);
        // requireNonNull makes a missing container slot fail here, while the menu is being built.
        addSlot(Objects.requireNonNull(charger.createContainerSlot()));
    }

    @Override
    protected void openInventory(Inventory inv) {
        super.openInventory(inv);
        // Only server-side players register a session; client menus skip this.
        if (inv.player instanceof ServerPlayer serverPlayer) {
            TeleportSessions.opened(serverPlayer, this);
        }
    }

    protected int getInventoryXOffset() {
        return INVENTORY_X + 1;
    }

    protected int getInventoryYOffset() {
        return INVENTORY_Y + 1;
    }

    @Override
    protected HotBarSlot createHotBarSlot(Inventory inv, int index, int xPos, int yPos) {
        // Only the selected slot of the main hand is locked; a teleporter in the off hand is
        // guarded by clicked instead.
        if (index == inv.selected && hand == InteractionHand.MAIN_HAND) {
            // The held teleporter cannot be picked up out of its slot.
            return new HotBarSlot(inv, index, xPos, yPos) {
                @Override
                public boolean mayPickup(Player playerIn) {
                    return false;
                }
            };
        }
        return super.createHotBarSlot(inv, index, xPos, yPos);
    }

    @Override
    public void clicked(int slotId, int dragType, ClickType clickType, Player player) {
        // Swap clicks must not move the held teleporter away, neither from the off hand (button 40)
        // nor from the locked hotbar slot.
        if (clickType == ClickType.SWAP
                && (hand == InteractionHand.OFF_HAND && dragType == 40
                || hand == InteractionHand.MAIN_HAND && dragType >= 0 && dragType < Inventory.getSelectionSize()
                && !hotBarSlots.get(dragType).mayPickup(player))) {
            // For swaps, dragType is a hotbar index below getSelectionSize, or 40 for the off
            // hand, and the range check keeps hotBarSlots.get in bounds. Example: the teleporter
            // is in main-hand slot 3, swap button 3 hits the locked slot, mayPickup is false, and
            // the whole click is dropped.
            return;
        }
        super.clicked(slotId, dragType, clickType, player);
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // The held-stack comparison is made on the server only.
        if (!super.stillValid(player)) return false;
        // Compared by identity, so the menu closes once the hand holds another stack object, even
        // an equal copy.
        if (!player.level().isClientSide() && player.getItemInHand(hand) != stack) return false;
        return true;
    }

    public InteractionHand getHand() {
        return hand;
    }

    /** The stack currently in the menu's hand. */
    public ItemStack getTeleporter() {
        return inv.player.getItemInHand(hand);
    }

    @Override
    public void broadcastChanges() {
        // Charging from the charge slot happens on the server.
        if (!getLevel().isClientSide()) {
            // Runs before super.broadcastChanges so any stacks it changes are synced in the same
            // pass.
            charge();
        }
        super.broadcastChanges();
    }

    private void charge() {
        ItemStack source = charger.getStack();
        ItemStack teleporter = getTeleporter();
        if (source.isEmpty() || !(teleporter.getItem() instanceof QuantumPortableTeleporterItem)) {
            return;
        }
        // Index 0 is taken as the teleporter's energy store; a stack without energy support yields
        // null, and the tick moves nothing.
        IEnergyContainer target = StorageUtils.getEnergyContainer(teleporter, 0);
        IStrictEnergyHandler from = EnergyCompatUtils.getStrictEnergyHandler(source);
        if (target == null || from == null) {
            return;
        }
        Joules.fill(from, target);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        if (player instanceof ServerPlayer serverPlayer) {
            returnCharger(serverPlayer, false);
            TeleportSessions.closed(serverPlayer);
        }
    }

    /** Gives the charge slot's item back to the player, or drops it if the player is gone and this is not a save. */
    void returnCharger(ServerPlayer serverPlayer, boolean saving) {
        ItemStack held = charger.getStack();
        if (held.isEmpty()) {
            return;
        }
        // Emptied first, so a repeated call finds the slot empty and returns nothing.
        charger.setEmpty();
        // While saving, the item always goes back into the inventory, even for a dead or
        // disconnected player; placeItemBackInInventory drops whatever does not fit.
        if (!saving && (!serverPlayer.isAlive() || serverPlayer.hasDisconnected())) {
            serverPlayer.drop(held, false);
        } else {
            serverPlayer.getInventory().placeItemBackInInventory(held);
        }
    }

    @Nullable
    public TeleporterView getView() {
        return view;
    }

    public void setView(TeleporterView teleporterView) {
        view = teleporterView;
    }

    public List<TeleporterEntry> getTeleporters() {
        return teleporters == null ? List.of() : teleporters;
    }

    public void setTeleporters(List<TeleporterEntry> entries) {
        // A snapshot: later changes to entries do not show here, and a null list or element
        // throws.
        teleporters = List.copyOf(entries);
    }

    private static final class ChargeSlot extends BasicInventorySlot {
        /**
         * Inserting needs an item that can supply energy now, while validity only needs an energy
         * handler, so a drained battery stays in the slot until it is taken out.
         */
        ChargeSlot(int x, int y) {
            // Taken out only once it can no longer supply energy; the teleporter itself is never accepted.
            super(stack -> !Joules.canSupply(stack),
                    stack -> Joules.canSupply(stack) && !(stack.getItem() instanceof QuantumPortableTeleporterItem),
                    stack -> EnergyCompatUtils.hasStrictEnergyHandler(stack) && !(stack.getItem() instanceof QuantumPortableTeleporterItem),
                    null, x, y);
            setSlotType(ContainerSlotType.POWER);
            setSlotOverlay(SlotOverlay.POWER);
        }
    }
}
