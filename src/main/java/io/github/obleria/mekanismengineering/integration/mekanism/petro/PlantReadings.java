/*
 * Holds the petrogenic plant's readings in one shared PlantStats object and serves them to the
 * screen through getters. writeUpdate packs the status, the shown-fluid bits, the tank levels and
 * the module counts into a tag, and readUpdate unpacks them in the same widths. readUpdate
 * refreshes model data only when the fluid bits change, and getModelData then hands those bits to
 * the renderer. The tanks, energy container, buffer and bays are protected fields that subclasses
 * assign. Module counts come from the synced stats on the client and from the bay slots on the
 * server.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import io.github.obleria.mekanismengineering.common.petro.GeneratorState;
import io.github.obleria.mekanismengineering.common.petro.PetroStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringTile;
import io.github.obleria.mekanismengineering.integration.mekanism.StructureRotation;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import java.util.List;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.api.inventory.IInventorySlot;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

import org.jetbrains.annotations.NotNull;

/**
 * Everything the petrogenic plant screen reads from its block entity: the
 * readings in the stats, the fluid tanks and energy container, the inventory
 * slots, and the model data for which fluids are shown.
 */
public abstract class PlantReadings extends EngineeringTile {

    /** Recipe lines the plant can run at once. */
    public static final int LINE_COUNT = 8;
    /** Slots in the internal room buffer. */
    public static final int BUFFER_SLOTS = 36;
    /** Plant-module limit per bay. */
    public static final int MAX_MODULES = 4;

    /** Model-data bits for the fluids shown. */
    public static final int WATER_SHOWN = 1;
    /**
     * This is a separate bit from WATER_SHOWN, so both can be set at once: the value 3 means both
     * fluids are shown.
     */
    public static final int LAVA_SHOWN = 2;
    /**
     * This is the key under which getModelData publishes the fluidsShown bits.
     */
    public static final ModelProperty<Integer> FLUIDS_SHOWN = new ModelProperty<>();

    /** The single-column hull frame: 3x3 footprint, three blocks tall. */
    public static final int RADIUS = 1;
    /**
     * With RADIUS 1, renderBox spans one block on each side of the controller on x and z, and
     * three blocks up from its y.
     */
    public static final int HEIGHT_BLOCKS = 3;
    /** Intake ports for each tower. */
    public static final List<StructureRotation.Port> WATER_PORTS =
            List.of(new StructureRotation.Port(new Vec3i(RADIUS, 0, 1), Direction.SOUTH));
    /**
     * This mirrors the water port across x: water sits at x = +1 and lava at x = -1, both on the z
     * = +1 row and both facing south.
     */
    public static final List<StructureRotation.Port> LAVA_PORTS =
            List.of(new StructureRotation.Port(new Vec3i(-1, 0, 1), Direction.SOUTH));
    /** The output ports, one at each back corner. */
    public static final StructureRotation.Port OUTPUT_PORT =
            new StructureRotation.Port(new Vec3i(-1, 0, -1), Direction.WEST);
    /**
     * This is the opposite back corner from OUTPUT_PORT, at x = +1 and facing east, where
     * OUTPUT_PORT is at x = -1 and faces west.
     */
    public static final StructureRotation.Port OUTPUT_PORT_LEFT =
            new StructureRotation.Port(new Vec3i(RADIUS, 0, -1), Direction.EAST);
    /**
     * It is kept as a list in the same form as the intake lists, which is the form anyIs accepts.
     */
    public static final List<StructureRotation.Port> OUTPUT_PORTS =
            List.of(OUTPUT_PORT, OUTPUT_PORT_LEFT);
    /** The energy port. */
    public static final StructureRotation.Port ENERGY_PORT =
            new StructureRotation.Port(new Vec3i(0, 0, 1), Direction.SOUTH);

    /** GUI positions of the module bays, fluid slots and energy slot. */
    public static final int WATER_BAY_X = 8;
    public static final int LAVA_BAY_X = 210;
    public static final int BAY_Y = 112;
    public static final int FLUID_SLOT_Y = 92;
    /**
     * It shares x with the lava bay. A y of 132 puts it below the bays at 112, while the fluid
     * slots at 92 sit above them.
     */
    public static final int ENERGY_X = 210;
    public static final int ENERGY_Y = 132;

    /** Why a line is waiting. */
    public static final int WAIT_NONE = 0;
    /**
     * WAIT_NONE is 0, so a fresh lineWait array, which is all zeros, reads as no line waiting.
     */
    public static final int WAIT_WATER = 1;
    public static final int WAIT_LAVA = 2;
    public static final int WAIT_ENERGY = 3;
    public static final int WAIT_ROOM = 4;

    /** Ticks between eject retries. */
    public static final int EJECT_RETRY_TICKS = 10;

    /**
     * The status, fluid bits and module counts travel as bytes and the tank levels as shorts;
     * readUpdate must use the same keys and widths.
     */
    private static final String TAG_STATUS = "EngineeringPlantStatus";
    private static final String TAG_FLUIDS = "EngineeringPlantFluids";
    private static final String TAG_WATER_LEVEL = "EngineeringPlantWater";
    private static final String TAG_LAVA_LEVEL = "EngineeringPlantLava";
    private static final String TAG_WATER_MODULES = "EngineeringPlantWaterModules";
    private static final String TAG_LAVA_MODULES = "EngineeringPlantLavaModules";

    /** The readings the screen shows. */
    final PlantStats stats = new PlantStats();

    /** Cached render box, computed once from the static footprint. */
    private AABB renderBox;

    /** The fluid feeds and the energy store. */
    protected IExtendedFluidTank waterTank;
    protected IExtendedFluidTank lavaTank;
    protected IEnergyContainer energyContainer;

    /** The room buffer slots. */
    protected List<IInventorySlot> buffer;

    /** Module bays for each tower. */
    protected IInventorySlot waterBay;
    protected IInventorySlot lavaBay;

    /**
     * Binds every instance to the petrogenic synthesis plant block registration.
     */
    protected PlantReadings(BlockPos pos, BlockState state) {
        super(EngineeringBlocks.PETROGENIC_SYNTHESIS_PLANT, pos, state);
    }

    /** Render bounds covering the hull frame. */
    public AABB renderBox() {
        // The box is built on the first call and cached, because it depends only on the block
        // position and static constants. For pos (10,64,20) it is x 9..12, y 64..67, z 19..22.
        AABB box = renderBox;
        if (box == null) {
            BlockPos pos = getBlockPos();
            // The max side adds 1 because a block at coordinate n spans n to n+1.
            box = new AABB(pos.getX() - RADIUS, pos.getY(), pos.getZ() - RADIUS,
                    pos.getX() + RADIUS + 1, pos.getY() + HEIGHT_BLOCKS, pos.getZ() + RADIUS + 1);
            renderBox = box;
        }
        return box;
    }

    /**
     * Returns true as soon as one port matches; an empty list gives false.
     */
    protected static boolean anyIs(List<StructureRotation.Port> ports, Direction side, Vec3i offset,
            Direction facing) {
        for (StructureRotation.Port port : ports) {
            if (port.is(side, offset, facing)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void writeUpdate(CompoundTag tag) {
        // Each value is narrowed to fit the update tag. Levels must stay within short range, and
        // status ordinals and module counts within byte range, to arrive intact.
        tag.putByte(TAG_STATUS, (byte) stats.status.ordinal());
        tag.putByte(TAG_FLUIDS, (byte) stats.fluidsShown);
        tag.putShort(TAG_WATER_LEVEL, (short) stats.waterLevel);
        tag.putShort(TAG_LAVA_LEVEL, (short) stats.lavaLevel);
        tag.putByte(TAG_WATER_MODULES, (byte) stats.waterModules);
        tag.putByte(TAG_LAVA_MODULES, (byte) stats.lavaModules);
    }

    @Override
    protected void readUpdate(CompoundTag tag) {
        stats.status = PetroStatus.byOrdinal(tag.getByte(TAG_STATUS));
        int before = stats.fluidsShown;
        // The mask keeps only the two known bits. A byte read back as -1 becomes 3.
        stats.fluidsShown = tag.getByte(TAG_FLUIDS) & (WATER_SHOWN | LAVA_SHOWN);
        // A fluid appearing or disappearing is the only thing that triggers a model-data refresh.
        if (before != stats.fluidsShown) {
            updateModelData();
        }
        stats.waterLevel = tag.getShort(TAG_WATER_LEVEL);
        stats.lavaLevel = tag.getShort(TAG_LAVA_LEVEL);
        stats.waterModules = tag.getByte(TAG_WATER_MODULES);
        stats.lavaModules = tag.getByte(TAG_LAVA_MODULES);
    }

    /**
     * line must lie between 0 and LINE_COUNT - 1, because the stats arrays have LINE_COUNT
     * entries.
     */
    public double lineRate(int line) {
        return stats.lineRate[line];
    }

    public int lineWait(int line) {
        return stats.lineWait[line];
    }

    public boolean waterBayEmpty() {
        return waterBay.isEmpty();
    }

    public boolean lavaBayEmpty() {
        return lavaBay.isEmpty();
    }

    public IExtendedFluidTank getWaterTank() {
        return waterTank;
    }

    public IExtendedFluidTank getLavaTank() {
        return lavaTank;
    }

    public PetroStatus status() {
        return stats.status;
    }

    public int lineIndex(int line) {
        return stats.lineIndex[line];
    }

    /**
     * Counts the lines whose index is non-negative. PlantStats starts every entry at -1, so a
     * fresh plant reports 0, and indexes {3, -1, 0, -1, ...} give 2.
     */
    public int activeLines() {
        int count = 0;
        for (int index : stats.lineIndex) {
            if (index >= 0) {
                count++;
            }
        }
        return count;
    }

    public double blocksPerSecond() {
        return stats.blocksPerSecond;
    }

    public int waterMade() {
        return stats.waterMade;
    }

    public int lavaMade() {
        return stats.lavaMade;
    }

    public int waterIn() {
        return stats.waterIn;
    }

    public int lavaIn() {
        return stats.lavaIn;
    }

    public int waterUse() {
        return stats.waterUse;
    }

    public int lavaUse() {
        return stats.lavaUse;
    }

    public GeneratorState waterGenerator() {
        return stats.waterGenerator;
    }

    public GeneratorState lavaGenerator() {
        return stats.lavaGenerator;
    }

    /** Installed modules: read from the synced counts on the client, live on the server. */
    public int waterModules() {
        // When level is null, or on the server, this reads the bay slot directly.
        return level != null && level.isClientSide ? stats.waterModules : waterBay.getCount();
    }

    public int lavaModules() {
        return level != null && level.isClientSide ? stats.lavaModules : lavaBay.getCount();
    }

    public long energyUsed() {
        return stats.energyUsed;
    }

    public int buffered() {
        return stats.buffered;
    }

    public int fluidsShown() {
        return stats.fluidsShown;
    }

    @Override
    public @NotNull ModelData getModelData() {
        // The renderer receives only the fluid bits, as an Integer under FLUIDS_SHOWN.
        return ModelData.of(FLUIDS_SHOWN, stats.fluidsShown);
    }

    /** Synced tank fill levels. */
    public int waterLevel() {
        return stats.waterLevel;
    }

    public int lavaLevel() {
        return stats.lavaLevel;
    }
}
