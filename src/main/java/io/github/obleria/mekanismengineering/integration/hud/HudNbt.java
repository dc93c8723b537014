/*
 * Serializes a list of HUD rows into a compact CompoundTag with one-letter keys, and rebuilds the
 * list from such a tag. write and read mirror each other: each row carries a type byte (0 text, 1
 * bar, 2 icons) and a show ordinal, enums travel as ordinal bytes and come back through byId
 * lookups, and both sides apply the same caps on rows, args, icons and string length. read skips
 * rows it cannot interpret instead of adding them, so a malformed tag yields fewer rows.
 */
package io.github.obleria.mekanismengineering.integration.hud;

import io.github.obleria.mekanismengineering.common.hud.HudArg;
import io.github.obleria.mekanismengineering.common.hud.HudBarKind;
import io.github.obleria.mekanismengineering.common.hud.HudIcon;
import io.github.obleria.mekanismengineering.common.hud.HudRow;
import io.github.obleria.mekanismengineering.common.hud.HudTone;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/** Encodes the shared HUD rows into the Jade `CompoundTag`, and back */
public final class HudNbt {
    /** The tag key the HUD rows travel under */
    public static final String KEY = "mekanismengineering_hud";

    /** Hard caps so a runaway list can't grow the synced tag without bound */
    public static final int MAX_ROWS = 24, MAX_ARGS = 6, MAX_ICONS = 8, MAX_TEXT = 128;

    /**
     * Reader and writer share these keys, so changing a letter changes the tag format on both
     * sides at once; KIND and SOURCE are reused inside the nested arg and icon compounds, which is
     * fine because each compound has its own key space.
     */
    private static final String ROWS = "r", TYPE = "t", SHOW = "s";

    private static final String KEY_OF = "k", ARGS = "a", TONE = "o";
    private static final String KIND = "d", SOURCE = "i", COLOR = "c", AMOUNT = "m", CAPACITY = "p", ALERT = "l";
    private static final String NAMED = "n", ICONS = "g";
    private static final String TEXT = "x", NUMBER = "u";

    private HudNbt() {}

    /*≡≡ write ≡≡*/

    public static CompoundTag write(List<HudRow> rows) {
        ListTag list = new ListTag();
        for (HudRow row : rows) {
            // The check runs before adding, so at most MAX_ROWS rows are written; with 30 rows the
            // first 24 are kept and the rest are dropped.
            if (list.size() >= MAX_ROWS) break;
            list.add(writeRow(row));
        }
        CompoundTag tag = new CompoundTag();
        tag.put(ROWS, list);
        return tag;
    }

    private static CompoundTag writeRow(HudRow row) {
        CompoundTag tag = new CompoundTag();
        // Enums are stored by ordinal, so reordering HudRow.Show, HudTone, HudBarKind or the kind
        // enums changes what stored bytes mean.
        tag.putByte(SHOW, (byte) row.show().ordinal());

        // A pattern switch with no default must cover every HudRow subtype, so a new row kind
        // needs a branch here and a matching type byte in readRow.
        switch (row) {
            case HudRow.Text text -> {
                tag.putByte(TYPE, (byte) 0);
                tag.putString(KEY_OF, cut(text.key()));
                tag.put(ARGS, writeArgs(text.args()));
                tag.putByte(TONE, (byte) text.tone().ordinal());
            }
            case HudRow.Bar bar -> {
                tag.putByte(TYPE, (byte) 1);
                tag.putByte(KIND, (byte) bar.kind().ordinal());
                tag.putString(KEY_OF, cut(bar.labelKey()));
                tag.put(ARGS, writeArgs(bar.labelArgs()));
                tag.putString(SOURCE, cut(bar.sourceId()));
                tag.putInt(COLOR, bar.color());
                tag.putLong(AMOUNT, bar.amount());
                tag.putLong(CAPACITY, bar.capacity());
                tag.putBoolean(ALERT, bar.alert());
            }
            case HudRow.Icons icons -> {
                tag.putByte(TYPE, (byte) 2);
                tag.putBoolean(NAMED, icons.named());
                ListTag list = new ListTag();
                for (HudIcon icon : icons.icons()) {
                    // Icons past MAX_ICONS are dropped, the same way rows are capped above.
                    if (list.size() >= MAX_ICONS) break;
                    CompoundTag one = new CompoundTag();
                    one.putByte(KIND, (byte) icon.kind().ordinal());
                    one.putString(SOURCE, cut(icon.id()));
                    one.putLong(NUMBER, icon.count());
                    list.add(one);
                }
                tag.put(ICONS, list);
            }
        }
        return tag;
    }

    /**
     * Shared by text rows and bar labels; at most MAX_ARGS args are kept, and each arg's text is
     * cut to MAX_TEXT.
     */
    private static ListTag writeArgs(List<HudArg> args) {
        ListTag list = new ListTag();
        for (HudArg arg : args) {
            if (list.size() >= MAX_ARGS) break;
            CompoundTag one = new CompoundTag();
            one.putByte(KIND, (byte) arg.kind().ordinal());
            one.putString(TEXT, cut(arg.text()));
            one.putLong(NUMBER, arg.number());
            list.add(one);
        }
        return list;
    }

    /*≡≡ read ≡≡*/

    public static List<HudRow> read(CompoundTag tag) {
        List<HudRow> rows = new ArrayList<>();
        // getList returns an empty list when the key is absent or holds another tag type, so an
        // empty or foreign tag reads as zero rows.
        ListTag list = tag.getList(ROWS, Tag.TAG_COMPOUND);
        // The cap is enforced again on read, so a tag that was not produced by write still cannot
        // yield more than MAX_ROWS rows.
        for (int i = 0; i < list.size() && rows.size() < MAX_ROWS; i++) {
            HudRow row = readRow(list.getCompound(i));
            // Rows that readRow rejects are skipped and do not count toward the cap.
            if (row != null) rows.add(row);
        }
        return rows;
    }

    private static HudRow readRow(CompoundTag tag) {
        // Show is decoded once up front because all three row types carry it.
        HudRow.Show show = HudRow.Show.byId(tag.getByte(SHOW));
        return switch (tag.getByte(TYPE)) {
            // A text row with an empty key is discarded; getString yields an empty string for a
            // missing key, so a row without a key disappears. Strings are cut again here because
            // the input may not come from write.
            case 0 -> tag.getString(KEY_OF).isEmpty() ? null : new HudRow.Text(cut(tag.getString(KEY_OF)), readArgs(tag),
                    HudTone.byId(tag.getByte(TONE)), show);
            // Amount is clamped at zero, so a stored -5 reads back as 0, while capacity is passed
            // through as stored.
            case 1 -> new HudRow.Bar(HudBarKind.byId(tag.getByte(KIND)), cut(tag.getString(KEY_OF)), readArgs(tag),
                    cut(tag.getString(SOURCE)), tag.getInt(COLOR), Math.max(0L, tag.getLong(AMOUNT)), tag.getLong(CAPACITY),
                    tag.getBoolean(ALERT), show);
            case 2 -> {
                List<HudIcon> icons = new ArrayList<>();
                ListTag list = tag.getList(ICONS, Tag.TAG_COMPOUND);
                for (int i = 0; i < list.size() && icons.size() < MAX_ICONS; i++) {
                    CompoundTag one = list.getCompound(i);
                    // Icon counts are clamped at zero in the same way as bar amounts.
                    icons.add(new HudIcon(HudIcon.Kind.byId(one.getByte(KIND)), cut(one.getString(SOURCE)),
                            Math.max(0L, one.getLong(NUMBER))));
                }
                yield new HudRow.Icons(icons, tag.getBoolean(NAMED), show);
            }
            // Any type byte other than 0, 1 or 2 yields null, which read skips.
            default -> null;
        };
    }

    private static List<HudArg> readArgs(CompoundTag tag) {
        List<HudArg> args = new ArrayList<>();
        ListTag list = tag.getList(ARGS, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size() && args.size() < MAX_ARGS; i++) {
            CompoundTag one = list.getCompound(i);
            args.add(new HudArg(HudArg.Kind.byId(one.getByte(KIND)), cut(one.getString(TEXT)), one.getLong(NUMBER)));
        }
        return args;
    }

    /**
     * Keeps only the first MAX_TEXT characters, so a 200-character id comes back 128 characters
     * long; shorter strings are returned unchanged.
     */
    private static String cut(String text) {
        return text.length() <= MAX_TEXT ? text : text.substring(0, MAX_TEXT);
    }
}
