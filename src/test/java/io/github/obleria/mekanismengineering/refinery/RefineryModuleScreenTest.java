/*
 * Drives the real client screens against the test server. A refinery is built and formed, the
 * client player right-clicks one of its parts to open the home screen, and a click on the module
 * tab opens the module page. The page's menu must then match the server-side module state. After
 * the page's buttons are clicked, the server module changes at once, while the client menu only
 * catches up after a tick.
 */
package io.github.obleria.mekanismengineering.refinery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Game;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.client.gui.GuiRefineryHome;
import io.github.obleria.mekanismengineering.client.gui.GuiRefineryModule;
import io.github.obleria.mekanismengineering.common.refinery.ModuleDestination;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryLinks;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryModuleState;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The module page, opened from the refinery's screen, stays open on the client's menu and switches the server's module. */
class RefineryModuleScreenTest {

    @Test
    void theModulePageStaysOpenShowsTheServersModuleAndItsButtonsSwitchIt() {
        Game game = TestGame.get();
        game.command("forceload add 12000 0 12020 10");
        // The extra arguments 5 8 go with the x5 and 8 accelerators named in the reply.
        assertEquals(List.of("Built a Quantum Ore Refinery (x5, 8 accelerators) at 12008 -60 0"),
                game.command("mekanismengineering build quantum_ore_refinery 5 8 true at 12000 -60 0 north"));
        game.tick(5);
        // The controller is read at x 12008, the position the build reported. The cast fails the
        // test if some other block entity is there.
        TileEntityRefineryController controller = (TileEntityRefineryController) TestGame.overworld().getBlockEntity(new BlockPos(12008, -60, 0));
        // The server-side module state is held so it can be compared directly with what the client
        // menu shows.
        RefineryModuleState module = RefineryLinks.module(controller);

        // right-click a part of the refinery: its home screen; then a click on the module tab
        ServerPlayer player = TestGame.clientPlayer();
        BlockPos part = new BlockPos(12001, -60, 0);
        // The player stands 1.5 blocks north of the part, with an empty hand, and clicks the
        // part's north face.
        player.teleportTo(part.getX() + 0.5, part.getY(), part.getZ() - 1.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.gameMode.useItemOn(player, TestGame.overworld(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(part), Direction.NORTH, part, false));
        Minecraft minecraft = Minecraft.getInstance();
        GuiRefineryHome home = assertInstanceOf(GuiRefineryHome.class, minecraft.screen);
        game.tick();
        // The tab lies outside the panel, 20 pixels left of its left edge and 40 below its top;
        // button 0 is a left click.
        home.mouseClicked(home.getGuiLeft() - 20, home.getGuiTop() + 40, 0);

        GuiRefineryModule page = assertInstanceOf(GuiRefineryModule.class, minecraft.screen);
        game.tick(5);
        // After five ticks the same page is still open and is the client player's open menu, so
        // the server neither closed nor replaced it.
        assertSame(page, minecraft.screen);
        assertSame(minecraft.player.containerMenu, page.getMenu());
        assertTrue(page.getMenu().moduleFormed());
        assertEquals(ModuleDestination.QUANTUM, module.destination());
        assertEquals(module.destination(), page.getMenu().destination());
        assertTrue(module.enabled());
        assertTrue(page.getMenu().enabled());

        // the QIO half of the switch, then "off"
        page.mouseClicked(page.getGuiLeft() + 13 + 80 + 4, page.getGuiTop() + 31 + 4, 0);
        page.mouseClicked(page.getGuiLeft() + 119 + 4, page.getGuiTop() + 15 + 4, 0);
        // The server's module already holds the new values right after the clicks, before any
        // tick.
        assertEquals(ModuleDestination.QIO, module.destination());
        assertFalse(module.enabled());
        // The client menu shows the change only after a tick, once the server's state has reached
        // it.
        game.tick();
        assertEquals(ModuleDestination.QIO, page.getMenu().destination());
        assertFalse(page.getMenu().enabled());
        // Closing the container leaves the client player with no refinery menu open for later
        // tests.
        player.closeContainer();
    }
}
