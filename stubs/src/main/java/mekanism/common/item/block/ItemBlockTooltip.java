// Stand-in for the Mekanism mod: the block item of a Mekanism block, adding the block's description to its tooltip.
package mekanism.common.item.block;

import java.util.List;
import mekanism.common.block.interfaces.IHasDescription;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

public class ItemBlockTooltip<BLOCK extends Block & IHasDescription> extends BlockItem {

    private final boolean hasDetails;

    public ItemBlockTooltip(BLOCK block) {
        this(block, false, new Item.Properties());
    }

    public ItemBlockTooltip(BLOCK block, Item.Properties properties) {
        this(block, false, properties);
    }

    public ItemBlockTooltip(BLOCK block, boolean hasDetails, Item.Properties properties) {
        super(block, properties);
        this.hasDetails = hasDetails;
    }

    @SuppressWarnings("unchecked")
    @Override
    public BLOCK getBlock() {
        return (BLOCK) super.getBlock();
    }

    public boolean hasDetails() {
        return hasDetails;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The description is added every time in this stub. Mekanism shows it only while the
        // description key is held, and a hint to press that key otherwise.
        tooltip.add(getBlock().getDescription().translate());
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
