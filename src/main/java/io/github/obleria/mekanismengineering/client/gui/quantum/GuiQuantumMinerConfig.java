/*
 * Builds on Mekanism's filter holder: the holder places its list and inventory first, every
 * element it put above the list's bottom is shifted right, and only then are this screen's own
 * left-stage controls added. The screen keeps no copy of the settings. Each change leaves as a
 * menu button id through sendButton, and the labels, bounds, inverse cells and replace slot read
 * the tile again on every draw, so they show whatever the server has accepted. A click on a listed
 * filter opens the quantum filter window that matches its type.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.client.gui.GuiCompanion;
import io.github.obleria.mekanismengineering.client.gui.ScreenTop;
import io.github.obleria.mekanismengineering.client.gui.quantum.filter.GuiQuantumMinerFilterSelect;
import io.github.obleria.mekanismengineering.client.gui.quantum.filter.GuiQuantumMinerItemStackFilter;
import io.github.obleria.mekanismengineering.client.gui.quantum.filter.GuiQuantumMinerModIDFilter;
import io.github.obleria.mekanismengineering.client.gui.quantum.filter.GuiQuantumMinerTagFilter;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuButtonPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumRegionBounds;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;

import java.util.List;
import java.util.function.IntUnaryOperator;

import mekanism.api.functions.CharPredicate;
import mekanism.client.gui.GuiFilterHolder;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.button.MekanismImageButton;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.client.gui.element.text.GuiTextField;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.base.TagCache;
import mekanism.common.content.filter.IFilter;
import mekanism.common.content.miner.MinerFilter;
import mekanism.common.content.miner.MinerItemStackFilter;
import mekanism.common.content.miner.MinerModIDFilter;
import mekanism.common.content.miner.MinerTagFilter;
import mekanism.common.util.text.InputValidator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * The Quantum Digital Miner's configuration screen, laid out as the zone config screens: the radius and height limit
 * fields on the left with the inverse mode and its replace target under them, and Mekanism's filter list on the right.
 * Filters are Mekanism's miner filters, edited in this mod's quantum miner filter windows; the new filter button opens
 * the miner filter select, with its search, quick filters and filter library.
 */
public class GuiQuantumMinerConfig
      extends GuiFilterHolder<MinerFilter<?>, TileEntityQuantumDigitalMiner, QuantumMinerConfigContainer> {

    private static final int WIDTH = 276;
    private static final int LEFT_WIDTH = 102;
    /**
     * Vertical step between the radius, min Y and max Y rows: fields and bounds sit at 44 + 28 ×
     * row (44, 72, 100), and their labels at 34, 62 and 90, ten pixels above each field.
     */
    private static final int ROW_PITCH = 28;

    /**
     * Mekanism places the filter list at x 55, beside its narrow left stage; it moves right of this wider one and is
     * centred in the rest of the screen.
     */
    private static final int LIST_SHIFT = 79;
    /** Everything the filter holder adds above this y is its list; the inventory slots lie below. */
    private static final int LIST_BOTTOM = 160;

    /** The inverse mode cells and its replace target, at the foot of the left stage. */
    private static final int CELL_X = 22;
    private static final int CELL_ON_Y = 131;
    private static final int CELL_OFF_Y = 142;
    private static final int REPLACE_X = 68;
    private static final int REPLACE_Y = 133;

    private static final int BOUNDS_COLOR = 0xFF9AA6B4;

    /**
     * The player's level, read once, whose build limits size the height fields and bound the min
     * and max Y ranges.
     */
    private final Level world;
    /**
     * Widest decimal text either height field may need: for a level spanning -64 up to 320, "-64"
     * and "319" both give 3 characters.
     */
    private final int maxHeightLength;

    public GuiQuantumMinerConfig(QuantumMinerConfigContainer container, Inventory inv, Component title) {
        super(container, inv, title);
        imageWidth = WIDTH;
        // The default height and room for the left stage, as the container places the inventory.
        imageHeight = 166 + 88;
        inventoryLabelX = 56;
        inventoryLabelY = 163;
        dynamicSlots = true;
        world = inv.player.level();
        // The top build height is exclusive, so the highest usable y is one less.
        maxHeightLength = Math.max(Integer.toString(world.getMinBuildHeight()).length(),
              Integer.toString(world.getMaxBuildHeight() - 1).length());
    }

    @Override
    protected void addGuiElements() {
        // The top is adjusted before the holder adds anything, so every element placed below uses
        // the adjusted position.
        topPos = ScreenTop.fit(topPos);
        super.addGuiElements();
        // This runs before this screen adds its own widgets, so only the holder's elements move;
        // those above LIST_BOTTOM (the list) shift right, and the inventory slots below it stay
        // put.
        for (GuiEventListener child : children()) {
            if (child instanceof GuiElement element && element.getRelativeY() < LIST_BOTTOM) {
                element.move(LIST_SHIFT, 0);
            }
        }

        addRenderableWidget(new GuiInnerScreen(this, 9, 17, LEFT_WIDTH, 140));
        // Added after the shift, so it takes LIST_SHIFT itself: x 56 + 79 = 135, in line with the
        // moved list.
        addRenderableWidget(new MekanismButton(this, 56 + LIST_SHIFT, 136, 96, 20,
              Component.translatable("gui.mekanismengineering.miner_config.new_filter"), (element, mouseX, mouseY) -> {
            addWindow(new GuiQuantumMinerFilterSelect(this, tile));
            return true;
        }));
        addRenderableWidget(ZoneWidgets.backButton(this, getButtonLocation("back"),
              () -> sendButton(QuantumMinerConfigContainer.BACK)));

        // Two cells, one drawn for the on state at y 131 and one for off at y 142; both read the
        // tile's flag and send the same toggle id.
        for (boolean on : new boolean[]{true, false}) {
            addRenderableWidget(GuiInverseSwitch.inverse(this, CELL_X, on ? CELL_ON_Y : CELL_OFF_Y, on, tile::getInverse,
                  (element, mouseX, mouseY) -> sendButton(QuantumMinerConfigContainer.TOGGLE_INVERSE)));
        }
        // An air target yields an empty stack, so the slot shows nothing, and its hover text then
        // uses the "none" key instead of an item name.
        addRenderableWidget(new GuiSlot(SlotType.NORMAL, this, REPLACE_X, REPLACE_Y)
              .setRenderHover(true)
              .stored(() -> new ItemStack(tile.getInverseReplaceTarget()))
              .hover(element -> List.of(Component.translatable("gui.mekanismengineering.miner_filter.replace_target",
                    tile.getInverseReplaceTarget() == Items.AIR
                          ? Component.translatable("gui.mekanismengineering.miner_filter.replace_target.none")
                          : new ItemStack(tile.getInverseReplaceTarget()).getHoverName())))
              .click((element, mouseX, mouseY) -> replaceTarget()));
        // The tooltip is rebuilt from the tile's flag on each update, so it follows the server's
        // answer to the toggle rather than a local guess.
        addRenderableWidget(new MekanismImageButton(this, REPLACE_X + 20, REPLACE_Y + 1, 14, 16, getButtonLocation("exclamation"),
              (element, mouseX, mouseY) -> sendButton(QuantumMinerConfigContainer.TOGGLE_INVERSE_REQUIRES_REPLACEMENT)) {
            @Override
            public void updateTooltip(int mouseX, int mouseY) {
                setTooltip(TooltipUtils.create(Component.translatable("gui.mekanismengineering.miner_filter.requires_replacement."
                      + (tile.getInverseRequiresReplacement() ? "yes" : "no"))));
            }
        });

        // Radius allows plain digits only, as many as the maximum radius has, e.g. 2 for a maximum
        // of 64; the height rows also allow a minus sign.
        field(0, Integer.toString(TileEntityQuantumDigitalMiner.maxRadius()).length(), InputValidator.DIGIT,
              QuantumMinerConfigContainer::radius);
        field(1, maxHeightLength, InputValidator.DIGIT_OR_NEGATIVE, QuantumMinerConfigContainer::minY);
        field(2, maxHeightLength, InputValidator.DIGIT_OR_NEGATIVE, QuantumMinerConfigContainer::maxY);
    }

    /**
     * Places the field at its row's y and hands its confirm action to send with the container
     * function that turns the typed value into a button id.
     */
    private void field(int row, int maxLength, CharPredicate validator, IntUnaryOperator button) {
        GuiTextField field = addRenderableWidget(new GuiTextField(this, 13, 44 + ROW_PITCH * row, 44, 12));
        field.setMaxLength(maxLength);
        field.setInputValidator(validator);
        field.configureDigitalBorderInput(() -> send(field, button)).setScale(1.0F);
    }

    /**
     * Empty text sends nothing. Otherwise the number is mapped to a button id and sent. Text that
     * does not parse, such as a lone "-", is dropped, and in both cases the field is emptied so
     * the label above shows the tile's value.
     */
    private void send(GuiTextField field, IntUnaryOperator button) {
        if (!field.getText().isEmpty()) {
            try {
                sendButton(button.applyAsInt(Integer.parseInt(field.getText())));
            } catch (NumberFormatException ignored) {
                // Cleared below.
            }
            field.setText("");
        }
    }

    /**
     * Sets the inverse replace target from the block on the cursor; a shift-click with an empty hand clears it.
     */
    private boolean replaceTarget() {
        // Shift with an empty hand clears the target to air; a carried block item becomes the
        // target; anything else returns false and sends nothing.
        ItemStack carried = getCarriedItem();
        Item target;
        if (carried.isEmpty() && Screen.hasShiftDown()) {
            target = Items.AIR;
        } else if (carried.getItem() instanceof BlockItem) {
            target = carried.getItem();
        } else {
            return false;
        }
        return sendButton(QuantumMinerConfigContainer.inverseReplaceTarget(target));
    }

    /**
     * Sends only while the client has a game mode. It returns true either way, so the click counts
     * as handled even when nothing went out.
     */
    private boolean sendButton(int id) {
        if (Minecraft.getInstance().gameMode != null) {
            MenuButtonPayload.send(menu.containerId, id);
        }
        return true;
    }

    @Override
    protected void addGenericTabs() {
        // No generic tabs on this screen.
    }

    /**
     * Picks the edit window by filter type; any other type opens nothing, and the list index is
     * not used.
     */
    @Override
    protected void onClick(IFilter<?> filter, int index) {
        if (filter instanceof MinerItemStackFilter item) {
            addWindow(GuiQuantumMinerItemStackFilter.edit(this, tile, item));
        } else if (filter instanceof MinerTagFilter tag) {
            addWindow(GuiQuantumMinerTagFilter.edit(this, tile, tag));
        } else if (filter instanceof MinerModIDFilter mod) {
            addWindow(GuiQuantumMinerModIDFilter.edit(this, tile, mod));
        }
    }

    @Override
    protected List<ItemStack> getTagStacks(String tagName) {
        // Miner filters match blocks, so the tag and mod id previews come from the block caches,
        // not the item caches.
        return TagCache.getBlockTagStacks(tagName).stacks();
    }

    @Override
    protected List<ItemStack> getModIDStacks(String tagName) {
        return TagCache.getBlockModIDStacks(tagName).stacks();
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        // Shrinks the title to fit the width less 8 pixels, never enlarging it; Math.max guards an
        // empty title against division by zero. A 340 px title on the 276 px screen gets 268 / 340
        // ≈ 0.79.
        float scale = Math.min(1F, (imageWidth - 8F) / Math.max(1, font.width(title)));
        drawScaledScrollingString(graphics, title, 0, titleLabelY, IFancyFontRenderer.TextAlignment.CENTER, titleTextColor(),
              imageWidth, 4, false, scale);
        renderInventoryText(graphics);

        int color = screenTextColor();
        label(graphics, "filters", tile.getFilterManager().count(), 21, color);
        label(graphics, "radius", tile.getRadius(), 34, color);
        label(graphics, "min_y", tile.getMinY(), 62, color);
        label(graphics, "max_y", tile.getMaxY(), 90, color);
        // Each height row's range depends on the other setting: min Y runs from the build floor up
        // to the current max Y, and max Y from the current min Y up to the build height.
        bounds(graphics, 0, QuantumRegionBounds.radius(TileEntityQuantumDigitalMiner.maxRadius()));
        bounds(graphics, 1, QuantumRegionBounds.minY(world.getMinBuildHeight(), tile.getMaxY()));
        bounds(graphics, 2, QuantumRegionBounds.maxY(tile.getMinY(), world.getMaxBuildHeight()));
        GuiInverseSwitch.drawIcon(graphics, 13, 137);

        // Drawn after this screen's text, so the holder's own foreground text goes on top.
        super.drawForegroundText(graphics, mouseX, mouseY);
    }

    /**
     * Fits the translated label, with its value filled in, into 94 pixels from x 13, inside the
     * 102-wide left stage.
     */
    private void label(GuiGraphics graphics, String key, int value, int y, int color) {
        NetworkDraw.fitted(graphics, font,
              Component.translatable("gui.mekanismengineering.miner_config." + key, value).getString(), 13, y, 94, color);
    }

    /**
     * Min and max go to the right of the 44-wide field (which ends at x 57), the max six pixels
     * under the min, both at three-quarter scale within 46 pixels.
     */
    private void bounds(GuiGraphics graphics, int row, QuantumRegionBounds.Range range) {
        int y = 44 + ROW_PITCH * row;
        NetworkDraw.text(graphics, font,
              Component.translatable("gui.mekanismengineering.miner_config.min", range.min()).getString(),
              61, y, 46, BOUNDS_COLOR, 0.75F);
        NetworkDraw.text(graphics, font,
              Component.translatable("gui.mekanismengineering.miner_config.max", range.max()).getString(),
              61, y + 6, 46, BOUNDS_COLOR, 0.75F);
    }

    /** The endgame background frame. */
    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        GuiCompanion.endgameBackground(graphics, leftPos, topPos, imageWidth, imageHeight);
    }

    @Override
    public int titleTextColor() {
        return GuiCompanion.ENDGAME_TEXT;
    }
}
