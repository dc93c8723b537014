/*
 * Shows a confirmation window over the companion GUI for moving the miner, either automatically to
 * a free neighbouring zone or manually relative to the player. Every value it shows comes from the
 * menu's synced view, read through number, text, flag, list and the nested "manual" object. tick
 * recomputes which widgets are visible and clickable from that data. The inner Canvas draws the
 * frame, previews and energy bar in the background pass and all text in the foreground pass.
 * Confirming sends one of two relocate ids through the GUI and then closes, and close always
 * reports back to the GUI.
 */
package io.github.obleria.mekanismengineering.client.gui;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.obleria.mekanismengineering.common.quantum.ManualPlacement;
import io.github.obleria.mekanismengineering.integration.mekanism.CompanionMenu;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.inventory.container.SelectedWindowData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The confirm-relocation panel laid over the companion GUI: automatic or manual target,
 * what the move costs, and the checks that decide whether it can be confirmed.
 */
final class CompanionRelocationWindow extends GuiWindow {

    /** Keys used more than once. */
    private static final String BATTERY = "battery";
    private static final String NEIGHBOURS_FREE = "neighboursFree";
    private static final String RELOCATION_CANCEL = "relocation.cancel";
    private static final String RELOCATION_COST = "relocationCost";

    /**
     * Fixed window size; the constructor places its top-left corner at 88, 6 in the parent GUI.
     */
    private static final int WIDTH = 264;
    private static final int HEIGHT = 246;

    /** Left edge of every content row; the right edge is a mirror. */
    private static final int PAD = 8;

    /**
     * Tops of the automatic and manual mode bands, each 24 high, relative to the window.
     */
    private static final int AUTO_Y = 20;
    private static final int MANUAL_Y = 46;

    /** Both previews share these four y's, so switching mode doesn't reflow anything else. */
    private static final int DETAILS_Y = 76;
    private static final int PREVIEW_H = 52;
    /**
     * In auto mode the caption uses MARGIN_Y + 6 in the same place, so this row is shared by both
     * modes.
     */
    private static final int MARGIN_Y = 141;
    private static final int TURN_Y = 159;

    /**
     * The energy text row sits at 203, the 3-pixel bar at 216 and the two bottom buttons at 225.
     */
    private static final int ENERGY_Y = 203;
    private static final int BAR_Y = 216;
    private static final int BUTTONS_Y = 225;

    private final GuiCompanion gui;
    private final CompanionMenu menu;
    private final Canvas canvas = new Canvas();

    /** Which of the two previews is shown. */
    private boolean manual;

    /**
     * tick needs these to change visibility and active state, so they are kept as fields, unlike
     * the close, cancel and mode buttons.
     */
    private final GuiStateButton marginDown;
    private final GuiStateButton marginUp;
    private final GuiStateButton turnLeft;
    private final GuiStateButton turnRight;
    private final GuiStateButton confirm;

    CompanionRelocationWindow(final GuiCompanion gui, final CompanionMenu menu) {
        super(gui, 88, 6, WIDTH, HEIGHT,
              SelectedWindowData.WindowType.UNSPECIFIED);
        this.gui = gui;
        this.menu = menu;
        this.interactionStrategy = InteractionStrategy.NONE;

        // Close icon in the top-right corner: x = 264 - 16 = 248, 11 wide, so it ends 5 pixels
        // inside the right edge.
        addChild(new GuiIconButton(gui(), this.relativeX + WIDTH - 16, this.relativeY + 5, 11, 11,
              CompanionStyle.CLOSE, 6, 12, () -> CompanionStyle.tr(RELOCATION_CANCEL),
              (e, mx, my) -> {
                  close();
                  return true;
              }));

        mode(AUTO_Y, false);
        mode(MANUAL_Y, true);

        // Margin steppers sit at 158 and 228 with the value box drawn by Canvas from 174 to 226
        // between them, and the 40-wide turn buttons sit at 158 and 202 in the row below.
        this.marginDown = step(158, MARGIN_Y, 14, Component.literal("−"), CompanionMenu.MARGIN_DOWN, "relocation.margin.tip");
        this.marginUp = step(228, MARGIN_Y, 14, Component.literal("+"), CompanionMenu.MARGIN_UP, "relocation.margin.tip");
        this.turnLeft = step(158, TURN_Y, 40, Component.literal("−90°"), CompanionMenu.TURN_LEFT, "relocation.orientation.tip");
        this.turnRight = step(202, TURN_Y, 40, Component.literal("+90°"), CompanionMenu.TURN_RIGHT, "relocation.orientation.tip");

        // Cancel takes 62 pixels from PAD; confirm starts at PAD + 66 = 74 and is 182 wide, so it
        // ends at 256, which is WIDTH - PAD.
        addChild(new GuiStateButton(gui(), this.relativeX + PAD, this.relativeY + BUTTONS_Y, 62, 14,
              () -> CompanionStyle.tr(RELOCATION_CANCEL), () -> false,
              () -> CompanionStyle.tr(RELOCATION_CANCEL), (e, mx, my) -> {
            close();
            return true;
        })).scale(0.72F);

        this.confirm = addChild(new GuiStateButton(gui(), this.relativeX + PAD + 66, this.relativeY + BUTTONS_Y, 182, 14,
              this::confirmLabel, () -> false, this::confirmTip, (e, mx, my) -> {
            // The mode is read at click time, so the id sent matches whichever band is selected at
            // that moment.
            gui.send(this.manual ? CompanionMenu.RELOCATE_MANUAL : CompanionMenu.RELOCATE);
            close();
            return true;
        })).primary().scale(0.75F);
    }

    /** One of the two mode bands; clicking it selects that mode. */
    private void mode(final int y, final boolean manualBand) {
        final String key = manualBand ? "relocation.mode.manual" : "relocation.mode.auto";
        addChild(new GuiStateButton(gui(), this.relativeX + PAD, this.relativeY + y, WIDTH - PAD * 2, 24,
              () -> CompanionStyle.tr(key), () -> this.manual == manualBand,
              () -> CompanionStyle.tr(key + ".tip"), (e, mx, my) -> {
            // Only the local field changes; the server learns the mode only through the relocate
            // id sent by confirm.
            this.manual = manualBand;
            return true;
        })).textArea(26, 34, IFancyFontRenderer.TextAlignment.LEFT).scale(0.8F);
    }

    /**
     * Each stepper just forwards its id through gui.send and returns that call's result; the new
     * margin or facing comes back through the menu view.
     */
    private GuiStateButton step(final int x, final int y, final int width, final Component label,
          final int buttonId, final String tipKey) {
        return addChild(new GuiStateButton(gui(), this.relativeX + x, this.relativeY + y, width, 14,
              () -> label, () -> false, () -> CompanionStyle.tr(tipKey),
              (e, mx, my) -> this.gui.send(buttonId))).scale(0.72F);
    }

    /**
     * Falls back to an empty object, so every reader of the manual data gets its default when the
     * server sent no manual section.
     */
    private JsonObject manualView() {
        return menu.view().has("manual") ? menu.view().getAsJsonObject("manual") : new JsonObject();
    }

    private String manualProblem() {
        final JsonObject view = manualView();
        // A missing "problem" counts as "offline", so manual confirm stays blocked until manual
        // data arrives; an empty string means no problem.
        return view.has("problem") ? view.get("problem").getAsString() : "offline";
    }

    private int margin() {
        // The synced number is cast to int, dropping any fraction.
        return (int) menu.number("margin");
    }

    private boolean affordable() {
        // Equal values count as affordable, e.g. battery 500 and cost 500.
        return menu.number(BATTERY) >= menu.number(RELOCATION_COST);
    }

    /** Online, ready, not already relocating, and affordable. */
    private boolean ready() {
        return CompanionStyle.online(menu)
              && "ready".equals(menu.text("relocation"))
              && !menu.flag("relocating")
              && affordable();
    }

    private Component confirmLabel() {
        return CompanionStyle.tr(this.manual ? "relocation.confirm.manual" : "relocation.confirm",
              CompanionStyle.energy(menu.number(RELOCATION_COST)));
    }

    /** Tells why confirming is blocked, or otherwise what the selected mode does. */
    private Component confirmTip() {
        if (!affordable()) {
            return CompanionStyle.tr("relocation.not_enough");
        }
        if (this.manual && !manualProblem().isEmpty()) {
            // The problem string becomes a key suffix, e.g. the default "offline" looks up
            // notice.relocation.offline.
            return CompanionStyle.tr("notice.relocation." + manualProblem());
        }
        if (!this.manual && menu.number(NEIGHBOURS_FREE) == 0) {
            return CompanionStyle.tr("notice.relocation.no_site");
        }
        return CompanionStyle.tr(this.manual ? "relocation.mode.manual.tip" : "relocation.mode.auto.tip");
    }

    @Override
    protected boolean isFocusOverlay() {
        return true;
    }

    /* The window cannot be dragged. */
    @Override
    public void onDrag(final double mouseX, final double mouseY, final double deltaX, final double deltaY) {
    }

    @Override
    public void tick() {
        // Runs each tick, so the widgets follow server updates while the window stays open.
        super.tick();
        /* The margin and facing steppers only apply to manual mode. */
        this.marginDown.visible = this.manual;
        this.marginUp.visible = this.manual;
        this.turnLeft.visible = this.manual;
        this.turnRight.visible = this.manual;
        // Each stepper is disabled at its end of the allowed range, e.g. the + button when the
        // margin already equals MAX_MARGIN; this is computed even while the steppers are hidden.
        this.marginDown.active = margin() > ManualPlacement.MIN_MARGIN;
        this.marginUp.active = margin() < ManualPlacement.MAX_MARGIN;
        // Confirm needs the shared conditions plus a mode check: an empty manual problem, or at
        // least one free neighbouring zone for auto.
        this.confirm.active = ready() && (this.manual ? manualProblem().isEmpty()
              : menu.number(NEIGHBOURS_FREE) > 0);
    }

    @Override
    public void renderBackgroundOverlay(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        this.canvas.background(graphics);
    }

    @Override
    public void renderForeground(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        // Super draws first, so the canvas text ends up on top of the child widgets.
        super.renderForeground(graphics, mouseX, mouseY);
        this.canvas.foreground(graphics);
    }

    @Override
    public void close() {
        super.close();
        // Super runs first, then the owning GUI is told which window closed.
        this.gui.relocationWindowClosed(this);
    }

    /** Drawing helpers; the buttons are real widgets, only the art lives here. */
    private final class Canvas {

        void background(final GuiGraphics graphics) {
            // Translucent black drawn from minus the GUI offsets, so the dimming starts at the
            // screen origin rather than at the GUI's corner.
            MekanismRenderer.renderColorOverlay(graphics, -getGuiLeft(), -getGuiTop(), 0x66000000);

            graphics.fill(relativeX, relativeY, relativeX + width, relativeY + height, 0xFF151C28);
            GuiUtils.drawOutline(graphics, relativeX, relativeY, width, height, 0xFF4FA8A0);

            if (CompanionRelocationWindow.this.manual) {
                graphics.fill(relativeX + PAD, relativeY + DETAILS_Y,
                      relativeX + WIDTH - PAD, relativeY + DETAILS_Y + PREVIEW_H, CompanionStyle.PANEL);
                GuiUtils.drawOutline(graphics, relativeX + PAD, relativeY + DETAILS_Y, WIDTH - PAD * 2, PREVIEW_H, 0xFF2F3B4A);

                /* The stepper's value box: the margin is written inside, its two buttons sit beside it. */
                graphics.fill(relativeX + 174, relativeY + MARGIN_Y, relativeX + 226, relativeY + MARGIN_Y + 14, CompanionStyle.PANEL);
                GuiUtils.drawOutline(graphics, relativeX + 174, relativeY + MARGIN_Y, 52, 14, CompanionStyle.CYAN);
            } else {
                // The auto preview uses the same DETAILS_Y band, so switching mode redraws only
                // this area.
                drawNeighbours(graphics);
            }

            drawEnergy(graphics);
        }

        /** Top-down 3x3 around the miner: which neighbouring zones are free and which are already mined. */
        private void drawNeighbours(final GuiGraphics graphics) {
            // Only the first eight entries are used; missing entries are treated as "outside".
            final JsonArray grid = menu.list("neighbours");
            /* Ring order, clockwise from the top middle cell. */
            final int[][] cells = {{1, 0}, {2, 0}, {2, 1}, {2, 2}, {1, 2}, {0, 2}, {0, 1}, {0, 0}};
            // Cells are 20 pixels with a 2-pixel gap at a 22 pitch, so the grid covers 3 * 22 - 2
            // = 64 pixels from PAD + 8 and ends at x 80, left of the legend at 94.
            final int gx = relativeX + PAD + 8;
            final int gy = relativeY + DETAILS_Y + 2;
            final int size = 20;
            final int step = 22;

            for (int i = 0; i < cells.length; i++) {
                final String state = i < grid.size() ? grid.get(i).getAsString() : "outside";
                final int cx = gx + cells[i][0] * step;
                final int cy = gy + cells[i][1] * step;
                // Three fills: mined, free, and a darker one for "outside" or any other string.
                final int fill = "mined".equals(state) ? 0xFF2A3342 : "free".equals(state) ? 0xFF10262B : 0xFF0B0F15;
                graphics.fill(cx, cy, cx + size, cy + size, fill);
                GuiUtils.drawOutline(graphics, cx, cy, size, size, "free".equals(state) ? 0xFF2F6F68 : 0xFF3A4556);
                if ("free".equals(state)) {
                    // A 4-pixel cyan dot centred in a free cell: with size 20 it spans 8 to 12 in
                    // each direction.
                    graphics.fill(cx + size / 2 - 2, cy + size / 2 - 2, cx + size / 2 + 2, cy + size / 2 + 2, CompanionStyle.CYAN);
                }
            }

            /* The miner's own cell in the middle. */
            final int mx = gx + step;
            // The centre cell is one step right and down from the grid origin, painted after the
            // ring.
            final int my = gy + step;
            graphics.fill(mx, my, mx + size, my + size, 0xFF16494E);
            GuiUtils.drawOutline(graphics, mx, my, size, size, CompanionStyle.CYAN);
        }

        private void drawEnergy(final GuiGraphics graphics) {
            final long battery = menu.number(BATTERY);
            final long cost = menu.number(RELOCATION_COST);
            // Capacity is floored at 1 so the divisions below never divide by zero.
            final long capacity = Math.max(1L, menu.number("batteryCapacity"));
            final int bx = relativeX + PAD;
            final int bw = WIDTH - PAD * 2;
            final int by = relativeY + BAR_Y;

            /* The part of the battery that stays, then the slice the relocation will spend. */
            final long kept = Math.max(0L, Math.min(battery - cost, capacity));
            final int keep = (int) Math.round(bw * ((double) kept / capacity));
            // When the cost exceeds the battery, e.g. battery 200 and cost 300, kept is 0 and the
            // slice is min(300, 200) = 200, so the whole remaining charge shows as spent.
            final int slice = (int) Math.round(bw * ((double) Math.min(cost,
                  Math.max(0L, Math.min(battery, capacity) - kept)) / capacity));

            graphics.fill(bx, by, bx + bw, by + 3, CompanionStyle.TRACK);
            graphics.fill(bx, by, bx + keep, by + 3, CompanionStyle.AMBER);
            // The slice is zero when the cost or the battery is zero, or when it rounds below half
            // a pixel, and then no cost segment is drawn.
            if (slice > 0) {
                graphics.fill(bx + keep, by, bx + keep + slice, by + 3, CompanionStyle.blink(CompanionStyle.COST_DIM, CompanionStyle.COST));
            }
        }

        void foreground(final GuiGraphics graphics) {
            // Title row at y 7, 234 wide, which stays left of the close icon at 248.
            write(graphics, CompanionStyle.tr("relocation.title"), PAD, 7, 234,
                  CompanionStyle.CYAN, 0.85F, IFancyFontRenderer.TextAlignment.LEFT);

            drawModeIcons(graphics);

            // Both status lines are written whatever the mode; x 34 keeps them clear of the icons.
            // The auto line turns to the warning colour when no neighbour is free.
            write(graphics, CompanionStyle.tr("relocation.mode.auto.status",
                  CompanionStyle.number(menu.number(NEIGHBOURS_FREE), 0)),
                  34, AUTO_Y + 13, WIDTH - 50, menu.number(NEIGHBOURS_FREE) > 0 ? CompanionStyle.GREEN : CompanionStyle.WARN,
                  0.62F, IFancyFontRenderer.TextAlignment.LEFT);
            // The facing becomes a key suffix, defaulting to relocation.facing.north when the view
            // has no facing.
            write(graphics, CompanionStyle.tr("relocation.mode.manual.status",
                  CompanionStyle.number(margin(), 0),
                  CompanionStyle.tr("relocation.facing." + facing())),
                  34, MANUAL_Y + 13, WIDTH - 50, CompanionStyle.CYAN, 0.62F, IFancyFontRenderer.TextAlignment.LEFT);

            if (CompanionRelocationWindow.this.manual) {
                drawManual(graphics);
            } else {
                drawAuto(graphics);
            }

            // Shows the current battery and what remains after the move, clamped at zero so an
            // unaffordable cost never prints a negative.
            final long battery = menu.number(BATTERY);
            final long cost = menu.number(RELOCATION_COST);
            // The width is 60 pixels shorter than the row so it leaves room for the right-aligned
            // cost written on the same line.
            write(graphics, CompanionStyle.tr("relocation.energy.row",
                  CompanionStyle.energy(battery), CompanionStyle.energy(Math.max(0L, battery - cost))),
                  PAD, ENERGY_Y, WIDTH - 2 * PAD - 60, CompanionStyle.TEXT2, 0.7F, IFancyFontRenderer.TextAlignment.LEFT);
            // The cost goes red when the battery is below it, matching affordable().
            write(graphics, Component.literal("−").append(CompanionStyle.energy(cost)),
                  PAD, ENERGY_Y, WIDTH - PAD * 2, affordable() ? CompanionStyle.COST : CompanionStyle.RED,
                  0.7F, IFancyFontRenderer.TextAlignment.RIGHT);
        }

        /**
         * The auto icon is a 3x3 of 4-pixel squares at a 5-pixel pitch, with a different colour
         * for the top row and the centre; the manual icon is the player's face above a small
         * outlined body.
         */
        private void drawModeIcons(final GuiGraphics graphics) {
            final int ax = relativeX + PAD + 5;
            final int ay = relativeY + AUTO_Y + 4;
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 3; col++) {
                    final int color = row == 1 && col == 1 ? 0xFF16494E : row == 0 ? 0xFF2A323D : 0xFF1B2A33;
                    graphics.fill(ax + col * 5, ay + row * 5, ax + col * 5 + 4, ay + row * 5 + 4, color);
                }
            }

            final int mx = relativeX + PAD + 5;
            final int my = relativeY + MANUAL_Y + 3;
            drawPlayerFace(graphics, mx, my, 9);
            graphics.fill(mx + 1, my + 11, mx + 13, my + 16, 0xFF16494E);
            GuiUtils.drawOutline(graphics, mx + 1, my + 11, 12, 5, CompanionStyle.CYAN);
        }

        /** The local player's face with the hat layer on top, or a plain square without a player. */
        private void drawPlayerFace(final GuiGraphics graphics, final int x, final int y, final int size) {
            final LocalPlayer player = Minecraft.getInstance().player;
            if (player == null) {
                graphics.fill(x, y, x + size, y + size, 0xFF8A98A8);
                return;
            }
            final ResourceLocation skin = player.getSkin().texture();
            graphics.blit(skin, x, y, size, size, 8.0F, 8.0F, 8, 8, 64, 64);
            graphics.blit(skin, x, y, size, size, 40.0F, 8.0F, 8, 8, 64, 64);
        }

        private void drawAuto(final GuiGraphics graphics) {
            // The text column starts at 94, right of the 3x3 grid, and runs to WIDTH - PAD, so lw
            // is 162.
            final int lx = 94;
            final int lw = WIDTH - PAD - lx;

            /* Beside the grid: the current zone and the legend. */
            write(graphics, CompanionStyle.tr("relocation.zone.done",
                  CompanionStyle.number(menu.number("zone"), 0)),
                  lx, DETAILS_Y + 4, lw, CompanionStyle.TEXT, 0.72F, IFancyFontRenderer.TextAlignment.LEFT);
            write(graphics, CompanionStyle.tr("relocation.zone.info",
                  CompanionStyle.number(menu.number("mRadius"), 0),
                  CompanionStyle.number(menu.number("mMinY"), 0),
                  CompanionStyle.number(menu.number("mMaxY"), 0)),
                  lx, DETAILS_Y + 15, lw, CompanionStyle.TEXT2, 0.62F, IFancyFontRenderer.TextAlignment.LEFT);
            legend(graphics, lx, DETAILS_Y + 28, 0xFF566273, CompanionStyle.tr("relocation.legend.mined"), CompanionStyle.DIM);
            legend(graphics, lx, DETAILS_Y + 40, CompanionStyle.CYAN, CompanionStyle.tr("relocation.legend.free"), CompanionStyle.TEXT2);

            // The second number is twice mRadius plus three, e.g. a radius of 32 gives 67.
            write(graphics, CompanionStyle.tr("relocation.auto.caption",
                  CompanionStyle.number(menu.number(NEIGHBOURS_FREE), 0),
                  CompanionStyle.number(menu.number("mRadius") * 2.0 + 3.0, 0)),
                  PAD, MARGIN_Y + 6, WIDTH - PAD * 2, CompanionStyle.DIM, 0.7F, IFancyFontRenderer.TextAlignment.CENTER);

            final int cw = WIDTH - PAD * 2;
            // Only the to-mine check can fail, when the count is non-zero; the platform and drops
            // rows are always drawn as passing with fixed text.
            check(graphics, PAD, 165, cw, CompanionStyle.tr("relocation.check.to_mine"),
                  Component.literal(CompanionStyle.number(menu.number("toMine"), 0)), menu.number("toMine") == 0);
            check(graphics, PAD, 177, cw, CompanionStyle.tr("relocation.check.platform"),
                  CompanionStyle.tr("relocation.check.platform.free"), true);
            check(graphics, PAD, 189, cw, CompanionStyle.tr("relocation.check.drops"),
                  CompanionStyle.tr("relocation.check.drops.destroyed"), true);
        }

        private void legend(final GuiGraphics graphics, final int x, final int y, final int swatch,
              final Component text, final int color) {
            graphics.fill(relativeX + x, relativeY + y + 2, relativeX + x + 4, relativeY + y + 6, swatch);
            write(graphics, text, x + 7, y, WIDTH - PAD - x - 7, color, 0.62F, IFancyFontRenderer.TextAlignment.LEFT);
        }

        private void drawManual(final GuiGraphics graphics) {
            /* The active miner, facing north, rendered on the left of the preview. */
            final BlockState miner = Attribute.setActive(Attribute.setFacing(
                  EngineeringBlocks.QUANTUM_DIGITAL_MINER.defaultState(), Direction.NORTH), true);
            gui.renderBlock(graphics, miner, relativeX + PAD + 38, relativeY + DETAILS_Y + 26,
                  12.0F, 300.0F);

            /* The player on the right of the preview. */
            final int px = relativeX + WIDTH - PAD - 34;
            final int py = relativeY + DETAILS_Y + 20;
            drawPlayerFace(graphics, px, py, 12);
            graphics.fill(px + 2, py + 13, px + 10, py + 19, 0xFF16494E);
            GuiUtils.drawOutline(graphics, px + 2, py + 13, 8, 6, CompanionStyle.CYAN);

            /* A dashed line between miner and player, labelled with the margin. */
            for (int i = 0; i < 6; i++) {
                final int dx = relativeX + 80 + i * 24;
                graphics.fill(dx, relativeY + DETAILS_Y + 28, dx + 14, relativeY + DETAILS_Y + 30, CompanionStyle.CYAN);
            }

            write(graphics, CompanionStyle.tr("relocation.margin.blocks", CompanionStyle.number(margin(), 0)),
                  80, DETAILS_Y + 34, 126, CompanionStyle.CYAN, 0.7F, IFancyFontRenderer.TextAlignment.LEFT);

            write(graphics, CompanionStyle.tr("relocation.margin"), PAD, MARGIN_Y + 3, 140,
                  CompanionStyle.TEXT2, 0.68F, IFancyFontRenderer.TextAlignment.LEFT);
            write(graphics, CompanionStyle.tr("relocation.margin.blocks", CompanionStyle.number(margin(), 0)),
                  174, MARGIN_Y + 3, 52, CompanionStyle.TEXT, 0.68F, IFancyFontRenderer.TextAlignment.CENTER);
            write(graphics, CompanionStyle.tr("relocation.orientation"), PAD, TURN_Y + 3, 140,
                  CompanionStyle.TEXT2, 0.68F, IFancyFontRenderer.TextAlignment.LEFT);

            final int cw = WIDTH - PAD * 2;
            final String problem = manualProblem();
            // Passes with a yes text when there is no problem; otherwise the problem string picks
            // the relocation.problem key.
            check(graphics, PAD, 177, cw, CompanionStyle.tr("relocation.check.free"),
                  CompanionStyle.tr(problem.isEmpty() ? "relocation.check.yes" : "relocation.problem." + problem),
                  problem.isEmpty());
            final int overlap = manualNumber("overlapPercent");
            // Passes only at zero overlap; otherwise it shows the overlapped zone number and the
            // percentage.
            check(graphics, PAD, 189, cw, CompanionStyle.tr("relocation.check.zones"),
                  overlap == 0 ? CompanionStyle.tr("relocation.check.zones.none")
                        : CompanionStyle.tr("relocation.check.zones.value",
                        CompanionStyle.number(manualNumber("overlapZone"), 0), CompanionStyle.number(overlap, 0)),
                  overlap == 0);

            /* Whether the player stands inside the current zone, otherwise the distance to the target. */
            final boolean inZone = CompanionRelocationWindow.this.manualView().has("inZone")
                  && CompanionRelocationWindow.this.manualView().get("inZone").getAsBoolean();
            final Component status = inZone
                  ? CompanionStyle.tr("relocation.in_zone")
                  : CompanionStyle.tr("relocation.manual.caption", CompanionStyle.number(manualNumber("distance"), 0));
            // Written just below the preview at DETAILS_Y + PREVIEW_H + 4 = 132; being in the zone
            // is shown in the warning colour.
            write(graphics, status, PAD, DETAILS_Y + PREVIEW_H + 4, WIDTH - PAD * 2,
                  inZone ? CompanionStyle.WARN : CompanionStyle.DIM, 0.7F, IFancyFontRenderer.TextAlignment.CENTER);
        }

        private int manualNumber(final String key) {
            final JsonObject view = CompanionRelocationWindow.this.manualView();
            // Missing manual numbers read as 0, which counts as no overlap in the zones check.
            return view.has(key) ? view.get(key).getAsInt() : 0;
        }

        private String facing() {
            final JsonObject view = CompanionRelocationWindow.this.manualView();
            return view.has("facing") ? view.get("facing").getAsString() : "north";
        }

        /**
         * The 7-pixel square is drawn with relativeX and relativeY added, but the texts use
         * window-relative x: the label gets 120 pixels from x + 11 and the value fills the rest
         * from x + 131, aligned right.
         */
        private void check(final GuiGraphics graphics, final int x, final int y, final int width,
              final Component label, final Component value, final boolean ok) {
            /* A small coloured square marks whether the check passes. */
            graphics.fill(relativeX + x, relativeY + y + 1, relativeX + x + 7, relativeY + y + 8,
                  ok ? 0xFF16494E : 0xFF3A2A12);
            GuiUtils.drawOutline(graphics, relativeX + x, relativeY + y + 1, 7, 7,
                  ok ? CompanionStyle.CYAN : CompanionStyle.WARN);
            write(graphics, label, x + 11, y, 120, CompanionStyle.TEXT, 0.68F, IFancyFontRenderer.TextAlignment.LEFT);
            write(graphics, value, x + 131, y, width - 131, ok ? CompanionStyle.TEXT2 : CompanionStyle.WARN,
                  0.68F, IFancyFontRenderer.TextAlignment.RIGHT);
        }

        private void write(final GuiGraphics graphics, final Component text, final int x, final int y,
              final int width, final int color, final float scale, final IFancyFontRenderer.TextAlignment align) {
            // The text is first run through gui.cut with the target width and scale, then drawn
            // scrolling using the time the window was opened.
            drawScaledScrollingString(graphics, gui.cut(text, width, scale), x, y, align,
                  color, width, font().lineHeight, 0, false, scale, getTimeOpened());
        }
    }
}
