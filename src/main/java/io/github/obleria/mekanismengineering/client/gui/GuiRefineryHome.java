package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.common.refinery.MultiplierChoice;
import io.github.obleria.mekanismengineering.common.refinery.RefineryCheck;
import io.github.obleria.mekanismengineering.common.refinery.RefineryFormat;
import io.github.obleria.mekanismengineering.common.refinery.RefineryStatus;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTexts;
import io.github.obleria.mekanismengineering.common.refinery.RefineryWrap;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryHomeContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryMenus;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryMessages;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import mekanism.client.gui.GuiMekanismTile;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.element.tab.GuiWarningTab;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.inventory.warning.IWarningTracker;
import mekanism.common.inventory.warning.WarningTracker;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refinery's status screen: a status band, a progress track for each of the nine slots, the
 * power bar, the multiplier cells and an always-run toggle. A warning sits in its own band. While
 * the multiblock is incomplete the band area shows the failure text instead.
 */
public class GuiRefineryHome extends GuiMekanismTile<TileEntityRefineryController, RefineryHomeContainer> {

    private static final int WIDTH = 186;
    private static final int HEIGHT = 228;
    private static final int FORMED_X = 13;
    private static final int FORMED_Y = 16;
    private static final int COLUMN_X = 24;
    private static final int COLUMN_W = RefineryBand.COLUMN_W;
    private static final int BAND_Y = 57;
    private static final int BAND_H = 16;
    private static final int BAND_FILL = 0xFF1B2E48;
    private static final int HINT_Y = 76;
    // The warning band sits below the hint, above the always-run row.
    private static final int WARNING_Y = 102;
    private static final int WARNING_H = 13;
    private static final int WARNING_FILL = 0xFF2A2112;
    private static final int WARNING_EDGE = 0xFF8A6A3A;
    // Line spacing of the failure text.
    private static final int FAILURE_PITCH = 9;

    // Power bar position and height.
    private static final int POWER_X = 9;
    private static final int POWER_Y = 57;
    private static final int POWER_H = 73;
    // Progress track drawn for each filled slot.
    private static final int TRACK_Y = 50;
    private static final int TRACK_W = 16;
    private static final int TRACK_H = 2;
    // Always-run sits at the foot of the middle column, under the warning band.
    private static final int ALWAYS_RUN_Y = 118;
    private static final int ALWAYS_RUN_LABEL_Y = 121;
    /** Minimum width of the always-run label. */
    private static final int ALWAYS_RUN_LABEL_W = 67;
    private static final int LABEL_GAP = 3;
    private static final int OFF_X = 91;
    private static final int ON_STEP = 28;

    /** Measured width of the always-run label, at least ALWAYS_RUN_LABEL_W. */
    private int alwaysRunLabelW = ALWAYS_RUN_LABEL_W;
    /** Where the OFF button starts, clear of the label. */
    private int offX = OFF_X;
    private List<Component> lastFailure = List.of();
    /** Scale the failure text is drawn at, so a long one shrinks in place. */
    private float lastFailureScale = 0.8f;

    private String lastKey = "";

    public GuiRefineryHome(RefineryHomeContainer container, Inventory inv, Component title) {
        super(container, inv, title);
        this.imageWidth = WIDTH;
        this.imageHeight = HEIGHT;
        this.titleLabelY = 5;
        this.inventoryLabelX = 13;
        this.inventoryLabelY = 137;
        this.dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        // Set before super.addGuiElements and before any widget here is added, so every one is
        // created against the adjusted top.
        topPos = ScreenTop.fit(topPos);
        // Keep the label whole: measure it, and push the OFF button clear of the width it takes.
        alwaysRunLabelW = Math.max(ALWAYS_RUN_LABEL_W,
                font().width(EngineeringLang.REFINERY_ALWAYS_RUN.translate()));
        // With the minimum label width of 67 this gives 24 + 67 + 3 = 94, so OFF starts at 94 and
        // ON at 122. OFF_X takes effect only if the sum is smaller.
        offX = Math.max(OFF_X, COLUMN_X + alwaysRunLabelW + LABEL_GAP);
        super.addGuiElements();
        // Multiplier cells; clicking one sends the chosen level cap.
        addRenderableWidget(new GuiMultiplierCells(this, menu::choice, this::formed,
                () -> RefineryTexts.litLevel(menu.status(), menu.workingLevel()),
                level -> RefineryScreens.send(menu.containerId, RefineryMenus.levelCapButton(level))));
        addRenderableWidget(new GuiHoverArea.PowerBar(this,
                        tile.energy(), POWER_X, POWER_Y, POWER_H))
                .warning(WarningTracker.WarningType.NOT_ENOUGH_ENERGY, () -> menu.status() == RefineryStatus.NO_ENERGY);
        addRenderableWidget(new GuiEnergyTab(this, tile.energy(),
                Joules.config(menu::energyUsed)));
        GuiRefineryTab.tabs(this, tile, menu.containerId, GuiRefineryTab.RefineryTab.HOME, menu::moduleFormed)
                .forEach(tab -> addRenderableWidget(tab));
        // The hover area spans the measured label width, the same width the label is drawn with
        // further down.
        addRenderableWidget(new GuiHoverArea(this, COLUMN_X, ALWAYS_RUN_Y, alwaysRunLabelW, ALWAYS_RUN_LABEL_H,
                () -> List.of(EngineeringLang.REFINERY_ALWAYS_RUN_TOOLTIP.translate())));
        // Hovering the warning band shows the full warning.
        addRenderableWidget(new GuiHoverArea(this, COLUMN_X, WARNING_Y, COLUMN_W, WARNING_H,
                () -> { Component warn = warning(); return warn == null ? List.of() : List.of(warn); }));
        addRenderableWidget(new GuiAlwaysRunButton(this, offX, ALWAYS_RUN_Y, EngineeringLang.REFINERY_ALWAYS_RUN_OFF.translate(),
                0xE0E0E0, () -> !menu.alwaysRun(), (button, mouseX, mouseY) -> press(RefineryMenus.ALWAYS_RUN_OFF)));
        addRenderableWidget(new GuiAlwaysRunButton(this, offX + ON_STEP, ALWAYS_RUN_Y, EngineeringLang.REFINERY_ALWAYS_RUN_ON.translate(),
                0xFFFFFF, menu::alwaysRun, (button, mouseX, mouseY) -> press(RefineryMenus.ALWAYS_RUN_ON)));
    }

    @Override
    protected void addWarningTab(IWarningTracker warningTracker) {
        this.addRenderableWidget(new GuiWarningTab(this, warningTracker, false));
    }

    private boolean press(int id) {
        RefineryScreens.send(menu.containerId, id);
        return true;
    }

    /**
     * Everything except NOT_FORMED and WAITING_CHUNKS counts as formed. Waiting for chunks
     * therefore shows the failure layout, not the band.
     */
    private boolean formed() {
        RefineryStatus status = menu.status();
        return status != RefineryStatus.NOT_FORMED && status != RefineryStatus.WAITING_CHUNKS;
    }

    @Override
    public int titleTextColor() {
        return GuiCompanion.ENDGAME_TEXT;
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Tabs are refreshed before the parent render, so the frame draws their current state.
        GuiRefineryTab.refresh(this);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        GuiCompanion.endgameBackground(guiGraphics, leftPos, topPos, imageWidth, imageHeight);
        int x = leftPos + COLUMN_X;
        if (formed()) {
            // Dark band fill first, then a one-pixel top edge in the state colour over it.
            guiGraphics.fill(x, topPos + BAND_Y, x + COLUMN_W, topPos + BAND_Y + BAND_H, BAND_FILL);
            guiGraphics.fill(x, topPos + BAND_Y, x + COLUMN_W, topPos + BAND_Y + 1, bandColor());
            // A small square in the band's state colour.
            guiGraphics.fill(x + 5, topPos + BAND_Y + 5, x + 9, topPos + BAND_Y + 9, bandColor());
            // The warning gets its own framed band.
            if (warning() != null) {
                int y = topPos + WARNING_Y;
                // The edge colour fills the whole box, then the inner fill is inset by one pixel,
                // which leaves a one-pixel frame.
                guiGraphics.fill(x, y, x + COLUMN_W, y + WARNING_H, WARNING_EDGE);
                guiGraphics.fill(x + 1, y + 1, x + COLUMN_W - 1, y + WARNING_H - 1, WARNING_FILL);
            }
        }
        // Progress track for each filled slot; the working slot fills with its progress.
        for (int slot = 0; slot < RefineryFormat.ORE_SLOTS; slot++) {
            // Empty slots get no track at all, not even the dark background.
            if (!menu.slots.get(slot).hasItem()) {
                continue;
            }
            // Slots are 18 pixels apart, so slot 0 starts at FORMED_X (13) and slot 8 at 13 + 144
            // = 157.
            int trackX = leftPos + FORMED_X + 18 * slot;
            // At least one pixel once the slot is working.
            int done = menu.workingSlot() == slot
                    ? Math.max(1, TRACK_W * menu.progress() / RefineryFormat.TICKS_REQUIRED) : 0;
            guiGraphics.fill(trackX, topPos + TRACK_Y, trackX + TRACK_W, topPos + TRACK_Y + TRACK_H, 0xFF222A36);
            // Clamped to TRACK_W so progress at or past TICKS_REQUIRED never draws beyond the
            // track.
            guiGraphics.fill(trackX, topPos + TRACK_Y, trackX + Math.min(TRACK_W, done), topPos + TRACK_Y + TRACK_H, 0xFF54E2D5);
        }
    }

    /** Band accent: teal while running, red on trouble, grey otherwise. */
    private int bandColor() {
        RefineryStatus status = menu.status();
        // The same three states pick the text colour in drawForegroundText, so keep the two in
        // step.
        return status == RefineryStatus.RUNNING ? 0xFF54E2D5
                : TROUBLE.contains(status) ? 0xFFE0443A : 0xFF778494;
    }

    private static final Set<RefineryStatus> TROUBLE = EnumSet.of(
            RefineryStatus.NO_ENERGY, RefineryStatus.OUTPUT_FULL, RefineryStatus.NO_OUTPUT);

    /** The alert to show, in priority order. Null when nothing needs telling. */
    @Nullable
    private Component warning() {
        // Any of the three trouble statuses always wins over the missing-chemicals alert. That
        // alert is considered only when the status is none of them.
        RefineryStatus status = menu.status();
        if (status == RefineryStatus.NO_OUTPUT) {
            return (menu.moduleFormed() ? EngineeringLang.REFINERY_WARNING_NO_OUTPUT_MODULE
                    : EngineeringLang.REFINERY_WARNING_NO_OUTPUT).translate();
        }
        if (status == RefineryStatus.NO_ENERGY) {
            return EngineeringLang.REFINERY_WARNING_NO_ENERGY.translate();
        }
        if (status == RefineryStatus.OUTPUT_FULL) {
            return (menu.moduleFormed() ? EngineeringLang.REFINERY_WARNING_OUTPUT_FULL_MODULE
                    : EngineeringLang.REFINERY_WARNING_OUTPUT_FULL).translate();
        }
        MultiplierChoice.Choice choice = menu.choice();
        if (RefineryTexts.showsMissingForCap(choice)) {
            return Component.literal("! ").append(EngineeringLang.REFINERY_MISSING_FOR.translate(
                    choice.cap(), RefineryScreens.names(choice.missingForCap())));
        }
        return null;
    }

    /** True when the fitted warning fits the band at 0.8 scale. */
    public boolean warningFits() {
        // Unformed screens draw no warning, so they always count as fitting.
        Component warn = formed() ? warningFitted() : null;
        // The 0.8 scale and COLUMN_W - 6 match how the warning is drawn: 3 pixels of inset on each
        // side, at 0.8.
        return warn == null || font().width(warn) * 0.8f <= COLUMN_W - 6;
    }

    /** Trouble states keep their own text; they name nothing to shorten or count. */
    private boolean keepsItsOwnText() {
        return TROUBLE.contains(menu.status());
    }

    /**
     * The alert worded to fit one line: as many missing chemicals as fit, with a "+n" for the rest,
     * and failing that only their count.
     */
    @Nullable
    private Component warningFitted() {
        Component full = warning();
        MultiplierChoice.Choice choice = menu.choice();
        // A null alert and the trouble texts are returned unchanged and never shortened.
        if (full == null || keepsItsOwnText()) {
            return full;
        }
        // Missing chemicals are collected in CHEMICALS order, and that order decides which names
        // survive shortening. If no CHEMICALS bit is set the list is empty, the loop below is
        // skipped and the count form reports 0.
        List<Integer> missing = new ArrayList<>();
        for (int chemical : RefineryTexts.CHEMICALS) {
            if ((choice.missingForCap() & chemical) != 0) {
                missing.add(chemical);
            }
        }
        // Drops names from the end until a line fits. With four missing it tries all four, then
        // three with " +1", then two with " +2", then one with " +3". If even one name is too
        // wide, only the count is shown.
        for (int shown = missing.size(); shown >= 1; shown--) {
            int mask = 0;
            for (int i = 0; i < shown; i++) {
                mask |= missing.get(i);
            }
            String rest = shown < missing.size() ? " +" + (missing.size() - shown) : "";
            Component line = Component.literal("! ").append(EngineeringLang.REFINERY_MISSING_FOR.translate(
                    choice.cap(), RefineryScreens.names(mask).getString() + rest));
            // Measured at the same 0.8 scale and inner width that warningFits uses.
            if (font().width(line) * 0.8f <= COLUMN_W - 6) {
                return line;
            }
        }
        return Component.literal("! ").append(EngineeringLang.REFINERY_MISSING_COUNT.translate(
                choice.cap(), missing.size()));
    }

    /** The cap hint; the waiting form when the refinery waits at x5 without always-run and a cap above 2. */
    private Component hint() {
        // All three conditions must hold: waiting at x5, always-run off, and a level cap of 3 or
        // more.
        boolean waitingForItsLevel = menu.status() == RefineryStatus.WAITING_X5
                && !menu.alwaysRun() && menu.levelCap() > 2;
        return (waitingForItsLevel ? EngineeringLang.REFINERY_CAP_HINT_WAITING
                : EngineeringLang.REFINERY_CAP_HINT).translate();
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        RefineryStatus status = menu.status();
        if (formed()) {
            drawScaledScrollingString(guiGraphics, EngineeringLang.REFINERY_FORMED.translate(), FORMED_X, FORMED_Y, IFancyFontRenderer.TextAlignment.LEFT, 0xFFB9CADD, COLUMN_W - 2, 0, false, 1.0f);
            boolean running = status == RefineryStatus.RUNNING;
            int color = running ? 0xFFE5ECF4 : TROUBLE.contains(status) ? 0xFFFF7A7A : 0xFFB9CADD;
            // Status text in the band; while running the energy rate right-aligns beside it.
            drawScaledScrollingString(guiGraphics, Component.translatable(status.translationKey(), RefineryTexts.bandLevel(status, menu.workingLevel(), menu.choice().level(), menu.alwaysRun(), menu.levelCap())), COLUMN_X + 13, BAND_Y + 4, IFancyFontRenderer.TextAlignment.LEFT, color, RefineryBand.statusRoom(status), 0, false, RefineryBand.STATUS_SCALE);
            if (running) {
                // The right edge of the rate sits at 24 + 16 * 2 + 48 = 104, inside the band.
                drawScaledScrollingString(guiGraphics, Component.literal(CompanionStyle.energy(menu.energyUsed()).getString() + "/t"), COLUMN_X + BAND_H * 2 + 48, BAND_Y + 5, IFancyFontRenderer.TextAlignment.RIGHT, 0xFFB9CADD, 68, 0, false, 0.8f);
            }
            drawScaledScrollingString(guiGraphics, hint(), COLUMN_X, HINT_Y, IFancyFontRenderer.TextAlignment.LEFT, 0xFF778494, COLUMN_W, 0, false, 0.7f);
            Component warn = warningFitted();
            if (warn != null) {
                // Inset inside the warning box.
                drawScaledScrollingString(guiGraphics, warn, COLUMN_X + 3, WARNING_Y + 3, IFancyFontRenderer.TextAlignment.LEFT, 0xFFFFBE76, COLUMN_W - 6, 0, false, 0.8f);
            }
        } else {
            drawScaledScrollingString(guiGraphics, EngineeringLang.REFINERY_INCOMPLETE.translate(), FORMED_X, FORMED_Y, IFancyFontRenderer.TextAlignment.LEFT, 0xFFFF7A7A, COLUMN_W - 2, 0, false, 1.0f);
            // Each line drops 9 pixels from BAND_Y, so three lines take the rows at 57, 66 and 75.
            List<Component> lines = failureLines(status);
            for (int i = 0; i < lines.size(); i++) {
                // Same width the band wraps to, so the third line is not cut off on the right.
                drawScaledScrollingString(guiGraphics, lines.get(i), COLUMN_X, BAND_Y + FAILURE_PITCH * i, IFancyFontRenderer.TextAlignment.LEFT, 0xFFFF7A7A, COLUMN_W, 0, false, lastFailureScale);
            }
        }
        drawScrollingString(guiGraphics, EngineeringLang.REFINERY_ALWAYS_RUN.translate(), COLUMN_X, ALWAYS_RUN_LABEL_Y, IFancyFontRenderer.TextAlignment.LEFT, 0xFFE5ECF4, alwaysRunLabelW, 0, false);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    private List<Component> failureLines(RefineryStatus status) {
        // Rebuild only when the server's failure data changes, so a static failure draws static text.
        String key = status + "|" + menu.failure().reason() + "|" + menu.failure().blockId() + "|" + menu.failure().at();
        if (!key.equals(lastKey)) {
            lastKey = key;
            lastFailure = buildFailure(status);
        }
        return lastFailure;
    }

    private List<Component> buildFailure(RefineryStatus status) {
        RefineryCheck.Reason reason = menu.failure().reason();
        // While waiting for chunks, or with no reason given, the plain status text is shown
        // instead of a block and position.
        Component text = status == RefineryStatus.WAITING_CHUNKS || reason == null
                ? Component.translatable(status.translationKey())
                : RefineryMessages.screenFailure(reason, menu.failure().blockId(), menu.failure().at().getX(), menu.failure().at().getY(), menu.failure().at().getZ());
        // Fit then shrink, and show at most three lines.
        RefineryWrap.Fit fit = RefineryBand.fitFailure(text, font());
        // The scale is set only here, so it changes together with the cached lines and applies to
        // every line of them.
        lastFailureScale = fit.scale();
        List<Component> lines = new ArrayList<>();
        fit.lines().forEach(part -> lines.add(Component.literal(part)));
        // Lines past FAILURE_LINES are dropped; the returned list may be a view of the built one.
        return lines.size() > RefineryBand.FAILURE_LINES ? lines.subList(0, RefineryBand.FAILURE_LINES) : lines;
    }

    /** Height of the always-run label's hover area. */
    private static final int ALWAYS_RUN_LABEL_H = 16;
}
