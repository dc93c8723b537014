package io.github.obleria.mekanismengineering.quantumlink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.client.gui.quantum.GuiQuantumChargepad;
import io.github.obleria.mekanismengineering.integration.mekanism.chargepad.ChargepadContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.chargepad.ChargepadModePayload;
import io.github.obleria.mekanismengineering.integration.mekanism.chargepad.TileEntityQuantumChargepad;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.ModItems;

import java.util.function.Predicate;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.client.gui.element.tab.window.GuiWindowCreatorTab;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.integration.energy.EnergyCompatUtils;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.network.to_server.PacketSecurityMode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The quantum chargepad charges the energy item of a player standing on it from its linked frequency, chosen in its screen. */
class ChargepadTest {

    @Test
    void padChargesThePlayersItemFromItsLinkedFrequency() {
        ServerPlayer player = TestGame.get().join("pad_user");
        BlockPos at = new BlockPos(6030, -60, 10);
        TileEntityQuantumChargepad pad = Hands.place(player, EngineeringBlocks.QUANTUM_CHARGEPAD, at, TileEntityQuantumChargepad.class);
        Hands.use(player, at);
        ChargepadContainer menu = assertInstanceOf(ChargepadContainer.class, player.containerMenu);
        assertTrue(Hands.send(player, new ChargepadModePayload(menu.containerId, QuantumSource.QUANTUM)));
        assertEquals(QuantumSource.QUANTUM, pad.source());

        InventoryFrequency frequency = Hands.inventory("pad source", player);
        pad.setFrequency(FrequencyType.INVENTORY, Hands.publicName("pad source"), player.getUUID());
        ItemStack surveyor = new ItemStack(ModItems.COMPANION.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, surveyor);
        // Stands the player in the middle of the pad, 0.1 above its base, so they count as
        // standing on it.
        player.teleportTo(at.getX() + 0.5, at.getY() + 0.1, at.getZ() + 0.5);

        // no energy on the frequency: the pad says its supply is empty and charges nothing
        TestGame.get().tick(2);
        assertTrue(pad.reserveEmpty());
        // The item starts empty, so 0 means nothing was charged.
        assertEquals(0, energy(surveyor));

        // 5,000,000 on the frequency: the assertion below requires the frequency to lose exactly
        // what the item gained.
        frequency.storedEnergy.insert(5_000_000, Action.EXECUTE, AutomationType.EXTERNAL);
        TestGame.get().tick(3);
        long charged = energy(surveyor);
        assertTrue(charged > 0, "the surveyor in hand was charged");
        assertEquals(5_000_000 - charged, frequency.storedEnergy.getEnergy());
        // The pad reports itself active while it is charging.
        assertTrue(pad.getActive());
    }

    @Test
    void fromItsScreenThePadTurnsQuantumAndLinksTheFrequencyNamedThere() {
        ServerPlayer player = TestGame.clientPlayer();
        BlockPos at = new BlockPos(6040, -60, 10);
        TileEntityQuantumChargepad pad = Hands.place(player, EngineeringBlocks.QUANTUM_CHARGEPAD, at, TileEntityQuantumChargepad.class);
        Hands.use(player, at);
        Minecraft client = Minecraft.getInstance();
        GuiQuantumChargepad screen = assertInstanceOf(GuiQuantumChargepad.class, client.screen);
        try {
            // the screen ticks with the game: in local mode its frequency tab is hidden, in quantum mode it shows
            AbstractWidget tab = widget(screen, GuiWindowCreatorTab.class::isInstance);
            // Visibility is updated on the screen's tick, so a tick has to pass before the check.
            TestGame.get().tick();
            assertFalse(tab.visible);
            click(screen, widget(screen, child -> child instanceof AbstractWidget button
                    && button.getMessage().getContents() instanceof TranslatableContents text
                    && text.getKey().equals("gui.mekanismengineering.chargepad.quantum")));
            assertEquals(QuantumSource.QUANTUM, pad.source());
            TestGame.get().tick();
            assertTrue(tab.visible);

            // the tab opens the frequency selector, where a new name is typed; the server's guard lets it reach the pad
            click(screen, tab);
            screen.mouseClicked(screen.getGuiLeft() + 60, screen.getGuiTop() + 73, 0); // the selector's name field
            type(screen, "pad screen");
            assertEquals("pad screen", pad.getFrequency(FrequencyType.INVENTORY).getName());
            // the client's copy of the pad, whose frequency the screen names, has it too
            TestGame.get().tick();
            // The client's copy of the pad only has the new name after a tick.
            assertEquals("pad screen", ((TileEntityQuantumChargepad) client.level.getBlockEntity(at)).usableFrequency().getName());
            // out of reach, the guard turns the next name away and says why
            player.teleportTo(at.getX() + 20.5, at.getY(), at.getZ());
            type(screen, "pad far");
            // The refused name leaves the frequency as it was.
            assertEquals("pad screen", pad.getFrequency(FrequencyType.INVENTORY).getName());
            assertEquals(EngineeringLang.PACKET_REFUSED_REACH.getTranslationKey(),
                    ((TranslatableContents) player.getReceivedMessages().getLast().getContents()).getKey());
        } finally {
            // Closes the client's screen even when an assertion fails, so later tests start with
            // no screen open.
            client.setScreen(null);
        }
    }

    @Test
    void aPadTurnedPrivateByItsOwnerClosesTheGuestsScreenAndOpensNoOther() {
        ServerPlayer guest = TestGame.clientPlayer();
        ServerPlayer owner = TestGame.get().join("pad_owner");
        BlockPos at = new BlockPos(6300, -60, 10);
        Hands.place(owner, EngineeringBlocks.QUANTUM_CHARGEPAD, at, TileEntityQuantumChargepad.class);
        Hands.use(guest, at);
        assertInstanceOf(GuiQuantumChargepad.class, Minecraft.getInstance().screen);

        // the owner's security tab turns the public pad private: the guest's screen closes with the next tick
        assertTrue(Hands.send(owner, new PacketSecurityMode(at, InteractionHand.MAIN_HAND)));
        TestGame.get().tick();
        assertNull(Minecraft.getInstance().screen);
        // The server side of the guest is back on the inventory menu, not just the client's
        // screen.
        assertInstanceOf(InventoryMenu.class, guest.containerMenu);

        // and the guest's next right-click opens nothing: they are told they have no access
        Hands.use(guest, at);
        assertNull(Minecraft.getInstance().screen);
        assertEquals("You don't have access.", guest.getReceivedMessages().getLast().getString());
        // The owner leaves so the player does not stay in the world for later tests.
        TestGame.get().leave(owner);
    }

    private static AbstractWidget widget(Screen screen, Predicate<GuiEventListener> which) {
        return (AbstractWidget) screen.children().stream().filter(which).findFirst().orElseThrow();
    }

    /** Types the text into the focused field and presses Enter. */
    private static void type(Screen screen, String text) {
        text.chars().forEach(c -> screen.charTyped((char) c, 0));
        screen.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
    }

    /** A left click on the middle of the widget. */
    private static void click(Screen screen, AbstractWidget widget) {
        // Sends only a press, at the widget's centre, and no release.
        screen.mouseClicked(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
    }

    private static long energy(ItemStack stack) {
        IStrictEnergyHandler handler = EnergyCompatUtils.getStrictEnergyHandler(stack);
        // Reads container 0 of the item's energy handler.
        return handler.getEnergy(0);
    }
}
