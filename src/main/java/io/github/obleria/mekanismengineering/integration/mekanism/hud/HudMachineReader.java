/*
 * Maps three tiles to their snapshot records. The chargepad and the distributor are copied
 * straight off their getters. The controller walks the installed upgrades in the vault and turns
 * each one into an item icon, using a stack-building function supplied by the caller.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.hud;

import io.github.obleria.mekanismengineering.common.distribution.DistributionMode;
import io.github.obleria.mekanismengineering.common.hud.HudIcon;
import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.integration.mekanism.chargepad.TileEntityQuantumChargepad;
import io.github.obleria.mekanismengineering.integration.mekanism.distributor.TileEntityDistributor;
import io.github.obleria.mekanismengineering.integration.mekanism.upgrades.TileEntityUpgradeController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import mekanism.api.Upgrade;

import net.minecraft.world.item.ItemStack;

/**
 * HUD snapshots for the Quantum Chargepad, the distributor and the upgrade controller.
 */
public final class HudMachineReader {

    private HudMachineReader() {
    }

    public static HudSnapshot chargepad(TileEntityQuantumChargepad pad) {
        return new HudSnapshot.Chargepad(pad.getActive(), pad.reserveEmpty(),
                pad.lastItems(), pad.lastGiven());
    }

    public static HudSnapshot distributor(TileEntityDistributor distributor) {
        // Weighted is true only for DistributionMode.WEIGHTED; every other mode shows as false.
        // The status travels as its enum name.
        return new HudSnapshot.Distributor(distributor.getStatus().name(), distributor.getBufferedCount(),
                distributor.getBufferCapacity(), distributor.getMode() == DistributionMode.WEIGHTED,
                distributor.isAtomic(), distributor.countOutputSides());
    }

    /**
     * The installed upgrades, each as its item's registry name and count; upgrades with a count of zero
     * are left out.
     */
    public static HudSnapshot controller(TileEntityUpgradeController controller,
            Function<Upgrade, ItemStack> stackOf) {
        List<HudIcon> upgrades = new ArrayList<>();
        // Icons follow the iteration order of the map that contents() returns.
        for (Map.Entry<Upgrade, Integer> entry : controller.vault().contents().entrySet()) {
            if (entry.getValue() > 0) {
                // When stackOf returns an empty stack, HudItems.id gives the empty string, so the
                // icon still appears but has no item name.
                upgrades.add(HudIcon.item(HudItems.id(stackOf.apply(entry.getKey())), entry.getValue()));
            }
        }
        return new HudSnapshot.Controller(upgrades);
    }
}
