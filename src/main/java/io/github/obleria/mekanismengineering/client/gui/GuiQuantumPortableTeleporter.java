/*
 * Client screen for a hand-held teleporter menu with three modes: a frequency list sorted into
 * security tabs, a typed coordinate target, and random search. Widgets for every mode are built
 * together, and each is sorted into one group list. updateWidgets shows only the current mode's
 * group and syncs the button states. The screen fields mode, listSecurity, surface, dimensionIndex
 * and checkedFor are shared by the inner classes, which read them live through suppliers. Actions
 * go to the server through session.send. containerTick runs each tick: it saves the typed text,
 * reconciles the chosen frequency, refreshes the list, reapplies visibility and sets whether the
 * teleport button is active.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.screen.TeleporterRows;
import io.github.obleria.mekanismengineering.common.teleport.TeleportCosts;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyText;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.LastDestination;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.QuantumTeleporterContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleportSessions;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterEntry;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterItems;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterLists;
import io.github.obleria.mekanismengineering.integration.mekanism.teleport.TeleporterText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.security.SecurityMode;
import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.bar.GuiBar;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.scroll.GuiTextScrollList;
import mekanism.client.gui.element.tab.GuiSecurityTab;
import mekanism.client.gui.element.text.BackgroundType;
import mekanism.client.gui.element.text.GuiTextField;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.lib.Color;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.util.StorageUtils;
import mekanism.common.util.text.TextUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Screen for the Quantum/Portable teleporter. */
public final class GuiQuantumPortableTeleporter extends GuiMekanism<QuantumTeleporterContainer> {

    /**
     * Used as imageWidth and imageHeight in the constructor.
     */
    public static final int WIDTH = 264, HEIGHT = 264;

    /**
     * Pixel offsets from the screen's top-left corner. The radar is a 100 by 100 square at (7,
     * 36), and the panel starts 4 px to its right at x 111.
     */
    private static final int RADAR_X = 7, RADAR_Y = 36, RADAR = 100;
    /**
     * Most widgets in the panel sit at RADAR_X + 107 = 114, which is 3 px inside PANEL_X, and are
     * PANEL_W - 6 = 117 wide.
     */
    private static final int PANEL_X = 111, PANEL_Y = 36, PANEL_W = 123, PANEL_H = 100;
    /**
     * The CostShare overlay sits 1 px inside this bar, at (245, 37).
     */
    private static final int BAR_X = 244, BAR_Y = 36, BAR_H = 76;
    /**
     * The status screen and the teleport button share this row.
     */
    private static final int STATUS_Y = 140;

    /** Last-destination panel. */
    private static final int SIDE_X = -90, SIDE_Y = 36, SIDE_W = 86, SIDE_H = 80;

    /**
     * Decides which widget group updateWidgets shows, and which mode the teleport, status and cost
     * calls use.
     */
    private TeleportCosts.Mode mode = TeleportCosts.Mode.TELEPORTER;
    /**
     * The security tab the teleporter list filters by. Its tab button is kept inactive, so it
     * reads as selected.
     */
    private SecurityMode listSecurity = SecurityMode.PUBLIC;
    /**
     * Copies of the field text taken each tick. addGuiElements may run again and create new
     * fields, and field() seeds those fields with this text so typing survives the rebuild.
     */
    private String xText = "", yText = "", zText = "";
    /**
     * When true, the Y field is hidden, key() uses "surface" instead of Y, and check() sends y as
     * 0.
     */
    private boolean surface;
    /**
     * Index into TeleporterDimensions.list(). It starts at -1 and is only used after dimension()
     * runs it through TeleporterDimensions.valid.
     */
    private int dimensionIndex = -1;
    /**
     * key() of the inputs sent with the last CHECK. The session compares it with the current key,
     * so editing any input after a check makes that check stale.
     */
    private String checkedFor = "";

    /**
     * Declaration order matters here. newSession evaluates selection::entry at once, and a bound
     * method reference on a null field throws, so selection must be built before session. footer
     * needs session in turn. menu is already set by the superclass constructor.
     */
    private final Selection selection = new Selection();
    private final CoordinateForm form = new CoordinateForm();
    private final TeleporterSession session = newSession();
    private final TeleporterFooter footer = new TeleporterFooter(new Ink(), session, () -> mode, TextUtils::format);

    /**
     * Widgets whose visibility follows the mode, one list per mode. addGuiElements refills these
     * lists each time it rebuilds the screen.
     */
    private final List<GuiElement> teleporterWidgets = new ArrayList<>();
    private final List<GuiElement> coordinateWidgets = new ArrayList<>();
    private final List<GuiElement> randomWidgets = new ArrayList<>();
    private final List<MekanismButton> securityButtons = new ArrayList<>();
    /**
     * Index i in securityButtons matches index i in TeleporterLists.MODES. updateWidgets relies on
     * this.
     */
    private final List<ModeButton> modeButtons = new ArrayList<>();

    /**
     * These are assigned in addGuiElements. containerTick and the radar suppliers dereference them
     * without null checks.
     */
    private GuiTextField xField, yField, zField;
    private TeleporterList list;
    private DimensionMenu dimensionMenu;
    private MekanismButton searchButton;
    private MekanismButton useLastButton;
    private MekanismButton teleportButton;

    /** A session over this screen's menu. */
    private TeleporterSession newSession() {
        // The energy reader takes container 0 of the stack. The last argument tells the session
        // whether the stored check still matches the form. form::key sits inside a lambda, so it
        // is not evaluated here.
        return new TeleporterSession(menu,
              stack -> StorageUtils.getEnergyContainer(stack, 0),
              selection::entry,
              () -> checkedFor.equals(form.key()),
              TextUtils::format);
    }

    public GuiQuantumPortableTeleporter(QuantumTeleporterContainer container, Inventory inv, Component title) {
        super(container, inv, title);
        imageWidth = WIDTH;
        imageHeight = HEIGHT;
        // Places the inventory label at (52, 170) inside the 264 by 264 image.
        inventoryLabelX = 52;
        inventoryLabelY = 170;
        dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        // topPos is adjusted before super.addGuiElements, so every element added afterwards uses
        // the adjusted top.
        topPos = ScreenTop.fit(topPos);
        super.addGuiElements();

        // The groups are cleared before widgets are re-added. Otherwise, stale widgets from an
        // earlier build would stay in them, and securityButtons could grow past
        // TeleporterLists.MODES, which would break the index pairing in updateWidgets.
        teleporterWidgets.clear();
        coordinateWidgets.clear();
        randomWidgets.clear();
        securityButtons.clear();
        modeButtons.clear();

        addRenderableWidget(new GuiSecurityTab(this, menu.getHand()));

        // One button per mode, 76 px apart: ordinals 0, 1 and 2 land at x 7, 83 and 159, all at y
        // 18.
        for (TeleportCosts.Mode each : TeleportCosts.Mode.values()) {
            modeButtons.add(addRenderableWidget(new ModeButton(this, each, RADAR_X + 76 * each.ordinal(), 18)));
        }

        // Radar with the N mark and the scale line
        addRenderableWidget(new Radar());
        addRenderableWidget(new GuiInnerScreen(this, PANEL_X, PANEL_Y, PANEL_W, PANEL_H));

        addTeleporterWidgets();
        addCoordinateWidgets();
        addRandomWidgets();
        addRenderableWidget(new PanelText());
        addEnergyAndStatusWidgets();

        // Dimension display menu.
        dimensionMenu = addRenderableWidget(new DimensionMenu(this, RADAR_X + 107, RADAR_Y + 18,
              form::chooseDimension));

        // Applies the first visibility and active states to the freshly built widgets.
        updateWidgets();
    }

    private void addTeleporterWidgets() {
        List<SecurityMode> modes = TeleporterLists.MODES;
        // Tabs are 38 px wide on a 39 px step, so there is a 1 px gap. Tab i starts at 114 + 39 *
        // i, giving 114, 153 and 192 for the first three.
        for (int i = 0; i < modes.size(); i++) {
            SecurityMode security = modes.get(i);
            Component name = Component.translatable(
                  "gui.mekanismengineering.teleporter.security." + security.name().toLowerCase(Locale.ROOT));
            MekanismButton button = addRenderableWidget(new GuiSharedScaleButton(this,
                  RADAR_X + 107 + 39 * i, PANEL_Y + 3, 38, 13, name, securityButtons,
                  (element, mouseX, mouseY) -> {
                      // Each lambda captures its own loop value. updateWidgets then disables the
                      // pressed tab and re-enables the others.
                      listSecurity = security;
                      updateWidgets();
                      return true;
                  }));
            securityButtons.add(button);
            teleporterWidgets.add(button);
        }

        // Sits below the tabs at y 55, and is 117 by 61.
        list = addRenderableWidget(new TeleporterList(RADAR_X + 107, PANEL_Y + 19, PANEL_W - 6, 61));
        teleporterWidgets.add(list);
    }

    private void addCoordinateWidgets() {
        // Dimension button: toggles the dimension display menu.
        coordinateWidgets.add(addRenderableWidget(new EngineeringButton(this, RADAR_X + 107, PANEL_Y + 3,
              PANEL_W - 6, 13, Component.empty(), (element, mouseX, mouseY) -> {
            form.toggleMenu();
            return true;
        }, (element, mouseX, mouseY) -> {
            form.toggleMenu();
            return true;
        }) {
            @Override
            public Component getMessage() {
                // Shows just the dimension name with an up arrow while the menu is open, otherwise
                // the translated label around it.
                Component name = TeleporterText.dimension(form.dimension().location());
                return dimensionMenu != null && dimensionMenu.isOpen()
                      ? Component.empty().append(name).append(" ▲")
                      : Component.translatable("gui.mekanismengineering.teleporter.dimension", name);
            }
        }));

        // Rows 15 px apart at y 56, 71 and 86. field() also adds each field to coordinateWidgets.
        xField = form.field(RADAR_Y + 20, xText);
        yField = form.field(RADAR_Y + 35, yText);
        zField = form.field(RADAR_Y + 50, zText);

        coordinateWidgets.add(addDigital(new TextButton(RADAR_X + 107, RADAR_Y + 66, 57, 13,
              Component.translatable("gui.mekanismengineering.teleporter.here"),
              (element, mouseX, mouseY) -> {
                  form.fillHere();
                  return true;
              })));
        coordinateWidgets.add(addDigital(new TextButton(RADAR_X + 167, RADAR_Y + 66, 57, 13,
              Component.translatable("gui.mekanismengineering.teleporter.surface"),
              (element, mouseX, mouseY) -> {
                  surface = !surface;
                  updateWidgets();
                  return true;
              }) {
            @Override
            protected int getButtonTextColor(int mouseX, int mouseY) {
                // Green text marks surface mode as on.
                return surface ? TeleporterColors.GREEN : super.getButtonTextColor(mouseX, mouseY);
            }
        }));
        coordinateWidgets.add(addDigital(new TextButton(RADAR_X + 107, RADAR_Y + 83, PANEL_W - 6, 14,
              Component.translatable("gui.mekanismengineering.teleporter.check"),
              (element, mouseX, mouseY) -> {
                  form.check();
                  return true;
              })));
    }

    private void addRandomWidgets() {
        searchButton = addDigital(new TextButton(RADAR_X + 107, RADAR_Y + 23, PANEL_W - 6, 14,
              Component.empty(), (element, mouseX, mouseY) -> {
            // Always sends the RANDOM mode. The button is only visible in that mode.
            session.send(TeleportSessions.Request.SEARCH, TeleportCosts.Mode.RANDOM);
            return true;
        }) {
            @Override
            public Component getMessage() {
                // The label switches to "search again" once the session reports a finished search.
                // updateWidgets disables the button while a search runs.
                return Component.translatable(session.searched()
                      ? "gui.mekanismengineering.teleporter.search_again"
                      : "gui.mekanismengineering.teleporter.search");
            }
        });
        randomWidgets.add(searchButton);
    }

    private void addEnergyAndStatusWidgets() {
        // CostShare is added after the bar, so it is drawn on top of it.
        addRenderableWidget(new GuiHoverArea.PowerBar(this, new ChargeBar(), BAR_X, BAR_Y, BAR_H));
        addRenderableWidget(new CostShare());

        addRenderableWidget(new GuiInnerScreen(this, RADAR_X, STATUS_Y, 184, 16));
        addRenderableWidget(new StatusText());

        // Starts at x 195 and is 61 wide, so it ends at 256, inside the 264-wide image.
        teleportButton = addRenderableWidget(new NeonButton(RADAR_X + 188, STATUS_Y, 61, 16));
        addRenderableWidget(new LastDestinationPanel());
        // Sits at the bottom of the side panel: y 97 to 111, within the panel's y 36 to 116.
        useLastButton = addRenderableWidget(new EngineeringButton(this, SIDE_X + 4, SIDE_Y + 61, SIDE_W - 8, 14,
              Component.translatable("gui.mekanismengineering.teleporter.last.use"),
              (element, mouseX, mouseY) -> {
                  selection.useLast();
                  return true;
              }));
    }

    private void updateWidgets() {
        // Leaving coordinate mode closes the menu. Otherwise it would stay open over other modes,
        // and mouseScrolled would keep sending scrolls to it.
        if (dimensionMenu != null && mode != TeleportCosts.Mode.COORDINATES && dimensionMenu.isOpen()) {
            dimensionMenu.close();
        }
        teleporterWidgets.forEach(widget -> widget.visible = mode == TeleportCosts.Mode.TELEPORTER);
        // This also makes the X, Y and Z fields visible in coordinate mode. form.refresh below
        // must run after this line, so it can hide Y again in surface mode.
        coordinateWidgets.forEach(widget -> widget.visible = mode == TeleportCosts.Mode.COORDINATES);
        randomWidgets.forEach(widget -> widget.visible = mode == TeleportCosts.Mode.RANDOM);
        modeButtons.forEach(TeleporterModeButton::refresh);
        List<SecurityMode> order = TeleporterLists.MODES;
        // Exactly one tab is inactive: the one matching listSecurity.
        for (int i = 0; i < securityButtons.size(); i++) {
            securityButtons.get(i).active = order.get(i) != listSecurity;
        }
        form.refresh();
        // These null checks cover calls made before addGuiElements has created the buttons.
        if (searchButton != null) {
            searchButton.active = !session.searching();
        }
        if (useLastButton != null) {
            useLastButton.active = selection.hasLast();
        }
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // Keep the typed text so rebuilt fields start with it.
        xText = xField.getText();
        yText = yField.getText();
        zText = zField.getText();
        // Reconciles the local choice with the item before the list reads selection.entry().
        selection.tick();
        list.refresh();
        updateWidgets();
        // Teleport availability is checked every tick, not in updateWidgets, so it follows changes
        // on the session side.
        teleportButton.active = session.canTeleport(mode);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double xDelta, double yDelta) {
        // While the menu is open, it takes every scroll, and the widgets behind it get none.
        if (dimensionMenu != null && dimensionMenu.isOpen()) {
            return dimensionMenu.mouseScrolled(mouseX, mouseY, xDelta, yDelta);
        }
        return super.mouseScrolled(mouseX, mouseY, xDelta, yDelta);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (dimensionMenu != null) {
            // The menu sees every release, not only releases over its own area.
            dimensionMenu.onRelease(mouseX, mouseY);
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    private void switchMode(TeleportCosts.Mode next) {
        // Choosing the current mode again does nothing. A real change sends CANCEL tagged with the
        // new mode, then reapplies visibility.
        if (mode != next) {
            mode = next;
            session.send(TeleportSessions.Request.CANCEL, next);
            updateWidgets();
        }
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        GuiCompanion.endgameBackground(guiGraphics, leftPos, topPos, imageWidth, imageHeight);
    }

    @Override
    public int titleTextColor() {
        return GuiCompanion.ENDGAME_TEXT;
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        // The footer is painted between the inventory label and the superclass's foreground text.
        footer.paint(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    private void writeScaled(GuiGraphics guiGraphics, Component text, int x, int y,
          IFancyFontRenderer.TextAlignment alignment, int color, int width, float scale) {
        // Fixes the last two arguments to 0 and false for every call through Ink.
        drawScaledScrollingString(guiGraphics, text, x, y, alignment, color, width, 0, false, scale);
    }

    /** Draws footer text through this screen's scaled string renderer. */
    private final class Ink implements ScreenText {
        @Override
        public void text(GuiGraphics guiGraphics, Component text, int x, int y, int width, int color, float scale,
              Align align) {
            writeScaled(guiGraphics, text, x, y, alignment(align), color, width, scale);
        }

        private IFancyFontRenderer.TextAlignment alignment(Align align) {
            return switch (align) {
                case LEFT -> IFancyFontRenderer.TextAlignment.LEFT;
                case CENTER -> IFancyFontRenderer.TextAlignment.CENTER;
                case RIGHT -> IFancyFontRenderer.TextAlignment.RIGHT;
            };
        }
    }

    private static final class ModeButton extends TeleporterModeButton {
        ModeButton(GuiQuantumPortableTeleporter screen, TeleportCosts.Mode forMode, int x, int y) {
            // The button reads the live mode through a supplier and changes it only through
            // switchMode, so pressing it also sends CANCEL.
            super(screen, forMode, () -> screen.mode, screen::switchMode, x, y);
        }
    }

    private <B extends EngineeringButton> B addDigital(B button) {
        // The background is set before the button is registered. The same button comes back, so
        // callers can add it to a group in one expression.
        button.setButtonBackground(GuiElement.ButtonBackground.DIGITAL);
        return addRenderableWidget(button);
    }

    /** A text button without shadow, dimmed unless hovered. */
    private class TextButton extends EngineeringButton {
        TextButton(int x, int y, int width, int height, Component text, IClickable onPress) {
            super(GuiQuantumPortableTeleporter.this, x, y, width, height, text, onPress);
        }

        @Override
        protected int getButtonTextColor(int mouseX, int mouseY) {
            // Full color on hover, darker otherwise, darkest when inactive.
            if (active) {
                // When active, a hovered button gets the full text color, and others are darkened
                // by 0.2. Inactive buttons are darkened by 0.4.
                return isMouseOverCheckWindows(mouseX, mouseY)
                      ? screenTextColor()
                      : Color.argb(screenTextColor()).darken(0.2).argb();
            }
            return Color.argb(screenTextColor()).darken(0.4).argb();
        }

        @Override
        protected boolean displayButtonTextShadow() {
            return false;
        }
    }

    /** The teleport button: no background frame, only the neon glow. */
    private final class NeonButton extends MekanismButton {
        NeonButton(int x, int y, int width, int height) {
            super(GuiQuantumPortableTeleporter.this, x, y, width, height,
                  Component.translatable("gui.mekanismengineering.teleporter.teleport"),
                  (element, mouseX, mouseY) -> {
                      session.send(TeleportSessions.Request.TELEPORT, mode);
                      return true;
                  });
            // The frame is removed, and drawBackground paints the glow instead.
            setButtonBackground(ButtonBackground.NONE);
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
            // containerTick sets active each tick. The hover glow only shows while the button is
            // active.
            TeleporterNeon.draw(guiGraphics, relativeX, relativeY, width, height, active,
                  active && isMouseOverCheckWindows(mouseX, mouseY));
        }

        @Override
        protected int getButtonTextColor(int mouseX, int mouseY) {
            return TeleporterNeon.textColor(active, active && isMouseOverCheckWindows(mouseX, mouseY));
        }
    }

    private class TeleporterList extends GuiTextScrollList {
        private final TeleporterRows<TeleporterEntry> rows = new TeleporterRows<>();
        /**
         * Reads listSecurity on every call, so a tab switch changes the filter without a new
         * predicate.
         */
        private final Predicate<TeleporterEntry> inTab = entry -> entry.security() == listSecurity;
        private final Function<TeleporterEntry, String> label = entry -> Component.translatable(entry.active()
              ? "gui.mekanismengineering.teleporter.list.ready"
              : "gui.mekanismengineering.teleporter.list.inactive", entry.name()).getString();

        TeleporterList(int x, int y, int width, int height) {
            super(GuiQuantumPortableTeleporter.this, x, y, width, height);
        }

        /** Pull this tab's rows from the container. */
        void refresh() {
            // The list text is replaced only when update reports a change in the rows.
            if (rows.update(menu.getTeleporters(), listSecurity, inTab, label)) {
                setText(rows.text());
            }
            Optional<TeleporterEntry> current = selection.entry();
            // The index is -1 when nothing is chosen or the chosen entry is in another tab, which
            // clears the mark.
            int index = current.map(rows.shown()::indexOf).orElse(-1);
            if (index != getSelection()) {
                // super: a programmatic re-mark must not echo a selection change.
                super.setSelected(index);
            }
        }

        @Override
        protected void setSelected(int index) {
            super.setSelected(index);
            if (index >= 0 && index < rows.shown().size()) {
                TeleporterEntry entry = rows.shown().get(index);
                selection.choose(TeleporterItems.identity(entry));
            }
        }
    }

    private final class Radar extends GuiElement {
        private final TeleporterRadar radar = newRadar();

        Radar() {
            // Not interactive. Everything the radar draws comes from live suppliers, including the
            // X and Z field text but not Y.
            super(GuiQuantumPortableTeleporter.this, RADAR_X, RADAR_Y, RADAR, RADAR);
            active = false;
        }

        private TeleporterRadar newRadar() {
            return new TeleporterRadar(() -> mode, () -> listSecurity, form::dimension, selection::entry,
                  () -> selection.identity().orElse(null), menu::getTeleporters, menu::getView,
                  () -> xField.getText(), () -> zField.getText());
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
            GuiUtils.renderBackgroundTexture(guiGraphics, GuiInnerScreen.SCREEN, GuiInnerScreen.SCREEN_SIZE,
                  GuiInnerScreen.SCREEN_SIZE, relativeX, relativeY, width, height, 256, 256);
            radar.draw(guiGraphics, relativeX, relativeY, width, height);
        }

        @Override
        public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
            super.renderForeground(guiGraphics, mouseX, mouseY);
            // "N" is centred near the top, at x 46 of the 100 px radar. The scale line sits 8 px
            // above the bottom edge, at y 92.
            EngineeringText.scaled(this, guiGraphics, Component.literal("N"), width / 2 - 4, 3,
                  IFancyFontRenderer.TextAlignment.CENTER, TeleporterColors.TEAL, 9, 0, false, 0.7F);
            EngineeringText.scaled(this, guiGraphics, radar.scale(TextUtils::format), 3, height - 8,
                  IFancyFontRenderer.TextAlignment.LEFT, TeleporterColors.DIM, width - 6, 0, false, 0.7F);
        }
    }

    /** Overlay on the charge bar marking the share the current cost takes. */
    private class CostShare extends GuiElement {
        CostShare() {
            super(GuiQuantumPortableTeleporter.this, BAR_X + 1, BAR_Y + 1, 4, BAR_H);
            active = false;
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
            IEnergyContainer energy = session.energy();
            // Nothing is drawn with no energy container, with zero capacity (which also avoids
            // dividing by zero), or for a creative player.
            if (energy == null || Joules.capacityExact(energy) == 0 || TeleporterSession.creative()) {
                return;
            }
            double charge = Joules.storedExact(energy) / Joules.capacityExact(energy);
            double share = session.cost(mode) / Joules.capacityExact(energy);
            int filled = (int) Math.round(height * charge);
            // The share is capped at the charge actually held.
            int taken = Math.max(1, (int) Math.round(height * Math.min(charge, share)));
            // An empty bar (filled 0) gets no overlay, even though taken is at least 1.
            if (filled > 0) {
                int top = relativeY + height - filled;
                guiGraphics.fill(relativeX, top, relativeX + width, top + Math.min(taken, filled), TeleporterColors.AMBER);
            }
        }
    }

    private class PanelText extends GuiElement {
        private final TeleporterPanel panel = new TeleporterPanel(session.statuses(),
              TextUtils::format, this::text);

        PanelText() {
            super(GuiQuantumPortableTeleporter.this, PANEL_X, PANEL_Y, PANEL_W, PANEL_H);
            active = false;
        }

        @Override
        public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
            super.renderForeground(guiGraphics, mouseX, mouseY);
            switch (mode) {
                // Each mode draws its own panel content. TeleporterPanel writes through this
                // element's text helper.
                case TELEPORTER -> panel.teleporter(guiGraphics, selection.entry());
                case COORDINATES -> coordinatesText(guiGraphics);
                case RANDOM -> panel.random(guiGraphics, session.view(TeleportCosts.Mode.RANDOM));
            }
        }

        private void coordinatesText(GuiGraphics guiGraphics) {
            String[] axis = {"X", "Y", "Z"};
            // Labels sit at panel-relative y 22, 37 and 52, beside the fields at y 20, 35 and 50
            // of the panel, which starts at 36.
            for (int i = 0; i < 3; i++) {
                EngineeringText.scaled(this, guiGraphics, Component.literal(axis[i]), 5, 22 + 15 * i,
                      IFancyFontRenderer.TextAlignment.LEFT, TeleporterColors.TEAL, 9, 0, false, 0.7F);
            }
            if (surface) {
                // Surface mode covers the hidden Y field with a box and shows a notice.
                guiGraphics.fill(RADAR_X + 119, RADAR_Y + 35, RADAR_X + 224, RADAR_Y + 47, 0xFF000000);
                TeleporterRadar.outline(guiGraphics, RADAR_X + 119, RADAR_Y + 35, PANEL_W - 18, 12, TeleporterColors.GREEN);
                drawScaledScrollingString(guiGraphics,
                      Component.translatable("gui.mekanismengineering.teleporter.surface_on"),
                      RADAR_X + 11, PANEL_Y + 2, IFancyFontRenderer.TextAlignment.LEFT,
                      TeleporterColors.GREEN, PANEL_W - 22, 0, false, 0.7F);
            }
        }

        private void text(GuiGraphics guiGraphics, Component text, int y, int color, float scale) {
            EngineeringText.scaled(this, guiGraphics, text, 4, y, IFancyFontRenderer.TextAlignment.LEFT,
                  color, width - 8, 0, false, scale);
        }
    }

    private class StatusText extends GuiElement {
        StatusText() {
            super(GuiQuantumPortableTeleporter.this, RADAR_X, STATUS_Y, 184, 16);
            active = false;
        }

        @Override
        public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
            super.renderForeground(guiGraphics, mouseX, mouseY);
            // The status line depends on the mode and on the menu's current view.
            TeleporterStatus.Line line = session.statuses().of(mode, menu.getView());
            EngineeringText.scaled(this, guiGraphics, line.text(), 4, 4,
                  IFancyFontRenderer.TextAlignment.LEFT, line.color(), width - 8, 0, false, 0.72F);
        }
    }

    /** Side panel showing the last destination. */
    private class LastDestinationPanel extends GuiElement {
        LastDestinationPanel() {
            super(GuiQuantumPortableTeleporter.this, SIDE_X, SIDE_Y, SIDE_W, SIDE_H);
            active = false;
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
            GuiCompanion.endgameBackground(guiGraphics, relativeX, relativeY, width, height);
            // Screen texture behind the text lines.
            GuiUtils.renderBackgroundTexture(guiGraphics, GuiInnerScreen.SCREEN, GuiInnerScreen.SCREEN_SIZE,
                  GuiInnerScreen.SCREEN_SIZE, relativeX + 4, relativeY + 4, width - 8, 52, 256, 256);
        }

        @Override
        public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
            super.renderForeground(guiGraphics, mouseX, mouseY);
            EngineeringText.scaled(this, guiGraphics,
                  Component.translatable("gui.mekanismengineering.teleporter.last.title"),
                  7, 8, IFancyFontRenderer.TextAlignment.LEFT,
                  TeleporterColors.DIM, width - 14, 0, false, 0.7F);
            // A last frequency is shown in preference to last coordinates, the same order useLast
            // follows. The "none" text appears only when neither exists.
            Frequency.FrequencyIdentity frequency = selection.lastFrequency();
            if (frequency != null) {
                EngineeringText.scaled(this, guiGraphics,
                      Component.translatable("gui.mekanismengineering.teleporter.last.frequency"),
                      7, 19, IFancyFontRenderer.TextAlignment.LEFT,
                      TeleporterColors.FG, width - 14, 0, false, 0.72F);
                EngineeringText.scaled(this, guiGraphics, Component.literal(String.valueOf(frequency.key())), 7, 30,
                      IFancyFontRenderer.TextAlignment.LEFT, TeleporterColors.GREEN, width - 14, 0, false, 0.62F);
                Component security = Component.translatable("gui.mekanismengineering.teleporter.security."
                      + frequency.securityMode().name().toLowerCase(Locale.ROOT));
                EngineeringText.scaled(this, guiGraphics, security, 7, 41,
                      IFancyFontRenderer.TextAlignment.LEFT, TeleporterColors.DIM, width - 14, 0, false, 0.7F);
                return;
            }
            LastDestination last = session.last();
            if (last == null) {
                EngineeringText.scaled(this, guiGraphics,
                      Component.translatable("gui.mekanismengineering.teleporter.last.none"),
                      7, 20, IFancyFontRenderer.TextAlignment.LEFT,
                      TeleporterColors.DIM, width - 14, 0, false, 0.72F);
                return;
            }
            // Coordinates: dimension, position, then distance.
            EngineeringText.scaled(this, guiGraphics, TeleporterText.dimension(last.dimension()), 7, 19,
                  IFancyFontRenderer.TextAlignment.LEFT, TeleporterColors.FG, width - 14, 0, false, 0.72F);
            EngineeringText.scaled(this, guiGraphics, TeleporterText.coordinates(last), 7, 30,
                  IFancyFontRenderer.TextAlignment.LEFT, TeleporterColors.GREEN, width - 14, 0, false, 0.62F);
            // The distance is worked out from a position built from the stored dimension and block
            // coordinates.
            EngineeringText.scaled(this, guiGraphics, session.statuses().distance(
                  GlobalPos.of(last.dimension(), new BlockPos(last.x(), last.y(), last.z()))),
                  7, 41, IFancyFontRenderer.TextAlignment.LEFT,
                  TeleporterColors.DIM, width - 14, 0, false, 0.7F);
        }
    }

    /** Tracks the chosen teleporter frequency. */
    private final class Selection {
        private final PendingChoice<Frequency.FrequencyIdentity> pick = new PendingChoice<>();

        void tick() {
            pick.tick(TeleporterItems.chosen(session.teleporter()));
        }

        void choose(Frequency.FrequencyIdentity identity) {
            pick.choose(identity);
            // The choice is recorded locally and sent to the item in the menu's hand.
            TeleporterItems.send(identity, menu.getHand());
        }

        Optional<Frequency.FrequencyIdentity> identity() {
            return Optional.ofNullable(pick.shown(TeleporterItems.chosen(session.teleporter())));
        }

        /** The container's entry matching the chosen frequency, if any. */
        Optional<TeleporterEntry> entry() {
            // An entry must match the identity's key by name and also pass
            // TeleporterItems.selects. The first such entry wins, and the result is empty when
            // none does.
            return identity().flatMap(identity -> menu.getTeleporters().stream()
                  .filter(entry -> entry.name().equals(identity.key()))
                  .filter(entry -> TeleporterItems.selects(session.teleporter(), identity, entry))
                  .findFirst());
        }

        @Nullable
        Frequency.FrequencyIdentity lastFrequency() {
            return TeleporterItems.last(session.teleporter());
        }

        boolean hasLast() {
            // Drives whether the "use last" button is active.
            return session.last() != null || lastFrequency() != null;
        }

        /** A last frequency takes precedence over last coordinates. */
        void useLast() {
            Frequency.FrequencyIdentity frequency = lastFrequency();
            LastDestination last = session.last();
            // switchMode runs first because it changes the mode and cancels only on a real change.
            // Setting listSecurity to the frequency's tab makes the list able to show and mark the
            // entry. updateWidgets runs again because listSecurity or surface change after
            // switchMode's own update.
            if (frequency != null) {
                switchMode(TeleportCosts.Mode.TELEPORTER);
                listSecurity = TeleporterItems.security(frequency);
                choose(frequency);
                updateWidgets();
            } else if (last != null) {
                switchMode(TeleportCosts.Mode.COORDINATES);
                form.fill(last);
                updateWidgets();
            }
        }
    }

    private final class ChargeBar implements GuiBar.IBarInfoHandler {
        @Override
        public Component getTooltip() {
            IEnergyContainer energy = session.energy();
            // A null tooltip when there is no energy container.
            return energy == null ? null : EnergyText.of(energy);
        }

        @Override
        public double getLevel() {
            IEnergyContainer energy = session.energy();
            // Gives a fraction from 0 to 1. It returns 0 with no container or zero capacity, which
            // avoids dividing by zero.
            return energy == null || Joules.capacityExact(energy) == 0
                  ? 0
                  : Joules.storedExact(energy) / Joules.capacityExact(energy);
        }
    }

    /** The editable form of the Coordinate tab. */
    private final class CoordinateForm {
        /** Identifies the inputs a check was made for. */
        String key() {
            // For example, dimension minecraft:overworld, X "10", surface on and Z "-5" give
            // "minecraft:overworld|10|surface|-5". Any edit changes the key and makes a stored
            // check stale.
            return dimension().location() + "|" + xField.getText() + "|"
                  + (surface ? "surface" : yField.getText()) + "|" + zField.getText();
        }

        GuiTextField field(int y, String text) {
            GuiTextField field = addRenderableWidget(new GuiTextField(GuiQuantumPortableTeleporter.this,
                  RADAR_X + 119, y, 105, 12));
            field.setBackground(BackgroundType.DIGITAL);
            field.setTextColor(TeleporterColors.GREEN);
            field.setScale(0.8F);
            // Nine characters fit a minus sign and eight digits, for example "-30000000".
            field.setMaxLength(9);
            // Digits and the minus sign only.
            field.setInputValidator(c -> Character.isDigit(c) || c == '-');
            // Pressing Enter in any field runs the same check as the check button.
            field.setEnterHandler(this::check);
            field.setText(text);
            coordinateWidgets.add(field);
            return field;
        }

        void refresh() {
            // The null check covers calls made before the fields exist. Both the element's visible
            // flag and the field's own visibility are set. Hidden fields also lose focus, so
            // keystrokes do not reach them.
            if (yField != null) {
                yField.active = !surface;
                // Hide and unfocus the fields outside this mode; Y is also hidden in surface mode.
                for (GuiTextField field : List.of(xField, yField, zField)) {
                    boolean shown = mode == TeleportCosts.Mode.COORDINATES && (field != yField || !surface);
                    field.visible = shown;
                    field.setVisible(shown);
                    if (!shown) {
                        field.setFocused(false);
                    }
                }
            }
        }

        void check() {
            // Nothing is sent while any axis fails to parse, and checkedFor keeps its old value.
            // In surface mode, Y is sent as 0 whatever the field holds.
            Integer x = TeleporterMath.parse(xField.getText());
            Integer y = surface ? Integer.valueOf(0) : TeleporterMath.parse(yField.getText());
            Integer z = TeleporterMath.parse(zField.getText());
            if (x == null || y == null || z == null) {
                return;
            }
            // Set before sending, so the session compares against exactly the inputs in this
            // request.
            checkedFor = key();
            session.send(TeleportSessions.Request.CHECK, TeleportCosts.Mode.COORDINATES,
                  dimension().location().toString(), x, y, z, surface);
        }

        void fillHere() {
            if (Minecraft.getInstance().player != null) {
                BlockPos pos = Minecraft.getInstance().player.blockPosition();
                // Select the dimension the player stands in.
                dimensionIndex = TeleporterDimensions.list().indexOf(Minecraft.getInstance().player.level().dimension());
                xField.setText(Integer.toString(pos.getX()));
                yField.setText(Integer.toString(pos.getY()));
                zField.setText(Integer.toString(pos.getZ()));
                surface = false;
                updateWidgets();
            }
        }

        void fill(LastDestination last) {
            // An unknown dimension falls back to index 0. This method does not refresh widgets;
            // useLast does that afterwards.
            dimensionIndex = Math.max(0, TeleporterDimensions.list().indexOf(last.dimension()));
            xField.setText(Integer.toString(last.x()));
            yField.setText(Integer.toString(last.y()));
            zField.setText(Integer.toString(last.z()));
            surface = last.surface();
        }

        /**
         * Also writes the normalized index back, so later reads of dimensionIndex are valid.
         */
        ResourceKey<Level> dimension() {
            List<ResourceKey<Level>> dimensions = TeleporterDimensions.list();
            dimensionIndex = TeleporterDimensions.valid(dimensionIndex, dimensions);
            return dimensions.get(dimensionIndex);
        }

        /**
         * Closes the menu if it is open. Otherwise it normalizes the index, lists the dimension
         * names in list order, and opens the menu on the current dimension.
         */
        void toggleMenu() {
            if (dimensionMenu == null) {
                return;
            }
            if (dimensionMenu.isOpen()) {
                dimensionMenu.close();
                return;
            }
            dimension();
            List<Component> names = new ArrayList<>();
            for (ResourceKey<Level> level : TeleporterDimensions.list()) {
                names.add(TeleporterText.dimension(level));
            }
            // Unfocus the fields so typing does not reach them while the menu is open.
            for (GuiTextField field : List.of(xField, yField, zField)) {
                field.setFocused(false);
            }
            dimensionMenu.open(names, dimensionIndex);
        }

        void chooseDimension(int index) {
            dimension();
            // An index outside the list is clamped. With three dimensions, 5 becomes 2 and -1
            // becomes 0.
            dimensionIndex = Mth.clamp(index, 0, TeleporterDimensions.list().size() - 1);
        }
    }
}
