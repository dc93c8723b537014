// Stand-in for the Mekanism mod: a kind of stored data an upgrade recipe carries from an ingredient to the result.
package mekanism.common.recipe.upgrade;

import java.util.function.Supplier;
import mekanism.common.attachments.component.UpgradeAware;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeUpgradeSupport;
import mekanism.common.registries.MekanismDataComponents;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

public enum RecipeUpgradeType {
    ENERGY(() -> MekanismDataComponents.ATTACHED_ENERGY.get()),
    FLUID(() -> MekanismDataComponents.ATTACHED_FLUIDS.get()),
    CHEMICAL(() -> MekanismDataComponents.ATTACHED_CHEMICALS.get()),
    ITEM(() -> MekanismDataComponents.ATTACHED_ITEMS.get()),
    SECURITY(() -> MekanismDataComponents.OWNER.get()),
    SIDE_CONFIG(() -> MekanismDataComponents.SIDE_CONFIG.get()),
    UPGRADE(() -> MekanismDataComponents.UPGRADES.get());

    private final Supplier<DataComponentType<?>> component;

    RecipeUpgradeType(Supplier<DataComponentType<?>> component) {
        this.component = component;
    }

    public DataComponentType<?> getComponent() {
        return component.get();
    }

    /** Whether the result takes the data copied onto it: Mekanism refuses upgrades the result's block does not support. */
    boolean takenBy(ItemStack result) {
        UpgradeAware upgrades = result.get(MekanismDataComponents.UPGRADES);
        if (this != UPGRADE || upgrades == null) {
            return true;
        }
        AttributeUpgradeSupport support = result.getItem() instanceof BlockItem block
                ? Attribute.get(block.getBlock(), AttributeUpgradeSupport.class) : null;
        return support != null && support.supportedUpgrades().containsAll(upgrades.upgrades().keySet());
    }

    boolean copy(ItemStack from, ItemStack to) {
        return copyComponent(getComponent(), from, to);
    }

    private static <T> boolean copyComponent(DataComponentType<T> type, ItemStack from, ItemStack to) {
        T value = from.get(type);
        if (value == null) {
            return false;
        }
        to.set(type, value);
        return true;
    }
}
