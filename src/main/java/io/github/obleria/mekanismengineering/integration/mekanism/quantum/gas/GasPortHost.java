package io.github.obleria.mekanismengineering.integration.mekanism.quantum.gas;

import java.util.UUID;

import mekanism.api.IContentsListener;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * What a gas port needs from the block that carries it: a place in the world, an owner, its roles,
 * its link and somewhere to eject gas.
 */
public interface GasPortHost extends IContentsListener {
	/**
	 * May be null; GasPort.gone treats a null level as removed.
	 */
	Level getLevel();

	BlockPos getBlockPos();

	@Nullable
	UUID ownerId();

	boolean isRemoved();

	boolean isRemote();

	void setChanged();

	/** Which roles the port plays, as {@link GasPort} IN/OUT flag bits. */
	int chemicalRoles();

	void migrateChemicalFaces(boolean migrate);

	/** The host's current gas link, if any. */
	@Nullable
	GasKey gasLink();

	/** Pushes gas out of the port's buffer. */
	void eject(GasBuffer buffer);
}
