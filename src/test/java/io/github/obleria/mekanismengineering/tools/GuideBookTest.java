package io.github.obleria.mekanismengineering.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Game;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.client.gui.guide.GuideScreen;
import io.github.obleria.mekanismengineering.item.GuideGift;
import io.github.obleria.mekanismengineering.registry.ModItems;


import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;

/** The guide book: given once on first login, and opening its screen with the shipped chapter on a right-click in the air. */
class GuideBookTest {

    @Test
    void aNewPlayerGetsTheBookOnceAtFirstLogin() {
        Game game = TestGame.get();
        // Joining gives the book in slot 0 and tags the player as having had it.
        ServerPlayer player = game.join("guide_reader");
        assertTrue(player.getInventory().getItem(0).is(ModItems.GUIDE_BOOK.asItem()));
        assertTrue(player.getTags().contains(GuideGift.TAG));
        // After a stop and a new start, logging in again gives nothing more: the tag is kept with the character's data,
        // and so is the book.
        game.stopServer();
        game.startServer();
        // The tag stops a second gift: slot 0 still holds a single book and slot 1 is empty.
        Inventory kept = game.join("guide_reader").getInventory();
        assertTrue(kept.getItem(0).is(ModItems.GUIDE_BOOK.asItem()));
        assertEquals(1, kept.getItem(0).getCount());
        assertTrue(kept.getItem(1).isEmpty());
    }

    @Test
    void rightClickingTheBookInTheAirOpensTheGuideWithItsChapter() {
        ServerPlayer player = TestGame.clientPlayer();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GUIDE_BOOK.asItem()));
        Minecraft client = Minecraft.getInstance();

        // On the server the book opens nothing.
        player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertNull(client.screen);

        TestGame.get().tick(); // the client's player gets the book
        client.gameMode.useItem(client.player, InteractionHand.MAIN_HAND);
        GuideScreen guide = assertInstanceOf(GuideScreen.class, client.screen);
        // A known chapter and animation show; an unknown animation name returns false and shows
        // nothing.
        assertTrue(guide.showAnimationAt("alloy_forge", "alloy_forge_step", 0, 0f));
        assertFalse(guide.showAnimationAt("alloy_forge", "no_such_animation", 0, 0f));
        // Closes the guide so later tests in the shared client start with no screen.
        client.setScreen(null);
    }
}
