/*
 * Builds the distributor's routing window as a Mekanism window whose children are placed relative
 * to its top-left corner. The tile supplies side roles, mode and atomic state; the view holds the
 * selected side and rotation; the share holds the calculator's quantity and per-side counts. The
 * scene and legends draw through one shared pen, which each render pass moves to the window
 * origin, and read tile data through the Sides and Ink adapters. Invisible face and label areas
 * select sides, and `updateControls` re-places them and re-checks the calculator buttons after
 * each rotation, selection and tick. Every button press is sent as a menu button id for the host
 * menu.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.common.distribution.DistributionMode;
import io.github.obleria.mekanismengineering.integration.mekanism.MenuButtonPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.distributor.DistributorContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.distributor.TileEntityDistributor;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import mekanism.api.RelativeSide;
import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.text.GuiTextField;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.util.text.InputValidator;
import mekanism.common.util.text.TextUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The distributor's routing window: a rotatable view of the machine and its neighbours, the role
 * of the selected side, the distribution mode and atomic toggles, and a calculator for the share
 * each output side gets.
 */
public final class GuiRoutingWindow extends GuiWindow {

    /** Remembers whether the window was open and where. */
    public static final RememberedWindow MEMORY = new RememberedWindow("distributor_routing");

    /**
     * Fixed size in pixels: the widest panels run from x 6 to 294, and the quantity field ends at
     * y 240 (226 + 14), leaving a 6-pixel margin on each edge.
     */
    public static final int WIDTH = 300;
    public static final int HEIGHT = 246;

    private final TileEntityDistributor tile;
    private final RoutingView view;
    private final RoutingShare share;
    /**
     * One pen is shared by the scene and the legends, so both draw from the same origin set in
     * each render pass.
     */
    private final RoutingPen pen = new RoutingPen();
    private final Sides sides = new Sides();
    private final Ink ink = new Ink();
    private final RoutingScene scene;
    private final RoutingLabels legends;
    private final RoutingTips tips;
    /**
     * Click areas centred on each face's slot, 26 pixels square; their positions follow the view's
     * rotation.
     */
    private final Map<RelativeSide, FaceArea> frames = new EnumMap<>(RelativeSide.class);
    /**
     * Click areas over each side's callout label; the constructor gives them width 72, and
     * `updateControls` sets their position and height.
     */
    private final Map<RelativeSide, FaceArea> labels = new EnumMap<>(RelativeSide.class);
    private final EngineeringButton decrease;
    private final EngineeringButton increase;
    private final GuiTextField quantityField;
    /**
     * Offset of the quantity field, kept so the legends can draw the batch label in the gap to its
     * left.
     */
    private final int fieldX;

    public GuiRoutingWindow(IGuiWrapper gui, TileEntityDistributor tile, int x, int y) {
        super(gui, x, y, WIDTH, HEIGHT, MEMORY);
        this.tile = tile;
        this.share = new RoutingShare(tile, TextUtils::format);
        this.view = new RoutingView(tile);
        this.scene = new RoutingScene(pen, view, sides, ink);
        this.legends = new RoutingLabels(pen, view, sides, share, ink);
        this.tips = new RoutingTips(share, sides);
        interactionStrategy = InteractionStrategy.ALL;

        for (RelativeSide side : RoutingGeometry.SIDES) {
            // Both areas start at the window origin; `updateControls` at the end of the
            // constructor moves them onto their slots.
            frames.put(side, addChild(new FaceArea(gui, side, relativeX, relativeY, 26, 26)));
            labels.put(side, addChild(new FaceArea(gui, side, relativeX, relativeY, 72, 10)));
            // Every output side is selected in turn, so the last output side in
            // `RoutingGeometry.SIDES` order is the one left selected; with no output side the view
            // keeps its own default.
            if (tile.isOutputSide(side)) {
                view.select(side);
            }
        }

        //Rotate the view; Shift turns it the other way.
        EngineeringButton rotate = addChild(new EngineeringButton(gui, relativeX + 271, relativeY + 135, 18, 18,
              Component.empty(), (e, mx, my) -> rotateView(!Screen.hasShiftDown())));
        rotate.setTooltip(EngineeringLang.ROTATE_VIEW);
        // The eye button shows or hides the neighbouring blocks in the scene.
        addChild(new EyeButton(gui, relativeX + 11, relativeY + 135));
        //Mode and atomic buttons.
        addChild(new GuiStateButton(gui, relativeX + 6, relativeY + 205, 72, 18, EngineeringLang.MODE_BALANCED::translate,
              () -> tile.getMode() == DistributionMode.BALANCED, EngineeringLang.MODE_BALANCED_TOOLTIP::translate,
              (e, mx, my) -> sendButton(BALANCED)).mekanism());
        addChild(new GuiStateButton(gui, relativeX + 81, relativeY + 205, 72, 18, EngineeringLang.MODE_WEIGHTED::translate,
              () -> tile.getMode() == DistributionMode.WEIGHTED, EngineeringLang.MODE_WEIGHTED_TOOLTIP::translate,
              (e, mx, my) -> sendButton(WEIGHTED)).mekanism());
        // The atomic button's tooltip is chosen on each read, so it describes whichever state the
        // tile is in at that moment.
        addChild(new GuiStateButton(gui, relativeX + 156, relativeY + 205, 138, 18, EngineeringLang.ATOMIC::translate,
              tile::isAtomic, () -> (tile.isAtomic() ? EngineeringLang.ATOMIC_ON_TOOLTIP : EngineeringLang.ATOMIC_OFF_TOOLTIP).translate(),
              (e, mx, my) -> sendButton(ATOMIC)).mekanism());
        //The role of the selected side; its accent carries that role's colour.
        addChild(new GuiStateButton(gui, relativeX + 210, relativeY + 163, 84, 16,
              () -> sides.roleName(view.selected()), () -> false, EngineeringLang.SIDE_ACTION::translate,
              (e, mx, my) -> sendButton(DistributorContainer.sideButton(view.selected()))).accent(() -> sides.roleLine(view.selected())).mekanism());

        //The calculator. Its label is drawn by the legends, left of the field.
        decrease = addChild(new EngineeringButton(gui, relativeX + 6, relativeY + 183, 18, 18, Component.literal("−"),
              (e, mx, my) -> editCount(false)));
        // The − and + buttons sit just outside the calculator panel, which spans x 27 to 273.
        increase = addChild(new EngineeringButton(gui, relativeX + 276, relativeY + 183, 18, 18, Component.literal("+"),
              (e, mx, my) -> editCount(true)));
        decrease.setTooltip(EngineeringLang.COUNT_TOOLTIP);
        increase.setTooltip(EngineeringLang.COUNT_TOOLTIP);
        // The batch label is drawn at 0.75 scale, so its width is scaled to match: a label 41
        // pixels wide at full size gives ceil(30.75) = 31, and the field starts at 6 + 31 + 4 =
        // 41.
        int labelWidth = (int) Math.ceil(Minecraft.getInstance().font.width(EngineeringLang.CALC_BATCH.translate()) * 0.75F);
        fieldX = 6 + labelWidth + 4;
        quantityField = addChild(new GuiTextField(gui, relativeX + fieldX, relativeY + 226, 44, 14));
        // Five digits at most, so a typed quantity never exceeds 99999 and always parses as a
        // long.
        quantityField.setMaxLength(5);
        quantityField.setInputValidator(InputValidator.DIGIT);
        // Submitting the field runs `submitQuantity`.
        quantityField.configureDigitalBorderInput(this::submitQuantity);
        quantityField.setTooltip(Tooltip.create(EngineeringLang.CALC_FIELD_TOOLTIP.translate()));
        quantityField.setText(Long.toString(share.quantity()));
        //Rate tooltip over the rate readout.
        addChild(new HoverArea(gui, relativeX + 182, relativeY + 226, 112, 14, tips::rateTooltip));

        // Moves the face and label areas onto their slots and sets the buttons' active state
        // before the first frame.
        updateControls();
    }

    /**
     * Rotation moves every slot, so the click areas are re-placed at once; returning true marks
     * the click as handled.
     */
    private boolean rotateView(boolean clockwise) {
        view.rotate(clockwise);
        updateControls();
        return true;
    }

    /// Menu button ids of the mode and atomic buttons.
    private static final int BALANCED = DistributorContainer.BUTTON_MODE_BALANCED;
    private static final int WEIGHTED = DistributorContainer.BUTTON_MODE_WEIGHTED;
    private static final int ATOMIC = DistributorContainer.BUTTON_ATOMIC;

    /**
     * Nothing is sent when there is no game mode or the host is not a Mekanism screen, since the
     * host's menu supplies the container id; the click still counts as handled either way.
     */
    private boolean sendButton(int button) {
        MultiPlayerGameMode controller = Minecraft.getInstance().gameMode;
        if (controller != null && gui() instanceof GuiMekanism<?> host) {
            MenuButtonPayload.send(host.getMenu().containerId, button);
        }
        return true;
    }

    /**
     * Applies the typed quantity when the field is submitted, then shows the quantity the share
     * settled on.
     */
    private void submitQuantity() {
        String text = quantityField.getText();
        // An empty field is ignored, so clearing it does not submit anything.
        if (text.isEmpty()) return;
        share.submit(text);
        // The field is rewritten with the quantity the share kept, which can differ from what was
        // typed.
        quantityField.setText(Long.toString(share.quantity()));
    }

    private void updateControls() {
        int outputs = tile.countOutputSides();
        RelativeSide selected = view.selected();
        //The calculator only edits an output side, with at least two outputs and a quantity that
        // covers one unit for each of them.
        boolean editable = tile.isOutputSide(selected) && outputs >= 2 && share.quantity() >= outputs;
        // Example: with 3 outputs, quantity 10 and a selected count of 4, − is active (4 > 1) and
        // + is active while 4 < 10 - 2 = 8, since each other output keeps at least one unit. With
        // quantity 2 and 3 outputs nothing is editable and both buttons are off.
        long count = editable ? this.share.count(selected) : 0;
        decrease.active = editable && count > 1;
        increase.active = editable && count < this.share.quantity() - (outputs - 1);
        for (RelativeSide side : RoutingGeometry.SIDES) {
            RoutingSlot slot = view.slot(side);
            FaceArea hit = frames.get(side);
            FaceArea label = labels.get(side);
            // Offsetting by 13 centres the 26-pixel area on the slot point.
            hit.moveTo(relativeX + slot.x - 13, relativeY + slot.y - 13, 26);
            // The label box depends on whether the side is an output; its first two values are the
            // offset and its third is used as the area's height.
            int[] box = view.labelBox(slot, tile.isOutputSide(side));
            label.moveTo(relativeX + box[0], relativeY + box[1], box[2]);
        }
    }

    @Override
    public void tick() {
        super.tick();
        //Follow the share's quantity, except while the field is being typed in.
        if (!quantityField.isTextFieldFocused()) {
            String prepared = Long.toString(share.quantity());
            // The text is only rewritten when it differs from the share's quantity.
            if (!prepared.equals(quantityField.getText())) {
                quantityField.setText(prepared);
            }
        }
        // Run every tick so outputs or quantities that change while the window is open update the
        // buttons.
        updateControls();
    }

    /** Raises or lowers the selected side's count by one. */
    private boolean editCount(boolean up) {
        RelativeSide side = view.selected();
        // The share gives the menu button id for this side and direction; `share.pin` is called
        // only after the press has been sent.
        sendButton(share.countButton(side, up));
        share.pin(side);
        return true;
    }

    /** Whether the neighbouring blocks are hidden from the view. */
    private static boolean neighboursHidden() {
        // Static, so the static eye button can read it too; the flag lives in
        // `RoutingConfigSaves`, not in the window.
        return RoutingConfigSaves.neighboursHidden();
    }

    private void innerScreen(GuiGraphics g, int x, int y, int width, int height) {
        // Draws Mekanism's inner-screen texture stretched over a rectangle given in
        // window-relative coordinates.
        GuiUtils.renderExtendedTexture(g, GuiInnerScreen.SCREEN, GuiInnerScreen.SCREEN_SIZE, GuiInnerScreen.SCREEN_SIZE,
              relativeX + x, relativeY + y, width, height);
    }

    @Override
    public void renderBackgroundOverlay(GuiGraphics g, int mouseX, int mouseY) {
        // The share is told a new frame has started before anything is drawn with it.
        share.newFrame();
        super.renderBackgroundOverlay(g, mouseX, mouseY);
        pen.at(relativeX, relativeY);
        //Scene, calculator and rate readout panels.
        innerScreen(g, 6, 18, 288, 140);
        innerScreen(g, 27, 183, 246, 18);
        // The rate panel matches the hover area that shows the rate tooltip.
        innerScreen(g, 182, 226, 112, 14);
        // Hover is cleared every frame and set again; if areas of two sides overlap under the
        // mouse, the side later in `SIDES` wins.
        view.hover(null);
        for (RelativeSide side : RoutingGeometry.SIDES) {
            if (frames.get(side).isMouseOver(mouseX, mouseY) || labels.get(side).isMouseOver(mouseX, mouseY)) {
                view.hover(side);
            }
        }
        // The backdrop is drawn here so all foreground text and blocks land on top of it.
        scene.backdrop(g, neighboursHidden());
    }

    @Override
    protected int getTitlePadStart() {
        // Keeps the title 30 pixels clear of each edge.
        return 30;
    }

    @Override
    protected int getTitlePadEnd() {
        return 30;
    }

    @Override
    public void renderForeground(GuiGraphics g, int mouseX, int mouseY) {
        super.renderForeground(g, mouseX, mouseY);
        // `RoutingConfigSaves` is ticked once per foreground pass, before any drawing.
        RoutingConfigSaves.frame();
        drawTitleText(g, EngineeringLang.ROUTING.translate(), 5);
        pen.at(relativeX, relativeY);
        scene.glyphs(g, neighboursHidden());
        // Drawn at (150, 89), the middle of the scene panel, with size 31, facing the view's
        // current forward direction.
        RoutingBlocks.machine(g, tile, view.viewForward(), relativeX + 150, relativeY + 89, 31);
        // Face outlines come after the machine so they sit over the block model.
        scene.visibleFaces(g);
        boolean hidden = neighboursHidden();
        for (RelativeSide side : RoutingGeometry.SIDES) {
            RoutingSlot slot = view.slot(side);
            scene.neighbour(g, side, slot, hidden);
            // Each side's neighbour block is drawn before its callout, so the callout text sits
            // above it.
            legends.callout(g, side, slot);
        }
        legends.yourSide(g);
        legends.chosenFace(g);
        legends.share(g);
        // Receives the field offset so the batch label ends just left of the field.
        legends.calculator(g, fieldX);
    }

    /**
     * A static class, so it reaches the neighbour flag only through the static helpers.
     */
    private static final class EyeButton extends MekanismButton {
        private EyeButton(IGuiWrapper gui, int x, int y) {
            super(gui, x, y, 18, 18, Component.empty(), (e, mx, my) -> flip());
        }

        /// Drawn with the inactive texture row while the neighbours are hidden.
        @Override
        protected int getButtonTextureY(boolean hovered) {
            // Row 0 of the button texture is used while neighbours are hidden, whatever the hover
            // state.
            return neighboursHidden() ? 0 : super.getButtonTextureY(hovered);
        }

        @Override
        public void renderToolTip(GuiGraphics graphics, int mouseX, int mouseY) {
            // The tooltip names the action a click will take: show when hidden, hide when shown.
            GuiCompactTooltip.render(graphics, (neighboursHidden() ? EngineeringLang.ROUTING_SHOW_NEIGHBOURS
                  : EngineeringLang.ROUTING_HIDE_NEIGHBOURS).translate(), mouseX, mouseY);
        }
    }

    /**
     * Returns true so the eye button's click counts as handled.
     */
    private static boolean flip() {
        RoutingConfigSaves.flip();
        return true;
    }

    @Override
    public void close() {
        super.close();
        // Called after the window has closed.
        RoutingConfigSaves.closed();
    }

    /**
     * Side roles and neighbours, read from the tile.
     */
    private final class Sides implements RoutingSides {
        @Override
        public boolean output(RelativeSide side) {
            return tile.isOutputSide(side);
        }

        /** The block one step away on that side, or null when its chunk is not loaded. */
        @Nullable
        @Override
        public BlockState neighbour(RelativeSide side) {
            Level level = tile.getLevel();
            // The relative side is turned into a world direction using the tile's facing.
            BlockPos theirs = tile.getBlockPos().relative(side.getDirection(tile.getDirection()));
            // Only reads a block whose chunk is loaded; otherwise, or with no level, null is
            // returned.
            return level != null && level.hasChunkAt(theirs) ? level.getBlockState(theirs) : null;
        }

        /**
         * The name of the neighbouring block, or a note that it is unloaded or empty.
         */
        @Override
        public Component neighbourName(RelativeSide side) {
            BlockState there = neighbour(side);
            // Null means unloaded or no level; air is reported as empty rather than by block name.
            if (there == null) return EngineeringLang.NEIGHBOUR_UNLOADED.translate();
            if (there.isAir()) return EngineeringLang.NEIGHBOUR_EMPTY.translate();
            return there.getBlock().getName();
        }

        @Override
        public Component faceName(RelativeSide side) {
            return Component.translatable(side.getTranslationKey());
        }

        @Override
        public Component roleName(RelativeSide side) {
            return Component.translatable(tile.getSideType(side).getTranslationKey());
        }

        /// Line colour of the side's role: Mekanism's own colour for input/output, fixed tones otherwise.
        @Override
        public int roleLine(RelativeSide side) {
            DataType role = tile.getSideType(side);
            // Mekanism's role colour is made fully opaque by setting the alpha byte.
            if (role == DataType.INPUT_OUTPUT) return 0xFF000000 | role.getColor().getPackedColor();
            // `INPUT_OUTPUT` is tested first, so it keeps its own colour even if it would pass the
            // later checks; any role left over falls to the last colour.
            if (role.canOutput()) return 0xFF366BD0;
            if (role == DataType.NONE) return 0xFF4E5A6A;
            return 0xFFC9071F;
        }

        @Override
        public int roleText(RelativeSide side) {
            DataType role = tile.getSideType(side);
            // Same order of checks as `roleLine`, giving the matching text colour for each role.
            if (role == DataType.INPUT_OUTPUT) return 0xFFC98BFF;
            if (role.canOutput()) return 0xFF7FA3FF;
            if (role == DataType.NONE) return 0xFF8E9AAA;
            return 0xFFFF6464;
        }
    }

    /**
     * Draws the scene's text and outlines with Engineering's scaled text.
     */
    private final class Ink implements RoutingInk {
        @Override
        public void text(GuiGraphics g, Component text, int x, int y, int budget, int colour,
              float scale, ScreenText.Align justify) {
            // Plain text gets a width budget and height 0; `box` below passes a full height too.
            EngineeringText.scaled(GuiRoutingWindow.this, g, text, x, y, alignment(justify), colour, budget, 0, false, scale);
        }

        @Override
        public void box(GuiGraphics g, Component text, int x, int y, int width, int height, int colour,
              float scale, ScreenText.Align justify) {
            EngineeringText.scaled(GuiRoutingWindow.this, g, text, x, y, alignment(justify), colour, width, height, 0, false, scale);
        }

        @Override
        public void outline(GuiGraphics g, int x, int y, int width, int height, int colour) {
            GuiUtils.drawOutline(g, x, y, width, height, colour);
        }

        /**
         * Maps the shared alignment to Mekanism's; the switch covers all three values, so nothing
         * falls through.
         */
        private IFancyFontRenderer.TextAlignment alignment(ScreenText.Align justify) {
            return switch (justify) {
                case LEFT -> IFancyFontRenderer.TextAlignment.LEFT;
                case CENTER -> IFancyFontRenderer.TextAlignment.CENTER;
                case RIGHT -> IFancyFontRenderer.TextAlignment.RIGHT;
            };
        }
    }

    /// Invisible click area over a face or its label: clicking selects that side.
    private final class FaceArea extends EngineeringButton {
        private final RelativeSide side;

        private FaceArea(IGuiWrapper gui, RelativeSide side, int x, int y, int width, int height) {
            // Selecting a side changes which count the calculator edits, so the buttons are
            // re-checked right away.
            super(gui, x, y, width, height, Component.empty(), (e, mx, my) -> {
                view.select(side);
                updateControls();
                return true;
            });
            this.side = side;
        }

        /**
         * `move` takes offsets, so the area is shifted by the difference only when its position
         * changed; the width set at construction is kept.
         */
        void moveTo(int x, int y, int height) {
            if (x != relativeX || y != relativeY) {
                move(x - relativeX, y - relativeY);
            }
            if (height != this.height) {
                setHeight(height);
            }
        }

        @Override
        public void drawBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            //Invisible: the scene draws the face.
        }

        @Override
        protected void drawButtonText(GuiGraphics graphics, int mouseX, int mouseY) {
            //No text: the legends draw the labels.
        }

        @Override
        public void renderToolTip(GuiGraphics graphics, int mouseX, int mouseY) {
            // The tooltip is built per side by the routing tips.
            GuiCompactTooltip.render(graphics, tips.faceTooltip(side), mouseX, mouseY);
        }
    }

    /**
     * Invisible area that only shows a tooltip on hover.
     */
    private static final class HoverArea extends EngineeringButton {
        private final Supplier<Component> tooltip;

        private HoverArea(IGuiWrapper gui, int x, int y, int width, int height, Supplier<Component> tooltip) {
            // The press handler returns false, so a click here is not treated as handled.
            super(gui, x, y, width, height, Component.empty(), (e, mx, my) -> false);
            this.tooltip = tooltip;
        }

        @Override
        public void drawBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        }

        @Override
        protected void drawButtonText(GuiGraphics graphics, int mouseX, int mouseY) {
        }

        @Override
        public void renderToolTip(GuiGraphics graphics, int mouseX, int mouseY) {
            // The supplier is read each time the tooltip renders, so it shows the current rate.
            GuiCompactTooltip.render(graphics, tooltip.get(), mouseX, mouseY);
        }
    }
}
