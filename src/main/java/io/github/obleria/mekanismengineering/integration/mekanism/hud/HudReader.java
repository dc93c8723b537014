/*
 * Turns a block entity into its HUD snapshot by testing its type against a fixed chain of tile
 * classes and returning from the first match. Simple tiles are read inline, the upgrade
 * controller's contents are collected by a helper here, and the rest go to the quantum, petro and
 * miner sub-readers. Any other tile yields null, so callers must treat null as no HUD data for
 * this branch.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.hud;

import io.github.obleria.mekanismengineering.common.distribution.DistributionMode;
import io.github.obleria.mekanismengineering.common.hud.HudIcon;
import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.integration.mekanism.chargepad.TileEntityQuantumChargepad;
import io.github.obleria.mekanismengineering.integration.mekanism.distributor.TileEntityDistributor;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicPlant;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicSynthesizer;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumFluidPump;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumEnergyReceiver;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumNetworkController;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityRadioactiveQuantumEntangloporter;
import io.github.obleria.mekanismengineering.integration.mekanism.upgrades.TileEntityUpgradeController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mekanism.api.Upgrade;
import mekanism.common.util.UpgradeUtils;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Entry point for the native branch of the HUD. Builds the data model from the tile, dispatching
 * to the sub-readers {@link HudQuantumReader} (receiver/RQE/pump), {@link HudPetroReader}
 * (synthesizer/plant) and {@link HudMinerReader} (digital miner).
 */
public final class HudReader {

    /**
     * Static-only; never instantiated.
     */
    private HudReader() {}

    /** Builds the HUD snapshot for the tile. Null for non-Engineering tiles. */
    @Nullable
    public static HudSnapshot read(BlockEntity tile) {
        // Checks run in this order and return on the first instanceof match, so a tile matching
        // two classes gets the earlier branch.
        if (tile instanceof TileEntityQuantumChargepad pad) {
            return new HudSnapshot.Chargepad(pad.getActive(), pad.reserveEmpty(),
                    pad.lastItems(), pad.lastGiven());
        }
        if (tile instanceof TileEntityQuantumEnergyReceiver receiver) {
            return HudQuantumReader.receiver(receiver);
        }
        if (tile instanceof TileEntityRadioactiveQuantumEntangloporter rqe) {
            return HudQuantumReader.rqe(rqe);
        }
        // The network controller shows only its name, so no state is read from it.
        if (tile instanceof TileEntityQuantumNetworkController) {
            return new HudSnapshot.NameOnly();
        }
        if (tile instanceof TileEntityQuantumFluidPump pump) {
            return HudQuantumReader.pump(pump);
        }
        if (tile instanceof TileEntityPetrogenicSynthesizer synthesizer) {
            return HudPetroReader.synthesizer(synthesizer);
        }
        if (tile instanceof TileEntityPetrogenicPlant plant) {
            return HudPetroReader.plant(plant);
        }
        if (tile instanceof TileEntityDistributor distributor) {
            // Status goes over as its enum name; the weighted flag is true only for
            // DistributionMode.WEIGHTED, so any other mode reads as false.
            return new HudSnapshot.Distributor(distributor.getStatus().name(),
                    distributor.getBufferedCount(), distributor.getBufferCapacity(),
                    distributor.getMode() == DistributionMode.WEIGHTED,
                    distributor.isAtomic(), distributor.countOutputSides());
        }
        if (tile instanceof TileEntityUpgradeController controller) {
            return controller(controller);
        }
        if (tile instanceof TileEntityQuantumDigitalMiner miner) {
            return HudMinerReader.qdm(miner);
        }
        // Reached for every tile not in the chain above, including non-Engineering tiles.
        return null;
    }

    /**
     * Builds one item icon per upgrade type in the controller's vault, in the vault map's
     * iteration order.
     */
    private static HudSnapshot controller(TileEntityUpgradeController controller) {
        List<HudIcon> upgrades = new ArrayList<>();
        for (Map.Entry<Upgrade, Integer> e : controller.vault().contents().entrySet()) {
            // Skips zero counts, so an empty vault yields a Controller with an empty list;
            // contents of speed 4 and energy 0 give a single speed icon with count 4.
            if (e.getValue() > 0) {
                upgrades.add(HudIcon.item(HudItems.id(UpgradeUtils.getStack(e.getKey())), e.getValue()));
            }
        }
        return new HudSnapshot.Controller(upgrades);
    }
}
