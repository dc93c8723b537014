package io.github.obleria.mekanismengineering.common;

import com.mojang.logging.LogUtils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import org.slf4j.Logger;

/**
 * Writes and reads the format number stamped on saved data.
 */
public final class SaveFormat {

    private static final Logger LOGGER = LogUtils.getLogger();
    public static final String KEY = "EngineeringFormat";

    /** The first stamped shape - a stamp counts from this, never below it. */
    public static final int FIRST = 1;

    private SaveFormat() {
    }

    public static void write(CompoundTag root, int format) {
        write(root, KEY, format);
    }

    public static void write(CompoundTag root, String key, int format) {
        root.putInt(key, format);
    }

    public static int read(CompoundTag root, int known, String what) {
        return read(root, KEY, known, what);
    }

    /** A missing or older stamp still loads; a newer one warns once per kind of data. */
    public static int read(CompoundTag root, String key, int known, String what) {
        // A missing or non-int entry reads as FIRST, and a stored 0 or negative is raised to it:
        // -3 reads as 1.
        int format = root.contains(key, Tag.TAG_INT) ? Math.max(FIRST, root.getInt(key)) : FIRST;
        // The once-key is claimed only for newer stamps, and each what gets its own, within the
        // WarnOnce cap.
        if (format > known && WarnOnce.first("save format of " + what)) {
            LOGGER.warn("{} was saved by a newer version (format {}, this one knows {}): " +
                "read as far as it can be, nothing is dropped", what, format, known);
        }
        // A newer number is returned as read, not clamped to known.
        return format;
    }
}
