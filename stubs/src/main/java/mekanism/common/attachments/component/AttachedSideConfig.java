// Stand-in for the Mekanism mod: a machine item's stored side configuration per transmission type, as a data component.
package mekanism.common.attachments.component;

import java.util.EnumMap;
import java.util.Map;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.IPersistentConfigInfo;
import org.jetbrains.annotations.Nullable;

public record AttachedSideConfig(Map<TransmissionType, IPersistentConfigInfo> configInfo) {

    public AttachedSideConfig {
        configInfo = configInfo.isEmpty() ? Map.of() : new EnumMap<>(configInfo);
    }

    @Nullable
    public IPersistentConfigInfo getConfig(TransmissionType type) {
        return configInfo.get(type);
    }
}
