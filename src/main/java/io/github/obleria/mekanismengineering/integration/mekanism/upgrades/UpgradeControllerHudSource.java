/*
 * Builds the controller's HUD snapshot by casting itself to the controller tile, so only that tile
 * may implement this interface, and handing the vault stack mapping to the reader.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.upgrades;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudMachineReader;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudSource;

/**
 * Supplies the upgrade controller's HUD snapshot.
 */
interface UpgradeControllerHudSource extends HudSource {

	@Override
	default HudSnapshot hudSnapshot() {
		return HudMachineReader.controller((TileEntityUpgradeController) this, ControllerVaultIO::stackOf);
	}
}
