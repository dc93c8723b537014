/*
 * Client screen for a quantum network, drawn from a tag the server fills in and the menu exposes
 * as its view. Each tick it checks whether the menu holds a new view object. When it does, it
 * derives shownView for the selected type, repopulates the family pages and updates which widgets
 * are visible. Frequency or type changes are sent as a request kept in wanted, which is sent again
 * on later refreshes until a view answers it or 100 ticks pass. Periodic refresh requests
 * otherwise follow the cadence. A pop-up window pages through the frequency list, and subclasses
 * add their own tabs through addTabs.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.client.gui.EngineeringButton;
import io.github.obleria.mekanismengineering.client.gui.ScreenTop;
import io.github.obleria.mekanismengineering.client.gui.TooltipAtMouse;
import io.github.obleria.mekanismengineering.integration.mekanism.network.EngineeringNetwork;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFlowView;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFrequencyRef;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkMenu;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkRequestPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumNetworkView;

import java.util.ArrayList;
import java.util.List;

import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shared screen showing a quantum network: the selected frequency, one tab per transfer
 * type, and the flow diagram with its family cards for the selected type.
 */
public abstract class GuiQuantumNetworkScreen<MENU extends MekanismContainer & QuantumNetworkMenu>
      extends GuiQuantumBlueScreen<MENU> {

    /**
     * typeIndex indexes this array, ICONS and COLOURS alike, so the three must keep the same
     * order.
     */
    private static final String[] TYPES = {"ITEM", "ENERGY", "FLUID", "CHEMICAL", "HEAT", "RADIOACTIVE"};
    // Tab order: energy first, then items and the remaining types.
    private static final int[] TAB_ORDER = {1, 0, 2, 3, 4, 5};
    /**
     * Parallel to TYPES: ICONS[0] is the item icon, ICONS[1] the energy icon, and so on.
     */
    private static final ResourceLocation[] ICONS = {
          icon("items"), icon("energy"), icon("fluids"), icon("chemicals"), icon("heat"), icon("radioactive")};
    /**
     * Parallel to TYPES; a tab uses its colour for the label and for the icon tint while selected.
     */
    private static final int[] COLOURS = {0xFFE5ECF4, 0xFF3CFE9A, 0xFF5BA8FF, 0xFFF2D45C, 0xFFFF9A45, 0xFF9CE05A};
    private static final String FREQUENCY_INDEX = "FrequencyIndex";
    /**
     * The absence of this key means the view has not been filled yet. In that case the screen
     * draws no network state and holds back periodic requests.
     */
    private static final String FREQUENCY_TOTAL = "FrequencyTotal";

    // Family cards shown per page.
    private static final int CARDS = 4;

    /**
     * Holds the families of shownView and the current card page; paging through it is local and
     * never contacts the server.
     */
    private final NetworkFamilies families = new NetworkFamilies();
    /**
     * The supplier reads shownView each time it is called, so panels built once see every later
     * replacement made by refresh without being rebuilt.
     */
    private final NetworkPanels.Source source =
          new NetworkPanels.Source(() -> this.shownView, this::type, card -> families.card(card));
    /**
     * Every widget whose visibility syncDiagram switches together: the trend, flow and buffer
     * panels, the cards and both pager buttons.
     */
    private final List<AbstractWidget> diagram = new ArrayList<>();
    /** The family cards of the current page. */
    private final List<NetworkPanels.Card> cardViews = new ArrayList<>();
    /**
     * Stays null until addGuiElements creates it, which is why syncDiagram checks both pager
     * buttons for null.
     */
    private EngineeringButton previous;
    private EngineeringButton next;
    /**
     * Compared by reference in containerTick, so only a new tag object from the menu triggers
     * refresh; changes made inside the same object do not.
     */
    private CompoundTag displayedView;
    /**
     * The view narrowed to the selected type. It starts empty so the panels have a tag to read
     * before the first answer arrives.
     */
    private CompoundTag shownView = new CompoundTag();
    /**
     * The request whose answer has not arrived yet.
     */
    @Nullable
    private QuantumNetworkRequestPayload wanted;
    /**
     * Ticks left before the pending request is dropped; request sets it to 100, and containerTick
     * counts it down only while a request is pending.
     */
    private int wantedTicks;
    /**
     * Starts at 1 (ENERGY), matching the first tab in TAB_ORDER.
     */
    private int typeIndex = 1;
    /**
     * Ticks since the last periodic request, compared against the cadence interval.
     */
    private int refreshTicks;
    private final NetworkCadence cadence = new NetworkCadence();
    /**
     * Told when the screen opens, when requests are sent, when answers arrive and when the screen
     * closes; it is also ticked every client tick.
     */
    private final NetworkLatencyProbe latency = new NetworkLatencyProbe();

    protected GuiQuantumNetworkScreen(MENU container, Inventory inventory, Component title) {
        super(container, inventory, title);
        // All widget coordinates below are offsets inside this 400 by 270 area.
        this.imageWidth = 400;
        this.imageHeight = 270;
        this.titleLabelY = 6;
    }

    @Override
    protected void init() {
        super.init();
        // Ask for the current selection as soon as the screen opens.
        this.latency.opened(this.typeIndex);
        requestSelected();
    }

    @Override
    public void removed() {
        this.latency.closed();
        super.removed();
    }

    @Override
    protected void addGuiElements() {
        // The top position is fitted before the parent builds its elements, so everything added
        // afterwards uses the fitted value.
        this.topPos = ScreenTop.fit(this.topPos);
        super.addGuiElements();

        addTabs();

        // Element building can run again on the same screen, so both lists are emptied first to
        // keep widgets from an earlier build out of them.
        this.diagram.clear();
        this.cardViews.clear();
        addRenderableWidget(new FrequencyBox());
        addRenderableWidget(new FrequencyPicker());
        // Tabs sit 38 pixels apart starting at x 163, so position 0 (ENERGY) is at 163 and
        // position 5 (RADIOACTIVE) is at 353.
        for (int index = 0; index < TAB_ORDER.length; index++) {
            addRenderableWidget(new TypeButton(163 + index * 38, 25, TAB_ORDER[index]));
        }

        // Trend strip across the top, then a flow panel on the left, the buffer in the middle and
        // a flow panel on the right. The boolean separates the left flow panel from the right one,
        // and drawDiagram puts arrows at x 131 and 269 in the gaps between them.
        this.diagram.add(addRenderableWidget(new NetworkPanels.Trend(this, 11, 60, 378, 18, this.source)));
        this.diagram.add(addRenderableWidget(new NetworkPanels.Flow(this, 11, 96, 109, 50, true, this.source)));
        this.diagram.add(addRenderableWidget(new NetworkPanels.Buffer(this, 142, 88, 116, 64, this.source)));
        this.diagram.add(addRenderableWidget(new NetworkPanels.Flow(this, 280, 96, 109, 50, false, this.source)));
        // Two columns by two rows: slot 0 at (11,168), slot 1 at (206,168), slot 2 at (11,206),
        // slot 3 at (206,206).
        for (int slot = 0; slot < CARDS; slot++) {
            NetworkPanels.Card card = addRenderableWidget(new NetworkPanels.Card(this,
                  11 + (slot % 2) * 195, 168 + (slot / 2) * 38, 183, 32, slot, this.source));
            this.cardViews.add(card);
            this.diagram.add(card);
        }
        // Both pagers sit at y 244, with the page label centred between them at x 347.
        this.previous = pager(305, "<", -1);
        this.next = pager(369, ">", 1);
        // Makes the visibility of the freshly built widgets match the current view at once, rather
        // than waiting for the next view change.
        syncDiagram();
    }

    /**
     * Called after the parent's elements and before the diagram widgets are added.
     */
    protected abstract void addTabs();

    /**
     * Turns the local family page and then updates card visibility and the pager active state; it
     * sends nothing to the server.
     */
    private EngineeringButton pager(int x, String text, int direction) {
        EngineeringButton button = addRenderableWidget(new EngineeringButton(this, x, 244, 20, 20,
              Component.literal(text), (b, mx, my) -> {
            this.families.turn(direction);
            syncDiagram();
            return true;
        }));
        this.diagram.add(button);
        return button;
    }

    @Override
    public void containerTick() {
        super.containerTick();
        this.latency.tick();
        // A reference check, so this block runs once for each view object the menu receives.
        if (this.displayedView != this.menu.view()) {
            this.displayedView = this.menu.view();
            // The pending request ends only when the new view actually answers it, so an unrelated
            // update leaves it pending.
            if (this.wanted != null && NetworkView.answers(this.displayedView, this.wanted)) {
                this.wanted = null;
            }
            // refresh runs first so the probe receives the newly derived shownView.
            refresh();
            this.latency.answered(this.shownView);
        }
        // A request with no answer expires after its 100 ticks, after which periodic refreshes
        // build requests from the view again.
        if (this.wanted != null && --this.wantedTicks <= 0) {
            this.wanted = null;
        }
        // The cadence picks the refresh interval from whether the view reports flow being
        // measured.
        boolean moving = QuantumFlowView.measuring(this.menu.view());
        if (++this.refreshTicks >= this.cadence.interval(moving)
            && this.menu.view().contains(FREQUENCY_TOTAL)) {
            this.refreshTicks = 0;
            this.cadence.asked(moving);
            // If a request is still pending, this resends it instead of asking for the view's
            // selection.
            requestSelected();
        }
    }

    private void refresh() {
        // shownView is derived from the menu's view for the selected type and then passed through
        // NetworkCache; the families and widget visibility follow from the result.
        this.shownView = NetworkCache.apply(this.menu.view(),
              NetworkView.shown(this.menu.view(), this.typeIndex), this.typeIndex);
        this.families.show(this.shownView);
        syncDiagram();
    }

    private void syncDiagram() {
        CompoundTag view = this.menu.view();
        // The diagram is shown only for an existing network whose flow applies.
        boolean valid = view.getInt(FREQUENCY_TOTAL) > 0 && view.getBoolean("FlowApplicable");
        this.diagram.forEach(child -> child.visible = valid);
        for (int slot = 0; slot < this.cardViews.size(); slot++) {
            // A card shows only when the families have an entry for its slot, so a short last page
            // leaves its trailing slots hidden.
            this.cardViews.get(slot).visible = valid && this.families.card(slot) != null;
        }
        if (this.previous != null && this.next != null) {
            boolean paged = valid && !this.families.isEmpty();
            this.previous.visible = paged;
            this.next.visible = paged;
            // Page 0 disables previous and the last page disables next; with a single page both
            // buttons stay visible but inactive.
            this.previous.active = this.families.page() > 0;
            this.next.active = this.families.page() < this.families.pages() - 1;
        }
    }

    private String type() {
        // floorMod keeps any index inside the array, for example -1 maps to 5 (RADIOACTIVE) and 6
        // maps to 0 (ITEM).
        return TYPES[Math.floorMod(this.typeIndex, TYPES.length)];
    }

    /**
     * Sends a change and tracks it as pending for 100 ticks. FrequencyMenu.page passes a null
     * frequency with just a list index, and a row click passes the chosen frequency.
     */
    private void request(@Nullable QuantumFrequencyRef frequency, int page) {
        // Returns the families to their first page, because the answer may bring a different
        // family list.
        this.families.first();
        this.wanted = new QuantumNetworkRequestPayload(
              this.menu.containerId, frequency, page, this.typeIndex);
        this.wantedTicks = 100;
        this.latency.asked("change", this.typeIndex);
        EngineeringNetwork.sendToServer(this.wanted);
    }

    private void requestSelected() {
        // A pending request is sent again until it is answered.
        if (this.wanted != null) {
            EngineeringNetwork.sendToServer(this.wanted);
            return;
        }
        CompoundTag view = this.menu.view();
        // With nothing pending, the request repeats the view's current selection and list index
        // for the selected type.
        EngineeringNetwork.sendToServer(new QuantumNetworkRequestPayload(this.menu.containerId,
              QuantumFrequencyRef.fromView(view, "Selected"), view.getInt(FREQUENCY_INDEX), this.typeIndex));
    }

    private void selectType(int selected) {
        // Clicking the tab that is already selected sends nothing.
        if (selected == this.typeIndex) {
            return;
        }
        this.typeIndex = selected;
        // refresh runs before the request, so the tab switch shows whatever the current view holds
        // for the new type while the server answers.
        refresh();
        // The frequency and index to keep are built from the pending request, if there is one,
        // together with the current view.
        QuantumNetworkRequestPayload anchor = QuantumNetworkRequestPayload.forType(
              this.wanted, this.menu.view(), this.menu.containerId, this.typeIndex);
        request(anchor.frequency(), anchor.frequencyIndex());
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        renderTitleText(guiGraphics);
        CompoundTag view = this.menu.view();
        if (view.contains(FREQUENCY_TOTAL)) {
            // There are three states once the total is known: no network, flow not applicable, or
            // the diagram itself.
            if (view.getInt(FREQUENCY_TOTAL) == 0) {
                centered(guiGraphics, Component.translatable("gui.mekanismengineering.controller.no_network")
                      .getString(), 200, 150, 340, NetworkDraw.ON_FRAME);
            } else if (!view.getBoolean("FlowApplicable")) {
                centered(guiGraphics, Component.translatable("gui.mekanismengineering.controller.not_applicable")
                      .getString(), 200, 150, 340, NetworkDraw.ON_FRAME);
            } else {
                drawDiagram(guiGraphics, this.shownView);
            }
        }
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    private void drawDiagram(GuiGraphics graphics, CompoundTag view) {
        arrow(graphics, 131, 121, NetworkDraw.GREEN);
        arrow(graphics, 269, 121, NetworkDraw.OUT);
        graphics.drawString(this.font, Component.translatable("gui.mekanismengineering.controller.families"),
              11, 157, NetworkDraw.ON_FRAME, false);
        // The count is right-aligned so its text ends at x 389, the right edge of the panels.
        int unmeasured = view.getInt("FlowUnmeasured");
        if (unmeasured > 0) {
            String text = Component.translatable(
                  "gui.mekanismengineering.controller.unmeasured", unmeasured).getString();
            graphics.drawString(this.font, text,
                  389 - this.font.width(text), 157, NetworkDraw.WARNING_ON_FRAME, false);
        }
        if (this.families.isEmpty()) {
            drawEmpty(graphics, view);
            return;
        }
        Component footer = NetworkDraw.footer(view, this.families.size());
        graphics.drawString(this.font, footer, 11, 250, NetworkDraw.ON_FRAME, false);
        // The page label is 1-based, so page 0 of 3 reads "1 / 3".
        centered(graphics, this.families.page() + 1 + " / " + this.families.pages(), 347, 250, 40, NetworkDraw.ON_FRAME);
    }

    private void drawEmpty(GuiGraphics graphics, CompoundTag view) {
        // Not tracked takes priority over measuring, and measuring takes priority over no
        // receivers.
        String key;
        if (!view.getBoolean("FlowTracked")) {
            key = "gui.mekanismengineering.controller.not_tracked";
        } else if (view.getBoolean("FlowMeasuring")) {
            key = "gui.mekanismengineering.controller.net.measuring";
        } else {
            key = "gui.mekanismengineering.controller.no_receivers";
        }
        // Wrapped and centred around the card area.
        List<FormattedCharSequence> lines = this.font.split(Component.translatable(key), 340);
        // Lines are 9 pixels apart and centred on y 203; three lines start at 203 - 27/2 = 190.
        int y = 203 - (9 * lines.size()) / 2;
        for (FormattedCharSequence line : lines) {
            graphics.drawString(this.font, line, 200 - this.font.width(line) / 2, y, NetworkDraw.ON_FRAME, false);
            y += 9;
        }
    }

    /** Draws a right-pointing arrow around the given centre. */
    private static void arrow(GuiGraphics graphics, int centerX, int centerY, int colour) {
        // The shaft is 6 pixels wide and 4 pixels tall, ending where the head begins.
        graphics.fill(centerX - 5, centerY - 2, centerX + 1, centerY + 2, colour);
        // The head is five 1-pixel columns that shrink: step 0 covers centreY-4 to centreY+5 (9
        // pixels) and step 4 covers centreY to centreY+1 (1 pixel).
        for (int step = 0; step < 5; step++) {
            graphics.fill(centerX + 1 + step, centerY - 4 + step, centerX + 2 + step, centerY + 5 - step, colour);
        }
    }

    private void text(GuiGraphics graphics, String value, int x, int y, int width, int color, float scale) {
        NetworkDraw.text(graphics, this.font, value, x, y, width, color, scale);
    }

    /**
     * Same as the scaled overload below, at scale 1.
     */
    private void centered(GuiGraphics graphics, String value, int x, int y, int width, int color) {
        NetworkDraw.centered(graphics, this.font, value, x, y, width, color, 1);
    }

    private void centered(GuiGraphics graphics, String value, int x, int y, int width, int color, float scale) {
        NetworkDraw.centered(graphics, this.font, value, x, y, width, color, scale);
    }

    /**
     * Resolves a texture in Mekanism's GUI resource folder; used to build ICONS.
     */
    private static ResourceLocation icon(String name) {
        return MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, name + ".png");
    }

    /**
     * Opens the frequency menu on click, unless the network has no frequencies or the
     * menu is already open.
     */
    private abstract class FrequencyOpener extends EngineeringButton {

        private FrequencyOpener(int x, int y, int width, int height) {
            // The click is always consumed, even when no menu opens because the total is 0 or a
            // FrequencyMenu is already among the windows.
            super(GuiQuantumNetworkScreen.this, x, y, width, height, Component.empty(), (button, mouseX, mouseY) -> {
                CompoundTag view = GuiQuantumNetworkScreen.this.menu.view();
                if (view.getInt(FREQUENCY_TOTAL) > 0 && GuiQuantumNetworkScreen.this.windows.stream()
                      .noneMatch(FrequencyMenu.class::isInstance)) {
                    GuiQuantumNetworkScreen.this.addWindow(new FrequencyMenu());
                }
                return true;
            });
        }
    }

    /** The selected frequency, opening the frequency menu on click. */
    private final class FrequencyBox extends FrequencyOpener {

        private FrequencyBox() {
            super(11, 24, 111, 28);
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            int x = getButtonX();
            int y = getButtonY();
            // Hover uses the card hover colour, checked against open windows so a window drawn
            // over the box blocks it.
            graphics.fill(x, y, x + this.width, y + this.height, isMouseOverCheckWindows(mouseX, mouseY)
                  ? NetworkDraw.CARD_HOVER : NetworkDraw.FREQUENCY);
            graphics.renderOutline(x, y, this.width, this.height, NetworkDraw.TEAL);

            CompoundTag view = GuiQuantumNetworkScreen.this.menu.view();
            if (!view.contains(FREQUENCY_TOTAL)) {
                // Not known yet, so nothing is drawn.
                return;
            }
            // The network is known to be absent, so a warning replaces the name lines.
            if (view.getInt(FREQUENCY_TOTAL) == 0) {
                GuiQuantumNetworkScreen.this.text(graphics, Component.translatable(
                      "gui.mekanismengineering.controller.no_network").getString(), x + 4, y + 10,
                      this.width - 8, NetworkDraw.WARNING_ON_FRAME, 1);
                return;
            }
            // Long names scroll instead of being cut off.
            drawScaledScrollingString(graphics, Component.literal(view.getString("SelectedName")),
                  5, 4, IFancyFontRenderer.TextAlignment.LEFT, NetworkDraw.ON_FRAME, this.width - 10,
                  GuiQuantumNetworkScreen.this.font.lineHeight, 0, false, 1, getTimeOpened());
            // The second line gives mode and owner at 0.75 scale, 12 pixels below the name.
            drawScaledScrollingString(graphics, Component.literal(
                        NetworkTexts.modeName(view.getString("SelectedMode"))
                              + " / " + QuantumFrequencyRef.listedOwnerName(view)),
                  5, 16, IFancyFontRenderer.TextAlignment.LEFT, NetworkDraw.DIM, this.width - 10,
                  GuiQuantumNetworkScreen.this.font.lineHeight, 0, false, 0.75f, getTimeOpened());
        }

        public void updateTooltip(int mouseX, int mouseY) {
            CompoundTag view = GuiQuantumNetworkScreen.this.menu.view();
            // Also true when the total key is missing, since it reads as 0; either way the tooltip
            // is cleared.
            if (view.getInt(FREQUENCY_TOTAL) == 0) {
                setTooltip((Tooltip) null);
                return;
            }
            setTooltip(TooltipUtils.create(
                  Component.literal(view.getString("SelectedName")),
                  Component.literal(NetworkTexts.typeName(view.getString("SelectedType"))
                        + " \u00b7 " + (view.getInt(FREQUENCY_INDEX) + 1)
                        + "/" + view.getInt(FREQUENCY_TOTAL)),
                  Component.translatable("gui.mekanismengineering.controller.choose_frequency",
                        view.getInt(FREQUENCY_TOTAL))));
        }

        protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
            return TooltipAtMouse.at(mouseX, mouseY);
        }
    }

    /** A box with a frequency icon, for opening the menu in one click. */
    private final class FrequencyPicker extends FrequencyOpener {

        private static final ResourceLocation ICON =
              MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "frequency.png");

        private FrequencyPicker() {
            super(128, 25, 26, 26);
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            super.drawBackground(graphics, mouseX, mouseY, partialTicks);
            // Centres the 18-pixel icon in the 26-pixel box, offset (26-18)/2 = 4 on each axis.
            graphics.blit(ICON, getButtonX() + (this.width - 18) / 2, getButtonY() + (this.height - 18) / 2,
                  0, 0, 18, 18, 18, 18);
        }

        public void updateTooltip(int mouseX, int mouseY) {
            // Unlike FrequencyBox, this tooltip shows even when the total is 0.
            int total = GuiQuantumNetworkScreen.this.menu.view().getInt(FREQUENCY_TOTAL);
            setTooltip(TooltipUtils.create(Component.translatable(
                  "gui.mekanismengineering.controller.choose_frequency", total)));
        }

        protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
            return TooltipAtMouse.at(mouseX, mouseY);
        }
    }

    /** The frequency list, fetched from the server page by page. */
    private final class FrequencyMenu extends GuiWindow {

        private static final int SHOWN = QuantumNetworkView.FREQUENCY_ROWS;
        /**
         * Index of the top row within the full frequency list; it is always a multiple of SHOWN.
         */
        private int first;

        private FrequencyMenu() {
            super(GuiQuantumNetworkScreen.this, 11, 56, 176, 178, SelectedWindowData.WindowType.UNSPECIFIED);
            // Opens on the page holding the selected frequency.
            this.first = (GuiQuantumNetworkScreen.this.menu.view().getInt(FREQUENCY_INDEX) / SHOWN) * SHOWN;
            for (int row = 0; row < SHOWN; row++) {
                // Rows start 18 pixels below the window top and are 20 pixels apart.
                addChild(new MenuRow(relativeX + 6, relativeY + 18 + row * 20, row));
            }
            addChild(new EngineeringButton(GuiQuantumNetworkScreen.this, relativeX + 6, relativeY + 160,
                  14, 12, Component.literal("\u2039"), (b, mouseX, mouseY) -> {
                page(-1);
                return true;
            }));
            addChild(new EngineeringButton(GuiQuantumNetworkScreen.this, relativeX + 156, relativeY + 160,
                  14, 12, Component.literal("\u203a"), (b, mouseX, mouseY) -> {
                page(1);
                return true;
            }));
        }

        private void page(int direction) {
            int total = GuiQuantumNetworkScreen.this.menu.view().getInt(FREQUENCY_TOTAL);
            // The long multiply keeps large offsets from overflowing before the clamp. The upper
            // bound is the start of the last page: if SHOWN were 5 with 12 entries, (11/5)*5 = 10.
            // With a total of 0, integer division gives 0, so first stays at 0.
            int moved = Math.clamp(this.first + direction * (long) SHOWN, 0, Math.max(0, ((total - 1) / SHOWN) * SHOWN));
            // At either end the click changes nothing and sends no request.
            if (moved == this.first) {
                return;
            }
            this.first = moved;
            // The list index of the first entry in the view's cached slice of the list.
            int coveredFrom = GuiQuantumNetworkScreen.this.menu.view().getInt("FrequencyPageStart");
            // Ask again once the page leaves the 35 entries the view holds.
            if (moved < coveredFrom || moved + SHOWN > coveredFrom + QuantumNetworkView.FREQUENCIES_PER_PAGE) {
                // The null frequency asks only for the list page; the rows stay blank until the
                // answer brings the entries.
                GuiQuantumNetworkScreen.this.request(null, moved);
            }
        }

        @Nullable
        private CompoundTag listed(int row) {
            CompoundTag view = GuiQuantumNetworkScreen.this.menu.view();
            int index = this.first + row;
            int cached = index - view.getInt("FrequencyPageStart");
            ListTag all = view.getList("Frequencies", Tag.TAG_COMPOUND);
            return index >= view.getInt(FREQUENCY_TOTAL) || cached < 0 || cached >= all.size()
                  ? null : all.getCompound(cached);
        }

        @Override
        public void renderForeground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
            super.renderForeground(guiGraphics, mouseX, mouseY);
            int total = GuiQuantumNetworkScreen.this.menu.view().getInt(FREQUENCY_TOTAL);
            drawTitleText(guiGraphics, Component.translatable(
                  "gui.mekanismengineering.controller.choose_frequency", total), 5);
            drawScrollingString(guiGraphics,
                  Component.literal((this.first / SHOWN + 1) + " / " + Math.max(1, (total + SHOWN - 1) / SHOWN)),
                  0, 162, IFancyFontRenderer.TextAlignment.CENTER, subheadingTextColor(), 4, false);
        }

        @Override
        protected int getTitlePadEnd() {
            // Pads the title equally on both sides.
            return getTitlePadStart();
        }

        private final class MenuRow extends EngineeringButton {

            private final int row;

            private MenuRow(int x, int y, int row) {
                // An empty row returns false, so the click is not consumed. Otherwise the
                // frequency is requested with its index in the full list and the window closes.
                super(GuiQuantumNetworkScreen.this, x, y, 164, 18, Component.empty(), (b, mouseX, mouseY) -> {
                    CompoundTag frequency = listed(row);
                    if (frequency == null) {
                        return false;
                    }
                    GuiQuantumNetworkScreen.this.request(QuantumFrequencyRef.fromView(frequency, ""),
                          FrequencyMenu.this.first + row);
                    FrequencyMenu.this.close();
                    return true;
                });
                this.row = row;
            }

            public void updateTooltip(int mouseX, int mouseY) {
                setTooltip(NetworkTexts.frequencyTip(listed(this.row)));
            }

            @Override
            public void drawBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
                CompoundTag frequency = listed(this.row);
                if (frequency == null) {
                    return;
                }
                int x = getButtonX();
                int y = getButtonY();
                // Compares this row's index in the full list with the view's selected index to
                // outline the current frequency.
                boolean current = FrequencyMenu.this.first + this.row ==
                      GuiQuantumNetworkScreen.this.menu.view().getInt(FREQUENCY_INDEX);
                graphics.fill(x, y, x + this.width, y + this.height, isMouseOverCheckWindows(mouseX, mouseY)
                      ? NetworkDraw.CARD_HOVER : NetworkDraw.CARD);
                if (current) {
                    graphics.renderOutline(x, y, this.width, this.height, NetworkDraw.CYAN);
                }
                // The current frequency's name uses the frame text colour and the others use cyan.
                drawScaledScrollingString(graphics, Component.literal(frequency.getString("Name")),
                      4, 2, IFancyFontRenderer.TextAlignment.LEFT, current ? NetworkDraw.ON_FRAME : NetworkDraw.CYAN,
                      this.width - 8, GuiQuantumNetworkScreen.this.font.lineHeight, 0, false, 0.85f, getTimeOpened());
                // The detail line shows type, mode and owner at 0.55 scale under the name.
                GuiQuantumNetworkScreen.this.text(graphics,
                      NetworkTexts.typeName(frequency.getString("Type")) + " \u00b7 "
                            + NetworkTexts.modeName(frequency.getString("Mode"))
                            + " \u00b7 " + frequency.getString("OwnerName"),
                      x + 4, y + 11, this.width - 8, NetworkDraw.DIM, 0.55f);
            }

            protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
                return TooltipAtMouse.at(mouseX, mouseY);
            }
        }
    }

    /** A tab selecting the type shown by the diagram. */
    private final class TypeButton extends EngineeringButton {

        private final int type;
        private final ResourceLocation icon;
        private final int color;

        private TypeButton(int x, int y, int type) {
            super(GuiQuantumNetworkScreen.this, x, y, 36, 26, Component.empty(), (b, mouseX, mouseY) -> {
                // selectType ignores clicks on the tab that is already selected.
                GuiQuantumNetworkScreen.this.selectType(type);
                return true;
            });
            this.type = type;
            this.icon = GuiQuantumNetworkScreen.ICONS[type];
            this.color = GuiQuantumNetworkScreen.COLOURS[type];
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            int x = getButtonX();
            int y = getButtonY();
            // The fill and outline colours vary with both selection and hover.
            boolean selected = GuiQuantumNetworkScreen.this.typeIndex == this.type;
            boolean hovered = isMouseOverCheckWindows(mouseX, mouseY);
            graphics.fill(x, y, x + this.width, y + this.height,
                  selected ? (hovered ? 0xFF1D5C62 : 0xFF16494E)
                        : (hovered ? 0xFF394352 : 0xFF222A36));
            GuiUtils.drawOutline(graphics, x, y, this.width, this.height,
                  selected ? 0xFF54E2D5 : (hovered ? 0xFFE5ECF4 : 0xFF696787));
            // The tint applies to the blit below, and the colour is reset afterwards so later
            // drawing is not tinted.
            MekanismRenderer.color(graphics, selected ? this.color : (hovered ? 0xFFFFFFFF : 0xFFB3B3B3));
            // Draws the 12 by 12 middle of an 18 by 18 texture, skipping a 3-pixel border, centred
            // horizontally 3 pixels below the tab top.
            graphics.blit(this.icon, x + (this.width - 12) / 2, y + 3, 3, 3, 12, 12, 18, 18);
            MekanismRenderer.resetColor(graphics);
            // The label is centred under the icon at 0.75 scale in the type's colour.
            GuiQuantumNetworkScreen.this.centered(graphics, NetworkTexts.portTypeName(TYPES[this.type]),
                  x + this.width / 2, y + 16, this.width, this.color, 0.75f);
        }

        /**
         * The tooltip key for tabs that carry an explanation, or null for the others.
         */
        @org.jetbrains.annotations.Nullable
        private String tabTooltipKey() {
            // Only the CHEMICAL and RADIOACTIVE tabs have a key; every other type gets null.
            return switch (TYPES[this.type]) {
                case "CHEMICAL" -> "gui.mekanismengineering.controller.tab.chemical";
                case "RADIOACTIVE" -> "gui.mekanismengineering.controller.tab.radioactive";
                default -> null;
            };
        }

        public void updateTooltip(int mouseX, int mouseY) {
            String key = tabTooltipKey();
            // A null key clears the tooltip, so tabs without an explanation show none.
            setTooltip(key == null ? null : TooltipUtils.create(Component.translatable(key)));
        }

        protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
            return TooltipAtMouse.at(mouseX, mouseY);
        }
    }
}
