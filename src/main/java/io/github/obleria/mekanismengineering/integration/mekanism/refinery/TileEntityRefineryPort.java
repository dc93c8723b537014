package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.common.refinery.PortRole;
import io.github.obleria.mekanismengineering.common.refinery.RefineryPortMode;
import io.github.obleria.mekanismengineering.common.refinery.block.InputPortBlock;
import io.github.obleria.mekanismengineering.common.refinery.block.PortBlock;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudSource;
import io.github.obleria.mekanismengineering.registry.EngineeringTileEntityTypes;

import mekanism.api.IConfigurable;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.integration.energy.forgeenergy.ForgeEnergyIntegration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * An ore refinery port: the refinery's face toward the world in its role —
 * input ports for ores, water, and gases, output ports for the products, the
 * energy port for the joules. Its capabilities are only offered while the
 * bound controller serves it.
 */
public class TileEntityRefineryPort extends BlockEntity implements IConfigurable, HudSource {

	/** Sentinel for an unclaimed port. */
	private static final long NONE = Long.MIN_VALUE;

	/** The port's role, fixed at construction from the block. */
	private final PortRole role;

	/** The packed position of the controller this port is bound to, or {@link #NONE}. */
	private long controller = NONE;

	/** The capability handlers, created on first use. */
	private IItemHandler items;
	private IFluidHandler fluids;
	private IChemicalHandler chemicals;
	private IStrictEnergyHandler joules;

	/** The Forge-energy wrapper over the joule handler, created once per port. */
	private IEnergyStorage forgeEnergy;

	public TileEntityRefineryPort(BlockPos pos, BlockState state) {
		// The type has to be picked from the state before super runs, so it cannot read the role
		// field.
		super(typeOf(state), pos, state);
		this.role = roleOf(state);
		RefineryPortEpoch.moved();
	}

	/** Reads the role off the block; INPUT for any other block. */
	private static PortRole roleOf(BlockState state) {
		// A state from any other block gets INPUT, and typeOf then gives it the input port type.
		return state.getBlock() instanceof PortBlock port ? port.role() : PortRole.INPUT;
	}

	private static BlockEntityType<?> typeOf(BlockState state) {
		return switch (roleOf(state)) {
			case INPUT -> EngineeringTileEntityTypes.ORE_REFINERY_INPUT_PORT.get();
			case OUTPUT -> EngineeringTileEntityTypes.ORE_REFINERY_OUTPUT_PORT.get();
			case ENERGY -> EngineeringTileEntityTypes.ORE_REFINERY_ENERGY_PORT.get();
		};
	}

	public PortRole role() {
		return role;
	}

	/** The input port's current mode; ITEMS for the other roles. */
	public RefineryPortMode mode() {
		var state = getBlockState();
		// The mode is read from the block state on every call, so a cycled mode applies at once.
		return state.getBlock() instanceof InputPortBlock ? state.getValue(InputPortBlock.MODE) : RefineryPortMode.ITEMS;
	}

	// occupancy: at most one controller serves a port
	// ------------------------------------------------------------------------

	/** Binds this port to {@code controller}. */
	void bind(long controller) {
		// Overwrites any existing claim without a check.
		this.controller = controller;
	}

	/** Whether no controller is bound; no liveness check. */
	boolean unbound() {
		return controller == NONE;
	}

	/** Releases the port, only by the controller currently bound. */
	void unbind(long controller) {
		// A controller that no longer holds the port cannot clear another controller's claim.
		if (this.controller == controller) {
			this.controller = NONE;
			RefineryPortEpoch.moved();
		}
	}

	/**
	 * The controller other than {@code asker} bound to this port, or 0 when the
	 * port is unclaimed, claimed by {@code asker}, or its holder can no longer
	 * be found (the dead claim is cleared).
	 */
	long otherClaimant(long asker) {
		// 0 means "no other claimant": unclaimed, claimed by the asker, or a dead claim.
		if (this.controller == NONE || this.controller == asker) return 0;
		// A claim whose controller can't be located is dropped here, so the next asker can take
		// the port.
		if (holder() == null) {
			this.controller = NONE;
			RefineryPortEpoch.moved();
			return 0;
		}
		return this.controller;
	}

	/** The controller bound to this port, if it can be found on the server. */
	@Nullable
	TileEntityRefineryController holder() {
		// Always null on the client or once removed, so no capability is ever offered there.
		if (this.controller == NONE || level == null || level.isClientSide || isRemoved()) return null;
		return RefineryLocator.holding(level, this.controller, worldPosition);
	}

	/** The bound controller, if it serves this port — the gate every capability passes. */
	@Nullable
	TileEntityRefineryController serving() {
		// Being bound is not enough; the controller must also count this port inside its current
		// formation.
		var controller = isRemoved() ? null : holder();
		return controller != null && controller.serves(this.worldPosition) ? controller : null;
	}

	// capabilities
	// ------------------------------------------------------------------------

	@Nullable
	public IItemHandler itemCapability(@Nullable Direction side) {
		if (serving() == null) return null;
		if (this.role == PortRole.INPUT && mode() == RefineryPortMode.ITEMS) {
			// One items field serves both kinds; the role is fixed, so a port only ever builds one
			// of them.
			return this.items != null ? this.items : (this.items = new RefineryPortHandlers.OreInput(this));
		}
		if (this.role == PortRole.OUTPUT) {
			return this.items != null ? this.items : (this.items = new RefineryPortHandlers.ProductOutput(this));
		}
		return null;
	}

	@Nullable
	public IFluidHandler fluidCapability(@Nullable Direction side) {
		// Fluids are offered only by an input port in FLUIDS mode.
		if (serving() == null || this.role != PortRole.INPUT || mode() != RefineryPortMode.FLUIDS) return null;
		return this.fluids != null ? this.fluids : (this.fluids = new RefineryPortHandlers.WaterInput(this));
	}

	@Nullable
	public IChemicalHandler chemicalCapability(@Nullable Direction side) {
		if (serving() == null || this.role != PortRole.INPUT || mode() != RefineryPortMode.GASES) return null;
		return this.chemicals != null ? this.chemicals : (this.chemicals = new RefineryPortHandlers.ChemicalInput(this));
	}

	@Nullable
	public IStrictEnergyHandler energyCapability(@Nullable Direction side) {
		if (serving() == null || this.role != PortRole.ENERGY) return null;
		return this.joules != null ? this.joules : (this.joules = new RefineryPortHandlers.EnergyInput(this));
	}

	@Nullable
	public IEnergyStorage forgeEnergyCapability(@Nullable Direction side) {
		var energy = energyCapability(side);
		if (energy == null) return null;
		// The wrapper is built over the first joule handler, which is cached, so it keeps pointing
		// at the live one.
		return this.forgeEnergy != null ? this.forgeEnergy : (this.forgeEnergy = new ForgeEnergyIntegration(energy));
	}

	@Nullable
	public IConfigurable configurableCapability(@Nullable Direction side) {
		// Only input ports can be configured.
		return this.role == PortRole.INPUT ? this : null;
	}

	/** Right-click: shows the port's configuration. */
	public InteractionResult onRightClick(Player player) {
		return RefineryPortConfigurator.show(this, player);
	}

	/** Shift-right-click: the mode cycle. */
	public InteractionResult onSneakRightClick(Player player) {
		return RefineryPortConfigurator.cycle(this, player);
	}

	// multimeter
	// ------------------------------------------------------------------------

	/** The port's multimeter readout. */
	@Override
	public HudSnapshot hudSnapshot() {
		return RefineryHud.port(this);
	}

	/** The access rights are those of the refinery's controller. */
	@Override
	@Nullable
	public BlockEntity hudRightsHolder() {
		// Rights come from the controller located on the server; on the client there is none.
		return level instanceof ServerLevel server ? RefineryLocator.controllerOf(server, worldPosition) : null;
	}
}
