package io.github.obleria.mekanismengineering.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The guide book; using it opens the guide screen on the client, which sets the opener at setup. */
public class GuideBookItem extends Item {

    private static Runnable opener = () -> {};

    public GuideBookItem(Properties properties) {
        super(properties);
    }

    public static void setOpener(Runnable open) {
        opener = open;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide) {
            opener.run();
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
