/*
 * Opens machine screens in the shared client in three ways. A right-click on a placed pump opens
 * its screen, whose start button must run the pump. Two slot clicks on a forge must carry ingots
 * into its input. A loop opens every registered menu type on the first placed machine or held item
 * it fits. The loop records each failure with a short stack trace instead of stopping, so one run
 * reports every screen that does not open or draw, and it then checks that the count drawn equals
 * the count of types.
 */
package io.github.obleria.mekanismengineering.clientside;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.client.gui.quantum.GuiQuantumPumpHome;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumDigitalPump;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;
import io.github.obleria.mekanismengineering.registry.EngineeringCoreBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringForgeBlocks;
import io.github.obleria.mekanismengineering.registry.ModItems;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import mekanism.common.MekanismLang;
import mekanism.common.inventory.container.slot.ContainerSlotType;
import mekanism.common.inventory.container.slot.InventoryContainerSlot;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** A right-click opens a machine's screen, and every registered screen opens on its menu and draws once. */
class ScreenTest {

    /**
     * The placeable machines for the every-screen test, whose order sets each machine's spot in
     * the grid and the order in which menu types try them.
     */
    private static final List<ItemLike> MACHINES = List.of(
            EngineeringCoreBlocks.DISTRIBUTOR, EngineeringCoreBlocks.UPGRADE_CONTROLLER, EngineeringCoreBlocks.QUANTUM_DIGITAL_MINER,
            EngineeringCoreBlocks.BASIC_ENERGY_RECEIVER, EngineeringCoreBlocks.RADIOACTIVE_QUANTUM_ENTANGLOPORTER,
            EngineeringCoreBlocks.QUANTUM_NETWORK_CONTROLLER, EngineeringBlocks.QUANTUM_FLUID_PUMP, EngineeringBlocks.QUANTUM_DIGITAL_PUMP,
            EngineeringBlocks.PRECISION_MULTIBLOCK_CONSTRUCTOR, EngineeringBlocks.PETROGENIC_SYNTHESIZER,
            EngineeringBlocks.PETROGENIC_SYNTHESIS_PLANT, EngineeringBlocks.ORE_REFINERY_CONTROLLER, EngineeringBlocks.QUANTUM_CHARGEPAD,
            EngineeringForgeBlocks.ALLOY_FORGE, EngineeringForgeBlocks.BASIC_ALLOY_FORGE_FACTORY,
            EngineeringForgeBlocks.ABSOLUTE_RADIANT_FORGE, EngineeringForgeBlocks.OVERCLOCKED_EXOVERSAL_FORGE,
            EngineeringForgeBlocks.CIRCUIT_FORGE, EngineeringForgeBlocks.BASIC_CIRCUIT_FORGE_FACTORY,
            EngineeringForgeBlocks.BASIC_TIME_OVERCLOCKER, EngineeringForgeBlocks.QUANTUM_DIGITAL_TIME_OVERCLOCKER);

    @Test
    void rightClickOpensThePumpsScreenWhoseStartButtonStartsItAndEscapeClosesIt() {
        ServerPlayer player = TestGame.clientPlayer();
        BlockPos at = new BlockPos(8100, -60, 200);
        TileEntityQuantumDigitalPump pump = (TileEntityQuantumDigitalPump) ClientSide.place(player, EngineeringBlocks.QUANTUM_DIGITAL_PUMP, at);
        ClientSide.use(player, at);
        Minecraft minecraft = Minecraft.getInstance();
        GuiQuantumPumpHome screen = assertInstanceOf(GuiQuantumPumpHome.class, minecraft.screen);
        // The screen must show the very menu the client player holds.
        assertSame(minecraft.player.containerMenu, screen.getMenu());
        // The start button is found by its message's translation key, Mekanism's start label, not
        // by its position.
        AbstractWidget start = (AbstractWidget) screen.children().stream().filter(child -> child instanceof AbstractWidget button
                && button.getMessage().getContents() instanceof TranslatableContents text
                && text.getKey().equals(MekanismLang.BUTTON_START.getTranslationKey())).findFirst().orElseThrow();
        // The click lands one pixel inside the button's corner and goes to the screen directly,
        // not through the mouse handler.
        screen.mouseClicked(start.getX() + 1, start.getY() + 1, 0);
        // The click must reach the server's pump, which the test reads directly.
        assertTrue(pump.isRunning());
        screen.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertNull(minecraft.screen);
        // Escape also ends the menu on the server, so the player is back on the inventory menu.
        assertSame(player.inventoryMenu, player.containerMenu);
    }

    @Test
    void twoSlotClicksOnTheForgesScreenCarryIngotsFromTheInventoryIntoItsInputSlot() {
        ServerPlayer player = TestGame.clientPlayer();
        BlockPos at = new BlockPos(8100, -60, 300);
        TileEntityMekanism forge = (TileEntityMekanism) ClientSide.place(player, EngineeringForgeBlocks.ALLOY_FORGE, at);
        ClientSide.use(player, at);
        // The stack goes into the main inventory after the screen opens, and the tick then syncs
        // it to the client's menu.
        player.getInventory().setItem(9, new ItemStack(Items.COPPER_INGOT, 3));
        TestGame.get().tick();
        AbstractContainerScreen<?> screen = assertInstanceOf(AbstractContainerScreen.class, Minecraft.getInstance().screen);
        // Takes the first menu slot holding copper, and a forge input slot that accepts that
        // stack.
        Slot ingots = screen.getMenu().slots.stream().filter(slot -> slot.getItem().is(Items.COPPER_INGOT)).findFirst().orElseThrow();
        Slot input = screen.getMenu().slots.stream().filter(slot -> slot instanceof InventoryContainerSlot machine
                && machine.getSlotType() == ContainerSlotType.INPUT && machine.mayPlace(ingots.getItem())).findFirst().orElseThrow();

        // the first click takes the ingots onto the cursor, the second puts them into the forge, on the server
        screen.mouseClicked(screen.getGuiLeft() + ingots.x + 8, screen.getGuiTop() + ingots.y + 8, 0);
        // Read on the server's menu: all 3 ingots must be on the cursor.
        assertEquals(3, player.containerMenu.getCarried().getCount());
        screen.mouseClicked(screen.getGuiLeft() + input.x + 8, screen.getGuiTop() + input.y + 8, 0);
        // All 3 ingots must now be in the forge, summed over its slots.
        assertEquals(3, forge.getInventorySlots(null).stream().filter(slot -> slot.getStack().is(Items.COPPER_INGOT))
                .mapToInt(slot -> slot.getCount()).sum());
        assertTrue(player.containerMenu.getCarried().isEmpty());
        assertTrue(player.getInventory().getItem(9).isEmpty());
        // Closing on the server ends the forge's menu before the next test.
        player.closeContainer();
    }

    @Test
    void everyScreenOpensOnItsMenuAndDrawsOnce() {
        ServerPlayer player = TestGame.clientPlayer();
        List<Object> opened = new ArrayList<>();
        // Machines go in rows of 7, 8 blocks apart. The tenth, at i 9, goes to x 8100 + 2 * 8 =
        // 8116 and z 100 + 1 * 8 = 108.
        for (int i = 0; i < MACHINES.size(); i++) {
            opened.add(ClientSide.place(player, MACHINES.get(i), new BlockPos(8100 + (i % 7) * 8, -60, 100 + (i / 7) * 8)));
        }
        // Each held item is offered as a hand-and-stack pair rather than as a block entity.
        for (ItemLike item : List.of(ModItems.QUANTUM_PORTABLE_TELEPORTER, ModItems.QUANTUM_NETWORK_TABLET, ModItems.COMPANION)) {
            ItemStack stack = new ItemStack(item);
            player.setItemInHand(InteractionHand.MAIN_HAND, stack);
            opened.add(new ContainerTypeRegistryObject.HeldItem(InteractionHand.MAIN_HAND, stack));
        }
        Minecraft minecraft = Minecraft.getInstance();
        List<String> failures = new ArrayList<>();
        // Counts the types whose screen opened and ticked without throwing.
        int drawn = 0;
        for (ContainerTypeRegistryObject<?> type : EngineeringContainerTypes.types().getAllContainerTypes()) {
            // the server opens the type's menu for the first placed machine or held item (in hand) it fits, with the
            // client's data: the machine's position or the hand
            for (Object object : opened) {
                // The item goes back in hand before each open, since each later item replaced it.
                if (object instanceof ContainerTypeRegistryObject.HeldItem held) {
                    player.setItemInHand(held.hand(), held.stack());
                }
                // A null entry, where placing left no block entity, is skipped. Once a menu is
                // open, later objects are passed over, so only the first one that opens a menu
                // counts.
                if (object != null && player.containerMenu == player.inventoryMenu) {
                    player.openMenu(type.getProvider(Component.literal(type.toString()), object, false), buffer -> {
                        if (object instanceof BlockEntity machine) {
                            buffer.writeBlockPos(machine.getBlockPos());
                        } else {
                            buffer.writeEnum(InteractionHand.MAIN_HAND);
                        }
                    });
                }
            }
            // Still being on the inventory menu means that nothing in the list opened a menu for
            // this type.
            if (player.containerMenu == player.inventoryMenu) {
                failures.add(type + ": no menu for any placed machine or held item");
                continue;
            }
            try {
                // The client must show a screen for the same menu object it holds, with the id
                // that the server's menu has.
                if (!(minecraft.screen instanceof MenuAccess<?> screen) || screen.getMenu() != minecraft.player.containerMenu
                        || screen.getMenu().containerId != player.containerMenu.containerId) {
                    failures.add(type + ": no screen shows its menu");
                    continue;
                }
                TestGame.get().tick(); // the screen ticks, then the frame draws it
                drawn++;
            } catch (Throwable failure) {
                StringWriter trace = new StringWriter();
                failure.printStackTrace(new PrintWriter(trace));
                // Keeps the first 8 lines of the trace, each after a newline and an indent.
                failures.add(type + ": " + trace.toString().lines().limit(8).reduce("", (a, b) -> a + "\n  " + b));
            } finally {
                // Each menu is closed so that the next type starts from the inventory menu and can
                // open its own.
                player.closeContainer();
            }
        }
        // The message lists every failure, one per line.
        assertEquals(List.of(), failures, String.join("\n", failures));
        // The count of screens drawn must equal the count of registered types.
        assertEquals(EngineeringContainerTypes.types().getAllContainerTypes().size(), drawn);
    }
}
