package io.github.obleria.mekanismengineering.integration.mekanism.distributor;

import java.util.Arrays;

import mekanism.api.RelativeSide;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

import org.jetbrains.annotations.NotNull;

/**
 * Side roles counted and mapped onto the block's faces for rendering.
 */
public abstract class DistributorFaces extends DistributorSettings {

	private static final RelativeSide[] SIDES = RelativeSide.values();

	/** Role of each face, indexed by 3D data value, for the model. */
	public static final ModelProperty<byte[]> FACE_ROLES = new ModelProperty<>();

	private byte[] rolesBeforeUpdate = {};

	protected DistributorFaces(BlockPos pos, BlockState state) {
		super(pos, state);
	}

	public int countInputSides() {
		int count = 0;
		for (RelativeSide side : SIDES) {
			// Bit 0 of the role marks an input side.
			if ((sideRole(side) & 1) != 0) {
				count++;
			}
		}
		return count;
	}

	/** Sides delivering to other blocks. */
	public int countOutputSides() {
		int count = 0;
		for (RelativeSide side : SIDES) {
			if (isOutputSide(side)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Role of each side, indexed by the vanilla face it currently points at.
	 */
	public byte[] faceRoles() {
		byte[] roles = new byte[Direction.values().length];
		Direction facing = getDirection();
		for (Direction direction : Direction.values()) {
			// The model reads roles by 3D data value, so that index is used rather than the
			// ordinal.
			roles[direction.get3DDataValue()] =
					(byte) sideRole(RelativeSide.fromDirections(facing, direction));
		}
		return roles;
	}

	@Override
	public void setFacing(@NotNull Direction direction, boolean notifyCaps) {
		// Only horizontal facings are allowed.
		if (direction.getAxis().isHorizontal()) {
			super.setFacing(direction, notifyCaps);
		}
	}

	@Override
	protected void invalidateDirectionCaches(Direction newDirection) {
		super.invalidateDirectionCaches(newDirection);
		// Only the client has a model to refresh.
		if (level != null && level.isClientSide) {
			requestModelDataUpdate();
		}
	}

	@NotNull
	public ModelData getModelData() {
		return ModelData.of(FACE_ROLES, faceRoles());
	}

	@Override
	protected void beforeUpdate() {
		// A snapshot taken before the update packet is applied, so readUpdate can compare against
		// it.
		rolesBeforeUpdate = faceRoles();
	}

	@Override
	protected void readUpdate(@NotNull CompoundTag tag) {
		// Rebind the model only when a role actually changed, not on every config packet.
		if (!Arrays.equals(rolesBeforeUpdate, faceRoles())) {
			updateModelData();
		}
	}
}
