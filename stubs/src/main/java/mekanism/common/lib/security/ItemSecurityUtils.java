// Stand-in for the Mekanism mod: owner and security mode of item stacks, and claiming an unowned item before opening its GUI (else telling a player without access so).
package mekanism.common.lib.security;

import java.util.UUID;
import mekanism.api.security.SecurityMode;
import mekanism.common.registries.MekanismDataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class ItemSecurityUtils {

    private static final ItemSecurityUtils INSTANCE = new ItemSecurityUtils();

    public static ItemSecurityUtils get() {
        return INSTANCE;
    }

    protected ItemSecurityUtils() {
    }

    @Nullable
    public UUID getOwnerUUID(ItemStack stack) {
        return stack.get(MekanismDataComponents.OWNER);
    }

    public SecurityMode getSecurityMode(ItemStack stack) {
        return stack.getOrDefault(MekanismDataComponents.SECURITY, SecurityMode.PUBLIC);
    }

    public boolean canAccess(Player player, ItemStack stack) {
        return SecurityUtils.get().canAccess(getSecurityMode(stack), getOwnerUUID(stack), player.getUUID());
    }

    public InteractionResultHolder<ItemStack> claimOrOpenGui(Level level, Player player, InteractionHand hand, GuiOpener opener) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            if (getOwnerUUID(stack) == null) {
                stack.set(MekanismDataComponents.OWNER, player.getUUID());
            } else if (canAccess(player, stack)) {
                opener.open(serverPlayer, hand, stack);
            } else {
                SecurityUtils.get().displayNoAccess(player);
                return InteractionResultHolder.fail(stack);
            }
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @FunctionalInterface
    public interface GuiOpener {

        void open(ServerPlayer player, InteractionHand hand, ItemStack stack);
    }
}
