package io.github.obleria.mekanismengineering.clientside;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;
import io.github.obleria.mekanismengineering.registry.EngineeringCoreBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringForgeBlocks;
import io.github.obleria.mekanismengineering.registry.ModItems;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import mekanism.common.registration.impl.ContainerTypeRegistryObject;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.junit.jupiter.api.Test;

/** S1–S9: every registered screen opens on its menu for a placed machine and draws once. */
class ScreenTest {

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
    void everyScreenOpensOnItsMenuAndDrawsOnce() {
        ServerPlayer player = TestGame.get().join("p8_screens");
        List<Object> opened = new ArrayList<>();
        for (int i = 0; i < MACHINES.size(); i++) {
            opened.add(ClientSide.place(player, MACHINES.get(i), new BlockPos(8100 + (i % 7) * 8, -60, 100 + (i / 7) * 8)));
        }
        for (ItemLike item : List.of(ModItems.QUANTUM_PORTABLE_TELEPORTER, ModItems.QUANTUM_NETWORK_TABLET, ModItems.COMPANION)) {
            ItemStack stack = new ItemStack(item);
            player.setItemInHand(InteractionHand.MAIN_HAND, stack);
            opened.add(new ContainerTypeRegistryObject.HeldItem(InteractionHand.MAIN_HAND, stack));
        }
        Minecraft minecraft = Minecraft.getInstance();
        List<String> failures = new ArrayList<>();
        int drawn = 0;
        for (ContainerTypeRegistryObject<?> type : EngineeringContainerTypes.types().getAllContainerTypes()) {
            MenuScreens.ScreenConstructor<AbstractContainerMenu, ?> screenFactory = factory(type);
            if (screenFactory == null) {
                failures.add(type + ": no screen registered");
                continue;
            }
            AbstractContainerMenu menu = null;
            for (Object object : opened) {
                if (object == null || menu != null) {
                    continue;
                }
                menu = type.getProvider(Component.literal(type.toString()), object, false).createMenu(7, player.getInventory(), player);
            }
            if (menu == null) {
                failures.add(type + ": no menu for any placed machine or held item");
                continue;
            }
            try {
                Screen screen = screenFactory.create(menu, player.getInventory(), Component.literal(type.toString()));
                minecraft.setScreen(screen);
                screen.render(new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource()), screen.width / 2, screen.height / 2, 0);
                drawn++;
            } catch (Throwable failure) {
                StringWriter trace = new StringWriter();
                failure.printStackTrace(new PrintWriter(trace));
                failures.add(type + ": " + trace.toString().lines().limit(8).reduce("", (a, b) -> a + "\n  " + b));
            } finally {
                minecraft.setScreen(null);
            }
        }
        assertEquals(List.of(), failures, String.join("\n", failures));
        assertEquals(EngineeringContainerTypes.types().getAllContainerTypes().size(), drawn);
    }

    @SuppressWarnings("unchecked")
    private static MenuScreens.ScreenConstructor<AbstractContainerMenu, ?> factory(ContainerTypeRegistryObject<?> type) {
        return (MenuScreens.ScreenConstructor<AbstractContainerMenu, ?>) (Object) MenuScreens.getScreenFactory(type.get()).orElse(null);
    }
}
