/*
 * Lets the player browse the filter configurations the server keeps for this miner, page through
 * them, and ask the server to replace, add, save or delete one. Every child element and button
 * reads one shared FilterLibraryState, which holds the list, the selection, the page and the
 * latest server answer. Each tick the window updates which buttons are active, asks for the list
 * again when the state's signature changes or a hint is missing (held back by a cooldown), and
 * reacts once to each new answer. Replace (when filters exist), delete and overwrite first open a
 * GuiQuantumFilterConfirm window, and save first opens GuiQuantumFilterName.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.client.gui.EngineeringButton;
import io.github.obleria.mekanismengineering.integration.mekanism.network.EngineeringNetwork;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFilterConfigs;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFilterLibraryActionPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFilterLibraryListPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFilterLibraryResultPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.button.MekanismImageButton;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The configuration library, drawn with Mekanism's own widgets.
 */
public final class GuiQuantumFilterLibrary extends GuiWindow {

    /**
     * Shared with every row, detail, hint and status child, so a change made here shows up in all
     * of them.
     */
    private final FilterLibraryState state;
    /**
     * The last answer already handled; followTheAnswer compares it by reference so each answer is
     * acted on only once.
     */
    @Nullable
    private QuantumFilterLibraryResultPayload seen;
    /**
     * State signature taken when the list was last requested; a different signature means the
     * filters changed since then.
     */
    private int listSignature;
    /**
     * Ticks left before another list request may go out; askTheList sets it and tick counts it
     * down to zero.
     */
    private int cooldown;

    private final EngineeringButton replace;
    private final EngineeringButton add;
    private final EngineeringButton save;
    private final EngineeringButton delete;
    private final MekanismButton previous;
    private final MekanismButton next;

    public GuiQuantumFilterLibrary(final IGuiWrapper gui, final TileEntityQuantumDigitalMiner tile, final QuantumMinerConfigContainer menu) {
        // The window sits at (8, 8) in the parent and measures 260 by 191.
        super(gui, 8, 8, 260, 191, SelectedWindowData.WindowType.UNSPECIFIED);

        this.state = new FilterLibraryState(menu, tile);
        // Starting from the answer already stored means an answer that arrived before the window
        // opened is not reacted to again on the first tick.
        this.seen = state.latestAnswer();

        // Children are placed relative to the window's own origin.
        int left = relativeX + 8;
        int top = relativeY + 20;

        // The list background comes first, then one row element per page position, each ROW_HEIGHT
        // lower; a row's index is its position on the page, not in the whole list.
        addChild(new FilterLibraryRows(gui, left, top, 124, 110, state));
        for (int index = 0; index < FilterLibraryState.PER_PAGE; index++) {
            addChild(new FilterLibraryRow(gui, left + 1, top + 1 + (index * FilterLibraryState.ROW_HEIGHT), index, state));
        }

        addChild(new FilterLibraryDetail(gui, left + 128, top, 116, 66, state));
        // Six preview slots in one row for the selected configuration.
        for (int box = 0; box < FilterLibraryState.MAX_SLOTS; box++) {
            // The loop variable changes on each pass, so the lambda captures this final copy
            // instead.
            final int slot = box;
            addChild(new GuiSlot(SlotType.DIGITAL, gui, left + 132 + (box * 18), top + 25)
                  .stored(() -> FilterLibraryWords.preview(state, slot))
                  .setRenderHover(false));
        }

        // Placed 14 px in from the detail panel's right edge (left + 244), so the 12 px button
        // leaves a 2 px margin.
        this.delete = addChild(new EngineeringButton(gui, left + 128 + 116 - 14, top + 2, 12, 12,
              Component.literal("×"), (element, mouseX, mouseY) -> askDelete()));
        delete.setTooltip(Tooltip.create(Component.translatable("gui.mekanismengineering.filter_configs.delete.tooltip")));

        this.replace = addChild(new EngineeringButton(gui, left + 128, top + 70, 116, 18,
              Component.translatable("gui.mekanismengineering.quick_filters.replace"), (element, mouseX, mouseY) -> askReplace()));
        this.add = addChild(new EngineeringButton(gui, left + 128, top + 92, 116, 18,
              Component.translatable("gui.mekanismengineering.quick_filters.add"), (element, mouseX, mouseY) -> sendOnSelected(QuantumFilterLibraryActionPayload.ADD)));
        // Hints for the replace and add buttons.
        addChild(new FilterLibraryHint(gui, left + 128, top + 70, 116, 18, replace,
              () -> FilterLibraryWords.replaceHint(state)));
        addChild(new FilterLibraryHint(gui, left + 128, top + 92, 116, 18, add,
              () -> FilterLibraryWords.addHint(state)));

        // The save button spans both columns (244 px) below the detail panel.
        this.save = addChild(new EngineeringButton(gui, left, top + 72 + 42, 244, 18,
              Component.translatable("gui.mekanismengineering.filter_configs.save"), (element, mouseX, mouseY) -> askSave()));

        // Turning the page does not check bounds; refreshButtons clamps the page on the next tick.
        this.previous = addChild(new MekanismImageButton(gui, left, top + 136, 14, 14, 14, 14,
              MekanismUtils.getResource(MekanismUtils.ResourceType.GUI_BUTTON, "left.png"),
              (element, mouseX, mouseY) -> state.turn(-1)));
        this.next = addChild(new MekanismImageButton(gui, left + 48, top + 136, 14, 14, 14, 14,
              MekanismUtils.getResource(MekanismUtils.ResourceType.GUI_BUTTON, "right.png"),
              (element, mouseX, mouseY) -> state.turn(1)));

        addChild(new FilterLibraryStatus(gui, left + 68, top + 136, 176, 14, state));

        // Recording the signature before the first request stops the first tick from asking again
        // for a change that this request already covers.
        this.listSignature = state.signature();
        askTheList();
    }

    /** The server owns the list, so ask for it; further asks wait out a short cooldown. */
    private void askTheList() {
        // With the countdown in askAgainWhenTheListChanged, the earliest next request is eight
        // ticks later (8 → 0 on the eighth tick).
        cooldown = 8;
        EngineeringNetwork.sendToServer(new QuantumFilterLibraryActionPayload(state.menuId(),
              QuantumFilterLibraryActionPayload.LIST, state.chosenForServer(), 0, "", false));
    }

    /**
     * The name is recorded in the state before sending, so when the answer arrives reactTo can
     * read it back through lastName.
     */
    private void send(final int action, final int id, final int revision, final String name, final boolean overwrite) {
        state.asked(name);
        EngineeringNetwork.sendToServer(new QuantumFilterLibraryActionPayload(state.menuId(), action, id, revision,
              name, overwrite));
    }

    /**
     * Returns false without sending when the selection is not usable; the boolean is what the
     * button handler reports.
     */
    private boolean sendOnSelected(final int action) {
        QuantumFilterLibraryListPayload.Entry entry = state.selected();
        if (!state.usable(entry)) {
            return false;
        }
        send(action, entry.id(), entry.revision(), entry.name(), false);
        return true;
    }

    /**
     * A confirmation is shown only when the miner already has filters that would be replaced; with
     * none, the request goes straight out. One filter picks the singular text and any other count
     * the plural.
     */
    private boolean askReplace() {
        QuantumFilterLibraryListPayload.Entry entry = state.selected();
        if (!state.usable(entry)) {
            return false;
        }
        int count = state.filterCount();
        // Capture the selection now, before the confirmation runs.
        final int id = entry.id();
        final int revision = entry.revision();
        final String name = entry.name();
        if (count > 0) {
            gui().addWindow(new GuiQuantumFilterConfirm(gui(),
                  Component.translatable("gui.mekanismengineering.quick_filters.confirm.title"),
                  Component.translatable("gui.mekanismengineering.filter_configs." + (count == 1 ? "confirm.replace.one" : "confirm.replace.many"),
                        count, Component.literal(name)),
                  Component.translatable("gui.mekanismengineering.quick_filters.replace"),
                  () -> send(QuantumFilterLibraryActionPayload.REPLACE, id, revision, name, false)));
        } else {
            send(QuantumFilterLibraryActionPayload.REPLACE, id, revision, name, false);
        }
        return true;
    }

    /**
     * Unlike replace and add, delete only needs a selected entry and an unlocked state, which
     * matches delete.active; an empty name chooses the "unreadable" wording.
     */
    private boolean askDelete() {
        QuantumFilterLibraryListPayload.Entry entry = state.selected();
        if (entry == null || state.locked()) {
            return false;
        }
        final int id = entry.id();
        final int revision = entry.revision();
        final String name = entry.name();
        gui().addWindow(new GuiQuantumFilterConfirm(gui(),
              Component.translatable("gui.mekanismengineering.filter_configs.confirm.delete.title"),
              Component.translatable("gui.mekanismengineering.filter_configs." + (name.isEmpty() ? "confirm.delete.unreadable" : "confirm.delete.text"),
                    Component.literal(name)),
              Component.translatable("gui.mekanismengineering.filter_configs.delete"),
              () -> send(QuantumFilterLibraryActionPayload.DELETE, id, revision, name, false)));
        return true;
    }

    /**
     * The same condition as save.active: there must be filters to save and the state must not be
     * locked.
     */
    private boolean askSave() {
        if (state.filterCount() == 0 || state.locked()) {
            return false;
        }
        // Save asks for its name in a window of its own.
        gui().addWindow(new GuiQuantumFilterName(gui(), state.tile(), state::existing, this::saveNamed, this::confirmOverwrite));
        return true;
    }

    /**
     * A new name: id and revision are zero and overwrite is false.
     */
    private void saveNamed(final String name) {
        send(QuantumFilterLibraryActionPayload.SAVE, 0, 0, name, false);
    }

    /**
     * Called from the name window, where done closes it, and from reactTo, where done does
     * nothing. The entry is looked up by name only when the player confirms; if it is not in the
     * list, zeros are sent with overwrite set. done runs after the request is sent.
     */
    private void confirmOverwrite(final String name, final java.lang.Runnable done) {
        int count = state.filterCount();
        gui().addWindow(new GuiQuantumFilterConfirm(gui(),
              Component.translatable("gui.mekanismengineering.filter_configs.confirm.overwrite.title"),
              Component.translatable("gui.mekanismengineering.filter_configs." + (count == 1 ? "confirm.overwrite.one" : "confirm.overwrite.many"),
                    Component.literal(name), count),
              Component.translatable("gui.mekanismengineering.filter_configs.overwrite"),
              () -> {
                  QuantumFilterLibraryListPayload.Entry shown = state.entryNamed(name);
                  send(QuantumFilterLibraryActionPayload.SAVE, shown == null ? 0 : shown.id(),
                        shown == null ? 0 : shown.revision(), name, true);
                  done.run();
              }));
    }

    @Override
    public void tick() {
        super.tick();
        refreshButtons();
        askAgainWhenTheListChanged();
        followTheAnswer();
    }

    private void refreshButtons() {
        QuantumFilterLibraryListPayload.Entry entry = state.selected();
        boolean usable = state.usable(entry);
        replace.active = usable;
        // Add also needs the entry's hint to be present and its add status to be ADD_OK.
        add.active = usable && FilterLibraryWords.hinted(state, entry) && entry.add() == QuantumFilterLibraryListPayload.Entry.ADD_OK;
        delete.active = entry != null && !state.locked();
        save.active = state.filterCount() > 0 && !state.locked();

        // Clamping before the arrows are set keeps the page in range when the list shrinks; with 3
        // pages on page 2, next is off because 2 < 2 is false.
        state.clampPage();
        previous.active = state.page() > 0;
        next.active = state.page() < state.pages() - 1;
    }

    /** Asks for the list again when the filters changed or a hint is missing, once the cooldown is over. */
    private void askAgainWhenTheListChanged() {
        // The countdown stops at zero and stays there until the next request resets it.
        if (cooldown > 0) {
            cooldown--;
        }
        boolean changed = state.signature() != listSignature;
        // A missing hint also triggers a request, so the list keeps being asked for, once per
        // cooldown, until every hint is filled in.
        if (cooldown == 0 && (changed || FilterLibraryWords.hintMissing(state))) {
            listSignature = state.signature();
            askTheList();
        }
    }

    /**
     * Reacts once to each new answer from the server, then keeps the chosen row in step.
     */
    private void followTheAnswer() {
        QuantumFilterLibraryResultPayload latest = state.latestAnswer();
        // A reference check: any new payload object counts as a new answer, even if it equals the
        // previous one.
        if (latest != seen) {
            seen = latest;
            state.say(latest);
            reactTo(latest);
        }
        // Runs every tick, not only when a new answer arrives.
        state.followChoice();
    }

    /**
     * Outcomes are compared by ordinal. A save that needs confirming opens the overwrite dialog
     * for the last asked name; a successful save or overwrite selects that name; any other answer
     * clears the choice.
     */
    private void reactTo(@Nullable final QuantumFilterLibraryResultPayload answer) {
        if (answer == null) {
            return;
        }
        boolean aSave = answer.action() == QuantumFilterLibraryActionPayload.SAVE;
        if (aSave && answer.outcome() == QuantumFilterConfigs.Outcome.NEEDS_CONFIRM.ordinal()) {
            // The name is taken; ask before overwriting it.
            confirmOverwrite(state.lastName(), () -> {
            });
        } else if (aSave && (answer.outcome() == QuantumFilterConfigs.Outcome.SAVED.ordinal()
              || answer.outcome() == QuantumFilterConfigs.Outcome.OVERWRITTEN.ordinal())) {
            state.choose(state.lastName());
        } else {
            state.choose(null);
        }
    }

    @Override
    public void renderForeground(@NotNull final GuiGraphics graphics, final int mouseX, final int mouseY) {
        super.renderForeground(graphics, mouseX, mouseY);
        drawTitleText(graphics, Component.translatable("gui.mekanismengineering.quick_filters.configurations"), 6);

        // Shown 1-based and centred in the 30 px gap between the two arrows (from left + 16 to
        // left + 46), three pixels below their top.
        Component page = Component.literal((state.page() + 1) + " / " + state.pages());
        graphics.drawString(font(), page, relativeX + 8 + 16 + (30 - font().width(page)) / 2,
              relativeY + 20 + 139, 0xFF404040, false);

        // The scope line is drawn near the bottom of the window, under the page controls.
        graphics.drawString(font(), FilterLibraryWords.scope(state), relativeX + 8, relativeY + 174, 0xFF404040, false);
    }

    @Override
    protected int getTitlePadEnd() {
        // Using the start padding at the end as well keeps the title centred.
        return getTitlePadStart();
    }
}
