/*
 * Runs a type-to-search overlay for adding filters. Each tick compares the text box with the last
 * query and, when they differ, reruns the lookup and resets the scroll bar. The inner list view
 * reads the scroll position every frame, paints up to four result rows and turns each slot's plus
 * and top buttons on or off to match. A press resolves the slot against the current scroll offset,
 * then refuses held specs or a full list before sending. Ticks also refresh the mode label and
 * recompute the coverage figure only when the source's change counter moves.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.client.gui.EngineeringButton;
import io.github.obleria.mekanismengineering.client.gui.TooltipAtMouse;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;

import java.util.List;
import java.util.function.IntSupplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.scroll.GuiScrollBar;
import mekanism.client.gui.element.text.BackgroundType;
import mekanism.client.gui.element.text.GuiTextField;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The filter search overlay. Searches as you type: results appear instantly, pressing a row's
 * plus adds the filter, and the top button adds it to the top of the list instead.
 *
 * <p>The list never renders more than {@link #ROWS} results; a scroll bar reaches the rest.
 */
public final class GuiFilterSearch extends GuiWindow {

    /**
     * Prefix for every translation key used here; for example, count("filter", 1) asks for this
     * prefix plus "count.filter.one", and any other number uses ".many".
     */
    private static final String KEY = "gui.mekanismengineering.filter_search.";
    /** How many results show at once. */
    private static final int ROWS = 4;
    /** Where the rows sit. */
    private static final int ROW_HEIGHT = 18;
    private static final int LIST_X = 8;
    private static final int LIST_Y = 49;
    private static final int LIST_WIDTH = 236;
    /**
     * Four 18-pixel rows make 72 pixels, and the extra 2 leave a one-pixel border above and below,
     * which is why rows start at LIST_Y + 1.
     */
    private static final int LIST_HEIGHT = ROWS * ROW_HEIGHT + 2;
    /** The row itself, inside the list's border. */
    private static final int ROW_WIDTH = LIST_WIDTH - 2;
    /** The plus and the top button, as set within a {@value #ROW_WIDTH}-pixel row. */
    private static final int ADD_X = 191;
    /**
     * Both offsets are measured from the row's left edge; with 19-pixel buttons the top button
     * ends at 232, inside the 234-pixel row.
     */
    private static final int TOP_X = 213;
    /** Fill behind rows that are already filters. */
    private static final int ADDED_FILL = 0xFF164634;
    /** Checkmark drawn on rows that are already filters. */
    private static final ResourceLocation CHECK =
          MekanismUtils.getResource(MekanismUtils.ResourceType.GUI_BUTTON, "checkmark_digital.png");

    private final FilterSearchSource source;
    private final FilterRowPainter painter;
    private final FilterIcons icons;
    private final FilterLines finder;
    private final FilterSender sender;
    private final GuiTextField field;
    private final Bar scrollBar;
    /**
     * Indexed by visible slot, not by result: the same four buttons serve whatever results the
     * scroll bar brings into view.
     */
    private final GlyphButton[] add = new GlyphButton[ROWS];
    private final GlyphButton[] top = new GlyphButton[ROWS];
    @Nullable
    private final EngineeringButton modeButton;
    /**
     * Starts empty; the constructor's refresh fills it before the first frame.
     */
    private FilterLines.Result found = new FilterLines.Result(List.of(), 0);
    /**
     * The text the current results were found for; tick compares the box against it to detect
     * edits.
     */
    private String typed = "";
    /**
     * Starts at -1 so the first tick computes the coverage, unless the source's counter itself
     * reads -1.
     */
    private int summaryAt = -1;
    /**
     * Cached result of the source's coverage function over the held specs, shown in the summary
     * line.
     */
    private int covered;

    public GuiFilterSearch(IGuiWrapper gui, int containerId, FilterSearchSource source) {
        super(gui, 8, 8, 260, 158, SelectedWindowData.WindowType.UNSPECIFIED);
        this.source = source;
        this.icons = new FilterIcons(source.fluids());
        this.sender = new FilterSender(containerId);
        this.finder = new FilterLines(source.catalog(), source.suggestions(), source.fluids());
        this.painter = new FilterRowPainter(this.font());

        // The offset of 11 pushes typed text past the magnifying-glass glyph drawn inside the
        // box's left edge.
        this.field = addChild(new GuiTextField(gui, this, this.relativeX + 8, this.relativeY + 20, 244, 14));
        this.field.setBackground(BackgroundType.DIGITAL);
        this.field.setTextColor(0xFFFFFFFF);
        this.field.setScale(1F);
        this.field.setOffset(11, 0);
        this.field.setMaxLength(40);
        // Rejects control characters below 32 and DEL, so only printable text reaches the query.
        this.field.setInputValidator(c -> c >= 32 && c != 127);
        // Focus is pinned so keystrokes keep going to the search box.
        this.field.setCanLoseFocus(false);
        this.addChild(new ListView(this.relativeX + LIST_X, this.relativeY + LIST_Y, LIST_WIDTH, LIST_HEIGHT));
        // The size supplier reads the current results lazily, so the bar follows each new lookup
        // without being rebuilt.
        this.scrollBar = addChild(new Bar(gui, this.relativeX + LIST_X + LIST_WIDTH + 1, this.relativeY + LIST_Y, LIST_HEIGHT, () -> found.lines().size()));
        this.addRowButtons(gui);

        this.addChild(new GuiInnerScreen(gui, this.relativeX + 8, this.relativeY + 127,
              244, 25));
        this.modeButton = modeButton(gui, source.mode());

        // Runs the first lookup, on the box's current text, before anything is drawn.
        this.refresh();
        this.setFocused(this.field);
    }

    /** One plus and one top, per row, pinned to the row as the list scrolls. */
    private void addRowButtons(IGuiWrapper gui) {
        for (int i = 0; i < ROWS; i++) {
            int slot = i;
            // Centres a 12-pixel button in an 18-pixel row: (18 - 12) / 2 = 3, so slot 2 sits at
            // LIST_Y + 1 + 36 + 3 = LIST_Y + 40.
            int y = this.relativeY + LIST_Y + 1 + ROW_HEIGHT * slot + (ROW_HEIGHT - 12) / 2;
            // Each lambda captures only its slot number; which result it adds is decided at click
            // time in send.
            this.add[slot] = addChild(new GlyphButton(gui, this.relativeX + LIST_X + 1 + ADD_X, y, FilterGlyphs.PLUS, 0xFF6EDC78,
                  null,(element, mouseX, mouseY) -> this.send(slot, false)));
            this.top[slot] = addChild(new GlyphButton(gui, this.relativeX + LIST_X + 1 + TOP_X, y, FilterGlyphs.TOP, FilterRowPainter.YELLOW,
                  FilterGlyphs.topTip(KEY),(element, mouseX, mouseY) -> this.send(slot, true)));
        }
    }

    /** The source's mode switch, if it has one. */
    @Nullable
    private EngineeringButton modeButton(IGuiWrapper gui, @Nullable FilterSearchSource.Mode mode) {
        if (mode == null) {
            return null;
        }
        // The label is read once here; tick keeps it current afterwards.
        return addChild(new EngineeringButton(gui, this.relativeX + 168, this.relativeY + 36, 84, 13, mode.label().get(),(element, mouseX, mouseY) -> {
                  mode.toggle().run();
                  return true;
              }));
    }

    public static Component count(String unit, int number) {
        // Picks the singular key only for exactly 1; 0 and every other number use the plural key.
        return Component.translatable(KEY + "count." + unit + (number == 1 ? ".one" : ".many"), number);
    }

    /** Reruns the lookup for the box's current words, winding the scroll bar back to the top. */
    private void refresh() {
        this.typed = this.field.getText();
        // Resetting first keeps an old offset from starting past the end of a shorter result list.
        this.scrollBar.toTop();
        this.found = this.finder.of(this.typed);
    }

    /** The result at {@code index}, should it exist. */
    @Nullable
    private FilterLines.Line lineAt(int index) {
        // Null for negative or too-large indexes, which callers treat as an empty row.
        return index >= 0 && index < this.found.lines().size() ? this.found.lines().get(index) : null;
    }

    /** True while the spec cap has a spare slot. Rows press to nowhere once it is full. */
    private boolean hasRoom() {
        return source.count().getAsInt() < source.max();
    }

    /** Presses a row: adds its filter at the bottom, or at the top. Returns whether it sent anything. */
    private boolean send(int slot, boolean atTop) {
        // The row's result index is the scroll offset plus the slot; with an offset of 3, slot 1
        // maps to result 4.
        FilterLines.Line line = lineAt(this.scrollBar.getCurrentSelection() + slot);
        // Repeats the checks the list view uses to disable the buttons, so a press can never add a
        // held spec or exceed the cap.
        if (line == null || source.held().get().contains(line.spec()) || !hasRoom()) {
            return false;
        }
        sender.add(line.spec(), atTop);
        return true;
    }

    /** Sends the carried fluid as a filter while there is room. */
    private void sendBucket() {
        if (hasRoom()) {
            sender.bucket();
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Right-click anywhere over the window is consumed while a fluid is held, even when the
        // list is full and nothing is sent.
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && this.isMouseOver(mouseX, mouseY) && source.holdsFluid()) {
            sendBucket();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // The scroll is consumed only when the pointer is over the window and the bar actually
        // moves; otherwise it passes on.
        return (this.isMouseOver(mouseX, mouseY) && this.scrollBar.adjustScroll(deltaY)) ||
               super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public void tick() {
        super.tick();
        // Edits are picked up by polling the box once per tick, not by a change listener.
        if (!this.field.getText().equals(this.typed)) {
            this.refresh();
        }
        FilterSearchSource.Mode mode = source.mode();
        if (this.modeButton != null && mode != null) {
            this.modeButton.setMessage(mode.label().get());
        }
        // Coverage is recomputed only when the change counter differs from the last seen value,
        // not on every tick.
        int changes = source.changes().getAsInt();
        if (changes != this.summaryAt) {
            this.summaryAt = changes;
            this.covered = source.covers().applyAsInt(source.held().get());
        }
    }

    @Override
    public void renderForeground(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderForeground(graphics, mouseX, mouseY);
        this.drawTitleText(graphics, Component.translatable(KEY + "title"), 6);
        FilterGlyphs.draw(graphics, FilterGlyphs.GLASS, this.relativeX + 8 + 3,
              this.relativeY + 20 + 3, 0xFF969EA8);
        // The placeholder shows only for a truly empty box and is drawn at the field's text
        // position (LIST_Y - 25 is 24, four pixels below the box's top).
        if (typed.isEmpty()) {
            this.painter.draw(graphics, Component.translatable(source.placeholderKey()).getString(),
                  this.relativeX + 8 + 13, this.relativeY + LIST_Y - 25, FilterRowPainter.DIM);
        }
        // A whitespace-only query hides the placeholder but still titles the list as suggestions,
        // because this test uses isBlank.
        String header = typed.isBlank()
              ? Component.translatable(KEY + "suggestions").getString()
              : Component.translatable(KEY + "results", found.lines().size(), found.total()).getString();
        this.painter.draw(graphics, header, this.relativeX + LIST_X, this.relativeY + LIST_Y - 10, FilterRowPainter.DARK);
        // The right-click hint appears only while something is carried and the source works with
        // fluids.
        if (source.carried() != null && source.fluids()) {
            this.painter.rightAligned(graphics, Component.translatable(KEY + "right_click").getString(),
                  this.relativeX + LIST_X + LIST_WIDTH + 8, this.relativeY + LIST_Y - 10, FilterRowPainter.DARK);
        }
        int filters = source.count().getAsInt();
        // With no filters, the source's empty-state key replaces the count-and-coverage summary.
        Component summary = filters == 0
              ? Component.translatable(source.emptyKey().get())
              : source.summary().of(filters, covered);
        // Both lines are centred across the 244-pixel panel at the window's foot.
        this.painter.centred(graphics, summary.getString(), this.relativeX + 8, 244, this.relativeY + 130, FilterRowPainter.GREEN);
        this.painter.centred(graphics, Component.translatable(KEY + "remove").getString(),
              this.relativeX + 8, 244, this.relativeY + 141, FilterRowPainter.GREY);
    }

    @Override
    protected int getTitlePadEnd() {
        // Mirrors the start padding, so the title has equal space on both sides.
        return this.getTitlePadStart();
    }

    /**
     * The result list, showing up to {@link #ROWS} rows at a time.
     */
    private final class ListView extends GuiInnerScreen {

        private ListView(int x, int y, int width, int height) {
            super(GuiFilterSearch.this.gui(), x, y, width, height);
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            super.drawBackground(graphics, mouseX, mouseY, partialTicks);
            // Held specs and room are read once per frame and shared by all four rows.
            List<FilterSpec> held = GuiFilterSearch.this.source.held().get();
            boolean room = hasRoom();
            for (int slot = 0; slot < ROWS; slot++) {
                FilterLines.Line line = GuiFilterSearch.this.lineAt(GuiFilterSearch.this.scrollBar.getCurrentSelection() + slot);
                // Buttons in slots past the end of the results are hidden, not just disabled.
                GuiFilterSearch.this.add[slot].visible = GuiFilterSearch.this.top[slot].visible = line != null;
                if (line != null) {
                    boolean present = held.contains(line.spec());
                    // Buttons go inactive for rows already held, or once no room is left.
                    GuiFilterSearch.this.add[slot].active = GuiFilterSearch.this.top[slot].active = !present && room;
                    // Rows are drawn one pixel inside the list's border, matching the button
                    // positions.
                    paint(graphics, line, present, this.relativeX + 1, this.relativeY + 1 + ROW_HEIGHT * slot);
                }
            }
            // The "none" notice appears only for a non-blank query with no results, never over the
            // suggestions view.
            if (GuiFilterSearch.this.found.lines().isEmpty() && !GuiFilterSearch.this.typed.isBlank()) {
                GuiFilterSearch.this.painter.draw(graphics, Component.translatable(KEY + "none").getString(),
                      this.relativeX + 4, this.relativeY + 5, FilterRowPainter.GREY);
            }
        }

        /** One row: a highlight and check when already held, then its icon, name and count. */
        private void paint(GuiGraphics graphics, FilterLines.Line line, boolean present, int x, int y) {
            if (present) {
                graphics.fill(x, y, x + ROW_WIDTH, y + ROW_HEIGHT, ADDED_FILL);
                graphics.renderOutline(x, y, ROW_WIDTH, ROW_HEIGHT, FilterRowPainter.GREEN);
                // The 10-pixel check sits at ADD_X - 12 = 179, ending two pixels before the plus
                // button.
                graphics.blit(CHECK, x + ADD_X - 12, y + (ROW_HEIGHT - 10) / 2, 0, 0, 10, 10, 10, 10);
            }
            // Item icons are drawn through the wrapper's renderItem callback.
            icons.draw(graphics, line.spec(), x + 2, y + 1,
                  (target, stack, ix, iy) -> gui().renderItem(target, stack, ix, iy));
            painter.row(graphics, line.prefix(), line.name(), line.count(), present, x, y, typed);
        }
    }

    /**
     * The scroll bar beside the list, stepping one row at a time past the visible ones.
     */
    private static final class Bar extends GuiScrollBar {

        private Bar(IGuiWrapper gui, int x, int y, int height, IntSupplier size) {
            // The visible count is fixed at four, so the bar offers one position for each result
            // beyond the fourth.
            super(gui, x, y, height, size, () -> ROWS);
        }

        private void toTop() {
            // Sets the scroll fraction straight to zero, which makes the current selection the
            // first result.
            this.scroll = 0F;
        }
    }

    /**
     * One of the row buttons — a glyph on the panel, lit only while pressing means anything.
     */
    private static final class GlyphButton extends EngineeringButton {

        private final String[] glyph;
        private final int color;

        private GlyphButton(IGuiWrapper gui, int x, int y, String[] glyph, int color, @Nullable Component tip,
                            GuiElement.IClickable click) {
            super(gui, x, y, 19, 12, Component.empty(), click);
            this.glyph = glyph;
            this.color = color;
            if (tip != null) {
                setTooltip(TooltipUtils.create(tip));
            }
        }

        protected void drawButtonText(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
            // Inactive buttons take the same grey as the search glyph; active ones use their own
            // colour.
            FilterGlyphs.draw(graphics, this.glyph, this.getButtonX() + 6, this.getButtonY() + 2, this.active ? this.color : 0xFF969EA8);
        }

        protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
            // Tooltips are placed at the pointer instead of beside the button.
            return TooltipAtMouse.at(mouseX,mouseY);
        }
    }
}
