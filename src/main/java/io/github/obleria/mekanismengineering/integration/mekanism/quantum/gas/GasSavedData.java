/*
 * Keeps the gas frequency rules in one saved-data entry, which is loaded or created empty on first
 * request. The rules get setDirty as their change callback, so each rule change marks the data for
 * the next world save; load and save pass the root tag and a registry-bound GasNbt to the rules.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World saved data, kept on the overworld, that persists the gas frequency rules.
 */
public final class GasSavedData extends SavedData {
	private static final String NAME = "mekanismengineering_gas_frequencies";

	private static final SavedData.Factory<GasSavedData> FACTORY = new SavedData.Factory<>(
			GasSavedData::new, GasSavedData::load, null);

	private final GasFrequencies rules = new GasFrequencies(this::setDirty);

	public static GasSavedData of(MinecraftServer server) {
		// Always goes through the overworld's storage, so every dimension gets the same instance.
		return server.overworld().getDataStorage().computeIfAbsent(FACTORY, NAME);
	}

	public GasFrequencies rules() {
		return rules;
	}

	public static GasSavedData load(CompoundTag root, HolderLookup.Provider provider) {
		GasSavedData data = new GasSavedData();
		data.rules.read(root, GasNbt.of(provider));
		return data;
	}

	@Override
	public CompoundTag save(CompoundTag root, HolderLookup.Provider provider) {
		rules.write(root, GasNbt.of(provider));
		return root;
	}
}
