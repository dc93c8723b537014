/*
 * Mutable holder of the plant's readings, shared by reference: PlantReadings syncs it and serves
 * it to the screen, and PlantTowerInput adds received fluid to it.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import io.github.obleria.mekanismengineering.common.petro.GeneratorState;
import io.github.obleria.mekanismengineering.common.petro.PetroStatus;

/**
 * The readings the plant publishes for its screen.
 */
final class PlantStats {

    PetroStatus status = PetroStatus.NO_RECIPE;
    /**
     * An entry of -1 marks a line inactive for activeLines. The literal has eight entries to match
     * LINE_COUNT.
     */
    final int[] lineIndex = {-1, -1, -1, -1, -1, -1, -1, -1};
    final double[] lineRate = new double[PlantReadings.LINE_COUNT];
    final int[] lineWait = new int[PlantReadings.LINE_COUNT];
    double blocksPerSecond;
    int waterMade;
    int lavaMade;
    int waterIn;
    int lavaIn;
    /**
     * PlantTowerInput.fill raises these on executed fills only.
     */
    int waterReceived;
    int lavaReceived;
    int waterUse;
    int lavaUse;
    GeneratorState waterGenerator = GeneratorState.NOT_INSTALLED;
    GeneratorState lavaGenerator = GeneratorState.NOT_INSTALLED;
    long energyUsed;
    int buffered;
    int waterLevel;
    int lavaLevel;
    int fluidsShown;
    int waterModules;
    int lavaModules;
}
