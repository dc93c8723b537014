package io.github.obleria.mekanismengineering.integration.mekanism;

import mekanism.api.math.MathUtils;
import mekanism.common.config.MekanismConfig;
import mekanism.common.tile.machine.TileEntityDigitalMiner;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.NBTUtils;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Digital Miner settings of a draft: defaults, clamping, validation and energy cost.
 */
public final class CompanionConfig {
	/** Keys of the miner's settings page. */
	static final String[] SETTINGS = {"radius", "min", "max", "eject", "pull", "silk_touch", "inverse", "replace_target", "inverse_replace"};

	/** Default settings: radius min(10, maxRadius), min at y 0 clamped to the build range, max 60 above min clamped to the top. */
	public static CompoundTag defaults(Level level, int maxRadius) {
		CompoundTag config = new CompoundTag();
		// The maximum build height is exclusive, so the top usable y is one below it.
		int topLimit = level.getMaxBuildHeight() - 1;
		// Example: a world spanning -64 to 319 gives min 0 and max 60; with a bottom of 16 it
		// gives min 16 and max 76.
		int y = Math.max(level.getMinBuildHeight(), Math.min(0, topLimit));
		config.putInt("radius", Math.min(10, maxRadius));
		config.putInt("min", y);
		config.putInt("max", Math.min(topLimit, y + 60));
		// replace_target is not set; replaceTarget reads an absent key as AIR.
		for (String flag : new String[] {"eject", "pull", "silk_touch", "inverse", "inverse_replace"}) {
			config.putBoolean(flag, false);
		}
		return config;
	}

	/** A clamped copy; only radius, min and max are touched, other keys stay as given. */
	public static CompoundTag normalized(CompoundTag config, Level level, int maxRadius) {
		return clamp(config.copy(), level, maxRadius);
	}

	/** Mutates: clamps the typed keys in place and hands the compound back for call-site chaining. */
	static CompoundTag clamp(CompoundTag result, Level level, int maxRadius) {
		if (result.contains("radius", Tag.TAG_INT)) {
			// Radius is clamped to 0..maxRadius; a maxRadius below 0 yields 0.
			result.putInt("radius", Math.max(0, Math.min(result.getInt("radius"), maxRadius)));
		}
		int levelMin = level.getMinBuildHeight();
		int levelMax = level.getMaxBuildHeight() - 1;
		if (result.contains("min", Tag.TAG_INT)) {
			result.putInt("min", Math.max(levelMin, Math.min(levelMax, result.getInt("min"))));
		}
		if (result.contains("max", Tag.TAG_INT)) {
			// max is clamped after min and never below it: min 100 with max 50 gives max 100. When
			// min is missing, the world bottom is the floor.
			int min = result.contains("min", Tag.TAG_INT) ? result.getInt("min") : levelMin;
			result.putInt("max", Math.max(min, Math.min(levelMax, result.getInt("max"))));
		}
		return result;
	}

	/** Whether radius, min and max are present, the radius is not negative, and the height range within the world is not empty. */
	public static boolean validGeometry(CompoundTag config, Level level) {
		return config.contains("radius", Tag.TAG_INT) && config.getInt("radius") >= 0
				&& config.contains("min", Tag.TAG_INT) && config.contains("max", Tag.TAG_INT)
				&& Math.max(config.getInt("min"), level.getMinBuildHeight()) <= Math.min(config.getInt("max"), level.getMaxBuildHeight() - 1);
	}

	/** The replace target of a draft, or AIR when absent or unknown. */
	public static Item replaceTarget(CompoundTag config) {
		return NBTUtils.readRegistryEntry(config, "replace_target", BuiltInRegistries.ITEM, Items.AIR);
	}

	/**
	 * Miner energy cost for these settings: the tile's base cost with its upgrades, × the silk multiplier when set,
	 * raised by how far radius and height exceed 10 and 60 toward their maximums.
	 */
	public static long energyPerTick(TileEntityDigitalMiner miner, Level level, CompoundTag config) {
		long perTick = MekanismUtils.getEnergyPerTick(miner, miner.getEnergyContainer().getBaseEnergyPerTick());
		if (config.getBoolean("silk_touch")) {
			perTick = MathUtils.multiplyClamped(perTick, MekanismConfig.general.minerSilkMultiplier.get());
		}
		double baseRadius = 10;
		// Example: minerMaxRadius 32 gives a range of 22, so radius 21 adds 0.5. With a height of
		// 60 or less nothing is added, and a base of 100 yields 150.
		double radiusRange = MekanismConfig.general.minerMaxRadius.get() - baseRadius;
		double baseHeight = 60;
		double heightRange = level.getHeight() - 1 - baseHeight;
		int radius = config.getInt("radius");
		int height = config.getInt("max") - config.getInt("min");
		// A zero range is treated as no extra cost instead of dividing by zero; values below the
		// base never lower the cost.
		double radiusCost = radiusRange == 0 ? 0 : Math.max((radius - baseRadius) / radiusRange, 0);
		double heightCost = heightRange == 0 ? 0 : Math.max((height - baseHeight) / heightRange, 0);
		// The cost is rounded up, so any fraction of a joule costs a whole one.
		return MathUtils.ceilToLong(perTick * (1 + radiusCost) * (1 + heightCost));
	}

	private CompanionConfig() {}
}
