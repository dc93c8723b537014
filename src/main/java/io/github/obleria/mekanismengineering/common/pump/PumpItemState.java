package io.github.obleria.mekanismengineering.common.pump;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The part of a digital pump's state kept as key/value entries: the run switch and the chosen
 * radius, plus the names of the keys the pump stores.
 */
public record PumpItemState(boolean started, int radius) {
    /** The run switch. */
    public static final String STARTED = "EngineeringDigitalPumpStarted";
    /** The chosen radius. */
    public static final String RADIUS = "EngineeringDigitalPumpRadius";
    public static final String FILTERS = "EngineeringDigitalPumpFilters";
    public static final String FILTERS_INVERSE = "EngineeringDigitalPumpFiltersInverse";
    /** The held-fluid stock. */
    public static final String STOCK = "EngineeringDigitalPumpStock";
    public static final String SHOWN = "EngineeringDigitalPumpShown";
    public static final String ENERGY_SOURCE = "EngineeringEnergySource";
    public static final String EXPORT_SOURCE = "EngineeringExportSource";

    /** Keys kept on the item. */
    public static final List<String> ITEM_KEYS = List.of(
            "EngineeringDigitalPumpNoExport",
            "EngineeringZoneMinY", "EngineeringZoneMaxY",
            RADIUS, FILTERS, FILTERS_INVERSE, STOCK, SHOWN, ENERGY_SOURCE, EXPORT_SOURCE);

    /** Identity remap table over {@link #ITEM_KEYS}. */
    public static Map<String, String> remap() {
        // The table follows ITEM_KEYS order. STARTED is not in it, so the run switch never rides
        // along on the item.
        Map<String, String> table = new LinkedHashMap<>();
        ITEM_KEYS.forEach(key -> table.put(key, key));
        return table;
    }

    /** A pump never started, following the server radius. */
    public static final PumpItemState NEW = new PumpItemState(false, PumpControl.FOLLOW_SERVER);

    public static PumpItemState of(boolean started, int radius) {
        return new PumpItemState(started, radius);
    }

    /** The stored entries: the run switch only when on, the radius only when not {@link PumpControl#FOLLOW_SERVER}. */
    public Map<String, Object> entries() {
        Map<String, Object> entries = new LinkedHashMap<>();
        // A missing STARTED reads back as false in from(), so leaving it out when off still
        // round-trips.
        if (started) entries.put(STARTED, true);
        // Any negative radius is left out, and from() reads its absence as FOLLOW_SERVER.
        if (radius >= 0) entries.put(RADIUS, radius);
        return entries;
    }

    /** {@link #entries()} without the run switch. */
    public Map<String, Object> itemEntries() {
        Map<String, Object> entries = entries(); // fresh map the caller owns
        // Removing from the fresh map leaves what entries() returns to other callers unaffected.
        entries.remove(STARTED);
        return entries;
    }

    /** Reads the state back; a missing or non-integer radius follows the server. */
    public static PumpItemState from(Map<String, ?> entries) {
        // Anything other than Boolean.TRUE reads as not started, including a missing key or the
        // string "true".
        boolean started = Boolean.TRUE.equals(entries.get(STARTED));
        // fromSave caps a radius over LARGEST_RADIUS. A Long or another number type is ignored,
        // and the pump follows the server.
        int radius = entries.get(RADIUS) instanceof Integer asked
                ? PumpControl.fromSave(asked) : PumpControl.FOLLOW_SERVER;
        return new PumpItemState(started, radius);
    }
}
