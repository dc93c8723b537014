/*
 * Runs a Mekanism machine that keeps a water-tagged tank, a lava-tagged tank, an energy buffer and
 * one output slot, and hands each server tick to a SynthesizerWork object that owns the selected
 * synthesis line, the fractional water and lava carries and the rate figures. The getInitial hooks
 * build the tanks, energy container and slots, and the constructor body then wires them into side
 * configuration, so those fields must already be assigned when it runs. After each tick the status
 * and displayed product are mirrored to clients through the update tag. Rates reach open GUIs
 * through container trackers. The line and carries are saved in block data, and the product list
 * also travels on the dropped item as a data component.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.common.petro.PetroStatus;
import io.github.obleria.mekanismengineering.common.petro.PetrogenicRates;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringConfigurableTile;
import io.github.obleria.mekanismengineering.integration.mekanism.SideConfigItems;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudPetroReader;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudSource;
import io.github.obleria.mekanismengineering.recipe.PetrogenicRecipe;
import io.github.obleria.mekanismengineering.recipe.PetrogenicRecipes;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import java.util.Map;

import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.fluid.FluidTankHelper;
import mekanism.common.capabilities.holder.fluid.IFluidTankHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableDouble;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.container.sync.SyncableLong;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.inventory.slot.OutputInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.FluidSlotInfo;
import mekanism.common.tile.component.config.slot.InventorySlotInfo;
import mekanism.common.util.EnumUtils;
import mekanism.common.util.MekanismUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Petrogenic Synthesizer: consumes water and lava to produce the selected
 * product. The product line is kept in the per-block
 * {@link EngineeringDataComponents#PETROGENIC_PRODUCTS} component. Items leave
 * through the front, the energy slot sits on the back, left = water input,
 * right = lava input.
 */
public class TileEntityPetrogenicSynthesizer extends EngineeringConfigurableTile implements HudSource {

    /**
     * Keys for the block's saved data: the serialized line and the two fractional fluid carries.
     */
    private static final String TAG_LINE = "EngineeringPetroLine";
    private static final String TAG_WATER_CARRY = "EngineeringPetroWaterCarry";
    private static final String TAG_LAVA_CARRY = "EngineeringPetroLavaCarry";

    /**
     * Keys used only in the client update tag, not in saved data.
     */
    private static final String TAG_STATUS = "EngineeringPetroStatus";
    private static final String TAG_PRODUCT = "EngineeringPetroProduct";

    /** GUI slot coordinates. */
    public static final int OUTPUT_X = 176;
    public static final int OUTPUT_Y = 104;
    public static final int ENERGY_X = 176;
    public static final int ENERGY_Y = 124;

    /**
     * Assigned by the getInitial hooks, not by the constructor, and read by the constructor body
     * and by SynthesizerWork.
     */
    private BasicFluidTank waterTank;
    private BasicFluidTank lavaTank;
    private MachineEnergyContainer<TileEntityPetrogenicSynthesizer> energyContainer;
    private OutputInventorySlot outputSlot;
    private EnergyInventorySlot energySlot;

    /**
     * Built at the end of getInitialInventory; the trackers and accessors below read and write its
     * public rate fields directly.
     */
    private SynthesizerWork work;
    /** Synced mirror for container/HUD. */
    private PetroStatus status = PetroStatus.NO_RECIPE;
    /** Synced mirror of the product the active line is crafting now. */
    private ItemStack product = ItemStack.EMPTY;

    public TileEntityPetrogenicSynthesizer(BlockPos pos, BlockState state) {
        super(EngineeringBlocks.PETROGENIC_SYNTHESIZER, pos, state);
        // The output slot only allows extraction, while the energy slot allows both insertion and
        // extraction; ejection is switched on so the ejector can push output through the front
        // face.
        ConfigInfo items = configComponent.getConfig(TransmissionType.ITEM);
        if (items != null) {
            items.addSlotInfo(DataType.OUTPUT, new InventorySlotInfo(false, true, outputSlot));
            items.addSlotInfo(DataType.ENERGY, new InventorySlotInfo(true, true, energySlot));
            items.setDataType(DataType.OUTPUT, RelativeSide.FRONT);
            items.setDataType(DataType.ENERGY, RelativeSide.BACK);
            items.setEjecting(true);
        }
        // Left and right are input faces; one info lists both tanks and fluids are never ejected.
        ConfigInfo fluids = configComponent.getConfig(TransmissionType.FLUID);
        if (fluids != null) {
            // The info accepts input and never outputs; because it lists both tanks, either face
            // can fill whichever tank's filter accepts the fluid.
            fluids.addSlotInfo(DataType.INPUT,
                  new FluidSlotInfo(true, false, waterTank, lavaTank));
            fluids.setCanEject(false);
            fluids.setDataType(DataType.INPUT, RelativeSide.LEFT);
            fluids.setDataType(DataType.INPUT, RelativeSide.RIGHT);
        }
        // Energy is accepted on every face by default.
        ConfigInfo energy = configComponent.setupInputConfig(TransmissionType.ENERGY, energyContainer);
        if (energy != null) {
            for (RelativeSide side : EnumUtils.SIDES) {
                energy.setDataType(DataType.INPUT, side);
            }
        }
        // Created after the item config is set up, so the ejector picks up the front output face
        // configured above.
        ejectorComponent = new TileComponentEjector(this);
        ejectorComponent.setOutputData(configComponent, TransmissionType.ITEM);
    }

    protected @NotNull IFluidTankHolder getInitialFluidTanks(IContentsListener listener) {
        FluidTankHelper builder = FluidTankHelper.forSideWithConfig(this);
        // Both tanks get the same capacity, read from server config when the tanks are built; each
        // filter rejects any fluid outside its tag, so water cannot enter the lava tank.
        int capacity = ServerConfig.get(ServerConfig.SYNTHESIZER_TANK_CAPACITY);
        waterTank = BasicFluidTank.input(capacity, fluid -> fluid.is(FluidTags.WATER), listener);
        builder.addTank(waterTank);
        lavaTank = BasicFluidTank.input(capacity, fluid -> fluid.is(FluidTags.LAVA), listener);
        builder.addTank(lavaTank);
        return builder.build();
    }

    protected @NotNull IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        EnergyContainerHelper builder = EnergyContainerHelper.forSideWithConfig(this);
        // Must exist before getInitialInventory runs, because the energy slot built there fills
        // this container.
        energyContainer = MachineEnergyContainer.input(this, listener);
        builder.addContainer(energyContainer);
        return builder.build();
    }

    protected @NotNull IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        InventorySlotHelper builder = InventorySlotHelper.forSideWithConfig(this);
        outputSlot = OutputInventorySlot.at(listener, OUTPUT_X, OUTPUT_Y);
        builder.addSlot(outputSlot);
        energySlot = EnergyInventorySlot.fill(energyContainer, listener, ENERGY_X, ENERGY_Y);
        builder.addSlot(energySlot);
        // Created after the tanks and slots it references.
        work = new SynthesizerWork(waterTank, lavaTank, energyContainer, outputSlot);
        return builder.build();
    }

    @Override
    protected boolean serverTick() {
        // Keeps the base tick's request for an update packet, so later checks can only add to it.
        boolean sendUpdatePacket = superServerTick();
        // The energy slot is drained regardless; work.run applies the canFunction() gate.
        energySlot.fillContainer();
        PetroStatus before = status;
        // The canFunction result is passed in rather than used to skip the call, so the work
        // object still reports a status while the machine is disabled.
        status = work.run((ServerLevel) level, this, canFunction());
        setActive(status.producing());
        // No product is shown while the line is inactive, so the client sees an empty stack rather
        // than the last recipe's result.
        ItemStack shown = work.line().active() ? work.line().result() : ItemStack.EMPTY;
        // A packet is sent only when the status or the item changes; isSameItem ignores count and
        // components, so a result of 4 cobblestone replacing 1 cobblestone sends nothing. The
        // stored copy always has a count of 1.
        if (before != status || !ItemStack.isSameItem(shown, product)) {
            product = shown.copyWithCount(1);
            sendUpdatePacket = true;
        }
        return sendUpdatePacket;
    }

    /** Selects a recipe by its list index; a changed line clears the carries. */
    public void selectRecipe(int index) {
        // An index with no recipe yields null, which is passed to select as a null id. Carries are
        // cleared and the block marked dirty only when select reports a change, so re-selecting
        // the current line keeps its partial progress.
        RecipeHolder<PetrogenicRecipe> holder = PetrogenicRecipes.byIndex(level, index);
        if (work.line().select(holder == null ? null : holder.id())) {
            work.clearCarries();
            setChanged();
        }
    }

    /** Recipe id of the current line. */
    public @Nullable ResourceLocation recipeId() {
        return work.line().recipeId();
    }

    @Override
    public void setFacing(@NotNull Direction direction, boolean notifyCaps) {
        // Vertical directions are silently ignored and the current facing is kept.
        if (direction.getAxis().isHorizontal()) {
            super.setFacing(direction, notifyCaps);
        }
    }

    // ==================== item-component restore ====

    @Override
    protected void applyImplicitComponents(@NotNull DataComponentInput input) {
        // Faces are closed before the base class applies the item's side config, and the returned
        // map is handed to afterApplying, so the two calls must bracket the super call in this
        // order. The product list is applied last, onto the line created by getInitialInventory.
        Map<TransmissionType, DataType[]> faces =
              SideConfigItems.closeFacesBeforeApplying(configComponent,
                    input.get(MekanismDataComponents.SIDE_CONFIG.get()));
        super.applyImplicitComponents(input);
        SideConfigItems.afterApplying(this, configComponent, faces);
        SynthesisLine.applyProducts(
              input.get(EngineeringDataComponents.PETROGENIC_PRODUCTS.get()), work.line());
    }

    @Override
    protected void collectImplicitComponents(@NotNull DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        // When the line yields no product data, the component is left off the item entirely.
        CustomData products = SynthesisLine.products(work.line());
        if (products != null) {
            builder.set(EngineeringDataComponents.PETROGENIC_PRODUCTS.get(), products);
        }
    }

    // ==================== persistence ==========================

    @Override
    protected void writeData(CompoundTag tag) {
        // The flag is written as true on every save, and readData hands the whole tag to
        // openOldEnergyDefault.
        tag.putBoolean("energyFacesOpen", true);
        tag.put(TAG_LINE, work.line().save());
        tag.putDouble(TAG_WATER_CARRY, work.waterCarry());
        tag.putDouble(TAG_LAVA_CARRY, work.lavaCarry());
    }

    @Override
    protected void readData(CompoundTag tag) {
        // Side config is adjusted before the line and carries are restored.
        SideConfigItems.dropUnsupported(configComponent);
        SideConfigItems.openOldEnergyDefault(configComponent, tag);
        work.line().load(tag.getCompound(TAG_LINE));
        // A missing carry key reads as 0.0, and each stored value passes through
        // PetrogenicRates.carry before it reaches the work object.
        work.setCarries(PetrogenicRates.carry(tag.getDouble(TAG_WATER_CARRY)),
              PetrogenicRates.carry(tag.getDouble(TAG_LAVA_CARRY)));
    }

    // ==================== client wire ==========================

    @Override
    protected void writeUpdate(CompoundTag tag) {
        // The status is sent as a byte ordinal, and the product only as an item registry id, so
        // the count and components are dropped. A missing key means no product.
        tag.putByte(TAG_STATUS, (byte) status.ordinal());
        if (!product.isEmpty()) {
            tag.putString(TAG_PRODUCT, BuiltInRegistries.ITEM.getKey(product.getItem()).toString());
        }
    }

    @Override
    protected void readUpdate(CompoundTag tag) {
        // A missing status key reads as 0 and is mapped back through byOrdinal.
        status = PetroStatus.byOrdinal(tag.getByte(TAG_STATUS));
        // An absent or unparsable id leaves the client product empty.
        ResourceLocation item = tag.contains(TAG_PRODUCT)
              ? ResourceLocation.tryParse(tag.getString(TAG_PRODUCT)) : null;
        product = item == null ? ItemStack.EMPTY
              : new ItemStack(BuiltInRegistries.ITEM.get(item));
    }

    // ==================== container trackers ==================

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);
        // On the client the setters write straight into the status field and the work object's
        // fields, which the accessors below then return to the GUI.
        container.track(SyncableInt.create(() -> status.ordinal(), value -> status = PetroStatus.byOrdinal(value)));
        container.track(SyncableInt.create(() -> work.recipeIndex, value -> work.recipeIndex = value));
        container.track(SyncableDouble.create(() -> work.blocksPerSecond, value -> work.blocksPerSecond = value));
        container.track(SyncableDouble.create(() -> work.waterPerTick, value -> work.waterPerTick = value));
        container.track(SyncableDouble.create(() -> work.lavaPerTick, value -> work.lavaPerTick = value));
        container.track(SyncableDouble.create(() -> work.energyPerTick, value -> work.energyPerTick = value));
        container.track(SyncableLong.create(() -> work.energyUsed, value -> work.energyUsed = value));
    }

    // ==================== accessors ============================

    public BasicFluidTank getWaterTank() {
        return waterTank;
    }

    public BasicFluidTank getLavaTank() {
        return lavaTank;
    }

    public MachineEnergyContainer<TileEntityPetrogenicSynthesizer> getEnergyContainer() {
        return energyContainer;
    }

    public PetroStatus status() {
        return status;
    }

    public int recipeIndex() {
        return work.recipeIndex;
    }

    public double blocksPerSecond() {
        return work.blocksPerSecond;
    }

    public double waterPerTick() {
        return work.waterPerTick;
    }

    public double lavaPerTick() {
        return work.lavaPerTick;
    }

    public double energyPerTick() {
        return work.energyPerTick;
    }

    public long energyUsed() {
        return work.energyUsed;
    }

    public ItemStack product() {
        return product;
    }

    // ==================== comparator ===================

    public int getRedstoneLevel() {
        // The comparator signal scales with how full the output slot is relative to its limit for
        // the current stack.
        return MekanismUtils.redstoneLevelFromContents(outputSlot.getCount(), outputSlot.getLimit(outputSlot.getStack()));
    }

    @Override
    protected void notifyComparatorChange() {
        // Every comparator change also marks the block for saving.
        super.notifyComparatorChange();
        markForSave();
    }

    @Override
    public HudSnapshot hudSnapshot() {
        // HUD data is built from this tile's accessors by the petro HUD reader.
        return HudPetroReader.synthesizer(this);
    }
}
