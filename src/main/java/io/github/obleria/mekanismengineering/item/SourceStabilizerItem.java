/*
 * A plain item whose only behaviour is its tooltip: a gray description line and a dark gray line
 * naming where it is used, both taken from the mod's lang entries.
 */
package io.github.obleria.mekanismengineering.item;

import io.github.obleria.mekanismengineering.EngineeringLang;

import java.util.List;

import mekanism.api.text.EnumColor;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** The source stabilizer upgrade, which the quantum fluid pump takes in its stabilizer slot. */
public class SourceStabilizerItem extends Item {

    public SourceStabilizerItem(Properties properties) {
        super(properties);
    }

    /**
     * The method never calls super, so this item's tooltip gains only these two lines.
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(EngineeringLang.STABILIZER_DESCRIPTION.translateColored(EnumColor.GRAY));
        tooltip.add(EngineeringLang.STABILIZER_WHERE.translateColored(EnumColor.DARK_GRAY));
    }
}
