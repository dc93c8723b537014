package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import mekanism.api.security.SecurityMode;
import mekanism.common.content.teleporter.TeleporterFrequency;
import mekanism.common.lib.frequency.FrequencyType;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * The teleporter frequencies a player can reach, read off Mekanism's frequency managers.
 */
public final class TeleporterLists {

    /** The order the security tabs sit in. */
    public static final List<SecurityMode> MODES = List.of(SecurityMode.PUBLIC, SecurityMode.TRUSTED, SecurityMode.PRIVATE);

    /** The spacing between security tabs, in GUI pixels. */
    public static final int TAB_STEP = 39;

    private TeleporterLists() {}

    /** The frequency's closest teleporter to where the player stands, or null when there is none. */
    @Nullable
    public static GlobalPos closest(TeleporterFrequency frequency, ServerPlayer player) {
        // Measured from the block the player stands in, within the player's current dimension.
        return frequency.getClosestCoords(GlobalPos.of(player.level().dimension(), player.blockPosition()));
    }

    /**
     * Every teleporter frequency the player may name: private and trusted ones looked up by the
     * player's id, public ones by none. Each entry's closest position is taken from {@code here}.
     */
    public static List<TeleporterEntry> entries(UUID player, GlobalPos here) {
        List<TeleporterEntry> entries = new ArrayList<>();
        // Groups are added private, then trusted, then public. Once MAX_LISTED is reached, later
        // groups are the ones cut, so public frequencies go first.
        add(entries, FrequencyType.TELEPORTER.getManager(player, SecurityMode.PRIVATE).getFrequencies(), here);
        add(entries, FrequencyType.TELEPORTER.getManager(player, SecurityMode.TRUSTED).getFrequencies(), here);
        // Public frequencies are looked up with no owner id.
        add(entries, FrequencyType.TELEPORTER.getManager(null, SecurityMode.PUBLIC).getFrequencies(), here);
        return entries;
    }

    private static void add(List<TeleporterEntry> entries, Collection<TeleporterFrequency> frequencies, GlobalPos here) {
        for (TeleporterFrequency frequency : frequencies) {
            // Checked before each add, so the list never grows past the payload reader's limit.
            if (entries.size() >= TeleporterListPayload.MAX_LISTED) {
                return;
            }
            Object key = frequency.getKey();
            // Only owned frequencies with a string key can be listed.
            if (frequency.getOwner() != null && key instanceof String name) {
                // String.valueOf keeps the name non-null; a missing owner name shows as the text
                // "null".
                entries.add(new TeleporterEntry(name, frequency.getSecurity(), frequency.getOwner(),
                      String.valueOf(frequency.getOwnerName()), Optional.ofNullable(frequency.getClosestCoords(here))));
            }
        }
    }
}
