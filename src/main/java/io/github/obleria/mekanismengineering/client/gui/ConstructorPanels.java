package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.constructor.ConstructorProgress;
import io.github.obleria.mekanismengineering.common.constructor.ConstructorStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.ConstructorView;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.TileEntityPrecisionMultiblockConstructor;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

/**
 * The column painters of {@link ConstructorScreen}, split out so the
 * screen keeps to layout, hit-testing and dispatch.
 */
final class ConstructorPanels {

    /** Language-key prefix shared by every constructor string. */
    static final String KEY = "gui.mekanismengineering.constructor.";

    /** Height of one row on every panel. */
    static final int ROW_HEIGHT = 18;

    /** Item cell edge and the gap drawn between cells. */
    private static final int SLOT = 18;
    private static final int GAP = 4;

    /** Left edge of the per-row status icon, counted back from the right. */
    private static final int ICON_RIGHT = 14;

    /** The plan item still to lay, half-faded and not hoverable. */
    private static final int GHOST = 0xC08B8B8B;
    private static final int GHOST_Z = 200;
    /** The slot-hover cover, a translucent white. */
    private static final int HOVER = 0x80FFFFFF;
    private static final int TINT_RED = 0x70E03030;
    private static final int TINT_GREEN = 0x6030D060;

    /**
     * Holds static painters and helpers only, so it is never instantiated.
     */
    private ConstructorPanels() {}

    /** The status colour for the stage line. */
    static int statusColor(ConstructorStatus status) {
        // Waiting states and a player pause share the amber line; every other status, running or
        // finished, gets the teal.
        return status.waiting() || status == ConstructorStatus.PLAYER_PAUSED ? 0xFFFFD38A : 0xFF54E2D5;
    }

    /** The status word for the stage line. */
    static Component statusText(ConstructorStatus status) {
        // The key is built from the enum name, so renaming a status constant needs a matching
        // language key. Locale.ROOT keeps the lower-casing the same under every locale.
        return Component.translatable(KEY + "status." + status.name().toLowerCase(Locale.ROOT));
    }

    /**
     * The word that says, in one read, what the constructor is doing: a build
     * waiting on the bank reads as lacking materials rather than the state the
     * machine names, unless the player paused it.
     */
    static Component stateText(ConstructorView view, ConstructorList list) {
        ConstructorProgress.Stock stock = ConstructorProgress.stock(view.status(), list.lacking());
        // A player pause keeps its own word even with items lacking, so the player sees why
        // nothing moves.
        if (stock == ConstructorProgress.Stock.LACKING && view.status() != ConstructorStatus.PLAYER_PAUSED) {
            return Component.translatable(KEY + "status.lacking");
        }
        return statusText(view.status());
    }

    /**
     * The colour the state rests on: red while it waits on the bank, green once
     * the stock is whole, and the rest keep the colour of the stage line.
     */
    static int stateColor(ConstructorView view, ConstructorList list) {
        return switch (ConstructorProgress.stock(view.status(), list.lacking())) {
            case LACKING -> 0xFFFF5555;
            case WHOLE -> 0xFF55FF55;
            case OTHER -> statusColor(view.status());
        };
    }

    /**
     * The tooltip beneath the state: the bank's count whenever it speaks to the
     * wait, followed by the reason the build cannot run on when there is one.
     */
    static Component stateHint(ConstructorView view, ConstructorList list, Component waitingFor) {
        Component why = why(view, waitingFor);
        // Statuses that do not speak to the supply get only the reason, which may be null.
        if (!ConstructorProgress.tellsTheSupply(view.status())) {
            return why;
        }
        ConstructorProgress.Stock stock = ConstructorProgress.stock(view.status(), list.lacking());
        MutableComponent tip = Component.translatable(KEY + "state.stock", list.have(), list.total());
        // OTHER shows the bare have/total count with no lacking or whole line.
        if (stock != ConstructorProgress.Stock.OTHER) {
            tip.append("\n").append(Component.translatable(KEY
                    + (stock == ConstructorProgress.Stock.LACKING ? "state.lacking.tooltip" : "state.whole.tooltip"))
                    .withStyle(ChatFormatting.GRAY));
        }
        // With no reason the tooltip ends after the stock lines.
        return why == null ? tip : tip.append("\n").append(why);
    }

    /**
     * Whether START means something right now: a build at rest whose bank is
     * full, or a pause to resume.
     */
    static boolean canStart(ConstructorView view, ConstructorList list) {
        ConstructorStatus status = view.status();
        boolean atRest = status == ConstructorStatus.IDLE || status == ConstructorStatus.DONE
                || status == ConstructorStatus.CONFLICT;
        // A pause is always resumable whatever the bank holds. A rest state needs nothing lacking.
        // Any other status never enables START.
        return status == ConstructorStatus.PLAYER_PAUSED || (atRest && list.lacking() == 0);
    }

    /**
     * The START button's own tooltip: resume while paused, the reason it is
     * grey while running, the lacking count, or the plain start hint.
     */
    static Component startHint(ConstructorView view, boolean editable, ConstructorList list) {
        // The pause is checked before the editable flag, so a paused build always offers resume.
        if (view.status() == ConstructorStatus.PLAYER_PAUSED) {
            return Component.translatable(KEY + "start.resume.tooltip");
        }
        if (!editable) {
            return Component.translatable(KEY + "start.running.tooltip");
        }
        return list.lacking() > 0
                ? Component.translatable(KEY + "start.lacking.tooltip", list.lacking())
                : Component.translatable(KEY + "start.tooltip");
    }

    /**
     * The explanation for the empty energy slot while the cursor is over it.
     * Null anywhere else, and whenever the slot is holding something.
     */
    static Component emptySlotTip(int x, int y, boolean energyEmpty) {
        // Null both when the slot holds energy and when the cursor is outside it.
        return energyEmpty && overSlot(x, y, TileEntityPrecisionMultiblockConstructor.ENERGY_X, TileEntityPrecisionMultiblockConstructor.ENERGY_Y)
                ? Component.translatable(KEY + "energy_slot.tooltip") : null;
    }

    /** Whether (x, y) is in the 18-pixel zone of the slot at (slotX, slotY). */
    private static boolean overSlot(int x, int y, int slotX, int slotY) {
        // Half-open bounds: with slotX 10 the zone covers x 10 to 27, and 28 is already outside.
        return x >= slotX && x < slotX + SLOT && y >= slotY && y < slotY + SLOT;
    }

    /** The structure kind, as a heavy label. */
    static Component kindText(ConstructorView view) {
        return Component.translatable(KEY + "kind." + view.kind().name().toLowerCase(Locale.ROOT));
    }

    /** The completion figure. */
    static Component percentText(int percent) {
        return Component.translatable(KEY + "percent", percent);
    }

    /** The construction-site status panel: picture, kind name, size, distance. */
    static void status(GuiGraphics graphics, int x, int y, int width, int height, ConstructorView view,
                       GuiOverclockerCell.Painter picture) {
        ConstructorArt.innerScreen(graphics, x, y, width, height);
        picture.paint(graphics, x + ConstructorLayout.VIEW_X, y + ConstructorLayout.VIEW_Y, ConstructorLayout.VIEW_SIZE, ConstructorLayout.VIEW_SIZE, false);

        int left = x + ConstructorLayout.TEXT_X;
        // Keeps 10 pixels back from the panel width so fitted text stays inside the frame.
        int room = width - 10;
        ConstructorLayout.Name name = ConstructorLayout.name(kindText(view).getString(), ConstructorArt.font()::width);
        for (int i = 0; i < name.lines().size(); i++) {
            ConstructorArt.scaledText(graphics, Component.literal(name.lines().get(i)),
                    left, y + name.y() + i * 9, name.scale(), 0xFF3CFE9A);
        }
        ConstructorArt.fittedText(graphics, Component.literal(view.width() + " x " + view.height() + " x " + view.depth()),
                left, y + ConstructorLayout.SIZE_Y, room, 0xFFE5ECF4);
        ConstructorArt.fittedText(graphics, Component.translatable(KEY + "distance", view.gap()),
                left, y + ConstructorLayout.DISTANCE_Y, room, 0xFFE5ECF4);
    }

    /** The list-panel header: stage, count and the thin build-progress bar. */
    static void listTop(GuiGraphics graphics, int x, int y, int width, int height, ConstructorView view, ConstructorList list) {
        ConstructorArt.innerScreen(graphics, x, y, width, height);
        int color = stateColor(view, list);
        Component state = stateText(view, list);
        Component total = Component.literal(list.placed() + "/" + list.total());
        int left = x + ConstructorLayout.HEAD_X;
        int right = x + width - ConstructorLayout.HEAD_RIGHT;
        float scale = ConstructorLayout.headScale(ConstructorArt.font().width(state), ConstructorArt.font().width(total));
        ConstructorArt.scaledText(graphics, state, left, y + ConstructorLayout.HEAD_Y, scale, color);
        ConstructorArt.rightScaledText(graphics, total, right, y + ConstructorLayout.HEAD_Y, scale, 0xFFE5ECF4);
        // Second header line: the percentage in the state's colour and the list caption.
        ConstructorArt.scaledText(graphics, percentText(list.percent()), left, y + ConstructorLayout.HEAD2_Y, 0.75F, color);
        ConstructorArt.rightScaledText(graphics, Component.translatable(KEY + "list.header"), right,
                y + ConstructorLayout.HEAD2_Y, 0.75F, 0xFFA0A0A0);
        ConstructorArt.gauge(graphics, x + ConstructorLayout.GAUGE_X, y + ConstructorLayout.GAUGE_Y, width - 10, list.percent());
    }

    /**
     * One row of the unified list: the item icon, optional break tint, and a
     * right-aligned status column (N/M + check, or !, or a remove x).
     */
    static void row(GuiGraphics graphics, int x, int y, int width, int height, ConstructorList.Entry entry, boolean hovered, boolean last) {
        boolean remove = entry.state() == ConstructorList.State.REMOVE;
        if (remove) {
            // Stops one pixel short of the row bottom, leaving room for the separator line. Hover
            // deepens the red.
            graphics.fill(x, y, x + width, y + height - 1, hovered ? 0x70C9071F : ConstructorArt.REMOVE_ROW);
        }
        graphics.renderItem(entry.stack(), x + 1, y + 1);

        int icon = x + width - ICON_RIGHT;
        int textY = y + 5;
        if (remove) {
            ConstructorArt.rightText(graphics, Component.translatable(KEY + "row.remove", entry.count()), icon - 4, textY, ConstructorArt.REMOVE);
            ConstructorArt.cross(graphics, icon, y + 3);
        } else {
            int color = entry.state() == ConstructorList.State.PLACED ? 0xFF55FF55 : 0xFFFF5555;
            int icons = icon - 4;
            // The slash column is fixed from the width of four digits right-aligned at the icons,
            // so it stays put as counts change. A need wider than four digits reaches into the
            // slash.
            int slash = icons - (ConstructorArt.font().width("0000") - 1) - 3 - (ConstructorArt.font().width("/") - 1);
            ConstructorArt.rightText(graphics, Integer.toString(entry.placed()), slash - 4, textY, color);
            ConstructorArt.text(graphics, "/", slash, textY, 0xFFA0A0A0);
            ConstructorArt.rightText(graphics, Integer.toString(entry.need()), icons, textY, 0xFFA0A0A0);
            if (entry.state() == ConstructorList.State.PLACED) {
                ConstructorArt.check(graphics, icon, y + 3);
            } else {
                ConstructorArt.exclamation(graphics, icon, y + 3);
            }
        }
        // The last row gets no separator, so nothing is drawn on the panel edge.
        if (!last) {
            ConstructorArt.hline(graphics, x, x + width - 1, y + height - 1, ConstructorArt.ROW_LINE);
        }
    }

    /** A half-faded unplaced item, not hoverable. */
    static void ghost(GuiGraphics graphics, ItemStack stack, int x, int y) {
        graphics.renderItem(stack, x, y);
        graphics.pose().pushPose();
        graphics.pose().translate(0, 0, GHOST_Z);
        graphics.fill(x, y, x + 16, y + 16, GHOST);
        graphics.pose().popPose();
    }

    /**
     * One cell of the supply row: an item slot carrying the stack and the count
     * held. The tint is drawn at the top layer so the item never covers it; a
     * supply still to serve (need > 0) shows a green wash once reached and a red
     * wash until then, while one with no need shows none.
     */
    static void supplyCell(GuiGraphics graphics, int x, int y, ConstructorList.Supply supply, boolean hovered) {
        ConstructorArt.slot(graphics, x, y);
        if (supply == null) {
            return;
        }
        int held = supply.held();
        // An empty holding shows the ghost and no count badge.
        if (held <= 0) {
            // Nothing held: the item at the same half fade an unplaced block gets.
            ghost(graphics, supply.stack(), x + 1, y + 1);
        } else {
            graphics.renderItem(supply.stack(), x + 1, y + 1);
            graphics.renderItemDecorations(ConstructorArt.font(), supply.stack(), x + 1, y + 1,
                    held >= 1000 ? held / 1000 + "k" : Integer.toString(held));
        }
        graphics.pose().pushPose();
        // 201 sits above GHOST_Z, so the tint covers both a normal item and the ghost wash.
        graphics.pose().translate(0, 0, 201);
        // A supply with no need gets no tint, only the possible hover cover.
        if (supply.need() > 0) {
            graphics.fill(x + 1, y + 1, x + 17, y + 17, supply.reached() ? TINT_GREEN : TINT_RED);
        }
        // Hover is drawn after the tint so it lightens whichever wash is there.
        if (hovered) {
            graphics.fill(x + 1, y + 1, x + 17, y + 17, HOVER);
        }
        graphics.pose().popPose();
    }

    /** A "have/need" count, green once the bank covers it and red while it does not. */
    private static MutableComponent count(String key, int have, int need) {
        // Equal counts read green, so a zero need is always green.
        return Component.translatable(KEY + key, have, need)
                .withStyle(have >= need ? ChatFormatting.GREEN : ChatFormatting.RED);
    }

    /** The bottom-row tooltip: "have/need" for a pending supply, the held count otherwise. */
    static Component supplyTip(ConstructorList.Supply supply) {
        // Zero or negative need shows the held count instead of have/need.
        if (supply.need() <= 0) {
            return Component.translatable(KEY + "supply.tooltip", supply.name(), supply.held());
        }
        // Name, the coloured have/need count, and a grey explanation line.
        return Component.empty()
                .append(supply.name()).append("\n")
                .append(count("supply.count", supply.have(), supply.need())).append("\n")
                .append(Component.translatable(KEY + "supply.count.tooltip").withStyle(ChatFormatting.GRAY));
    }

    /** The tooltip for a row's item: the remove line for a break, name + counts otherwise. */
    static Component rowTip(ConstructorList.Entry entry) {
        if (entry.state() == ConstructorList.State.REMOVE) {
            return Component.translatable(KEY + "remove.tooltip", entry.name());
        }
        return Component.empty().append(entry.name()).append("\n")
                .append(count("row.count", entry.placed(), entry.need()));
    }

    /**
     * The reason held under the state: speaks only for a missing block, a
     * conflict or a protected area. Null otherwise.
     */
    static Component why(ConstructorView view, Component waitingFor) {
        ConstructorStatus status = view.status();
        // MISSING with no known block falls through and yields null.
        if (status == ConstructorStatus.MISSING && waitingFor != null) {
            return Component.translatable(KEY + "line.missing", waitingFor);
        }
        if (status == ConstructorStatus.CONFLICT) {
            return Component.translatable(KEY + "line.conflicts", view.conflicts());
        }
        if (status == ConstructorStatus.PROTECTED) {
            return Component.translatable(KEY + "line.protected");
        }
        return null;
    }
}
