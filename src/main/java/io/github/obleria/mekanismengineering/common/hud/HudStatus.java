package io.github.obleria.mekanismengineering.common.hud;

import io.github.obleria.mekanismengineering.common.constructor.ConstructorStatus;
import io.github.obleria.mekanismengineering.common.petro.PetroStatus;
import io.github.obleria.mekanismengineering.common.pump.PumpStatus;

import java.util.Locale;

/**
 * Status keys and tones derived the same way on both sides, so the server and the
 * client never disagree on a status's color.
 */
public final class HudStatus {
    private HudStatus() {}

    /** The pump's status level mapped to a tone. */
    public static HudTone tone(PumpStatus status) {
        // A switch expression over an enum with no default must cover every constant, so adding a
        // level will not compile until it is mapped here. WARNING and ERROR share one tone.
        return switch (status.level()) {
            case OK -> HudTone.GOOD;
            case WARNING, ERROR -> HudTone.WARN;
            case INFO -> HudTone.MUTED;
        };
    }

    /** The constructor status's translation key. */
    public static String constructorKey(ConstructorStatus status) {
        // Locale.ROOT keeps the key the same under every default locale. Renaming a constant
        // changes its key; DONE becomes "...status.done".
        return "gui.mekanismengineering.constructor.status." + status.name().toLowerCase(Locale.ROOT);
    }

    /** Done and waiting color apart; a waiting machine is the one glance should not miss. */
    public static HudTone tone(ConstructorStatus status) {
        // DONE is tested first, so a done status colors good even if it also reports waiting.
        if (status == ConstructorStatus.DONE) return HudTone.GOOD;
        if (status.waiting()) return HudTone.WARN;
        return status.working() ? HudTone.NORMAL : HudTone.MUTED;
    }

    /** OK colors good; everything else warns. */
    public static HudTone tone(PetroStatus status) {
        return status.level() == PetroStatus.Level.OK ? HudTone.GOOD : HudTone.WARN;
    }

    /** The distributor's key, built from the status's name. */
    public static String distributorKey(String statusName) {
        // Locale.ROOT is used here for the same reason as in constructorKey.
        return "gui.mekanismengineering.distributor.status." + statusName.toLowerCase(Locale.ROOT);
    }

    /** Active colors good; idle and disabled stand back; anything else warns. */
    public static HudTone distributorTone(String statusName) {
        // The match is on the exact, case-sensitive name, so "active" falls through to WARN even
        // though distributorKey lowercases both spellings to the same key.
        return switch (statusName) {
            case "ACTIVE" -> HudTone.GOOD;
            case "IDLE", "DISABLED" -> HudTone.MUTED;
            default -> HudTone.WARN;
        };
    }
}
