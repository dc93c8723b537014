/*
 * Draws the Quantum Energy Receiver's screen: a frequency line, its last transfer per tick as a
 * bar against the tier's limit, and a status line, all read from the tile on every frame.
 * `addGuiElements` adds the energy, face, transporter and frequency tabs, and `addGenericTabs`
 * then moves the redstone tab. The face tab opens `OutputWindow`, whose six `FaceButton`s each
 * track the block beside one face of the receiver. Clicking a face only sends a
 * `ReceiverOutputPayload` to the server. The lit button, the tooltips and the status line follow
 * whatever `tile.outputSide()` reports afterwards.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.client.gui.GuiCompanion;
import io.github.obleria.mekanismengineering.client.gui.RememberedWindow;
import io.github.obleria.mekanismengineering.client.gui.TooltipAtMouse;
import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.common.WarnOnce;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyText;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumEnergyReceiverContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.ReceiverOutputPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumEnergyReceiver;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumEnergyReceiver.Status;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.text.TextComponentUtil;
import mekanism.client.SpecialColors;
import mekanism.client.gui.GuiMekanismTile;
import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.button.BasicColorButton;
import mekanism.client.gui.element.button.MekanismImageButton;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.element.tab.GuiRedstoneControlTab;
import mekanism.client.gui.element.tab.window.GuiSideConfigurationTab;
import mekanism.client.gui.element.tab.window.GuiTransporterConfigTab;
import mekanism.client.gui.element.tab.window.GuiWindowCreatorTab;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.MekanismLang;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/** Screen of the Quantum Energy Receiver: its frequency, its transfer rate and the face it feeds. */
public final class GuiQuantumEnergyReceiver extends GuiMekanismTile<TileEntityQuantumEnergyReceiver, QuantumEnergyReceiverContainer> {

    /**
     * ARGB colours with full alpha: `TRACK` is the empty bar, `TEXT` the frequency name and
     * fallback tier colour, `DIM` the secondary lines, `GREEN` a connected status and `AMBER` any
     * other status or a missing frequency.
     */
    private static final int TRACK = 0xFF26313D;
    private static final int TEXT = 0xFF62C9C5;
    private static final int DIM = 0xFF9BAAAD;
    private static final int GREEN = 0xFF3CFE9A;
    private static final int AMBER = 0xFFE7A044;

    /**
     * These objects are handed over as the `SelectedWindowData` of the face and frequency windows.
     * Being static, one of each is shared by every receiver screen.
     */
    private static final RememberedWindow FACES_WINDOW = new RememberedWindow("receiver_faces");
    private static final RememberedWindow FREQUENCY_WINDOW = new RememberedWindow("receiver_frequency");

    /** Heights of the side tabs. */
    private static final int FREQUENCY_TAB_Y = 62;
    private static final int ENERGY_TAB_Y = 90;
    private static final int REDSTONE_TAB_Y = 62;

    /**
     * Used only by `neighbourFailed`.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Key of the once-only warning for a neighbour whose item cannot be read. */
    private static final String NEIGHBOUR_CAUSE = "receiver.faces.neighbour";

    /**
     * The tabs are kept in fields because each tab's constructor gets a supplier that reads its
     * field back. A field is set only after that constructor returns, so its supplier yields null
     * until then.
     */
    private FrequencyTab frequencyTab;
    private GuiSideConfigurationTab<TileEntityQuantumEnergyReceiver> faceTab;
    private GuiTransporterConfigTab<TileEntityQuantumEnergyReceiver> transporterTab;

    /**
     * With a width of 226, the 208-wide inner screens at x 9 leave 9 px on each side, and the face
     * window starts at (226 - 156) / 2 = 35.
     */
    public GuiQuantumEnergyReceiver(QuantumEnergyReceiverContainer container, Inventory inventory, Component title) {
        super(container, inventory, title);
        imageWidth = 226;
        imageHeight = 128;
    }

    @Override
    protected void addGuiElements() {
        // The parent's elements come first. The upper inner screen holds the frequency line (y 18
        // to 38) and the lower one holds the rate, bar and status (y 42 to 120).
        super.addGuiElements();
        addRenderableWidget(new GuiInnerScreen(this, 9, 18, 208, 20));
        addRenderableWidget(new GuiInnerScreen(this, 9, 42, 208, 78));
        // The tooltip lines are built inside a lambda, so they read the tile's current stored
        // energy and last transfer each time the tab asks for them.
        GuiEnergyTab energyTab = addRenderableWidget(new GuiEnergyTab(this, () -> List.of(
              Component.translatable("gui.mekanismengineering.receiver.stored", EnergyText.of(tile.getSourceEnergy())),
              Component.translatable("gui.mekanismengineering.receiver.rate", EnergyText.of(tile.getLastTransferred())))));
        // Shifts the energy tab 47 px up from where `GuiEnergyTab` puts it.
        energyTab.move(0, -47);
        // Side configuration tab that opens the receiver's own face window.
        faceTab = addRenderableWidget(new GuiSideConfigurationTab<>(this, tile, () -> faceTab) {
            @Override
            protected GuiWindow createWindow(SelectedWindowData data) {
                return new OutputWindow(data);
            }

            @Override
            protected SelectedWindowData getNextWindowData() {
                return FACES_WINDOW;
            }
        });
        transporterTab = addRenderableWidget(new GuiTransporterConfigTab<>(this, tile, () -> transporterTab));
        frequencyTab = addRenderableWidget(new FrequencyTab());
    }

    @Override
    protected void addGenericTabs() {
        // The generic tabs are added by the parent, so the redstone tab only exists after this
        // call. Every `GuiRedstoneControlTab` among the children is then moved 75 px up.
        super.addGenericTabs();
        // Pull the redstone-control tab up.
        for (GuiEventListener child : children()) {
            if (child instanceof GuiRedstoneControlTab tab) {
                tab.move(0, -75);
            }
        }
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The whole image area is painted by `GuiCompanion`; no texture of this screen is drawn.
        GuiCompanion.endgameBackground(graphics, leftPos, topPos, imageWidth, imageHeight);
    }

    @Override
    public int titleTextColor() {
        return GuiCompanion.ENDGAME_TEXT;
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        // All positions below are relative to the image's top-left corner.
        renderTitleText(graphics);
        // Without a usable frequency a hint is shown instead of the frequency's name.
        InventoryFrequency used = tile.usableFrequency();
        if (used == null) {
            drawLine(graphics, Component.translatable("gui.mekanismengineering.receiver.no_frequency"), 16, 20, 190, AMBER);
            drawLine(graphics, Component.translatable("gui.mekanismengineering.receiver.no_frequency_hint"), 16, 28, 190, DIM);
        } else {
            // The security label is right-aligned to end at x 211. The name scrolls in the room
            // left before it, so a 40 px label starts at 171 and leaves the name 150 px from x 16.
            Component security = used.getSecurity().getTextComponent();
            int securityWidth = font.width(security);
            graphics.drawString(font, security, 211 - securityWidth, 24, 0xFFFFFFFF, false);
            drawScrollingString(graphics, Component.literal(used.getName()), 16, 24, IFancyFontRenderer.TextAlignment.LEFT, TEXT,
                  190 - securityWidth, 0, false);
        }
        // The rate string is rebuilt each frame from `getLastTransferred`, with "/t" appended.
        Component rate = EnergyText.of(tile.getLastTransferred()).copy().append("/t");
        graphics.pose().pushPose();
        // The translation happens before the scale, so the offset is in unscaled units. Half the
        // text's scaled width is taken from 113, the image's centre: text 60 px wide becomes 90 px
        // and starts at 68. `push` and `pop` keep the scale from reaching later drawing.
        graphics.pose().translate(113 - font.width(rate) * 1.5F / 2, 49, 0);
        graphics.pose().scale(1.5F, 1.5F, 1);
        graphics.drawString(font, rate, 0, 0, tierColor(), false);
        graphics.pose().popPose();
        // The empty track runs 188 px, from x 19 to 207.
        graphics.fill(19, 66, 207, 74, TRACK);
        // Clamping to at least 1 keeps the division below from using zero when `maxRate` is 0 or
        // negative.
        long limit = Math.max(1, tile.maxRate());
        // The transfer is capped at the limit, so the bar never runs past the track. A transfer of
        // 500 against a limit of 2000 gives round(188 × 500 / 2000) = 47 px.
        int filled = (int) Math.round(188.0 * Math.min(tile.getLastTransferred(), limit) / limit);
        // Zero or a negative result draws no fill at all.
        if (filled > 0) {
            graphics.fill(19, 66, 19 + filled, 74, tierColor());
        }
        // The limit and the tier's name are centred under the bar.
        centered(graphics, Component.translatable("gui.mekanismengineering.receiver.of_limit", EnergyText.of(tile.maxRate()),
              tile.tier().getBaseTier().getSimpleName()), 77, DIM);
        // A 1 px rule separates the rate area from the status lines.
        graphics.fill(15, 89, 211, 90, 0xFF526267);
        // Three different sentences, because a pending link and a live one say different things.
        Status status = tile.getStatus();
        Component line = switch (status) {
            case PENDING -> Component.translatable(status.translationKey(), EnergyText.of(tile.getPendingReserve()));
            case CONNECTED -> Component.translatable("gui.mekanismengineering.receiver.feeds", target(), face(tile.outputSide()));
            default -> Component.translatable(status.translationKey());
        };
        // Green only when connected; every other status, pending included, is amber.
        drawLine(graphics, line, 16, 94, 194, status == Status.CONNECTED ? GREEN : AMBER);
        drawLine(graphics, Component.translatable("gui.mekanismengineering.receiver.network",
              EnergyText.of(tile.getSourceEnergy())), 16, 106, 194, DIM);
        super.drawForegroundText(graphics, mouseX, mouseY);
    }

    /**
     * Names the block on the output side, or a dash when there is none.
     */
    private Component target() {
        return blockName(tile.getLevel(), tile.outputSide());
    }

    /**
     * Reads the live block state next to the receiver. A dash stands in when no side is chosen or
     * the tile has no level.
     */
    private Component blockName(@Nullable Level level, @Nullable Direction side) {
        if (side == null || level == null) {
            return Component.literal("—");
        }
        return level.getBlockState(tile.getBlockPos().relative(side)).getBlock().getName();
    }

    /**
     * Builds the face's translation key from its lowercase name, so `NORTH` ends in "face.north".
     * The tooltip builds the same key from `getName`, which gives the same string for a
     * `Direction`.
     */
    private static Component face(Direction side) {
        return side == null ? Component.literal("—") : Component.translatable("gui.mekanismengineering.controller.face." + side.getSerializedName());
    }

    /**
     * The component is flattened to a plain string, so its styling is dropped. Text wider than
     * `width` is cut to `width` less the ellipsis's width, then the ellipsis is added. For
     * example, 230 px of text in 190 px ends at about 190 px.
     */
    private void drawLine(GuiGraphics graphics, Component component, int x, int y, int width, int color) {
        String text = component.getString();
        if (font.width(text) > width) {
            text = font.plainSubstrByWidth(text, width - font.width("…"), false) + "…";
        }
        graphics.drawString(font, text, x, y, color, false);
    }

    /**
     * Centres across the full image width rather than within an inner screen.
     */
    private void centered(GuiGraphics graphics, Component component, int y, int color) {
        drawScrollingString(graphics, component, 0, y, IFancyFontRenderer.TextAlignment.CENTER, color, imageWidth, 4, false);
    }

    /** The tab that opens the frequency selector window. */
    private final class FrequencyTab extends GuiWindowCreatorTab<TileEntityQuantumEnergyReceiver, FrequencyTab> {

        /**
         * Sits 26 px left of the image, as a 26×18 tab. Its supplier reads the outer
         * `frequencyTab` field.
         */
        private FrequencyTab() {
            super(MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "frequency.png"), GuiQuantumEnergyReceiver.this, tile,
                  -26, FREQUENCY_TAB_Y, 26, 18, true, () -> frequencyTab);
            setTooltip(TooltipUtils.create(Component.translatable("gui.mekanismengineering.receiver.link_tab")));
        }

        @Override
        protected void colorTab(@NotNull GuiGraphics graphics) {
            // Tinted with Mekanism's QIO frequency tab colour.
            MekanismRenderer.color(graphics, SpecialColors.TAB_QIO_FREQUENCY);
        }

        @Override
        protected GuiWindow createWindow(SelectedWindowData data) {
            // Opens the frequency selector bound to this receiver's tile, using
            // `FREQUENCY_WINDOW`.
            return new FrequencySelectorWindow(GuiQuantumEnergyReceiver.this, tile, data);
        }

        @Override
        protected SelectedWindowData getNextWindowData() {
            return FREQUENCY_WINDOW;
        }

        @Override
        protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
            // The tooltip is placed at the mouse rather than at the tab's bounds.
            return TooltipAtMouse.at(mouseX, mouseY);
        }
    }

    /** Window with one button per face of the receiver, to pick the face it outputs to. */
    private final class OutputWindow extends GuiWindow {

        private OutputWindow(SelectedWindowData data) {
            // A 156×135 window centred horizontally over the screen, at its top edge.
            super(GuiQuantumEnergyReceiver.this, (imageWidth - 156) / 2, 0, 156, 135, data);
            interactionStrategy = InteractionStrategy.ALL;
            // The output line comes from a method reference, so it reflects the current output
            // side each time it is drawn.
            addChild(new GuiInnerScreen(GuiQuantumEnergyReceiver.this, relativeX + 38, relativeY + 25, 80, 12, this::outputLine));
            // Both image buttons are inactive, and their click handlers return false without doing
            // anything. The eject button carries Mekanism's can't-eject tooltip.
            MekanismImageButton ejectButton = addChild(new MekanismImageButton(GuiQuantumEnergyReceiver.this, relativeX + 136, relativeY + 6, 14,
                  getButtonLocation("auto_eject"), (button, mouseX, mouseY) -> false));
            ejectButton.active = false;
            ejectButton.setTooltip(TooltipUtils.create(MekanismLang.CANT_EJECT_TOOLTIP));
            MekanismImageButton clearButton = addChild(new MekanismImageButton(GuiQuantumEnergyReceiver.this, relativeX + 136, relativeY + 95, 14,
                  getButtonLocation("clear_sides"), (button, mouseX, mouseY) -> false));
            clearButton.active = false;
            // One button per world face, laid out as a cross.
            addChild(new FaceButton(relativeX + 67, relativeY + 46, Direction.UP));
            // The buttons are 22 px wide on a 23 px step, leaving a 1 px gap. `UP` sits above the
            // centre column, `WEST`, `NORTH` and `EAST` form the middle row, and `SOUTH` and
            // `DOWN` form the bottom row.
            addChild(new FaceButton(relativeX + 44, relativeY + 69, Direction.WEST));
            addChild(new FaceButton(relativeX + 67, relativeY + 69, Direction.NORTH));
            addChild(new FaceButton(relativeX + 90, relativeY + 69, Direction.EAST));
            addChild(new FaceButton(relativeX + 44, relativeY + 92, Direction.SOUTH));
            addChild(new FaceButton(relativeX + 67, relativeY + 92, Direction.DOWN));
        }

        /**
         * Shows the chosen face, or a no-target message while `outputSide()` is null.
         */
        private List<Component> outputLine() {
            Direction side = tile.outputSide();
            return List.of(side == null
                  ? Component.translatable("gui.mekanismengineering.receiver.no_target")
                  : Component.translatable("gui.mekanismengineering.receiver.output", face(side)));
        }

        @Override
        public void renderForeground(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
            super.renderForeground(graphics, mouseX, mouseY);
            drawTitleText(graphics, Component.translatable("gui.mekanismengineering.receiver.config_title"), 5);
            // The hint is centred near the window's bottom, at y 120.
            drawScrollingString(graphics, Component.translatable("gui.mekanismengineering.receiver.face_hint"),
                  0, 120, IFancyFontRenderer.TextAlignment.CENTER, subheadingTextColor(), 4, false);
        }

        @Override
        protected int getTitlePadEnd() {
            // Keeps the title 18 px further from the right edge than the parent would, clear of
            // the eject button at x 136 to 150 in the 156-wide window.
            return super.getTitlePadEnd() + 18;
        }
    }

    /**
     * A button for one world face: it shows the block next to that face, is lit when that face
     * is the output, and asks the server to make it the output when clicked.
     */
    private final class FaceButton extends BasicColorButton {

        /**
         * The world face this button stands for; it never changes.
         */
        private final Direction side;

        /** The neighbour's state last looked at, so its item is only rebuilt when it changes. */
        @Nullable
        private BlockState seen;

        /**
         * The cached item drawn on the button and named in its tooltip. An empty stack means
         * neither is shown.
         */
        private ItemStack neighbour = ItemStack.EMPTY;

        private FaceButton(int x, int y, Direction side) {
            // The colour supplier is asked again each time, so the lit button follows
            // `outputSide()` as it changes.
            super(GuiQuantumEnergyReceiver.this, x, y, 22,
                  // Lit in the output colour when this face is the output.
                  () -> tile.outputSide() == side ? DataType.OUTPUT.getColor() : null,
                  (button, mouseX, mouseY) -> {
                      // Nothing is changed on the client here. The button lights up only once
                      // `tile.outputSide()` reports the new face.
                      PacketDistributor.sendToServer(new ReceiverOutputPayload(menu.containerId, side));
                      return true;
                  }, null);
            this.side = side;
            // Called once in the constructor so the first frame already shows the neighbour.
            look();
        }

        @Override
        public void tick() {
            super.tick();
            look();
        }

        private void look() {
            BlockPos there = tile.getBlockPos().relative(side);
            // Looked up every tick, so a changed neighbour shows while the screen is open.
            BlockState now = stateAt(tile.getLevel(), there);
            // Block states are shared instances in Minecraft, so a reference check suffices. With
            // no level both values are null, and the button stays empty.
            if (now == seen) {
                // The same state is the same item, and this runs every tick.
                return;
            }
            seen = now;
            // `seen` is stored before the item is built, so a failing neighbour is not retried
            // until its state changes.
            neighbour = neighbourOf(tile.getLevel(), there, now, side);
        }

        @Nullable
        private static BlockState stateAt(@Nullable Level level, BlockPos there) {
            // A missing level gives a null state, which `neighbourOf` turns into an empty stack.
            return level == null ? null : level.getBlockState(there);
        }

        /**
         * The item of the block next to a face, or empty for air or a missing level. If the
         * neighbour's block fails to give it, the failure is logged once and no item is shown.
         */
        private static ItemStack neighbourOf(@Nullable Level level, BlockPos there, @Nullable BlockState now, Direction side) {
            if (level == null || now == null || now.isAir()) {
                return ItemStack.EMPTY;
            }
            // The hit is aimed at the neighbour's centre, on the face turned toward the receiver:
            // for `side` `EAST`, that is the neighbour's `WEST` face. The client player is passed
            // as the one picking the block.
            return ForeignCall.late(() -> now.getCloneItemStack(
                        new BlockHitResult(there.getCenter(), side.getOpposite(), there, false),
                        level, there, Minecraft.getInstance().player),
                  ItemStack.EMPTY, FaceButton::neighbourFailed, there
            );
        }

        private static void neighbourFailed(BlockPos there, Throwable cause) {
            // The key is shared by all six buttons, so one bad neighbour doesn't flood the log.
            if (WarnOnce.first(NEIGHBOUR_CAUSE)) {
                LOGGER.warn("A neighbouring block could not give its item for the Quantum Energy Receiver's face"
                            + " buttons; they show no picture for it", cause);
            }
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            super.drawBackground(graphics, mouseX, mouseY, partialTicks);
            if (!neighbour.isEmpty()) {
                // A 16 px item inset by 3 px is centred in the 22 px button.
                GuiUtils.renderItem(graphics, neighbour, getRelativeX() + 3, getRelativeY() + 3, 1.0F, font(), null, true);
            }
        }

        @Override
        public boolean isFocused() {
            // Always reports unfocused, whatever focus the screen gives it.
            return false;
        }

        @Override
        public void updateTooltip(int mouseX, int mouseY) {
            // The tooltip is rebuilt on each call. It has two lines, plus a third naming the
            // neighbour when there is an item.
            boolean selected = tile.outputSide() == side;
            List<Component> lines = new ArrayList<>(3);
            // The face's name, then whether it is the output, then the neighbour.
            lines.add(Component.translatable("gui.mekanismengineering.controller.face." + side.getName()));
            lines.add(selected
                        ? TextComponentUtil.build(DataType.OUTPUT.getColor(), DataType.OUTPUT)
                        : MekanismLang.NONE.translate());
            if (!neighbour.isEmpty()) {
                lines.add(neighbour.getHoverName());
            }
            setTooltip(TooltipUtils.create(lines));
        }

        @Override
        protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
            return TooltipAtMouse.at(mouseX, mouseY);
        }
    }

    private int tierColor() {
        // The tier's colour is used for both the rate text and the bar fill. Any tier outside the
        // four listed falls back to `TEXT`.
        return switch (tile.tier()) {
            case BASIC -> 0xFF4BC477;
            case ADVANCED -> 0xFFDB5E57;
            case ELITE -> 0xFF5D9BE3;
            case ULTIMATE -> 0xFFAE6BC9;
            default -> TEXT;
        };
    }
}
