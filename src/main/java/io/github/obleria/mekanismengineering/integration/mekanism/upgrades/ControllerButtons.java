/*
 * Decodes an integer button id from the upgrade controller's screen and applies it to the
 * controller tile's per-kind settings, its upgrade store or the player's carried stack. ranged
 * tests the id ranges in a fixed order and subtracts each range's base to get an offset. Toggle
 * offsets name a machine kind, per-slot offsets pack a kind index and an upgrade ordinal together,
 * and the other ranges name an upgrade by ordinal. Kind positions are recomputed from the index's
 * type map on every press, so they line up with the screen only while that map keeps the same keys
 * in the same order.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.upgrades;

import io.github.obleria.mekanismengineering.common.upgrades.TypeSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import mekanism.api.Upgrade;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/// Applies one button press from the controller's screen to the server-side
/// [TileEntityUpgradeController]. Every value it needs arrives as an argument.
final class ControllerButtons {

    private ControllerButtons() {
    }

    /// Applies the press. An unknown id does nothing and reports false.
    static boolean ranged(TileEntityUpgradeController tile, int id, Player player,
                          AbstractContainerMenu menu) {
        // An earlier range that matches wins, so the order of these checks decides which action an
        // id maps to.
        if (in(id, UpgradeControllerContainer.TOGGLE_TYPE, UpgradeControllerContainer.KINDS)) {
            return kind(tile, id - UpgradeControllerContainer.TOGGLE_TYPE, settings -> settings.setEnabled(!settings.enabled()));
        }
        if (in(id, UpgradeControllerContainer.TOGGLE_MODE, UpgradeControllerContainer.KINDS)) {
            // Only MAX turns into DESIRED; any other mode becomes MAX.
            return kind(tile, id - UpgradeControllerContainer.TOGGLE_MODE, settings -> settings.setMode(
                    settings.mode() == TypeSettings.Mode.MAX ? TypeSettings.Mode.DESIRED
                            : TypeSettings.Mode.MAX));
        }
        // These ranges are KINDS * UPGRADES wide because each offset packs a kind and an upgrade,
        // decoded in slot.
        if (in(id, UpgradeControllerContainer.DESIRED_DOWN, UpgradeControllerContainer.KINDS * UpgradeControllerContainer.UPGRADES)) {
            return step(tile, id - UpgradeControllerContainer.DESIRED_DOWN, -1);
        }
        if (in(id, UpgradeControllerContainer.DESIRED_UP, UpgradeControllerContainer.KINDS * UpgradeControllerContainer.UPGRADES)) {
            return step(tile, id - UpgradeControllerContainer.DESIRED_UP, 1);
        }
        if (in(id, UpgradeControllerContainer.FILL_MAX, UpgradeControllerContainer.UPGRADES)) {
            return fillMax(tile, upgrade(id - UpgradeControllerContainer.FILL_MAX));
        }
        if (in(id, UpgradeControllerContainer.ROW_MAX, UpgradeControllerContainer.KINDS * UpgradeControllerContainer.UPGRADES)) {
            return rowMax(tile, id - UpgradeControllerContainer.ROW_MAX);
        }
        return upgradeAction(tile, id, player, menu);
    }

    /// The remaining presses: applying a category and transfers to and from the player.
    private static boolean upgradeAction(TileEntityUpgradeController tile, int id, Player player,
                                         AbstractContainerMenu menu) {
        if (in(id, UpgradeControllerContainer.APPLY_CATEGORY, UpgradeControllerContainer.UPGRADES)) {
            Upgrade category = upgrade(id - UpgradeControllerContainer.APPLY_CATEGORY);
            if (category == null) {
                return false;
            }
            tile.apply(player.getUUID(), category);
            return true;
        }
        if (in(id, UpgradeControllerContainer.WITHDRAW, UpgradeControllerContainer.UPGRADES)) {
            Upgrade upgrade = upgrade(id - UpgradeControllerContainer.WITHDRAW);
            // Succeeds only if the tile reports at least one item handed over.
            return upgrade != null && tile.withdrawStack(upgrade, player) > 0;
        }
        if (in(id, UpgradeControllerContainer.WITHDRAW_ALL, UpgradeControllerContainer.UPGRADES)) {
            Upgrade upgrade = upgrade(id - UpgradeControllerContainer.WITHDRAW_ALL);
            // Integer.MAX_VALUE asks for as many as the tile will give.
            return upgrade != null && tile.withdraw(upgrade, Integer.MAX_VALUE, player) > 0;
        }
        if (id == UpgradeControllerContainer.STORE_ALL || id == UpgradeControllerContainer.STORE_ONE) {
            return storeCarried(tile, menu, id == UpgradeControllerContainer.STORE_ONE);
        }
        return false;
    }

    private static boolean storeCarried(TileEntityUpgradeController tile, AbstractContainerMenu menu,
                                        boolean one) {
        ItemStack hand = menu.getCarried();
        // STORE_ONE offers one item and STORE_ALL offers the whole carried stack; the tile reports
        // how many it actually took.
        int taken = tile.deposit(hand, one ? 1 : hand.getCount());
        if (taken <= 0) {
            return false;
        }
        // The carried stack shrinks only by what was taken, so anything the tile refused stays in
        // the player's hand.
        hand.shrink(taken);
        // A stack shrunk to nothing is replaced by ItemStack.EMPTY.
        menu.setCarried(hand.isEmpty() ? ItemStack.EMPTY : hand);
        return true;
    }

    /// The position of a machine kind in the index's kind list, or -1 when no
    /// machine of that kind is indexed.
    static int kindIndex(TileEntityUpgradeController tile, ResourceLocation identity) {
        int index = 0;
        // The count follows the same keySet order that kind and slot use, so the returned index is
        // the offset those methods expect.
        for (ResourceLocation kind : tile.index().types().keySet()) {
            if (kind.equals(identity)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /// Whether the action is one of the per-upgrade presses: decrease,
    /// increase or set to maximum.
    static boolean perUpgrade(int action) {
        return in(action, UpgradeControllerContainer.DESIRED_DOWN, UpgradeControllerContainer.UPGRADES)
                || in(action, UpgradeControllerContainer.DESIRED_UP, UpgradeControllerContainer.UPGRADES)
                || in(action, UpgradeControllerContainer.ROW_MAX, UpgradeControllerContainer.UPGRADES);
    }

    private static boolean in(int id, int base, int size) {
        // The range is half-open: base is included, base + size is not.
        return id >= base && id < base + size;
    }

    /// Sets one upgrade's desired count to its maximum on every enabled kind
    /// that supports it.
    private static boolean fillMax(TileEntityUpgradeController tile, @Nullable Upgrade upgrade) {
        if (upgrade == null) {
            return false;
        }
        // Disabled kinds are skipped here, but the press still returns true even when no kind
        // matched.
        for (ControllerIndex.Entry entry : tile.index().types().values()) {
            TypeSettings<Upgrade> settings = tile.settings(entry.id());
            if (settings.enabled() && entry.supported().contains(upgrade)) {
                setMax(settings, entry, upgrade);
            }
        }
        return true;
    }

    private static boolean rowMax(TileEntityUpgradeController tile, int packed) {
        Slot slot = slot(tile, packed);
        if (slot == null) {
            return false;
        }
        // Unlike fillMax, this writes the value whether or not the kind is enabled.
        setMax(tile.settings(slot.entry().id()), slot.entry(), slot.upgrade());
        return true;
    }

    private static void setMax(TypeSettings<Upgrade> settings, ControllerIndex.Entry entry,
                               Upgrade upgrade) {
        // The kind's supported set is passed to resolveMax before the single desired value is
        // written.
        settings.resolveMax(entry.supported(), Upgrade::getMax);
        settings.setDesired(upgrade, upgrade.getMax(), upgrade.getMax());
    }

    private static boolean kind(TileEntityUpgradeController tile, int index,
                                Consumer<TypeSettings<Upgrade>> change) {
        // A fresh copy of the keys gives positional access; its order is the map's iteration
        // order.
        List<ResourceLocation> kinds = new ArrayList<>(tile.index().types().keySet());
        // An index past the end means the kind list shrank since the screen was drawn, so the
        // press is dropped.
        if (index < 0 || index >= kinds.size()) {
            return false;
        }
        change.accept(tile.settings(kinds.get(index)));
        return true;
    }

    private static boolean step(TileEntityUpgradeController tile, int packed, int delta) {
        Slot slot = slot(tile, packed);
        if (slot == null) {
            return false;
        }
        TypeSettings<Upgrade> settings = tile.settings(slot.entry().id());
        settings.resolveMax(slot.entry().supported(), Upgrade::getMax);
        // The new value is the current desired count plus or minus one, with upgrade.getMax()
        // passed as the bound.
        settings.setDesired(slot.upgrade(), settings.desired(slot.upgrade()) + delta,
                slot.upgrade().getMax());
        return true;
    }

    private record Slot(ControllerIndex.Entry entry, Upgrade upgrade) {
    }

    /// The (kind, upgrade) pair a packed press id names, or null when the kind
    /// is gone or doesn't support the upgrade.
    @Nullable
    private static Slot slot(TileEntityUpgradeController tile, int packed) {
        // The low part of the packed offset is the upgrade ordinal and the high part is the kind
        // index. For example, if UPGRADES were 8, offset 19 would name kind 2 and upgrade ordinal
        // 3.
        Upgrade upgrade = upgrade(packed % UpgradeControllerContainer.UPGRADES);
        List<ResourceLocation> kinds = new ArrayList<>(tile.index().types().keySet());
        int index = packed / UpgradeControllerContainer.UPGRADES;
        // packed is never negative here because ranged only passes offsets at or above the range
        // base, so only the upper bound of the kind index needs a check.
        if (upgrade == null || index >= kinds.size()) {
            return null;
        }
        ControllerIndex.Entry entry = tile.index().type(kinds.get(index));
        // A kind that is indexed but lacks support for the upgrade yields null, so the press does
        // nothing.
        return entry != null && entry.supported().contains(upgrade) ? new Slot(entry, upgrade) : null;
    }

    /// The upgrade at a position in the canonical ordinal order, or null when
    /// the id doesn't name one.
    @Nullable
    private static Upgrade upgrade(int ordinal) {
        Upgrade[] all = Upgrade.values();
        // Offsets below zero or past the last enum constant return null instead of throwing.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }
}
