/*
 * Asks for a name before the miner's current filters are saved, and shows up to five icons for
 * those filters along with their count. The library passes in three callbacks: existing checks
 * whether the name is taken, save handles a new name, and overwrite handles a taken name and
 * receives this window's close action. Each tick the typed text is cut to
 * FilterConfigNames.MAX_LENGTH code points and save is enabled only while the cleaned name is
 * present. The window also grows or shrinks by one row as the blank-name hint appears or
 * disappears.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.client.gui.EngineeringButton;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.FilterConfigNames;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.client.gui.element.text.BackgroundType;
import mekanism.client.gui.element.text.GuiTextField;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.base.TagCache;
import mekanism.common.content.miner.MinerFilter;
import mekanism.common.content.miner.MinerItemStackFilter;
import mekanism.common.content.miner.MinerTagFilter;
import mekanism.common.inventory.container.SelectedWindowData;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Naming a configuration, as a window of its own: the preview of the filters about to be saved, a
 * counter, and a hint below while the name is blank.
 */
final class GuiQuantumFilterName extends GuiWindow {

    private static final String KEY = "gui.mekanismengineering.filter_configs.";
    private static final int GREEN = 0xFF3CFE9A;
    private static final int DARK = 0xFF404040;

    /** How many filter icons are previewed. */
    private static final int ICONS = 5;
    /** Height of the hint row shown above the buttons. */
    private static final int HINT_ROW = 11;
    /**
     * The field, preview and label area (80) plus the button row (18) plus a bottom margin (8), so
     * 106 without the hint row.
     */
    private static final int BASE_HEIGHT = 80 + 18 + 8;

    private final TileEntityQuantumDigitalMiner tile;
    private final Predicate<String> existing;
    private final Consumer<String> save;
    private final BiConsumer<String, Runnable> overwrite;
    private final GuiTextField field;
    private final MekanismButton cancel;
    private final MekanismButton saveButton;
    private final List<ItemStack> shown = new ArrayList<>();
    /**
     * Whether the height currently includes HINT_ROW; it starts true to match the height passed to
     * super, and tick corrects it if the hint is not wanted.
     */
    private boolean hinted;

    GuiQuantumFilterName(final IGuiWrapper gui, final TileEntityQuantumDigitalMiner tile,
          final Predicate<String> existing, final Consumer<String> save, final BiConsumer<String, Runnable> overwrite) {
        // Centred horizontally in the parent screen, 50 px from its top.
        super(gui, (gui.getXSize() - 212) / 2, 50, 212, BASE_HEIGHT + HINT_ROW, SelectedWindowData.WindowType.UNSPECIFIED);
        this.tile = tile;
        this.existing = existing;
        this.save = save;
        this.overwrite = overwrite;
        this.hinted = true;

        int fx = relativeX + 10;
        this.field = addChild(new GuiTextField(gui, this, fx, relativeY + 30, 192, 16));
        field.setBackground(BackgroundType.DIGITAL);
        field.setTextColor(screenTextColor());
        field.setScale(1F);
        // A raw cap in char units; tick enforces the code-point limit.
        field.setMaxLength(48);
        // Rejects control characters below 32 and DEL (127).
        field.setInputValidator(c -> c >= 32 && c != 127);
        // The field keeps focus, so typing always goes to the name; Enter submits.
        field.setCanLoseFocus(false);
        field.setEnterHandler(this::submit);

        addChild(new GuiInnerScreen(gui, fx, relativeY + 52, 192, 24));
        // Icons are gathered once, so filters changed while this window is open are not reflected
        // in the preview.
        collectIcons();
        for (int icon = 0; icon < ICONS; icon++) {
            final int index = icon;
            // Slots are 19 px apart; a slot past the collected icons shows an empty stack.
            addChild(new GuiSlot(SlotType.DIGITAL, gui, fx + 3 + (19 * icon), relativeY + 55)
                  .stored(() -> index < shown.size() ? shown.get(index) : ItemStack.EMPTY)
                  .setRenderHover(false));
        }

        // Buttons start one hint row lower because the window opens with the hint row included.
        int by = relativeY + 80 + HINT_ROW;
        this.cancel = addChild(new EngineeringButton(gui, fx, by, 94, 18,
              Component.translatable("gui.mekanismengineering.quick_filters.cancel"),
              (element, mouseX, mouseY) -> { close(); return true; }));
        this.saveButton = addChild(new EngineeringButton(gui, fx + 98, by, 94, 18,
              Component.translatable(KEY + "name.save"), (element, mouseX, mouseY) -> submit()));
        setFocused(field);
    }

    /**
     * Stops once ICONS stacks are collected. An item filter adds a single copy of its stack; a tag
     * filter adds the first stack of its block tag, or nothing if the tag has none; other filter
     * types add nothing, so the preview can show fewer icons than there are filters.
     */
    private void collectIcons() {
        for (MinerFilter<?> filter : tile.getFilterManager().getFilters()) {
            if (shown.size() >= ICONS) {
                return;
            }
            if (filter instanceof MinerItemStackFilter stack) {
                shown.add(stack.getItemStack().copyWithCount(1));
            } else if (filter instanceof MinerTagFilter tag) {
                List<ItemStack> covered = TagCache.getBlockTagStacks(tag.getTagName()).stacks();
                if (!covered.isEmpty()) {
                    shown.add(covered.get(0));
                }
            }
        }
    }

    /**
     * Empty whenever FilterConfigNames.clean rejects the typed text.
     */
    private Optional<String> name() {
        return FilterConfigNames.clean(field.getText());
    }

    /** Enter and the button both come here; nothing is saved from a blank name. */
    private boolean submit() {
        Optional<String> name = name();
        if (name.isEmpty()) {
            return false;
        }
        // On a name clash this window is not closed here; its close action is handed over, and the
        // library runs it only after the player confirms the overwrite.
        if (existing.test(name.get())) {
            overwrite.accept(name.get(), this::close);
        } else {
            save.accept(name.get());
            close();
        }
        return true;
    }

    private Component hint() {
        // Null whenever the name is usable, which tick and renderForeground treat as "no hint
        // row".
        return name().isEmpty() ? Component.translatable(KEY + "name.hint.blank") : null;
    }

    @Override
    public void tick() {
        super.tick();
        // Cut the name to 24 code points without splitting a surrogate pair.
        String typed = field.getText();
        if (Character.codePointCount(typed, 0, typed.length()) > FilterConfigNames.MAX_LENGTH) {
            // offsetByCodePoints gives the char index just past MAX_LENGTH code points, so a
            // surrogate pair at the limit is kept whole.
            field.setText(typed.substring(0, typed.offsetByCodePoints(0, FilterConfigNames.MAX_LENGTH)));
        }
        saveButton.active = name().isPresent();

        // The hint gets its own row: the panel grows and the buttons move down with it.
        boolean wants = hint() != null;
        if (wants != hinted) {
            // For example, as soon as something usable is typed, wants is false while hinted is
            // true, so move is -11: the height drops from 117 to 106 and both buttons move up 11
            // px.
            int move = wants ? HINT_ROW : -HINT_ROW;
            hinted = wants;
            setHeight(height + move);
            cancel.move(0, move);
            saveButton.move(0, move);
        }
    }

    @Override
    public void renderForeground(@NotNull final GuiGraphics graphics, final int mouseX, final int mouseY) {
        super.renderForeground(graphics, mouseX, mouseY);
        drawTitleText(graphics, Component.translatable(KEY + "name.title"), 6);

        int fx = relativeX + 10;
        graphics.drawString(font(), Component.translatable(KEY + "name.label"), fx, relativeY + 20, DARK, false);

        // Counted in code points.
        int length = Character.codePointCount(field.getText(), 0, field.getText().length());
        // The counter appears only from 18 code points on. It is drawn at 0.8 scale, and its x
        // offset uses the scaled width so it ends at the field's right edge.
        if (length >= 18) {
            String counter = length + " / " + FilterConfigNames.MAX_LENGTH;
            graphics.pose().pushPose();
            graphics.pose().translate(fx + 192 - font().width(counter) * 0.8F, relativeY + 21, 0);
            graphics.pose().scale(0.8F, 0.8F, 1F);
            graphics.drawString(font(), counter, 0, 0, DARK, false);
            graphics.pose().popPose();
        }

        // One filter uses the singular text and any other count the plural, drawn right-aligned
        // inside the preview screen.
        Component count = Component.translatable("gui.mekanismengineering.quick_filters."
              + (tile.getFilterManager().count() == 1 ? "count.one" : "count.many"), tile.getFilterManager().count());
        graphics.drawString(font(), count, fx + 192 - 4 - font().width(count), relativeY + 60, GREEN, false);

        Component hint = hint();
        if (hint != null) {
            // Drawn at y + 80, in the row the window adds while the hint is wanted, between the
            // preview and the buttons.
            graphics.drawString(font(), hint, fx, relativeY + 80, DARK, false);
        }
    }

    @Override
    protected int getTitlePadEnd() {
        // Using the start padding at the end as well keeps the title centred.
        return getTitlePadStart();
    }
}
