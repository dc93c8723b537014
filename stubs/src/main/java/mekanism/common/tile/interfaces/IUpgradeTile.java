// Stand-in for the Mekanism mod: a tile that may hold upgrades.
package mekanism.common.tile.interfaces;

import mekanism.api.Upgrade;
import mekanism.common.tile.component.TileComponentUpgrade;

public interface IUpgradeTile {
    boolean supportsUpgrades();

    TileComponentUpgrade getComponent();

    void recalculateUpgrades(Upgrade upgrade);
}
