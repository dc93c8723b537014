// Stand-in for the Mekanism mod: which transmission types a machine's sides can be configured for.
package mekanism.common.block.attribute;

import java.util.List;
import mekanism.common.lib.transmitter.TransmissionType;

public record AttributeSideConfig(List<TransmissionType> supportedTypes) implements Attribute {

    public AttributeSideConfig {
        supportedTypes = List.copyOf(supportedTypes);
    }
}
