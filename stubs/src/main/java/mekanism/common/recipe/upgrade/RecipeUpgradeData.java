// Stand-in for the Mekanism mod: which kinds of stored data an item can take over in an upgrade recipe.
package mekanism.common.recipe.upgrade;

import java.util.EnumSet;
import java.util.Set;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeSideConfig;
import mekanism.common.block.attribute.AttributeUpgradeSupport;
import mekanism.common.block.attribute.Attributes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public class RecipeUpgradeData {

    private RecipeUpgradeData() {
    }

    public static Set<RecipeUpgradeType> getSupportedTypes(ItemStack stack) {
        Set<RecipeUpgradeType> supported = EnumSet.noneOf(RecipeUpgradeType.class);
        if (stack.isEmpty()) {
            return supported;
        }
        if (ContainerType.ITEM.supports(stack)) {
            supported.add(RecipeUpgradeType.ITEM);
        }
        if (ContainerType.FLUID.supports(stack)) {
            supported.add(RecipeUpgradeType.FLUID);
        }
        if (ContainerType.CHEMICAL.supports(stack)) {
            supported.add(RecipeUpgradeType.CHEMICAL);
        }
        if (ContainerType.ENERGY.supports(stack)) {
            supported.add(RecipeUpgradeType.ENERGY);
        }
        if (stack.getItem() instanceof BlockItem blockItem) {
            Block block = blockItem.getBlock();
            if (Attribute.has(block, Attributes.AttributeSecurity.class)) {
                supported.add(RecipeUpgradeType.SECURITY);
            }
            if (Attribute.has(block, AttributeSideConfig.class)) {
                supported.add(RecipeUpgradeType.SIDE_CONFIG);
            }
            if (Attribute.has(block, AttributeUpgradeSupport.class)) {
                supported.add(RecipeUpgradeType.UPGRADE);
            }
        }
        return supported;
    }
}
