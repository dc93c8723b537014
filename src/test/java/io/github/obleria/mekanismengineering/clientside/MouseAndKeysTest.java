/*
 * Drives machine screens and recipe-viewer screens through the client's own keyboard and mouse
 * handlers rather than by calling screen methods, so the handlers' press, drag, hover and release
 * handling all runs. Each test places a machine at its own spot or opens a JEI page, feeds in key,
 * button and move events, and checks the result on the server, on the screen or in the tooltips
 * one frame draws. Every mouse move ends with a tick, so a frame is drawn between events. Each
 * test ends by closing what it opened and putting the mouse back in the corner.
 */
package io.github.obleria.mekanismengineering.clientside;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.emi.emi.screen.RecipeScreen;

import host.Plugins;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.client.gui.GuiPrecisionMultiblockConstructor;
import io.github.obleria.mekanismengineering.client.gui.GuiRoutingWindow;
import io.github.obleria.mekanismengineering.client.gui.forge.common.ForgeArrowScreen;
import io.github.obleria.mekanismengineering.common.info.ProgressArrows;
import io.github.obleria.mekanismengineering.common.refinery.RefineryPieces;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTileContainer;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryLayout;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryPage;
import io.github.obleria.mekanismengineering.integration.viewer.RefineryPageView;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringForgeBlocks;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.inventory.IInventorySlot;
import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.text.GuiTextField;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.inventory.slot.OutputInventorySlot;
import mekanism.common.tile.base.TileEntityMekanism;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.gui.recipes.RecipesGui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * The forge's arrow, the distributor's routing window, the constructor's config and JEI's refinery page: the
 * player's mouse and keys on a machine's screen and on a recipe viewer's screen, through the client's handlers, and the
 * tooltips a frame draws.
 */
class MouseAndKeysTest {

    /**
     * Built from the mod's namespace, the refinery path and the page class, so that showTypes can
     * open the refinery page.
     */
    private static final RecipeType<?> REFINERY = RecipeType.create("mekanismengineering", "quantum_ore_refinery", RefineryPage.class);

    @Test
    void shiftDraggingAcrossTheFactorysOutputSlotsTakesEachStackIntoTheInventory() {
        ServerPlayer player = TestGame.clientPlayer();
        BlockPos at = new BlockPos(8300, -60, 100);
        // The outputs are filled directly on the server tile before the screen opens.
        TileEntityMekanism factory = (TileEntityMekanism) ClientSide.place(player, EngineeringForgeBlocks.BASIC_ALLOY_FORGE_FACTORY, at);
        // Only the output slots are kept, in their order, and the test needs at least two of them.
        List<IInventorySlot> outputs = factory.getInventorySlots(null).stream().filter(slot -> slot instanceof OutputInventorySlot).toList();
        outputs.get(0).setStack(new ItemStack(Items.COPPER_INGOT, 5));
        outputs.get(1).setStack(new ItemStack(Items.IRON_INGOT, 7));
        ClientSide.use(player, at);
        // The tick lets the filled slots reach the client's menu before the screen's slots are
        // read.
        TestGame.get().tick();
        AbstractContainerScreen<?> screen = assertInstanceOf(AbstractContainerScreen.class, Minecraft.getInstance().screen);
        List<Slot> full = screen.getMenu().slots.stream().filter(slot -> EngineeringTileContainer.isOutput(slot) && slot.hasItem()).toList();
        // Exactly the two filled outputs must appear, or the drag below would not cover both
        // stacks.
        assertEquals(2, full.size());

        // shift held, the left button pressed on the first stack, the mouse dragged across the second, then let go
        key(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_PRESS);
        moveTo(screen, full.get(0), 0);
        button(GLFW.GLFW_PRESS);
        moveTo(screen, full.get(1), 0);
        // A second move, one pixel further into the second slot with the button still down, gives
        // the handler a drag over that slot.
        moveTo(screen, full.get(1), 1);
        button(GLFW.GLFW_RELEASE);
        key(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_RELEASE);

        // Both whole stacks, 5 copper and 7 iron, must reach the inventory, and the outputs on the
        // server tile must then be empty.
        assertEquals(5, player.getInventory().countItem(Items.COPPER_INGOT));
        assertEquals(7, player.getInventory().countItem(Items.IRON_INGOT));
        assertTrue(outputs.stream().allMatch(IInventorySlot::isEmpty));
        // Escape closes the factory screen through the keyboard handler, and rest puts the mouse
        // back in the corner.
        escape();
        rest();
    }

    @Test
    void aClickOnTheForgesProgressArrowShowsItsEmiCategory() {
        ServerPlayer player = TestGame.clientPlayer();
        BlockPos at = new BlockPos(8300, -60, 200);
        AbstractContainerScreen<?> screen = placeAndOpen(player, EngineeringForgeBlocks.ALLOY_FORGE, at);
        // The first arrow zone, in pixels from the screen's corner.
        ProgressArrows.Zone arrow = ((ForgeArrowScreen) screen).arrowZones().getFirst();

        // Aims at the zone's centre. For a zone at x 80 and width 22, the mouse goes to guiLeft +
        // 80 + 11.0.
        moveTo(screen.getGuiLeft() + arrow.x() + arrow.width() / 2.0, screen.getGuiTop() + arrow.y() + arrow.height() / 2.0);
        button(GLFW.GLFW_PRESS);
        button(GLFW.GLFW_RELEASE);

        // The click must replace the forge screen with EMI's recipe screen, titled with the alloy
        // category's name.
        RecipeScreen shown = assertInstanceOf(RecipeScreen.class, Minecraft.getInstance().screen);
        assertEquals(Component.translatable("jei.mekanismengineering.alloy.category").getString(), shown.getTitle().getString());
        // Escape is not pressed here, so the server-side close ends the forge's menu.
        player.closeContainer();
        rest();
    }

    @Test
    void aPressAndReleaseOnAPiecesCellOfJeisRefineryPagePinsThatPiece() {
        TestGame.clientPlayer();
        // Opens JEI's recipe screen straight on the refinery type, with no machine needed.
        Plugins.jei().getRuntime().getRecipesGui().showTypes(List.of(REFINERY));
        assertInstanceOf(RecipesGui.class, Minecraft.getInstance().screen);
        // One frame is drawn before shownAt and shownLayout are read.
        TestGame.get().tick();
        double[] origin = RefineryPageView.shownAt();
        RefineryLayout layout = RefineryPageView.shownLayout();
        // The third piece is the target, and the check below makes sure it is not already
        // selected, so it is the click that selects it.
        String piece = RefineryPieces.all().get(2).blockId();
        assertNotEquals(piece, RefineryPageView.selected());

        // Clicks 9 pixels into the third cell from its corner, offset by the page's origin, where
        // origin[0] is x and origin[1] is y.
        click(origin[0] + layout.cellX(2) + 9, origin[1] + layout.cellY(2) + 9);

        assertEquals(piece, RefineryPageView.selected());
        escape();
        rest();
    }

    @Test
    void restingOnTheRoutingWindowsBatchFieldShowsItsTooltipAndNotTheRoutingButtonsBeneathTheWindow() {
        ServerPlayer player = TestGame.clientPlayer();
        BlockPos at = new BlockPos(8300, -60, 400);
        GuiMekanism<?> screen = assertInstanceOf(GuiMekanism.class, placeAndOpen(player, EngineeringBlocks.DISTRIBUTOR, at));
        // the Routing button, as the screen lays it out, shows its tooltip and opens the window over it
        double routingX = screen.getGuiLeft() + 7 + 90;
        double routingY = screen.getGuiTop() + 110 + 9;
        moveTo(routingX, routingY);
        // Before the click, the button's own tooltip is the only one drawn.
        assertEquals(List.of(EngineeringLang.ROUTING_TOOLTIP.translate().getString()), tooltipsAt(screen, routingX, routingY));
        button(GLFW.GLFW_PRESS);
        button(GLFW.GLFW_RELEASE);
        // After the press and release, the routing window lies under the same point, over the
        // button.
        GuiWindow window = assertInstanceOf(GuiRoutingWindow.class, screen.getWindowHovering(routingX, routingY));
        // One pixel over, still inside the window, no tooltip at all may be drawn, so the button
        // beneath no longer shows its own.
        moveTo(routingX + 1, routingY);
        assertEquals(List.of(), tooltipsAt(screen, routingX + 1, routingY));

        // The batch field is the window's first text field. Its getX and getY feed moveTo
        // directly, with no guiLeft or guiTop added.
        GuiElement field = window.children().stream().filter(child -> child instanceof GuiTextField).findFirst().orElseThrow();
        double fieldX = field.getX() + field.getWidth() / 2.0;
        double fieldY = field.getY() + field.getHeight() / 2.0;
        moveTo(fieldX, fieldY);
        // Only the field's tooltip may appear, with nothing from the routing button under the
        // window.
        assertEquals(List.of(EngineeringLang.CALC_FIELD_TOOLTIP.translate().getString()), tooltipsAt(screen, fieldX, fieldY));
        // Escape closes the top window, the routing window, and the server-side close then ends
        // the distributor's menu.
        escape();
        player.closeContainer();
        rest();
    }

    @Test
    void restingOnTheHeightLinesArrowOfADynamicTankShowsItsTooltip() {
        ServerPlayer player = TestGame.clientPlayer();
        BlockPos at = new BlockPos(8300, -60, 500);
        AbstractContainerScreen<?> screen = placeAndOpen(player, EngineeringBlocks.PRECISION_MULTIBLOCK_CONSTRUCTOR, at);
        // The click ticks after the press and release, so the config screen is up before it is
        // read.
        click(screen.getGuiLeft() + 118, screen.getGuiTop() + 148); // Config
        var config = assertInstanceOf(GuiPrecisionMultiblockConstructor.Config.class, Minecraft.getInstance().screen);
        // the matrix preview's right arrow: Induction Matrix -> Dynamic Tank
        click(config.getGuiLeft() + 110, config.getGuiTop() + 18 + 39 - 6 + 6);
        // The point is 292 - 12 + 6 = 286 across and 58 + 6 = 64 down from the config screen's
        // corner.
        double moreX = config.getGuiLeft() + 292 - 12 + 6;
        double moreY = config.getGuiTop() + 58 + 6;
        moveTo(moreX, moreY);
        // The expected tooltip is a plain string, not a translation lookup.
        assertEquals(List.of("Make it smaller or larger"), tooltipsAt(config, moreX, moreY));
        escape();
        rest();
    }

    /** The player places the machine, right-clicks it, and a tick passes: its screen. */
    private static AbstractContainerScreen<?> placeAndOpen(ServerPlayer player, ItemLike machine, BlockPos at) {
        ClientSide.place(player, machine, at);
        ClientSide.use(player, at);
        // One tick passes before the screen is read, as in the factory test.
        TestGame.get().tick();
        // Fails the test when no container screen opened, instead of handing back another kind of
        // screen.
        return assertInstanceOf(AbstractContainerScreen.class, Minecraft.getInstance().screen);
    }

    /** The tooltips a frame of the screen draws with the mouse at a point. */
    private static List<String> tooltipsAt(Screen screen, double guiX, double guiY) {
        Minecraft minecraft = Minecraft.getInstance();
        List<String> drawn = new ArrayList<>();
        // A GuiGraphics whose three tooltip methods record each line's text instead of drawing it.
        // One renderWithTooltip frame therefore yields the drawn tooltips in the order they are
        // drawn.
        screen.renderWithTooltip(new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource()) {
            @Override
            public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
                drawn.add(text.getString());
            }

            @Override
            public void renderComponentTooltip(Font font, List<? extends FormattedText> lines, int mouseX, int mouseY) {
                lines.forEach(line -> drawn.add(line.getString()));
            }

            @Override
            public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, ClientTooltipPositioner positioner,
                    int mouseX, int mouseY) {
                for (FormattedCharSequence line : lines) {
                    StringBuilder text = new StringBuilder();
                    // Each code point is appended. Since appendCodePoint never returns null, the
                    // visitor always returns true and goes through the whole line.
                    line.accept((index, style, codePoint) -> text.appendCodePoint(codePoint) != null);
                    drawn.add(text.toString());
                }
            }
        }, (int) guiX, (int) guiY, 0);
        return drawn;
    }

    /** Escape pressed and let go: the top window or the screen closes. */
    private static void escape() {
        key(GLFW.GLFW_KEY_ESCAPE, GLFW.GLFW_PRESS);
        key(GLFW.GLFW_KEY_ESCAPE, GLFW.GLFW_RELEASE);
    }

    /** The mouse to a point, then the left button pressed and let go. */
    private static void click(double guiX, double guiY) {
        moveTo(guiX, guiY);
        button(GLFW.GLFW_PRESS);
        button(GLFW.GLFW_RELEASE);
        // Unlike a bare press and release, click ends with a tick, so a screen the click opens is
        // in place for the caller.
        TestGame.get().tick();
    }

    private static void key(int key, int action) {
        Minecraft minecraft = Minecraft.getInstance();
        // Sends the key as if from the game window, with scancode 0 and no modifiers.
        minecraft.keyboardHandler.keyPress(minecraft.getWindow().getWindow(), key, 0, action, 0);
    }

    private static void button(int action) {
        Minecraft minecraft = Minecraft.getInstance();
        // Always the left button with no modifiers, and the handler turns the press or release
        // into screen events.
        minecraft.mouseHandler.onPress(minecraft.getWindow().getWindow(), GLFW.GLFW_MOUSE_BUTTON_LEFT, action, 0);
    }

    /** The mouse onto a slot (a pixel or more into it), then a frame drawn, as the game draws between moves. */
    private static void moveTo(AbstractContainerScreen<?> screen, Slot slot, int into) {
        // Slot x and y are offsets from the screen's corner, and 4 pixels in, plus into, keeps the
        // point inside the slot.
        moveTo(screen.getGuiLeft() + slot.x + 4 + into, screen.getGuiTop() + slot.y + 4);
    }

    /** The mouse to a point of the GUI, in the window's pixels, then a frame. */
    private static void moveTo(double guiX, double guiY) {
        Minecraft minecraft = Minecraft.getInstance();
        // Converts GUI units to window pixels. A window 1708 pixels wide at a GUI width of 427
        // gives a scale of 4, so GUI x 100 goes to 400.
        double scale = (double) minecraft.getWindow().getScreenWidth() / minecraft.getWindow().getGuiScaledWidth();
        minecraft.mouseHandler.onMove(minecraft.getWindow().getWindow(), guiX * scale, guiY * scale);
        // The frame lets hover state follow the new point before the next event.
        TestGame.get().tick();
    }

    /** The mouse back in the corner, where the other tests find it. */
    private static void rest() {
        Minecraft minecraft = Minecraft.getInstance();
        // The corner is 0, 0 in window pixels, and no tick follows, so the next move in a later
        // test is what draws.
        minecraft.mouseHandler.onMove(minecraft.getWindow().getWindow(), 0, 0);
    }
}
