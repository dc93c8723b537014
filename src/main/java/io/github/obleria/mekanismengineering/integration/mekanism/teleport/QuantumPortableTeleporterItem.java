/*
 * An item that stacks to one and carries Mekanism item security. Its tooltip shows a description
 * and the security state. Using it either claims the stack for the player or opens the teleporter
 * container registered by this mod. attachCapabilities registers owner and security capabilities,
 * each backed by a SecurityObject over the stack, so that Mekanism's security utilities can read
 * and set ownership on this item.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;

import java.util.List;

import mekanism.api.security.IItemSecurityUtils;
import mekanism.common.capabilities.ICapabilityAware;
import mekanism.common.capabilities.security.SecurityObject;
import mekanism.common.item.interfaces.IGuiItem;
import mekanism.common.lib.security.ItemSecurityUtils;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/** The quantum portable teleporter; using it claims it or opens its teleporter screen. */
public final class QuantumPortableTeleporterItem extends Item implements IGuiItem, ICapabilityAware {
    public QuantumPortableTeleporterItem(final Item.Properties properties) {
        // stacksTo(1) replaces any stack size set on the given properties.
        super(properties.stacksTo(1));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("description.mekanismengineering.quantum_portable_teleporter").withStyle(ChatFormatting.GRAY));
        // The security lines come after the description and before anything the base item adds.
        IItemSecurityUtils.INSTANCE.addSecurityTooltip(stack, tooltip);
        super.appendHoverText(stack, context, tooltip, flag);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(final Level level, final Player player, final InteractionHand hand) {
        // getContainerType()::tryOpenGui is passed as the action to take when the stack needs no
        // claiming. claimOrOpenGui decides which of the two happens and returns the interaction
        // result.
        return ItemSecurityUtils.get().claimOrOpenGui(level, player, hand, getContainerType()::tryOpenGui);
    }

    public ContainerTypeRegistryObject<?> getContainerType() {
        return EngineeringContainerTypes.QUANTUM_PORTABLE_TELEPORTER;
    }

    @Override
    public void attachCapabilities(final RegisterCapabilitiesEvent event) {
        // Both capabilities get a fresh SecurityObject wrapping the same stack, so owner and
        // security mode are read from the stack's own data, not from the wrapper.
        event.registerItem(IItemSecurityUtils.INSTANCE.ownerCapability(), (stack, ctx) -> new SecurityObject(stack), this);
        event.registerItem(IItemSecurityUtils.INSTANCE.securityCapability(), (stack, ctx) -> new SecurityObject(stack), this);
    }
}
