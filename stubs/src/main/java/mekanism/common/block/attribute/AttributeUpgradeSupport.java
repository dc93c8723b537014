// Stand-in for the Mekanism mod: which upgrades a machine block accepts.
package mekanism.common.block.attribute;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import mekanism.api.Upgrade;

public record AttributeUpgradeSupport(Set<Upgrade> supportedUpgrades) implements Attribute {

    public static final AttributeUpgradeSupport DEFAULT_MACHINE_UPGRADES = create(Upgrade.SPEED, Upgrade.ENERGY, Upgrade.MUFFLING);

    public AttributeUpgradeSupport {
        supportedUpgrades = Collections.unmodifiableSet(supportedUpgrades.isEmpty() ? EnumSet.noneOf(Upgrade.class) : EnumSet.copyOf(supportedUpgrades));
    }

    public static AttributeUpgradeSupport create(Upgrade... upgrades) {
        Set<Upgrade> set = EnumSet.noneOf(Upgrade.class);
        Collections.addAll(set, upgrades);
        return new AttributeUpgradeSupport(set);
    }
}
