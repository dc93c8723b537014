package io.github.obleria.mekanismengineering.common.pump;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A pump's zone settings as stored on its item, and how they come back.
 *
 * <p>Only values that differ from a fresh machine are written.</p>
 */
public record ZoneItemState(boolean exporting, int minY, int maxY) {

    public static final String NO_EXPORT = "EngineeringDigitalPumpNoExport";
    public static final String MIN_Y = "EngineeringZoneMinY";
    public static final String MAX_Y = "EngineeringZoneMaxY";

    /** A fresh machine, as it would be on first placement. */
    public static final ZoneItemState NEW = new ZoneItemState(true, ZoneHeight.FOLLOW_CUBE, ZoneHeight.FOLLOW_CUBE);

    /** Capture a pump's live settings. */
    public static ZoneItemState of(final boolean exporting, final ZoneHeight height) {
        return new ZoneItemState(exporting, height.savedMinY(), height.savedMaxY());
    }

    /** The key/value pairs to merge into an item's NBT. Default values are omitted. */
    public Map<String, Object> entries() {
        final Map<String, Object> entries = new LinkedHashMap<>();
        // Exporting is the fresh default, so only its absence is stored, as NO_EXPORT set to true.
        if (!exporting) {
            entries.put(NO_EXPORT, Boolean.TRUE);
        }
        if (minY != ZoneHeight.FOLLOW_CUBE) {
            entries.put(MIN_Y, minY);
        }
        if (maxY != ZoneHeight.FOLLOW_CUBE) {
            entries.put(MAX_Y, maxY);
        }
        return entries;
    }

    /**
     * Missing keys read as a fresh machine. NO_EXPORT counts only when it is exactly Boolean.TRUE.
     */
    public static ZoneItemState from(final Map<String, ?> entries) {
        return new ZoneItemState(
                !Boolean.TRUE.equals(entries.get(NO_EXPORT)),
                level(entries.get(MIN_Y)),
                level(entries.get(MAX_Y))
        );
    }

    private static int level(final Object stored) {
        // Anything but an Integer, including a missing key, reads as unset.
        return stored instanceof final Integer number ? number : ZoneHeight.FOLLOW_CUBE;
    }

    public void applyTo(final ZoneHeight height) {
        // FOLLOW_CUBE on either side restores that side as unset.
        height.restore(minY != ZoneHeight.FOLLOW_CUBE, minY, maxY != ZoneHeight.FOLLOW_CUBE, maxY);
    }
}
