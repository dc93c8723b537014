/*
 * Places a constructor, opens its screen with a right-click, moves on to its config screen and
 * lets a tick draw the 3D preview. Then it presses back and checks that the constructor's screen
 * returns on the menu the client player already has open.
 */
package io.github.obleria.mekanismengineering.clientside;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.client.gui.GuiPrecisionMultiblockConstructor;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** The constructor's config screen, once a frame has drawn its 3D preview. */
class ConstructorConfigTest {

    @Test
    void backReopensTheConstructorsScreenAfterAFrame() {
        ServerPlayer player = TestGame.clientPlayer();
        // Each test uses its own spot so that its machines stay apart from those of other tests in
        // the shared world.
        BlockPos at = new BlockPos(8400, -60, 300);
        ClientSide.place(player, EngineeringBlocks.PRECISION_MULTIBLOCK_CONSTRUCTOR, at);
        ClientSide.use(player, at);
        Minecraft client = Minecraft.getInstance();
        try {
            var screen = (GuiPrecisionMultiblockConstructor) client.screen;
            // The offsets are pixels from the screen's top-left corner, and button 0 is the left
            // mouse button.
            screen.mouseClicked(screen.getGuiLeft() + 118, screen.getGuiTop() + 148, 0); // config
            var config = assertInstanceOf(GuiPrecisionMultiblockConstructor.Config.class, client.screen);
            TestGame.get().tick(); // a frame draws the preview

            config.mouseClicked(config.getGuiLeft() + 13, config.getGuiTop() + 11, 0); // back
            var back = assertInstanceOf(GuiPrecisionMultiblockConstructor.class, client.screen);
            // The reopened screen must show the same menu the client already holds, not a new one.
            assertSame(client.player.containerMenu, back.getMenu());
        } finally {
            // Closing in finally means a failed assertion cannot leave the screen open for the
            // next test.
            client.setScreen(null);
        }
    }
}
