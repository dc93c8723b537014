/*
 * Mekanism block entity for a multi-block fluid pump. The constructor sets up the side
 * configuration: the left face takes fluid in, the right face lets it out, energy is accepted from
 * every configurable side, and any change to the fluid or energy face config invalidates the
 * ports. Mekanism's holder hooks build a single output-only tank, an input energy container and
 * two item slots (stabiliser and charge). It overrides package-level PumpTick hooks for charging,
 * pipe checks, output-cache rebuilding and fluid emission. Capability queries on the bounding
 * blocks are routed per port, and GUI trackers plus a HUD snapshot expose the pump's state.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.common.pump.PumpStatus;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.SideConfigItems;
import io.github.obleria.mekanismengineering.integration.mekanism.TickSizedEnergyContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudQuantumReader;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudSource;

import java.util.ArrayList;
import java.util.Map;

import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.fluid.FluidTankHelper;
import mekanism.common.capabilities.holder.fluid.IFluidTankHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.content.network.transmitter.MechanicalPipe;
import mekanism.common.integration.energy.EnergyCompatUtils;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableFluidStack;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.container.sync.SyncableLong;
import mekanism.common.inventory.slot.BasicInventorySlot;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.lib.chunkloading.IChunkLoader;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.tile.base.CapabilityTileEntity;
import mekanism.common.tile.component.TileComponentChunkLoader;
import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.FluidSlotInfo;
import mekanism.common.tile.interfaces.IBoundingBlock;
import mekanism.common.util.EnumUtils;
import mekanism.common.util.FluidUtils;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.NBTUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TileEntityQuantumFluidPump extends PumpTick
        implements IBoundingBlock, IChunkLoader, HudSource {

	/**
	 * The charge slot that fills the energy container.
	 */
	private EnergyInventorySlot energySlot;

	/**
	 * Keeps the pump's chunk loaded.
	 */
	private final TileComponentChunkLoader<TileEntityQuantumFluidPump> chunkLoaderComponent = new TileComponentChunkLoader<>(this);

	public TileEntityQuantumFluidPump(BlockPos pos, BlockState state) {
		super(pos, state);
		// Front, top and bottom are removed from side configuration, so only the back, left and
		// right faces can carry a configurable role.
		configComponent.addDisabledSides(
				RelativeSide.FRONT, RelativeSide.TOP, RelativeSide.BOTTOM);

		ConfigInfo fluidConfig = configComponent.getConfig(TransmissionType.FLUID);

		// The config component may return no fluid config; in that case no fluid face roles are
		// assigned at all.
		if (fluidConfig != null) {
			// left face takes fluid in, right face lets it out; no auto-eject
			fluidConfig.addSlotInfo(
					DataType.INPUT,
					new FluidSlotInfo(true, false, fluidTank));
			fluidConfig.addSlotInfo(
					DataType.OUTPUT,
					new FluidSlotInfo(false, true, fluidTank));
			fluidConfig.setCanEject(false);

			fluidConfig.setDataType(DataType.INPUT, RelativeSide.LEFT);
			fluidConfig.setDataType(DataType.OUTPUT, RelativeSide.RIGHT);
		}

		ConfigInfo energyConfig = configComponent.setupInputConfig(TransmissionType.ENERGY, energyContainer);

		if (energyConfig != null) {
			// Every relative side is marked as energy input, but isOffsetCapabilityDisabled still
			// offers energy only on ports whose energy role is IN.
			for (RelativeSide side : EnumUtils.SIDES) {
				energyConfig.setDataType(DataType.INPUT, side);
			}
		}

		// the block's face config changed — the ports have to follow
		configComponent.addConfigChangeListener(TransmissionType.FLUID, side -> invalidatePorts());
		// Port roles depend on both the fluid and the energy face config, so a change to either
		// kind invalidates the ports.
		configComponent.addConfigChangeListener(TransmissionType.ENERGY, side -> invalidatePorts());

		ejectorComponent = new TileComponentEjector(this);
	}

	@NotNull
	@Override
	protected IFluidTankHolder getInitialFluidTanks(IContentsListener listener) {
		FluidTankHelper builder = FluidTankHelper.forSideWithConfig(this);

		// a single output-only tank; the pump fills it internally
		fluidTank = BasicFluidTank.output(ServerConfig.get(ServerConfig.PUMP_TANK_CAPACITY),
				listener);
		// The same fluidTank field is passed to the FluidSlotInfo entries, so the input and output
		// faces both act on this one tank.
		builder.addTank(fluidTank);

		return builder.build();
	}

	@NotNull
	@Override
	protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
		EnergyContainerHelper builder = EnergyContainerHelper.forSideWithConfig(this);

		energyContainer = TickSizedEnergyContainer.input(this, listener);
		builder.addContainer(energyContainer);

		return builder.build();
	}

	@NotNull
	@Override
	protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
		InventorySlotHelper builder = InventorySlotHelper.forSide(this::getDirection);

		// stabiliser slot: accepts only a single pump stabiliser
		stabilizerSlot = BasicInventorySlot.at(
				PumpState::isStabilizer,
				listener,
				8, 83, 1);
		builder.addSlot(stabilizerSlot);

		// energy slot tied to our internal container
		builder.addSlot(chargeSlot(listener));

		return builder.build();
	}

	private EnergyInventorySlot chargeSlot(IContentsListener listener) {
		// The slot is kept in a field so chargeFromSlot can later drain a held item into
		// energyContainer. The slot is bound to whatever energyContainer refers to at this moment.
		energySlot = EnergyInventorySlot.fill(energyContainer, listener, 152, 83);
		return energySlot;
	}

	@Override
	void chargeFromSlot() {
		energySlot.fillContainer();
	}

	@Override
	boolean sendsInto(BlockPos pos, Direction side) {
		MechanicalPipe pipe = PumpWorld.pipeAt(level, pos);
		// Returns false when there is no mechanical pipe at pos, and also when the pipe's
		// connection on that side cannot send.
		return pipe != null && pipe.getConnectionType(side).canSendTo();
	}

	@Override
	void readFluid(CompoundTag nbt) {
		// Reads the fluid stored under the "EngineeringPumpFluid" key. When the key is absent,
		// activeFluid keeps its current value.
		NBTUtils.setFluidStackIfPresent(registries(), nbt, "EngineeringPumpFluid", fluid -> activeFluid = fluid);
	}

	@Override
	void notifyPort(BlockPos port) {
		// The neighbour update starts from the port's position, with the bounding block as the
		// source, so comparators beside that port re-read the redstone level.
		level.updateNeighbourForOutputSignal(port, MekanismBlocks.BOUNDING_BLOCK.value());
	}

	@Override
	void rebuildOutputs(Direction facing, int mask) {
		// one capability cache per output port enabled in the mask
		ArrayList<BlockCapabilityCache<IFluidHandler, @Nullable Direction>> caches = new ArrayList<>(3);
		for (int i = 0; i < PORT_SIDES.length; i++) {
			// A port is enabled when the mask bit numbered by its side's ordinal is set. For
			// example, mask 0b1000 enables only the port whose RelativeSide ordinal is 3.
			if ((mask & 1 << PORT_SIDES[i].ordinal()) != 0) {
				// The cache targets the block in front of the port and queries the face opposite
				// the port's side, which is the face that touches the pump.
				caches.add(Capabilities.FLUID.createCache((ServerLevel) level,
						PORT_LIST[i].target(worldPosition, facing), PORT_LIST[i].side(facing).getOpposite()));
			}
		}
		// The list is replaced as a whole, so ports disabled in the new mask lose their caches.
		outputs = caches;
	}

	@Override
	void shareFluid() {
		// The tank's entire current amount is offered to the output caches in one call.
		FluidUtils.emit(outputs, fluidTank, fluidTank.getFluidAmount());
	}

	@Nullable
	public IFluidHandler fluidHandler(@Nullable Direction side) {
		// The bottom face never exposes a fluid handler; every other side, including null, goes to
		// Mekanism's provider.
		if (side == Direction.DOWN) {
			return null; // no fluid handler on the bottom face
		}

		return CapabilityTileEntity.FLUID_HANDLER_PROVIDER.getCapability(this, side);
	}

	/**
	 * Decides per port whether a capability is offered. Positions that are not a
	 * port offer nothing; fluid is shut off where the port has no fluid role, and
	 * energy everywhere but on energy input ports.
	 */
	@Override
	public boolean isOffsetCapabilityDisabled(@NotNull BlockCapability<?, @Nullable Direction> capability, Direction side, @NotNull Vec3i offset) {
		// portAt returns null for bounding positions that are not ports, and those positions offer
		// no capability at all.
		RelativeSide port = portAt(side, offset);
		if (port == null) {
			return true;
		}
		if (capability == Capabilities.FLUID.block()) {
			return fluidRole(port) == PumpWorld.NONE;
		}
		if (EnergyCompatUtils.isEnergyCapability(capability)) {
			return energyRole(port) != PumpWorld.IN;
		}
		// Capabilities that are neither fluid nor energy stay enabled on any port.
		return false;
	}

	/**
	 * Ports with fluid role 1 hand out the intake port handler instead of the
	 * pump's own fluid handler.
	 */
	@Override
	@Nullable
	public <T> T getOffsetCapabilityIfEnabled(@NotNull BlockCapability<T, @Nullable Direction> capability, Direction side, @NotNull Vec3i offset) {
		if (capability == Capabilities.FLUID.block()) {
			RelativeSide port = portAt(side, offset);
			if (port != null && fluidRole(port) == PumpWorld.IN) {
				// The unchecked cast holds because this branch only runs for the fluid block
				// capability, so T is IFluidHandler. Fluid ports with another role fall through to
				// the default lookup.
				return (T) intakePort;
			}
		}
		return IBoundingBlock.super.getOffsetCapabilityIfEnabled(capability, side, offset);
	}

	@Override
	public int getRedstoneLevel() {
		// The comparator signal follows the fill ratio: an empty tank gives the minimum level and
		// a full tank the maximum.
		return MekanismUtils.redstoneLevelFromContents(fluidTank.getFluidAmount(), fluidTank.getCapacity());
	}

	@Override
	protected boolean makesComparatorDirty(ContainerType<?, ?, ?> type) {
		// Only fluid changes mark the comparator dirty, which matches getRedstoneLevel reading
		// only the tank.
		return type == ContainerType.FLUID;
	}

	// region IChunkLoader
	@Override
	public TileComponentChunkLoader<TileEntityQuantumFluidPump> getChunkLoader() {
		return chunkLoaderComponent;
	}
	// endregion

	@Override
	public void setFacing(@NotNull Direction direction, boolean notify) {
		// Vertical directions are ignored without notice, so the pump can only face horizontally.
		if (direction.getAxis().isHorizontal()) {
			super.setFacing(direction, notify);
		}
	}

	@Override
	public void setFacing(@NotNull Direction direction) {
		super.setFacing(direction);
		forgetOutputs(); // output ports were built along the old facing
		// probe results depend on the facing
		probe.invalidate();
	}

	@Override
	protected void applyImplicitComponents(@NotNull BlockEntity.DataComponentInput input) {
		// close the faces before the stored side config is applied, then let
		// afterApplying reopen them according to the config that arrived
		Map<TransmissionType, DataType[]> faces = SideConfigItems.closeFacesBeforeApplying(configComponent, input.get(MekanismDataComponents.SIDE_CONFIG.get()));
		super.applyImplicitComponents(input);
		SideConfigItems.afterApplying(this, configComponent, faces);
	}

	@Override
	public void addContainerTrackers(MekanismContainer container) {
		super.addContainerTrackers(container);
		// Status is sent as its ordinal and rebuilt with PumpStatus.byOrdinal on the receiving
		// side.
		container.track(SyncableInt.create(
				() -> status.ordinal(), v -> status = PumpStatus.byOrdinal(v)));
		container.track(SyncableInt.create(() -> rate, v -> rate = v));
		container.track(SyncableInt.create(() -> maxRate, v -> maxRate = v));
		// energyUsed is tracked as a long, unlike the int counters around it.
		container.track(SyncableLong.create(() -> energyUsed, v -> energyUsed = v));
		container.track(SyncableInt.create(() -> depth, v -> depth = v));
		container.track(SyncableInt.create(() -> intakes, v -> intakes = v));
		container.track(
				SyncableInt.create(
						() -> connectedOutputs, v -> connectedOutputs = v));
		container.track(SyncableInt.create(() -> lineCapacity, v -> lineCapacity = v));
		container.track(SyncableFluidStack.create(() -> activeFluid, v -> activeFluid = v));
	}

	@Override
	public HudSnapshot hudSnapshot() {
		// The HUD snapshot is built by HudQuantumReader from this pump.
		return HudQuantumReader.pump(this);
	}

}
