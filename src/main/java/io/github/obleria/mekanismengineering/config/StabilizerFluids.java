package io.github.obleria.mekanismengineering.config;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.pump.StabilizerMultipliers;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.slf4j.Logger;

/**
 * {@link ServerConfig#PUMP_STABILIZER_FLUIDS} into energy multipliers, per
 * fluid, parsed once per saved form of the setting.
 *
 * <p>A flowing fluid is looked up by its source form. Fluids not in the list
 * fall back to the lava value for lava and the other-fluids value for the rest.
 */
public final class StabilizerFluids {

    /** The list id heavy water is priced under. */
    public static final String HEAVY_WATER = "mekanism:heavy_water";

    private static final Logger LOGGER = LogUtils.getLogger();

    /** The saved form whose parse is in {@code parsed}; identity, not equals. */
    private static Object source;
    /** The other-fluids value {@link #parsed} was parsed with. */
    private static double sourceOther;
    /**
     * A placeholder only. source starts null, so the first loaded call parses the real list.
     */
    private static StabilizerMultipliers.Parsed parsed = StabilizerMultipliers.parse(List.of(), 1.0);

    /**
     * Multipliers already looked up, per fluid; cleared when the list, the
     * other-fluids value or the lava value changes.
     */
    private static final Map<Fluid, Double> priced = new IdentityHashMap<>();
    private static double pricedLava;

    private StabilizerFluids() {
    }

    /** The energy multiplier of a fluid, or of heavy water when {@code abnormal} is set. */
    public static double multiplier(Fluid sourceFluid, boolean abnormal) {
        // Both values are read before the loaded check, because the unloaded path prices with them
        // too.
        double other = ServerConfig.get(ServerConfig.PUMP_STABILIZER_OTHER_ENERGY);
        double lava = ServerConfig.get(ServerConfig.PUMP_STABILIZER_ENERGY);

        // Before the server config loads: fixed defaults, cached nowhere.
        if (!ServerConfig.SPEC.isLoaded()) return unloaded(sourceFluid, abnormal, lava, other);

        StabilizerMultipliers.Parsed list = listed(other);
        // Heavy water: its list entry, else the other-fluids value.
        if (abnormal) return list.of(HEAVY_WATER, other);
        // A changed lava value invalidates the cached multipliers.
        if (Double.compare(lava, pricedLava) != 0) {
            priced.clear();
            pricedLava = lava;
        }
        // Keyed by the fluid instance. Flowing and source forms get separate entries holding the
        // same price.
        Double price = priced.get(sourceFluid);
        if (price == null) {
            Fluid source = sourceFluid instanceof FlowingFluid flowing ? flowing.getSource() : sourceFluid;
            price = list.of(String.valueOf(BuiltInRegistries.FLUID.getKey(source)),
                    sourceFluid.isSame(Fluids.LAVA) ? lava : other);
            priced.put(sourceFluid, price);
        }
        return price;
    }

    private static double unloaded(Fluid sourceFluid, boolean abnormal, double lava, double other) {
        // Without a loaded config the list is ignored: heavy water 2.0, water 1.0, lava and other
        // fluids from the values passed in.
        if (abnormal) return 2.0;
        if (sourceFluid.isSame(Fluids.WATER)) return 1.0;
        if (sourceFluid.isSame(Fluids.LAVA)) return lava;
        return other;
    }

    private static StabilizerMultipliers.Parsed listed(double other) {
        List<? extends String> config = ServerConfig.PUMP_STABILIZER_FLUIDS.get();
        if (config != source || other != sourceOther) {
            source = config;
            sourceOther = other;
            parsed = StabilizerMultipliers.parse(config, other);
            // Cached prices came from the old parse or the old other-fluids value, so they are
            // cleared.
            priced.clear();
            // Warns once per new parse, not on every lookup.
            if (!parsed.rejected().isEmpty()) {
                LOGGER.warn("Mekanism: Engineering: Source Stabilizer fluid entries ignored (not \"fluid_id=multiplier\" with a multiplier from 1 to 1000): {}",
                        LogText.line(parsed.rejected()));
            }
        }
        return parsed;
    }
}
