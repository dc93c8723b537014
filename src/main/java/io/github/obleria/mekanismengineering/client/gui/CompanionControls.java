/*
 * Creates every button, text field and slot display of the companion screen once in the
 * constructor, registers each with the screen, and sorts them into groups: mining tab, miner tab
 * and two pagers. update() then reads flags, numbers, text and lists from the menu and sets each
 * widget's visibility and active state, so widget state follows what the menu reports. Most clicks
 * send a fixed integer action id through gui.send. The three numeric fields instead send an id
 * encoding a base with the typed value, and one FieldResync per field decides what text to show
 * while an edit is in progress. Filter rows read their content by row index from the shared
 * FilterRows, and their icon lists are rebuilt only when a row's label changes.
 */
package io.github.obleria.mekanismengineering.client.gui;

import com.google.gson.JsonArray;

import io.github.obleria.mekanismengineering.integration.mekanism.CompanionFilterIds;
import io.github.obleria.mekanismengineering.integration.mekanism.CompanionMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.slot.GuiSequencedSlotDisplay;
import mekanism.client.gui.element.text.GuiTextField;
import mekanism.common.util.text.InputValidator;

import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * Builds the widgets of {@link GuiCompanion} and keeps their state in step with the menu data.
 */
final class CompanionControls {
    private static final String CAN_CONFIGURE = "canConfigure";
    private static final String RELOCATING = "relocating";

    /**
     * TOGGLE_KEYS and TOGGLE_IDS are parallel arrays: index i pairs a menu flag key with its
     * action id, so both must keep the same length and order.
     */
    private static final String[] TOGGLE_KEYS = {
        "silk", "eject", "pull", "inverse"
    };
    private static final int[] TOGGLE_IDS = {
        CompanionMenu.TOGGLE_SILK, CompanionMenu.TOGGLE_EJECT, CompanionMenu.TOGGLE_PULL, CompanionMenu.TOGGLE_INVERSE
    };

    private final GuiCompanion gui;
    private final CompanionMenu menu;
    private final FilterRows filters;
    /**
     * Holds the label each filter icon slot last showed; updateFilterRows compares against it to
     * decide when to rebuild a slot's stack list.
     */
    private final String[] filterIconLabels;

    /**
     * Groups that updateVisibility shows or hides as a whole; widgets put in no group, such as the
     * desk buttons, have their visibility set elsewhere.
     */
    private final List<GuiElement> miningTab = new ArrayList<>();
    private final List<GuiElement> minerTab = new ArrayList<>();
    private final List<GuiElement> detailPager = new ArrayList<>();
    private final List<GuiElement> filterPager = new ArrayList<>();
    private final List<GuiTextField> fields = new ArrayList<>();
    /**
     * Holds one FieldResync per text field, index-aligned with fields, so fields.indexOf(field)
     * finds the matching entry.
     */
    private final List<FieldResync> resyncs = new ArrayList<>();
    private final GuiElement[] filterRows = new GuiElement[CompanionMenu.FILTER_PAGE];
    private final GuiElement[] removeButtons = new GuiElement[CompanionMenu.FILTER_PAGE];
    private final GuiSequencedSlotDisplay[] filterIcons = new GuiSequencedSlotDisplay[CompanionMenu.FILTER_PAGE];
    private final GuiElement[] toggles = new GuiElement[TOGGLE_KEYS.length];

    private GuiElement start;
    private GuiElement stop;
    private GuiElement reset;
    private GuiElement scan;
    private GuiElement pullFilters;
    private GuiElement pushFilters;
    private GuiElement pullConfig;
    private GuiElement pushConfig;
    private GuiElement detailPrevious;
    private GuiElement detailNext;
    private GuiElement filterPrevious;
    private GuiElement filterNext;
    private GuiElement quantumStart;
    private GuiElement quantumStop;
    private GuiElement quantumReset;
    private GuiElement relocate;
    /**
     * Starts true because new fields are visible. The first update() on the mining tab therefore
     * sees a mismatch and hides them.
     */
    private boolean fieldsShown = true;

    CompanionControls(GuiCompanion gui, CompanionMenu menu, FilterRows filters, String[] filterIconLabels) {
        this.gui = gui;
        this.menu = menu;
        this.filters = filters;
        this.filterIconLabels = filterIconLabels;
        addDesk();
        addMiningTab();
        addMinerTab();
    }

    /**
     * Registers a state button whose click sends the fixed action id. A null group leaves its
     * visibility to the caller.
     */
    private GuiStateButton state(List<GuiElement> group, int x, int y, int width, int height,
                                 Supplier<Component> label, BooleanSupplier down, Supplier<Component> tip, int action) {
        GuiStateButton button = gui.add(new GuiStateButton(gui, x, y, width, height, label, down, tip,
                                                     (e, mx, my) -> gui.send(action)));
        if (group != null) {
            group.add(button);
        }
        return button;
    }

    private GuiIconButton icon(List<GuiElement> group, int x, int y, int width, int height,
                               ResourceLocation texture, int icon, int sheet, Supplier<Component> tip, int action) {
        GuiIconButton button = gui.add(new GuiIconButton(gui, x, y, width, height, texture, icon, sheet, tip,
                                                   (e, mx, my) -> gui.send(action)));
        if (group != null) {
            group.add(button);
        }
        return button;
    }

    private void addDesk() {
        gui.add(new GuiStateButton(gui, 418, 5, 16, 13, () -> Component.literal("?"), () -> false,
                             () -> CompanionStyle.tr("help"), (e, mx, my) -> true));
        // The desk has two start/stop/reset sets: a wide one for ordinary machines and a narrower
        // one that leaves room for the relocate button at x 399. updateDesk shows exactly one set,
        // depending on the quantum flag.
        start = gui.add(new GuiIconButton(gui, 314, 74,
                                     34, 20,
                                     GuiIconButton.PLAY, () -> CompanionStyle.tr("start.tip"),
                                     (e, mx, my) -> gui.send(CompanionMenu.START)));
        stop = gui.add(new GuiIconButton(gui, 351, 74,
                                    34, 20,
                                    GuiIconButton.PAUSE, () -> CompanionStyle.tr("stop.tip"),
                                    (e, mx, my) -> gui.send(CompanionMenu.STOP)));
        reset = icon(null, 388, 74,
                34, 20, CompanionStyle.RESET, 10, 14,
                () -> CompanionStyle.tr("reset.tip"), CompanionMenu.RESET);

        quantumStart = gui.add(new GuiIconButton(gui, 312, 74,
                                            26, 20,
                                            GuiIconButton.PLAY, () -> CompanionStyle.tr("start.tip"),
                                            (e, mx, my) -> gui.send(CompanionMenu.START)));
        quantumStop = gui.add(new GuiIconButton(gui, 341, 74,
                                           26, 20,
                                           GuiIconButton.PAUSE, () -> CompanionStyle.tr("stop.tip"),
                                           (e, mx, my) -> gui.send(CompanionMenu.STOP)));
        quantumReset = icon(null, 370, 74,
                       26, 20, CompanionStyle.RESET,
                       10, 14, () -> CompanionStyle.tr("reset.tip"), CompanionMenu.RESET);
        // Unlike the other desk buttons, relocate sends no action; it opens the relocation window
        // locally and reports the click as handled.
        relocate = gui.add(new GuiIconButton(gui, 399, 74,
                                        26, 20,
                                        GuiIconButton.RELOCATE, this::relocateTip, (e, mx, my) -> {
            gui.openRelocationWindow();
            return true;
        }));

        // Each tab button looks pressed while CompanionStyle.tab(menu) matches its index (0 for
        // mining, 1 for miner). Clicking it sends the tab action rather than switching locally.
        state(null, 8, 108, 112,
              14, () -> CompanionStyle.tr("tab.mining"),
              () -> CompanionStyle.tab(menu) == 0,
              () -> CompanionStyle.tr("tab.mining.tip"), CompanionMenu.TAB_MINING).scale(0.8F);
        state(null, 123, 108, 112,
              14, () -> CompanionStyle.tr("tab.miner"),
              () -> CompanionStyle.tab(menu) == 1,
              () -> CompanionStyle.tr("tab.miner.tip"), CompanionMenu.TAB_MINER).scale(0.8F);
    }

    private void addMiningTab() {
        int lower = CompanionStyle.CONTENT_Y;
        scan = state(miningTab, 14, lower + 5, 86,
                     22, () -> CompanionStyle.tr("scan"), () -> false,
                     () -> CompanionStyle.tr("scan.tip"), CompanionMenu.SCAN)
                .primary().scale(0.9F);

        detailPrevious = icon(detailPager, 179, lower + 33, 12, 10, CompanionStyle.PREVIOUS, 8, 12,
                              () -> Component.empty(), CompanionMenu.DETAIL_PREVIOUS);
        detailNext = icon(detailPager, 205, lower + 33, 12, 10, CompanionStyle.NEXT, 8, 12, () -> Component.empty(),
                          CompanionMenu.DETAIL_NEXT);

        pullFilters = icon(miningTab, 393, lower + 2,
                           15, 15, CompanionStyle.PULL, 11, 16,
                           () -> CompanionStyle.tr("pull.filters.tip"), CompanionMenu.PULL_FILTERS);
        pushFilters = icon(miningTab, 411,
                           lower + 2, 15,
                           15, CompanionStyle.PUSH, 11, 16, this::pushFiltersTip,
                           CompanionMenu.PUSH_FILTERS);
        filterPrevious = icon(filterPager, 348, lower + 4, 12, 10, CompanionStyle.PREVIOUS, 8, 12,
                              () -> Component.empty(), CompanionMenu.FILTER_PREVIOUS);
        filterNext = icon(filterPager, 374, lower + 4, 12, 10, CompanionStyle.NEXT, 8, 12, () -> Component.empty(),
                          CompanionMenu.FILTER_NEXT);

        // Each of the FILTER_PAGE rows sits 20 pixels below the previous one (row 2 at lower +
        // 60). Its lambdas read filters lazily, so the row reflects whatever filter currently
        // occupies that position on the page.
        for (int i = 0; i < CompanionMenu.FILTER_PAGE; i++) {
            final int actual = i;
            int y = lower + 20 + 20 * i;
            // A row click sends an id built from the row's label, index and the menu's current
            // filter revision.
            filterRows[i] = gui.add(gui.rowArea(CompanionStyle.RIGHT, y, 185,
                                                19, () -> filters.tip(actual),
                                                () -> CompanionFilterIds.toggleFilterId(filters.label(actual), filters.index(actual),
                                                                        menu.filterRevision())));
            // The remove button builds its id from the same label, index and revision as the row
            // toggle, but through removeFilterId.
            GuiStateButton remove = gui.add(new GuiStateButton(gui, 410, y + 3,
                                                          15,
                                                          13,
                                                          () -> Component.literal("\u00d7"), () -> false,
                                                          () -> CompanionStyle.tr("filter.remove.tip"),
                                                          (e, mx, my) -> gui.send(CompanionFilterIds.removeFilterId(filters.label(actual),
                                                                                                     filters.index(actual),
                                                                                                     menu.filterRevision()))));
            removeButtons[i] = remove.scale(0.8F).labelColor(() -> CompanionStyle.REMOVE);
            filterIcons[i] = gui.add(new GuiSequencedSlotDisplay(gui, 236, y + 1,
                                             () -> filters.stacks(actual)));
            miningTab.add(filterRows[i]);
            miningTab.add(removeButtons[i]);
            miningTab.add(filterIcons[i]);
        }
    }

    private void addMinerTab() {
        int lower = CompanionStyle.CONTENT_Y;
        pullConfig = icon(minerTab, 393, lower + 2,
                          15, 15, CompanionStyle.PULL, 11, 16,
                          () -> CompanionStyle.tr("pull.config.tip"), CompanionMenu.PULL_CONFIG);
        pushConfig = icon(minerTab, 411,
                          lower + 2, 15,
                          15, CompanionStyle.PUSH, 11, 16, this::pushConfigTip,
                          CompanionMenu.PUSH_CONFIG);

        // Creates the radius, minimum Y and maximum Y fields, 69 pixels apart. Radius takes up to
        // 4 digits and no minus sign; the Y fields take up to 6 characters including a minus sign.
        int fieldWidth = 65;
        int[] bases = {CompanionMenu.SET_RADIUS, CompanionMenu.SET_MIN_Y, CompanionMenu.SET_MAX_Y};
        for (int i = 0; i < 3; i++) {
            GuiTextField field = gui.add(new GuiTextField(gui, CompanionStyle.RIGHT + i * (fieldWidth + 4), lower + 32, fieldWidth, 14));
            field.setMaxLength(i == 0 ? 4 : 6);
            field.setInputValidator(i == 0 ? InputValidator.DIGIT : InputValidator.DIGIT_OR_NEGATIVE);
            int base = bases[i];
            // The field's digital border input calls submit with this field and its base action
            // id.
            field.configureDigitalBorderInput(() -> submit(field, base));
            field.setTooltip(Tooltip.create(CompanionStyle.tr("field.tip")));
            fields.add(field);
            resyncs.add(new FieldResync());
            minerTab.add(field);
        }

        int toggleWidth = 100;
        for (int i = 0; i < TOGGLE_KEYS.length; i++) {
            String key = TOGGLE_KEYS[i];
            // Derives the machine-side flag name, for example "silk" becomes "mSilk", to compare
            // the requested setting with the machine's actual one.
            String machineKey = "m" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
            // Lays toggles out two per row: i = 3 lands at RIGHT + 103, lower + 69. The label
            // turns amber while online and the requested flag differs from the machine's flag.
            toggles[i] = state(minerTab, CompanionStyle.RIGHT + i % 2 * (toggleWidth + 3), lower + 52 + i / 2 * 17, toggleWidth, 15,
                               () -> CompanionStyle.tr("toggle." + key), () -> menu.flag(key),
                               () -> toggleTip(key, machineKey), TOGGLE_IDS[i])
                    .scale(0.75F)
                    .labelColor(() -> CompanionStyle.online(menu) && menu.flag(key) != menu.flag(machineKey)
                                      ? CompanionStyle.AMBER : CompanionStyle.TEXT);
        }
    }

    /**
     * Sends only text that parses as an int. For example, "-40" in the minimum Y field sends
     * encode(SET_MIN_Y, -40), while "" or "-" is passed to the resync as rejected and sends
     * nothing.
     */
    private void submit(GuiTextField field, int base) {
        String text = field.getText();
        FieldResync resync = resyncs.get(fields.indexOf(field));
        // Empty text or a lone minus sign is an edit in progress, not a value.
        if (text.isEmpty() || "-".equals(text)) {
            resync.rejected(text);
            return;
        }
        try {
            gui.send(CompanionMenu.encode(base, Integer.parseInt(text)));
            resync.sent(text);
        } catch (NumberFormatException ignored) {
            resync.rejected(text);
        }
    }

    /**
     * The order matters: updateFilterRows runs after updateVisibility, so hiding rows past the
     * list end overrides the blanket "visible on the mining tab" set for the miningTab group.
     */
    void update() {
        boolean mining = CompanionStyle.tab(menu) == 0;
        boolean online = CompanionStyle.online(menu);
        boolean quantum = CompanionStyle.quantum(menu);

        updateDesk(online, quantum);
        updateVisibility(mining);
        updateActions(online);
        updateFilterRows(mining);
        updateFields(mining);
    }

    private void updateDesk(boolean online, boolean quantum) {
        // Both start/stop/reset sets share the same enabled flags; only their visibility differs
        // by machine type.
        boolean canStart = menu.flag("canStart");
        start.active = canStart;
        quantumStart.active = canStart;
        boolean canStop = menu.flag("canStop");
        stop.active = canStop;
        quantumStop.active = canStop;
        boolean canReset = menu.flag("canReset");
        reset.active = canReset;
        quantumReset.active = canReset;
        start.visible = !quantum;
        stop.visible = !quantum;
        reset.visible = !quantum;
        quantumStart.visible = quantum;
        quantumStop.visible = quantum;
        quantumReset.visible = quantum;
        // Relocation is a quantum-only desk action.
        relocate.visible = quantum;
        // Relocation can be pressed only while online, with the relocation status "ready" and no
        // relocation already running.
        relocate.active = online && "ready".equals(menu.text("relocation"))
                          && !menu.flag(RELOCATING);
    }

    private void updateVisibility(boolean mining) {
        for (GuiElement element : miningTab) {
            element.visible = mining;
        }
        for (GuiElement element : minerTab) {
            element.visible = !mining;
        }
        for (GuiElement element : detailPager) {
            // A pager shows only on the mining tab with more than one page. Its arrows are bounded
            // by page number, so page 1 of 3 disables "previous" and enables "next".
            element.visible = mining && menu.number("detailPages") > 1L;
        }
        for (GuiElement element : filterPager) {
            element.visible = mining && menu.number("filterPages") > 1L;
        }
        detailPrevious.active = menu.number("detailPage") > 1L;
        detailNext.active = menu.number("detailPage") < menu.number("detailPages");
        filterPrevious.active = menu.number("filterPage") > 1L;
        filterNext.active = menu.number("filterPage") < menu.number("filterPages");
    }

    private void updateActions(boolean online) {
        // Scan stays disabled while the reported scan state is "scanning", so a second scan cannot
        // be sent during one.
        scan.active = online && !"scanning".equals(menu.text("scan"));
        // Pulling only needs the machine online; pushing also needs configure rights and changes to send.
        pullFilters.active = online;
        pullConfig.active = online;
        pushFilters.active = online && menu.flag(CAN_CONFIGURE) && menu.flag("dirtyFilters")
                             && menu.flag("filtersValid");
        pushConfig.active = online && menu.flag(CAN_CONFIGURE) && menu.flag("dirtyConfig");
    }

    private void updateFilterRows(boolean mining) {
        // Shows rows only up to the size of the current filter list; with 2 filters, rows 0 and 1
        // appear. Hidden rows are given the label "" so that a row reappearing later with a label
        // rebuilds its icons.
        JsonArray rows = menu.list("filters");
        for (int i = 0; i < CompanionMenu.FILTER_PAGE; i++) {
            boolean shown = mining && i < rows.size();
            filterRows[i].visible = shown;
            removeButtons[i].visible = shown;
            filterIcons[i].visible = shown;
            String label = shown ? filters.label(i) : "";
            if (!label.equals(filterIconLabels[i])) {
                filterIconLabels[i] = label;
                filterIcons[i].updateStackList();
            }
        }
    }

    private void updateFields(boolean mining) {
        // Runs only when the tab has changed, since fieldsShown equal to mining means the fields'
        // visibility is stale. Both the widget flag and setVisible are updated, and focus is
        // dropped on hide so keystrokes do not go to a hidden field.
        if (mining == fieldsShown) {
            fieldsShown = !mining;
            for (GuiTextField field : fields) {
                field.visible = !mining;
                field.setVisible(!mining);
                if (mining) {
                    field.setFocused(false);
                }
            }
        }
        // For each field, the resync may return text to force into it. Otherwise an unfocused
        // field follows the menu value, while a focused field is left alone so typing is not
        // overwritten. FIELD_KEYS must be index-aligned with fields.
        for (int i = 0; i < fields.size(); i++) {
            GuiTextField field = fields.get(i);
            String value = Long.toString(menu.number(CompanionStyle.FIELD_KEYS[i]));
            String answer = resyncs.get(i).tick(field.getText(), value);
            if (answer != null) {
                field.setText(answer);
            } else if (!field.isTextFieldFocused() && !value.equals(field.getText())) {
                field.setText(value);
            }
        }
    }

    /**
     * Adds the machine's current yes/no for this setting only when online, because the machine
     * flag is meaningful only then.
     */
    private Component toggleTip(String key, String machineKey) {
        MutableComponent tip = CompanionStyle.tr("toggle." + key + ".tip");
        if (CompanionStyle.online(menu)) {
            tip.append("\n").append(CompanionStyle.tr("toggle.machine",
                                              CompanionStyle.tr(menu.flag(machineKey) ? "yes" : "no")));
        }
        return tip;
    }

    /**
     * Checks in priority order: offline first, then missing configure rights, then whether there
     * are changes to push or everything is already in sync.
     */
    private Component pushTip(String part, boolean dirty) {
        if (!CompanionStyle.online(menu)) {
            return CompanionStyle.tr("offline.tip");
        }
        if (!menu.flag(CAN_CONFIGURE)) {
            return CompanionStyle.tr("push.not_ready");
        }
        return dirty ? CompanionStyle.tr("push." + part + ".tip") : CompanionStyle.tr("push.in_sync");
    }

    private Component pushFiltersTip() {
        return pushTip("filters", menu.flag("dirtyFilters"));
    }

    private Component pushConfigTip() {
        return pushTip("config", menu.flag("dirtyConfig"));
    }

    /**
     * A running relocation overrides the reported status. "ready" shows the energy cost; any other
     * status picks the key "machine.relocation." + status, for example
     * "machine.relocation.relocating".
     */
    private Component relocateTip() {
        if (!CompanionStyle.online(menu)) {
            return CompanionStyle.tr("offline.tip");
        }
        String status = menu.flag(RELOCATING) ? RELOCATING : menu.text("relocation");
        return "ready".equals(status)
               ? CompanionStyle.tr("relocate.tip", CompanionStyle.energy(menu.number("relocationCost")))
               : CompanionStyle.tr("machine.relocation." + status);
    }
}
