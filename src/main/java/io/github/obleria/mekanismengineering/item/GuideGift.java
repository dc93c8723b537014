package io.github.obleria.mekanismengineering.item;

import io.github.obleria.mekanismengineering.registry.ModItems;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Gives the guide book to new characters exactly once, on their first login. */
@EventBusSubscriber(modid = "mekanismengineering")
public final class GuideGift {

    /**
     * This entity tag marks a player as already gifted. It is saved with the player, so the gift
     * happens once per character.
     */
    public static final String TAG = "mekanismengineering.guide_given";

    private GuideGift() {
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        give(event.getEntity());
    }

    /** @return {@code true} when the book was handed out (i.e. for the first time). */
    public static boolean give(Player player) {
        // The tag is set before the book is created, so any later call, on login or elsewhere,
        // returns false without giving another.
        if (!player.addTag(TAG)) { // addTag returns false when the tag is already present
            return false;
        }
        ItemStack book = new ItemStack(ModItems.GUIDE_BOOK.get());
        // When the inventory is full, the book is dropped at the player rather than lost.
        if (!player.getInventory().add(book)) {
            player.drop(book, false);
        }
        return true;
    }
}
