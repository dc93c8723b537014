// Stand-in for the Mekanism mod: the public pool plus per-owner private and trusted pools of one frequency type.
package mekanism.common.lib.frequency;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import mekanism.api.security.SecurityMode;

public class FrequencyManagerWrapper<FREQ extends Frequency> {

    private final FrequencyType<FREQ> type;
    private final FrequencyManager<FREQ> publicManager;
    private final Map<UUID, FrequencyManager<FREQ>> privateManagers = new HashMap<>();
    private final Map<UUID, FrequencyManager<FREQ>> trustedManagers = new HashMap<>();

    public FrequencyManagerWrapper(FrequencyType<FREQ> type) {
        this.type = type;
        this.publicManager = new FrequencyManager<>(type, null);
    }

    public FrequencyManager<FREQ> getPublicManager() {
        return publicManager;
    }

    public FrequencyManager<FREQ> getPrivateManager(UUID owner) {
        return privateManagers.computeIfAbsent(owner, o -> new FrequencyManager<>(type, o));
    }

    public FrequencyManager<FREQ> getTrustedManager(UUID owner) {
        return trustedManagers.computeIfAbsent(owner, o -> new FrequencyManager<>(type, o));
    }

    public FrequencyManager<FREQ> getManager(SecurityMode mode, UUID owner) {
        return switch (mode) {
            case PUBLIC -> publicManager;
            case PRIVATE -> getPrivateManager(owner);
            case TRUSTED -> getTrustedManager(owner);
        };
    }

    public void clear() {
        publicManager.clear();
        privateManagers.clear();
        trustedManagers.clear();
    }
}
