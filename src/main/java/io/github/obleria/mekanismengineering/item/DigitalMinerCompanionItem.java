/*
 * Item that routes player interactions to CompanionInteraction and shows its link, energy and
 * draft filters in the tooltip. Right-clicking a block goes to useOn only while the surveyor
 * server setting is on, and right-clicking the air opens the companion. While a server player
 * carries it, its status is refreshed every STATUS_PERIOD game ticks. The durability bar shows
 * Mekanism's stored-energy fill, and tooltip data is read through CompanionData.
 */
package io.github.obleria.mekanismengineering.item;

import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.CompanionData;
import io.github.obleria.mekanismengineering.integration.mekanism.CompanionInteraction;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterText;

import java.util.List;
import java.util.Optional;

import mekanism.common.config.MekanismConfig;
import mekanism.common.util.StorageUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Digital miner companion: using it on a block or in the air is handed off to
 * {@link CompanionInteraction}.
 */
public final class DigitalMinerCompanionItem extends Item {

    /** Status refresh cadence in ticks. */
    public static final int STATUS_PERIOD = 20;

    public DigitalMinerCompanionItem(Properties properties) {
        super(properties);
    }

    /**
     * Using it on a block goes to {@link CompanionInteraction#useOn} while the surveyor is enabled.
     */
    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        // PASS hands the click on to the normal block and item handling instead of the companion.
        if (!ServerConfig.get(ServerConfig.SURVEYOR_ENABLED)) {
            return InteractionResult.PASS;
        }
        // Only the server runs the interaction; sidedSuccess gives SUCCESS on the client, so the
        // hand swings, and CONSUME on the server.
        if (context.getPlayer() instanceof ServerPlayer player) {
            CompanionInteraction.useOn(player, context.getClickedPos(), context.getHand());
        }
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Air use opens the companion only on the server, with null as the third argument; the
        // held stack is returned unchanged, so nothing is consumed.
        if (player instanceof ServerPlayer serverPlayer) {
            CompanionInteraction.open(serverPlayer, hand, null);
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs only on the server, only for player holders, and only on game ticks divisible by
        // STATUS_PERIOD; with 20 that is ticks 0, 20, 40 and so on, so each carried stack
        // refreshes at most once per 20 ticks.
        if (!level.isClientSide() && entity instanceof ServerPlayer player
              && level.getGameTime() % STATUS_PERIOD == 0) {
            CompanionInteraction.updateStatus(stack, player);
        }
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // The energy bar shows only for a single item, never for stacks; its width comes from
        // Mekanism's stored-energy helper and its colour from Mekanism's client energy colour
        // setting.
        return stack.getCount() == 1;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        return StorageUtils.getEnergyBarWidth(stack);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return MekanismConfig.client.energyColor.get();
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // isSameItem compares only the item type, so changes to the stack's data alone, such as
        // energy or status updates, never replay the reequip animation; a slot change or a
        // different item does.
        return slotChanged || !ItemStack.isSameItem(oldStack, newStack);
    }

    @Override
    public boolean shouldCauseBlockBreakReset(ItemStack oldStack, ItemStack newStack) {
        // Likewise, block-breaking progress resets only when the item type changes, not when the
        // stack's data changes.
        return !ItemStack.isSameItem(oldStack, newStack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
          TooltipFlag flag) {
        // Order: an aqua line with short position and dimension text if linked, else a gray
        // unlinked line; then stored energy; then the filter count only when above zero; last a
        // dark gray gesture hint.
        CompoundTag data = CompanionData.read(stack);
        Optional<CompanionData.Link> link = CompanionData.link(data);
        if (link.isPresent()) {
            tooltip.add(Component.translatable("tooltip.mekanismengineering.companion.linked",
              link.get().pos().toShortString(), TeleporterText.dimension(link.get().dimension()))
              .withStyle(ChatFormatting.AQUA));
        } else {
            tooltip.add(Component.translatable("tooltip.mekanismengineering.companion.unlinked")
              .withStyle(ChatFormatting.GRAY));
        }
        StorageUtils.addStoredEnergy(stack, tooltip, true);
        int filters = CompanionData.draftFilterCount(data);
        if (filters > 0) {
            tooltip.add(Component.translatable("tooltip.mekanismengineering.companion.filters",
              filters).withStyle(ChatFormatting.GRAY));
        }
        tooltip.add(Component.translatable("tooltip.mekanismengineering.companion.gestures")
          .withStyle(ChatFormatting.DARK_GRAY));
    }
}
