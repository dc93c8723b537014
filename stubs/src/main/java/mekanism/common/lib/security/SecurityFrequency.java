// Stand-in for the Mekanism mod: a player's security settings (their security mode and trusted players), keyed by the player's UUID.
package mekanism.common.lib.security;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import mekanism.api.security.SecurityMode;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;

public class SecurityFrequency extends Frequency {

    private final UUID ownerKey;
    /**
     * Nothing in this stub adds to this list, so isTrusted always gives false. Mekanism lets the
     * owner add and remove trusted players.
     */
    private final List<UUID> trusted = new ArrayList<>();
    private SecurityMode playerSecurityMode = SecurityMode.PUBLIC;

    public SecurityFrequency(UUID owner) {
        super(FrequencyType.SECURITY, owner.toString(), owner, SecurityMode.PUBLIC);
        this.ownerKey = owner;
    }

    @Override
    public Object getKey() {
        return ownerKey;
    }

    public SecurityMode getSecurityMode() {
        return playerSecurityMode;
    }

    public void setSecurityMode(SecurityMode mode) {
        this.playerSecurityMode = mode;
    }

    public boolean isTrusted(UUID player) {
        return trusted.contains(player);
    }
}
