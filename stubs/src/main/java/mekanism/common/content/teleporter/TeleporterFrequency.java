// Stand-in for the Mekanism mod: a teleporter frequency; its teleporters are the active coordinates.
package mekanism.common.content.teleporter;

import java.util.UUID;
import mekanism.api.security.SecurityMode;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import net.minecraft.core.GlobalPos;
import org.jetbrains.annotations.Nullable;

public class TeleporterFrequency extends Frequency {

    public TeleporterFrequency(String name, @Nullable UUID owner, SecurityMode securityMode) {
        super(FrequencyType.TELEPORTER, name, owner, securityMode);
    }

    @Nullable
    public GlobalPos getClosestCoords(@Nullable GlobalPos pos) {
        GlobalPos closest = null;
        double best = Double.MAX_VALUE;
        for (GlobalPos coords : activeCoords) {
            if (pos == null || coords.equals(pos)) {
                continue;
            }
            if (!coords.dimension().equals(pos.dimension())) {
                if (closest == null) {
                    closest = coords;
                }
                continue;
            }
            double distance = coords.pos().distSqr(pos.pos());
            if (closest == null || !closest.dimension().equals(pos.dimension()) || distance < best) {
                closest = coords;
                best = distance;
            }
        }
        return closest;
    }
}
