/*
 * Builds the synthesizer and plant snapshots from their tiles, resolving each selected recipe id
 * through PetrogenicRecipes to find the product item. The plant reader walks every line, tallying
 * configured lines, producing lines and wait reasons, and collecting distinct products in
 * first-seen order. Both readers pass the status as a translation key together with the tone
 * HudStatus derives from it.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.hud;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.common.hud.HudStatus;
import io.github.obleria.mekanismengineering.common.petro.PetroStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.PlantReadings;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicPlant;
import io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicSynthesizer;
import io.github.obleria.mekanismengineering.recipe.PetrogenicRecipes;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import mekanism.api.Upgrade;
import mekanism.common.capabilities.fluid.BasicFluidTank;

/**
 * HUD snapshots for the petrogenic synthesizer and the petrogenic plant.
 */
public final class HudPetroReader {

    private HudPetroReader() {
    }

    public static HudSnapshot synthesizer(TileEntityPetrogenicSynthesizer synthesizer) {
        PetroStatus status = synthesizer.status();
        // The product is the selected recipe's result.
        var holder = PetrogenicRecipes.byId(synthesizer.getLevel(), synthesizer.recipeId());
        // When no recipe matches the selected id, the product is the empty string, not an error.
        String product = holder == null ? "" : HudItems.id(holder.value().result());
        var energy = synthesizer.getEnergyContainer();
        BasicFluidTank water = synthesizer.getWaterTank();
        BasicFluidTank lava = synthesizer.getLavaTank();
        // When upgrades are not supported, both upgrade counts are 0 and the component is not
        // consulted.
        boolean upgrades = synthesizer.supportsUpgrades();
        return new HudSnapshot.Synthesizer(status.translationKey(), HudStatus.tone(status), product,
                new HudSnapshot.Stock(energy.getEnergy(), energy.getMaxEnergy()),
                new HudSnapshot.Stock(water.getFluidAmount(), water.getCapacity()),
                new HudSnapshot.Stock(lava.getFluidAmount(), lava.getCapacity()),
                synthesizer.blocksPerSecond(),
                upgrades ? synthesizer.getComponent().getUpgrades(Upgrade.SPEED) : 0,
                upgrades ? synthesizer.getComponent().getUpgrades(Upgrade.ENERGY) : 0);
    }

    /**
     * The plant panel: status, configured and producing lines out of eight, up to three products plus
     * their total, the energy and fluid stocks, the modules, and a count of lines per wait reason.
     */
    public static HudSnapshot plant(TileEntityPetrogenicPlant plant) {
        PetroStatus status = plant.status();
        int configured = 0;
        int producing = 0;
        // The slots are, in order: index 0 water, 1 lava, 2 energy and 3 room. They are passed to
        // Waiting in that same order.
        int[] waiting = new int[4];
        Set<String> products = new LinkedHashSet<>();
        for (int line = 0; line < PlantReadings.LINE_COUNT; line++) {
            var holder = PetrogenicRecipes.byId(plant.getLevel(), plant.recipeId(line));
            // A line with no resolvable recipe is left out of every tally: configured, products,
            // producing and waiting.
            if (holder == null) {
                continue;
            }
            configured++;
            // Products by registry key, in first-seen order.
            products.add(HudItems.id(holder.value().result()));
            // Producing needs a positive rate. A configured line at rate 0 counts only as
            // configured.
            if (plant.lineRate(line) > 0.0) {
                producing++;
            }
            // Wait values other than the four named ones fall to default and are counted nowhere.
            switch (plant.lineWait(line)) {
                case PlantReadings.WAIT_WATER -> waiting[0]++;
                case PlantReadings.WAIT_LAVA -> waiting[1]++;
                case PlantReadings.WAIT_ENERGY -> waiting[2]++;
                case PlantReadings.WAIT_ROOM -> waiting[3]++;
                default -> {
                }
            }
        }
        // The set is copied to a list and cut to its first three entries, while products.size()
        // still reports the full distinct count. For example, results A, B, A, C, D give the set
        // A, B, C, D, so the drawn list is A, B, C and the total is 4.
        List<String> drawn = new ArrayList<>(products).subList(0, Math.min(products.size(), 3));
        var energy = plant.getEnergyContainer();
        var water = plant.getWaterTank();
        var lava = plant.getLavaTank();
        return new HudSnapshot.Plant(status.translationKey(), HudStatus.tone(status),
                configured, producing, drawn, products.size(),
                new HudSnapshot.Stock(energy.getEnergy(), energy.getMaxEnergy()),
                new HudSnapshot.Stock(water.getFluidAmount(), water.getCapacity()),
                new HudSnapshot.Stock(lava.getFluidAmount(), lava.getCapacity()),
                plant.waterModules(), plant.lavaModules(),
                new HudSnapshot.Waiting(waiting[0], waiting[1], waiting[2], waiting[3]));
    }
}
