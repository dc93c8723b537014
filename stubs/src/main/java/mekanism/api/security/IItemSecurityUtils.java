// Stand-in for the Mekanism mod: Mekanism's item security (owner and mode capabilities on item stacks).
package mekanism.api.security;

import java.util.List;
import java.util.UUID;
import mekanism.api.MekanismAPI;
import mekanism.common.lib.security.SecurityUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.ItemCapability;

public interface IItemSecurityUtils {
    ItemCapability<IOwnerObject, Void> OWNER = ItemCapability.createVoid(MekanismAPI.rl("owner_object"), IOwnerObject.class);
    ItemCapability<ISecurityObject, Void> SECURITY = ItemCapability.createVoid(MekanismAPI.rl("security_object"), ISecurityObject.class);

    IItemSecurityUtils INSTANCE = new IItemSecurityUtils() {
    };

    default ItemCapability<IOwnerObject, Void> ownerCapability() {
        return OWNER;
    }

    default ItemCapability<ISecurityObject, Void> securityCapability() {
        return SECURITY;
    }

    default boolean canAccess(Player player, ItemStack stack) {
        ISecurityObject security = stack.getCapability(SECURITY);
        return security == null || SecurityUtils.get().canAccess(security.getSecurityMode(), security.getOwnerUUID(), player.getUUID());
    }

    default void addSecurityTooltip(ItemStack stack, List<Component> tooltip) {
        IOwnerObject owner = stack.getCapability(OWNER);
        if (owner != null) {
            UUID uuid = owner.getOwnerUUID();
            // The owner is shown as the raw UUID string in this stub, where Mekanism shows the
            // owner's name.
            tooltip.add(Component.translatable("tooltip.mekanism.owner", uuid == null ? Component.translatable("tooltip.mekanism.no_owner")
                    : Component.literal(uuid.toString())));
        }
        ISecurityObject security = stack.getCapability(SECURITY);
        if (security != null) {
            tooltip.add(Component.translatable("tooltip.mekanism.security", security.getSecurityMode().getTextComponent()));
        }
    }
}
