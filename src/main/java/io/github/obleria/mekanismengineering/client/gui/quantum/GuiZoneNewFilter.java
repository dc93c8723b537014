/*
 * Builds the zone list's picker window from two columns. The left column has three kind buttons,
 * chosen by whether the host holds fluids, then the filter search and the quick filters; each
 * closes this window before opening its target. The right column shows up to
 * ZoneConfigurations.MAX saved configurations, read from a separate file for fluid lists and for
 * block lists. A load sends its edits through Paced, which queues them in pending, and tick runs
 * one queued edit per tick, keeping load and save disabled until the queue is empty. Delete and
 * save build a new list and adopt it only after it is written to the file.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.client.gui.EngineeringButton;
import io.github.obleria.mekanismengineering.client.gui.quantum.filter.GuiFilterSearch;
import io.github.obleria.mekanismengineering.client.gui.quantum.filter.GuiQuantumQuickFilters;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import mekanism.client.gui.IGuiWrapper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The zone list's picker: a new filter of one of the list's kinds, the filter search, the quick filters, and the
 * player's saved configurations of the list (load, delete, save the current one).
 */
final class GuiZoneNewFilter extends ZoneWindow {

    /**
     * Prefix of this window's translation keys; "delete", "save", "name", "loaded" and
     * "loaded.skipped" are appended to it.
     */
    private static final String KEY = "gui.mekanismengineering.zone_configs.";

    private static final int LEFT = 8;
    private static final int BUTTON_WIDTH = 120;
    private static final int BUTTON_HEIGHT = 20;
    private static final int RIGHT = LEFT + BUTTON_WIDTH + 8;
    private static final int RIGHT_WIDTH = 110;
    private static final int ROW_Y = 28;
    private static final int ROW_PITCH = 14;
    private static final int ROW_HEIGHT = 13;
    /**
     * Sits below the five left buttons, which start at 18 and are 20 high: 18 + 5 * 20 + 4 = 122.
     * The status or hint line is drawn here.
     */
    private static final int LINE_Y = 18 + 5 * BUTTON_HEIGHT + 4;

    private static final int TEXT = 0xFF404040;

    private final ZoneFilterHost host;
    private final Path file;
    /**
     * Holds one load button and one delete button per possible row; all of them are created up
     * front, and refreshRows hides those past the saved count.
     */
    private final EngineeringButton[] load = new EngineeringButton[ZoneConfigurations.MAX];
    private final EngineeringButton[] delete = new EngineeringButton[ZoneConfigurations.MAX];
    private final EngineeringButton save;

    /** The list edits of a load, sent one a tick: the menu takes one new filter per tick. */
    private final Deque<Runnable> pending = new ArrayDeque<>();

    /**
     * Replaced only after a write succeeds, so the rows show the list that was last read or
     * written.
     */
    private List<ZoneConfigurations.Saved> configurations;

    /** What the last load did, shown under the buttons. */
    @Nullable
    private Component status;

    GuiZoneNewFilter(IGuiWrapper gui, ZoneFilterHost host) {
        // The width is RIGHT + RIGHT_WIDTH + LEFT = 136 + 110 + 8 = 254, and the height is LINE_Y
        // + 16 = 138, which leaves room for the status line.
        super(gui, RIGHT + RIGHT_WIDTH + LEFT, LINE_Y + 10 + 6, EngineeringLang.ZONE_NEW_FILTER.translate());
        this.host = host;
        // The file name depends on host.fluids(), so fluid lists and block lists keep their saves
        // apart.
        this.file = Minecraft.getInstance().gameDirectory.toPath().resolve("config")
              .resolve("mekanismengineering-zone-filters-" + (host.fluids() ? "fluids" : "blocks") + ".tsv");
        this.configurations = ZoneConfigurations.read(file);

        // The kinds this list holds, each opening an empty editor.
        List<FilterSpec.Kind> kinds = host.fluids()
              ? List.of(FilterSpec.Kind.FLUID, FilterSpec.Kind.FLUID_TAG, FilterSpec.Kind.NAMESPACE)
              : List.of(FilterSpec.Kind.BLOCK, FilterSpec.Kind.BLOCK_TAG, FilterSpec.Kind.NAMESPACE);
        // The kind buttons fill y 18, 38 and 58, the filter search sits at 78 and the quick
        // filters at 98.
        int y = 18;
        for (FilterSpec.Kind kind : kinds) {
            // An index of -1 asks the editor for a new filter instead of an existing place in the
            // list.
            leftButton(y, labelOf(kind), () -> host.openEditor(kind, -1));
            y += BUTTON_HEIGHT;
        }
        leftButton(y, Component.translatable("gui.mekanismengineering.filter_search.title"),
              () -> gui().addWindow(new GuiFilterSearch(gui(), host.containerId(), host.search())));
        leftButton(y + BUTTON_HEIGHT, Component.translatable("gui.mekanismengineering.quick_filters.title"),
              () -> gui().addWindow(new GuiQuantumQuickFilters(gui(), new ZoneQuickFilterSource(host))));

        // The saved configurations: the name loads, the cross deletes.
        for (int row = 0; row < ZoneConfigurations.MAX; row++) {
            // This copy of row is effectively final, so the click lambdas can capture it.
            int index = row;
            // Rows are 14 apart but 13 high, which leaves a one-pixel gap between them.
            int rowY = relativeY + ROW_Y + row * ROW_PITCH;
            // The load button is 110 - 13 - 1 = 96 wide, so the square delete button fits at the
            // right edge one pixel after it.
            load[row] = addChild(new EngineeringButton(gui, relativeX + RIGHT, rowY, RIGHT_WIDTH - ROW_HEIGHT - 1, ROW_HEIGHT,
                  Component.empty(), (element, mouseX, mouseY) -> load(index)));
            delete[row] = addChild(new EngineeringButton(gui, relativeX + RIGHT + RIGHT_WIDTH - ROW_HEIGHT, rowY, ROW_HEIGHT,
                  ROW_HEIGHT, Component.literal("×"), (element, mouseX, mouseY) -> delete(index)));
            delete[row].setTooltip(Tooltip.create(Component.translatable(KEY + "delete")));
        }
        // Placed one pixel below the last possible row, so it does not move as configurations come
        // and go.
        save = addChild(new EngineeringButton(gui, relativeX + RIGHT, relativeY + ROW_Y + ZoneConfigurations.MAX * ROW_PITCH + 1,
              RIGHT_WIDTH, 16, Component.translatable(KEY + "save"), (element, mouseX, mouseY) -> save()));
        refreshRows();
    }

    private static Component labelOf(FilterSpec.Kind kind) {
        return (switch (kind) {
            case FLUID -> EngineeringLang.ZONE_FLUID;
            case BLOCK -> EngineeringLang.ZONE_BLOCK;
            case BLOCK_TAG, FLUID_TAG -> EngineeringLang.ZONE_TAG;
            case NAMESPACE -> EngineeringLang.ZONE_MOD_ID;
        }).translate();
    }

    /** A button of the left column that opens something else in this window's place. */
    private void leftButton(int y, Component label, Runnable open) {
        addChild(new EngineeringButton(gui(), relativeX + LEFT, relativeY + y, BUTTON_WIDTH, BUTTON_HEIGHT, label,
              (element, mouseX, mouseY) -> {
                  // Closing first lets the opened window take this one's place.
                  close();
                  open.run();
                  return true;
              }));
    }

    /** Replaces the list with the saved configuration, one edit a tick. */
    private boolean load(int index) {
        // Refuses a row beyond the saved list, and any load while an earlier load's edits are
        // still queued, so the edits of two loads never mix.
        if (index >= configurations.size() || !pending.isEmpty()) {
            return false;
        }
        ZoneConfigurations.Saved saved = configurations.get(index);
        // The edits are only queued here; the status is set at once, before any queued edit has
        // run.
        int skipped = ZoneConfigurations.load(new Paced(), saved);
        // A skipped count of zero gives the plain message; any other count selects the variant
        // that also reports it.
        status = Component.translatable(KEY + (skipped == 0 ? "loaded" : "loaded.skipped"), saved.name(), skipped);
        return true;
    }

    private boolean delete(int index) {
        List<ZoneConfigurations.Saved> next = ZoneConfigurations.delete(configurations, index);
        // The identity check treats the same list instance as no change, and the window keeps its
        // old list if the write fails.
        if (next != configurations && ZoneConfigurations.write(file, next)) {
            configurations = next;
            refreshRows();
        }
        return true;
    }

    /** Saves the current list under the next free number. */
    private boolean save() {
        List<ZoneConfigurations.Saved> next = ZoneConfigurations.save(configurations, host.filters(),
              Component.translatable(KEY + "name").getString());
        // Adopted only when exactly one configuration was added and the file was written.
        if (ZoneConfigurations.addedOne(configurations, next) && ZoneConfigurations.write(file, next)) {
            configurations = next;
            refreshRows();
        }
        return true;
    }

    private void refreshRows() {
        for (int row = 0; row < ZoneConfigurations.MAX; row++) {
            boolean shown = row < configurations.size();
            // A row's load and delete buttons are always shown or hidden together.
            load[row].visible = delete[row].visible = shown;
            if (shown) {
                // Hidden rows keep their old label, which is harmless while they are invisible.
                load[row].setMessage(Component.literal(configurations.get(row).name()));
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Takes at most one queued edit per tick; poll gives null when the queue is empty.
        Runnable next = pending.poll();
        if (next != null) {
            next.run();
        }
        // Read after running the edit, so the last edit re-enables the buttons in the same tick.
        boolean idle = pending.isEmpty();
        for (int row = 0; row < ZoneConfigurations.MAX; row++) {
            load[row].active = idle;
        }
        // Saving needs an idle queue, a non-empty list and a free row.
        save.active = idle && !host.filters().isEmpty() && configurations.size() < ZoneConfigurations.MAX;
    }

    @Override
    public void renderForeground(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderForeground(graphics, mouseX, mouseY);
        ZoneWidgets.left(this, graphics, Component.translatable("gui.mekanismengineering.quick_filters.configurations"),
              RIGHT, 18, TEXT, RIGHT_WIDTH, 0.8F);
        // The load status wins; before any load, fluid lists show the pump hint and block lists
        // show nothing.
        Component line = status != null ? status : host.fluids() ? EngineeringLang.ZONE_PUMP_FILTER_HINT.translate() : null;
        if (line != null) {
            ZoneWidgets.center(this, graphics, line, LEFT, LINE_Y, TEXT, width - 2 * LEFT, 0.8F);
        }
    }

    /**
     * The host as a load sees it, but with every edit queued: the window sends one a tick, as fast as the menu takes
     * new filters.
     */
    private final class Paced implements ZoneListEdits {

        /**
         * Reads pass straight through to the host, so they show the list without the edits still
         * queued.
         */
        @Override
        public List<FilterSpec> filters() {
            return host.filters();
        }

        @Override
        public boolean fluids() {
            return host.fluids();
        }

        @Override
        public void add(FilterSpec spec) {
            // The spec is captured now and added when the tick reaches this entry.
            pending.add(() -> host.add(spec));
        }

        @Override
        public void remove(int index) {
            // The index is applied to the list as it stands when the queued removal runs.
            pending.add(() -> host.remove(index));
        }

        @Override
        public boolean exists(FilterSpec.Kind kind, String id) {
            return host.exists(kind, id);
        }
    }
}
