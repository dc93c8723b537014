/*
 * Plant module item of one of two kinds. Sneak-using it on a petrogenic plant or one of its
 * bounding blocks hands the held stack to the plant and shrinks it by the amount taken. The kind
 * is fixed at construction and only picks the tooltip description. The static checks match
 * registered items instead, so they work on any stack.
 */
package io.github.obleria.mekanismengineering.item;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicPlant;
import io.github.obleria.mekanismengineering.registry.ModItems;

import java.util.List;

import mekanism.api.security.IBlockSecurityUtils;
import mekanism.api.text.EnumColor;
import mekanism.common.tile.TileEntityBoundingBlock;
import mekanism.common.util.WorldUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Sneak-right-click a {@link TileEntityPetrogenicPlant} (or one of its bounding blocks) with the module to
 * insert it into that plant.
 */
public class PlantModuleItem extends Item {

    public enum Kind { HYDRO_CONDENSER, MAGMA_SYNTHESIZER }

    private final Kind kind;

    public PlantModuleItem(Kind kind, Properties properties) {
        super(properties);
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    /** True only for the hydro condenser module. */
    public static boolean isHydroCondenser(ItemStack stack) {
        // Matches the registered item rather than the kind field, so it can test stacks of any
        // item.
        return stack.is(ModItems.HYDRO_CONDENSER_UPGRADE.asItem());
    }

    /** True only for the magma synthesizer module. */
    public static boolean isMagmaSynthesizer(ItemStack stack) {
        return stack.is(ModItems.MAGMA_SYNTHESIZER_UPGRADE.asItem());
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Uses without a player or without sneaking pass, so the click falls through to normal
        // handling.
        if (player == null || !player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockEntity tile = WorldUtils.getTileEntity(level, pos);
        // A click on a bounding block resolves to its main tile, so any block of the structure
        // works; a main tile that is not a plant, or null, is turned into PASS by the next check.
        if (tile instanceof TileEntityBoundingBlock bounding) {
            tile = bounding.getMainTile(pos);
        }
        if (!(tile instanceof TileEntityPetrogenicPlant plant)) {
            return InteractionResult.PASS;
        }
        // Honour block security before touching the slot or consuming the item.
        if (!IBlockSecurityUtils.INSTANCE.canAccessOrDisplayError(player, level, pos, tile)) {
            return InteractionResult.FAIL;
        }
        if (!level.isClientSide) {
            // Consume only what the plant accepted.
            ItemStack stack = context.getItemInHand();
            // The count minus what insertModule hands back is the amount accepted; holding 1 with
            // 0 returned shrinks by 1, while getting the whole stack back shrinks by 0. Only the
            // server changes the stack; the client still returns SUCCESS so the hand swings.
            stack.shrink(stack.getCount() - plant.insertModule(stack).getCount());
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The kind chooses the gray description line, then both kinds get the same dark gray
        // placement line.
        boolean hydro = kind == Kind.HYDRO_CONDENSER;
        tooltip.add((hydro ? EngineeringLang.HYDRO_CONDENSER_DESCRIPTION : EngineeringLang.MAGMA_SYNTHESIZER_DESCRIPTION)
              .translateColored(EnumColor.GRAY));
        tooltip.add(EngineeringLang.PLANT_MODULE_WHERE.translateColored(EnumColor.DARK_GRAY));
    }
}
