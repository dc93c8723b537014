// Stand-in for the Mekanism mod: the upgrades installed in a machine, fed from its upgrade slot; its item keeps them.
package mekanism.common.tile.component;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.Upgrade;
import mekanism.common.attachments.component.UpgradeAware;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.ISyncableData;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.slot.UpgradeInventorySlot;
import mekanism.common.item.interfaces.IUpgradeItem;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.util.UpgradeUtils;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Counts installed upgrades per type, capped on add and load at each type's maximum and limited to
 * the supported set copied at construction. tick installs one upgrade from the input slot after 20
 * consecutive ticks with a supported, not yet full upgrade there, and resets the count otherwise.
 * Removal moves upgrades into the output slot and removes only as many as fit there. Each change,
 * load or differing sync calls recalculateUpgrades, and the counts plus both slots go to an item's
 * data components when any is non-empty. getSpecificSyncableData returns an empty list.
 */
public class TileComponentUpgrade implements ITileComponent, MekanismContainer.ISpecificContainerTracker {
    private static final int UPGRADE_TICKS_REQUIRED = 20;

    private final TileEntityMekanism tile;
    private final Map<Upgrade, Integer> upgrades = new EnumMap<>(Upgrade.class);
    private final Set<Upgrade> supported;
    private final UpgradeInventorySlot upgradeSlot;
    private final UpgradeInventorySlot upgradeOutputSlot;
    private int upgradeTicks;

    public TileComponentUpgrade(TileEntityMekanism tile, Set<Upgrade> supported) {
        this.tile = tile;
        this.supported = supported.isEmpty() ? EnumSet.noneOf(Upgrade.class) : EnumSet.copyOf(supported);
        upgradeSlot = UpgradeInventorySlot.input(tile::markForSave, this.supported);
        upgradeOutputSlot = UpgradeInventorySlot.output(tile::markForSave);
        tile.addComponent(this);
    }

    @Override
    public void tick() {
        ItemStack stack = upgradeSlot.getStack();
        if (!stack.isEmpty() && stack.getItem() instanceof IUpgradeItem item) {
            Upgrade type = item.getUpgradeType(stack);
            if (supports(type) && getUpgrades(type) < type.getMax()) {
                if (++upgradeTicks >= UPGRADE_TICKS_REQUIRED) {
                    upgradeTicks = 0;
                    addUpgrades(type, 1);
                    upgradeSlot.shrinkStack(1, Action.EXECUTE);
                }
                return;
            }
        }
        upgradeTicks = 0;
    }

    public UpgradeInventorySlot getUpgradeOutputSlot() {
        return upgradeOutputSlot;
    }

    public int getUpgrades(Upgrade upgrade) {
        return upgrades.getOrDefault(upgrade, 0);
    }

    public boolean isUpgradeInstalled(Upgrade upgrade) {
        return getUpgrades(upgrade) > 0;
    }

    public boolean supports(Upgrade upgrade) {
        return supported.contains(upgrade);
    }

    public Set<Upgrade> getSupportedTypes() {
        return supported;
    }

    public Set<Upgrade> getInstalledTypes() {
        return upgrades.keySet();
    }

    public int addUpgrades(Upgrade upgrade, int maxAvailable) {
        int installed = getUpgrades(upgrade);
        int toAdd = Math.min(Math.max(0, upgrade.getMax() - installed), maxAvailable);
        if (toAdd > 0 && supports(upgrade)) {
            upgrades.put(upgrade, installed + toAdd);
            changed(upgrade);
            return toAdd;
        }
        return 0;
    }

    public void removeUpgrade(Upgrade upgrade, boolean removeAll) {
        int installed = getUpgrades(upgrade);
        if (installed <= 0) {
            return;
        }
        int toRemove = removeAll ? installed : 1;
        ItemStack left = upgradeOutputSlot.insertItem(UpgradeUtils.getStack(upgrade, toRemove), Action.EXECUTE, AutomationType.INTERNAL);
        int removed = toRemove - left.getCount();
        if (removed > 0) {
            if (installed - removed > 0) {
                upgrades.put(upgrade, installed - removed);
            } else {
                upgrades.remove(upgrade);
            }
            changed(upgrade);
        }
    }

    private void changed(Upgrade upgrade) {
        tile.recalculateUpgrades(upgrade);
        tile.markForSave();
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider provider) {
        CompoundTag component = tag.getCompound("componentUpgrade");
        upgrades.clear();
        CompoundTag installed = component.getCompound("upgrades");
        for (Upgrade upgrade : supported) {
            int count = Math.min(installed.getInt(upgrade.getSerializedName()), upgrade.getMax());
            if (count > 0) {
                upgrades.put(upgrade, count);
            }
        }
        upgradeSlot.deserializeNBT(provider, component.getCompound("slot"));
        upgradeOutputSlot.deserializeNBT(provider, component.getCompound("outputSlot"));
        for (Upgrade upgrade : supported) {
            tile.recalculateUpgrades(upgrade);
        }
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider provider) {
        CompoundTag component = new CompoundTag();
        CompoundTag installed = new CompoundTag();
        upgrades.forEach((upgrade, count) -> installed.putInt(upgrade.getSerializedName(), count));
        component.put("upgrades", installed);
        component.put("slot", upgradeSlot.serializeNBT(provider));
        component.put("outputSlot", upgradeOutputSlot.serializeNBT(provider));
        tag.put("componentUpgrade", component);
    }

    @Override
    public void collectImplicitComponents(DataComponentMap.Builder builder) {
        if (!upgrades.isEmpty() || !upgradeSlot.isEmpty() || !upgradeOutputSlot.isEmpty()) {
            builder.set(MekanismDataComponents.UPGRADES, new UpgradeAware(upgrades, upgradeSlot.getStack().copy(), upgradeOutputSlot.getStack().copy()));
        }
    }

    @Override
    public void applyImplicitComponents(BlockEntity.DataComponentInput input) {
        UpgradeAware kept = input.get(MekanismDataComponents.UPGRADES);
        if (kept == null) {
            return;
        }
        upgrades.clear();
        kept.upgrades().forEach((upgrade, count) -> {
            if (supports(upgrade)) {
                upgrades.put(upgrade, Math.min(count, upgrade.getMax()));
            }
        });
        upgradeSlot.setStack(kept.inputSlot().copy());
        upgradeOutputSlot.setStack(kept.outputSlot().copy());
        for (Upgrade upgrade : supported) {
            tile.recalculateUpgrades(upgrade);
        }
    }

    /** The installed count of each supported upgrade, which the client's copy recalculates from. */
    @Override
    public void trackForMainContainer(MekanismContainer container) {
        for (Upgrade upgrade : supported) {
            container.track(SyncableInt.create(() -> getUpgrades(upgrade), count -> {
                if (count != getUpgrades(upgrade)) {
                    if (count > 0) {
                        upgrades.put(upgrade, count);
                    } else {
                        upgrades.remove(upgrade);
                    }
                    tile.recalculateUpgrades(upgrade);
                }
            }));
        }
    }

    @Override
    public List<ISyncableData> getSpecificSyncableData() {
        return List.of();
    }
}
