// Stand-in for the Mekanism mod: the base of Mekanism machines (containers from the getInitial... hooks, components, ticking, saving,
// redstone control, and what its item keeps: slots, tanks, energy, upgrades and redstone control).
package mekanism.common.tile.base;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import mekanism.api.IConfigCardAccess;
import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.chemical.IMekanismChemicalHandler;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.energy.IMekanismStrictEnergyHandler;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.api.fluid.IMekanismFluidHandler;
import mekanism.api.inventory.IInventorySlot;
import mekanism.api.inventory.IMekanismInventory;
import mekanism.api.security.SecurityMode;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.attachments.containers.chemical.AttachedChemicals;
import mekanism.common.attachments.containers.energy.AttachedEnergy;
import mekanism.common.attachments.containers.fluid.AttachedFluids;
import mekanism.common.attachments.containers.item.AttachedItems;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeStateActive;
import mekanism.common.block.attribute.AttributeStateFacing;
import mekanism.common.block.attribute.AttributeUpgradeSupport;
import mekanism.common.block.attribute.Attributes;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.capabilities.holder.IHolder;
import mekanism.common.capabilities.holder.chemical.IChemicalTankHolder;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.fluid.IFluidTankHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableBoolean;
import mekanism.common.inventory.container.sync.SyncableEnum;
import mekanism.common.inventory.container.sync.SyncableValue;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.tile.component.ITileComponent;
import mekanism.common.tile.component.TileComponentFrequency;
import mekanism.common.tile.component.TileComponentSecurity;
import mekanism.common.tile.component.TileComponentUpgrade;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;
import mekanism.common.tile.interfaces.ITileActive;
import mekanism.common.tile.interfaces.IUpgradeTile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;

public abstract class TileEntityMekanism extends CapabilityTileEntity implements IMekanismInventory, IMekanismFluidHandler,
        IMekanismChemicalHandler, IMekanismStrictEnergyHandler, ITileActive, IUpgradeTile, IConfigCardAccess {

    private final Holder<Block> blockProvider;
    private final List<ITileComponent> components = new ArrayList<>();
    protected final TileComponentSecurity securityComponent;
    protected final TileComponentFrequency frequencyComponent;
    @Nullable
    protected final TileComponentUpgrade upgradeComponent;
    @Nullable
    private final IInventorySlotHolder itemHandler;
    @Nullable
    private final IFluidTankHolder fluidHandler;
    @Nullable
    private final IChemicalTankHolder chemicalHandler;
    @Nullable
    private final IEnergyContainerHolder energyHandler;
    protected boolean redstone;
    private boolean redstoneLastTick;
    private RedstoneControl controlType = RedstoneControl.DISABLED;
    private boolean comparatorDirty;
    private int currentRedstoneLevel;
    protected long ticker;
    protected final Supplier<Direction> facingSupplier = this::getDirection;

    protected TileEntityMekanism(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(typeOf(blockProvider), pos, state);
        this.blockProvider = blockProvider;
        presetVariables();
        securityComponent = new TileComponentSecurity(this);
        frequencyComponent = new TileComponentFrequency(this);
        AttributeUpgradeSupport upgrades = Attribute.get(blockProvider, AttributeUpgradeSupport.class);
        upgradeComponent = upgrades == null ? null : new TileComponentUpgrade(this, upgrades.supportedUpgrades());
        chemicalHandler = getInitialChemicalTanks(listener(ContainerType.CHEMICAL));
        fluidHandler = getInitialFluidTanks(listener(ContainerType.FLUID));
        energyHandler = getInitialEnergyContainers(listener(ContainerType.ENERGY));
        itemHandler = getInitialInventory(listener(ContainerType.ITEM));
    }

    private static BlockEntityType<?> typeOf(Holder<Block> blockProvider) {
        // Scans every registered block entity type for one whose valid blocks include this block,
        // and throws if none does, whereas Mekanism takes the type straight from the block.
        for (BlockEntityType<?> type : BuiltInRegistries.BLOCK_ENTITY_TYPE) {
            if (type.getValidBlocks().contains(blockProvider.value())) {
                return type;
            }
        }
        throw new IllegalStateException("No block entity type registered for " + blockProvider.value());
    }

    private IContentsListener listener(ContainerType<?, ?, ?> type) {
        return () -> {
            onContentsChanged();
            if (makesComparatorDirty(type)) {
                markDirtyComparator();
            }
        };
    }

    protected void presetVariables() {
    }

    public void addComponent(ITileComponent component) {
        components.add(component);
    }

    public Holder<Block> getBlockHolder() {
        return blockProvider;
    }

    public Block getBlockType() {
        return blockProvider.value();
    }

    // ---- container hooks ----

    @Nullable
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        return null;
    }

    @Nullable
    protected IFluidTankHolder getInitialFluidTanks(IContentsListener listener) {
        return null;
    }

    @Nullable
    protected IChemicalTankHolder getInitialChemicalTanks(IContentsListener listener) {
        return null;
    }

    @Nullable
    protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        return null;
    }

    @Override
    public List<IInventorySlot> getInventorySlots(@Nullable Direction side) {
        return itemHandler == null ? List.of() : itemHandler.getInventorySlots(side);
    }

    @Override
    public List<IExtendedFluidTank> getFluidTanks(@Nullable Direction side) {
        return fluidHandler == null ? List.of() : fluidHandler.getTanks(side);
    }

    @Override
    public List<IChemicalTank> getChemicalTanks(@Nullable Direction side) {
        return chemicalHandler == null ? List.of() : chemicalHandler.getTanks(side);
    }

    @Override
    public List<IEnergyContainer> getEnergyContainers(@Nullable Direction side) {
        return energyHandler == null ? List.of() : energyHandler.getEnergyContainers(side);
    }

    @Override
    public boolean hasInventory() {
        return itemHandler != null;
    }

    @Override
    public boolean canHandleFluid() {
        return fluidHandler != null;
    }

    @Override
    public boolean canHandleChemicals() {
        return chemicalHandler != null;
    }

    @Override
    public boolean canHandleEnergy() {
        return energyHandler != null;
    }

    @Override
    public void onContentsChanged() {
        markForSave();
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getCapability(BlockCapability<T, @Nullable Direction> capability, @Nullable Direction side) {
        if (capability == Capabilities.ITEM.block() && itemHandler != null && handles(itemHandler, side)) {
            return (T) handlerView(capability, side, () -> new TileHandlers.Items(this, side, itemHandler));
        } else if (capability == Capabilities.FLUID.block() && fluidHandler != null && handles(fluidHandler, side)) {
            return (T) handlerView(capability, side, () -> new TileHandlers.Fluids(this, side, fluidHandler));
        } else if (capability == Capabilities.CHEMICAL.block() && chemicalHandler != null && handles(chemicalHandler, side)) {
            return (T) handlerView(capability, side, () -> new TileHandlers.Chemicals(this, side, chemicalHandler));
        } else if (capability == Capabilities.STRICT_ENERGY.block() && energyHandler != null && handles(energyHandler, side)) {
            return (T) handlerView(capability, side, () -> new TileHandlers.Energy(this, side, energyHandler));
        }
        return super.getCapability(capability, side);
    }

    /** One handler view per capability and side, kept like Mekanism's capability cache, so a lookup hands back the same object. */
    private final java.util.Map<BlockCapability<?, ?>, Object[]> handlerViews = new java.util.HashMap<>();

    private Object handlerView(BlockCapability<?, ?> capability, @Nullable Direction side, Supplier<Object> make) {
        Object[] views = handlerViews.computeIfAbsent(capability, key -> new Object[7]);
        int index = side == null ? 6 : side.ordinal();
        if (views[index] == null) {
            views[index] = make.get();
        }
        return views[index];
    }

    private static boolean handles(IHolder holder, @Nullable Direction side) {
        return side == null || holder.canInsert(side) || holder.canExtract(side);
    }

    // ---- ticking ----

    public static void tickServer(Level level, BlockPos pos, BlockState state, TileEntityMekanism tile) {
        tile.serverTickAll();
    }

    public static void tickClient(Level level, BlockPos pos, BlockState state, TileEntityMekanism tile) {
        tile.onUpdateClient();
        tile.ticker++;
    }

    private void serverTickAll() {
        for (ITileComponent component : List.copyOf(components)) {
            component.tick();
        }
        if (onUpdateServer()) {
            sendUpdatePacket();
        }
        redstoneLastTick = isPowered();
        if (comparatorDirty) {
            comparatorDirty = false;
            int level = getRedstoneLevel();
            if (level != currentRedstoneLevel) {
                currentRedstoneLevel = level;
                notifyComparatorChange();
            }
        }
        ticker++;
    }

    protected boolean onUpdateServer() {
        return false;
    }

    protected void onUpdateClient() {
    }

    // ---- redstone and comparators ----

    /** Whether the machine may work under its redstone control mode: always, with a signal, without one, or on a signal's rise. */
    public boolean canFunction() {
        if (!supportsRedstone()) {
            return true;
        }
        return switch (controlType) {
            case DISABLED -> true;
            case HIGH -> isPowered();
            case LOW -> !isPowered();
            case PULSE -> isPowered() && !redstoneLastTick;
        };
    }

    public boolean supportsRedstone() {
        return Attribute.has(blockProvider, Attributes.AttributeRedstone.class);
    }

    public RedstoneControl getControlType() {
        return controlType;
    }

    public void setControlType(RedstoneControl type) {
        controlType = type;
        markForSave();
    }

    public boolean isPowered() {
        return redstone;
    }

    public void onNeighborChange(Block block, BlockPos neighborPos) {
        if (!isRemote()) {
            updatePower();
        }
    }

    private void updatePower() {
        if (level != null) {
            redstone = level.hasNeighborSignal(worldPosition);
        }
    }

    public int getRedstoneLevel() {
        return 0;
    }

    public int getCurrentRedstoneLevel() {
        return currentRedstoneLevel;
    }

    protected boolean makesComparatorDirty(ContainerType<?, ?, ?> type) {
        return type == ContainerType.ITEM;
    }

    public void markDirtyComparator() {
        comparatorDirty = true;
    }

    protected void notifyComparatorChange() {
        if (level != null) {
            level.updateNeighbourForOutputSignal(worldPosition, getBlockType());
        }
    }

    // ---- facing and active state ----

    public Direction getDirection() {
        Direction facing = Attribute.getFacing(getBlockState());
        return facing == null ? Direction.NORTH : facing;
    }

    public void setFacing(Direction direction) {
        setFacing(direction, true);
    }

    public void setFacing(Direction direction, boolean notifyCaps) {
        if (!Attribute.has(blockProvider, AttributeStateFacing.class) || direction == getDirection()) {
            return;
        }
        BlockState state = Attribute.setFacing(getBlockState(), direction);
        setBlockState(state);
        if (level != null) {
            level.setBlockAndUpdate(worldPosition, state);
        }
        if (notifyCaps) {
            invalidateDirectionCaches(direction);
            invalidateCapabilitiesFull();
        }
    }

    protected void invalidateDirectionCaches(Direction newDirection) {
    }

    public Direction getLeftSide() {
        return RelativeSide.LEFT.getDirection(getDirection());
    }

    public Direction getOppositeDirection() {
        return getDirection().getOpposite();
    }

    @Override
    public boolean getActive() {
        return Attribute.has(blockProvider, AttributeStateActive.class) && Attribute.isActive(getBlockState());
    }

    @Override
    public void setActive(boolean active) {
        if (Attribute.has(blockProvider, AttributeStateActive.class) && active != getActive()) {
            BlockState state = Attribute.setActive(getBlockState(), active);
            setBlockState(state);
            if (level != null) {
                level.setBlockAndUpdate(worldPosition, state);
            }
        }
    }

    // ---- upgrades ----

    @Override
    public boolean supportsUpgrades() {
        return upgradeComponent != null;
    }

    @Override
    public TileComponentUpgrade getComponent() {
        return upgradeComponent;
    }

    @Override
    public void recalculateUpgrades(Upgrade upgrade) {
        if (upgrade == Upgrade.SPEED || upgrade == Upgrade.ENERGY) {
            for (IEnergyContainer container : getEnergyContainers(null)) {
                if (container instanceof MachineEnergyContainer<?> machine) {
                    machine.updateEnergyPerTick();
                    if (upgrade == Upgrade.ENERGY) {
                        machine.updateMaxEnergy();
                    }
                }
            }
        }
    }

    // ---- security and frequencies ----

    public TileComponentSecurity getSecurity() {
        return securityComponent;
    }

    @Nullable
    public UUID getOwnerUUID() {
        return securityComponent.getOwnerUUID();
    }

    public void setOwnerUUID(@Nullable UUID owner) {
        securityComponent.setOwnerUUID(owner, "");
    }

    public String getOwnerName() {
        return securityComponent.getOwnerName();
    }

    public TileComponentFrequency getFrequencyComponent() {
        return frequencyComponent;
    }

    @Nullable
    public <FREQ extends Frequency> FREQ getFrequency(FrequencyType<FREQ> type) {
        return frequencyComponent.getFrequency(type);
    }

    public void setFrequency(FrequencyType<?> type, Frequency.FrequencyIdentity data, UUID player) {
        frequencyComponent.setFrequencyFromData(type, data, player);
    }

    public void removeFrequency(FrequencyType<?> type, Frequency.FrequencyIdentity data, UUID player) {
        frequencyComponent.removeFrequencyFromData(type, data, player);
    }

    public <FREQ extends Frequency> List<FREQ> getPublicCache(FrequencyType<FREQ> type) {
        return new ArrayList<>(type.getManagerWrapper().getPublicManager().getFrequencies());
    }

    public <FREQ extends Frequency> List<FREQ> getPrivateCache(FrequencyType<FREQ> type) {
        UUID owner = getOwnerUUID();
        return owner == null ? List.of() : new ArrayList<>(type.getManager(owner, SecurityMode.PRIVATE).getFrequencies());
    }

    public <FREQ extends Frequency> List<FREQ> getTrustedCache(FrequencyType<FREQ> type) {
        UUID owner = getOwnerUUID();
        return owner == null ? List.of() : new ArrayList<>(type.getManager(owner, SecurityMode.TRUSTED).getFrequencies());
    }

    // ---- GUI ----

    public void encodeExtraContainerData(RegistryFriendlyByteBuf buffer) {
    }

    /** What the tile's menu syncs to the client's copy: its components', then the stored energy and the tanks' contents. */
    public void addContainerTrackers(MekanismContainer container) {
        for (ITileComponent component : components) {
            component.trackForMainContainer(container);
        }
        container.track(SyncableBoolean.create(() -> redstone, value -> redstone = value));
        container.track(SyncableEnum.create(index -> RedstoneControl.values()[index], RedstoneControl.DISABLED, () -> controlType,
                value -> controlType = value));
        trackContents(container, () -> getEnergyContainers(null), IEnergyContainer::getEnergy, IEnergyContainer::setEnergy,
                UnaryOperator.identity(), Long::equals);
        trackContents(container, () -> getFluidTanks(null), IExtendedFluidTank::getFluid, IExtendedFluidTank::setStackUnchecked,
                FluidStack::copy, (a, b) -> a.getAmount() == b.getAmount() && FluidStack.isSameFluidSameComponents(a, b));
        trackContents(container, () -> getChemicalTanks(null), IChemicalTank::getStack, IChemicalTank::setStackUnchecked,
                ChemicalStack::copy, ChemicalStack::equals);
    }

    /**
     * The contents of one kind of container as one synced value: a client's copy may hold more or fewer containers of a
     * kind than the server's, so its containers take the server's in order, as many as both have.
     */
    private static <C, V> void trackContents(MekanismContainer container, Supplier<List<C>> containers, Function<C, V> read,
            BiConsumer<C, V> write, UnaryOperator<V> copy, BiPredicate<V, V> same) {
        container.track(new SyncableValue<List<V>>(() -> containers.get().stream().map(read).toList(), values -> {
            List<C> targets = containers.get();
            for (int i = 0; i < values.size() && i < targets.size(); i++) {
                write.accept(targets.get(i), copy.apply(values.get(i)));
            }
        }) {
            @Override
            protected boolean same(List<V> a, List<V> b) {
                for (int i = 0; i < a.size(); i++) {
                    if (i >= b.size() || !same.test(a.get(i), b.get(i))) {
                        return false;
                    }
                }
                return a.size() == b.size();
            }

            @Override
            protected List<V> snapshot(List<V> values) {
                return values.stream().map(copy).toList();
            }
        });
    }

    // ---- configuration card ----

    @Override
    public String getConfigCardName() {
        return getBlockType().getDescriptionId();
    }

    @Override
    public CompoundTag getConfigurationData(HolderLookup.Provider provider, Player player) {
        CompoundTag data = new CompoundTag();
        writeSustainedData(provider, data);
        return data;
    }

    @Override
    public void setConfigurationData(HolderLookup.Provider provider, Player player, CompoundTag data) {
        readSustainedData(provider, data);
    }

    @Override
    public void configurationDataSet() {
        setChanged();
        invalidateCapabilitiesFull();
        sendUpdatePacket();
    }

    @Override
    public BlockEntityType<?> getConfigurationDataType() {
        return getType();
    }

    public void writeSustainedData(HolderLookup.Provider provider, CompoundTag data) {
    }

    public void readSustainedData(HolderLookup.Provider provider, CompoundTag data) {
    }

    // ---- lifecycle ----

    @Override
    public void onLoad() {
        super.onLoad();
        if (!isRemote()) {
            updatePower();
        }
    }

    public void onAdded() {
        updatePower();
        currentRedstoneLevel = getRedstoneLevel();
        invalidateCapabilitiesFull();
    }

    public void blockRemoved() {
        for (ITileComponent component : components) {
            component.removed();
        }
    }

    // ---- the item's data ----

    /** Whether the containers of this type are kept with the machine (saved and put on its item). */
    public boolean persists(ContainerType<?, ?, ?> type) {
        return true;
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        for (ITileComponent component : components) {
            component.collectImplicitComponents(builder);
        }
        if (supportsRedstone()) {
            builder.set(MekanismDataComponents.REDSTONE_CONTROL.get(), controlType);
        }
        attach(builder, ContainerType.ITEM, MekanismDataComponents.ATTACHED_ITEMS.get(), getInventorySlots(null),
                slot -> slot.getStack().copy(), ItemStack::isEmpty, AttachedItems::new);
        attach(builder, ContainerType.FLUID, MekanismDataComponents.ATTACHED_FLUIDS.get(), getFluidTanks(null),
                tank -> tank.getFluid().copy(), FluidStack::isEmpty, AttachedFluids::new);
        attach(builder, ContainerType.CHEMICAL, MekanismDataComponents.ATTACHED_CHEMICALS.get(), getChemicalTanks(null),
                tank -> tank.getStack().copy(), ChemicalStack::isEmpty, AttachedChemicals::new);
        attach(builder, ContainerType.ENERGY, MekanismDataComponents.ATTACHED_ENERGY.get(), getEnergyContainers(null),
                IEnergyContainer::getEnergy, energy -> energy == 0, AttachedEnergy::new);
    }

    /** Puts the contents of the containers on the item, unless they are all empty. */
    private <C, V, A> void attach(DataComponentMap.Builder builder, ContainerType<?, ?, ?> type, DataComponentType<A> component,
            List<C> containers, Function<C, V> contents, Predicate<V> empty, Function<List<V>, A> attached) {
        List<V> values = containers.stream().map(contents).toList();
        if (persists(type) && !values.stream().allMatch(empty)) {
            builder.set(component, attached.apply(values));
        }
    }

    @Override
    protected void applyImplicitComponents(DataComponentInput input) {
        super.applyImplicitComponents(input);
        for (ITileComponent component : components) {
            component.applyImplicitComponents(input);
        }
        controlType = input.getOrDefault(MekanismDataComponents.REDSTONE_CONTROL, controlType);
        AttachedItems items = input.get(MekanismDataComponents.ATTACHED_ITEMS);
        restore(ContainerType.ITEM, getInventorySlots(null), items == null ? null : items.containers(), IInventorySlot::setStack);
        AttachedFluids fluids = input.get(MekanismDataComponents.ATTACHED_FLUIDS);
        restore(ContainerType.FLUID, getFluidTanks(null), fluids == null ? null : fluids.containers(), IExtendedFluidTank::setStack);
        AttachedChemicals chemicals = input.get(MekanismDataComponents.ATTACHED_CHEMICALS);
        restore(ContainerType.CHEMICAL, getChemicalTanks(null), chemicals == null ? null : chemicals.containers(), IChemicalTank::setStack);
        AttachedEnergy energy = input.get(MekanismDataComponents.ATTACHED_ENERGY);
        restore(ContainerType.ENERGY, getEnergyContainers(null), energy == null ? null : energy.containers(), IEnergyContainer::setEnergy);
    }

    /** Fills the containers, in order, with what the item kept. */
    private <C, V> void restore(ContainerType<?, ?, ?> type, List<C> containers, @Nullable List<V> kept, BiConsumer<C, V> set) {
        if (kept != null && persists(type)) {
            for (int i = 0; i < containers.size() && i < kept.size(); i++) {
                set.accept(containers.get(i), kept.get(i));
            }
        }
    }

    // ---- saving ----

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        for (ITileComponent component : components) {
            component.write(tag, provider);
        }
        ListTag items = new ListTag();
        List<IInventorySlot> slots = getInventorySlots(null);
        for (int i = 0; i < slots.size(); i++) {
            CompoundTag slot = slots.get(i).serializeNBT(provider);
            if (!slot.isEmpty()) {
                slot.putInt("Slot", i);
                items.add(slot);
            }
        }
        tag.put("Items", items);
        ListTag fluids = new ListTag();
        for (IExtendedFluidTank tank : getFluidTanks(null)) {
            fluids.add(tank.serializeNBT(provider));
        }
        tag.put("fluid_tanks", fluids);
        ListTag chemicals = new ListTag();
        for (IChemicalTank tank : getChemicalTanks(null)) {
            chemicals.add(tank.serializeNBT(provider));
        }
        tag.put("chemical_tanks", chemicals);
        ListTag energy = new ListTag();
        for (IEnergyContainer container : getEnergyContainers(null)) {
            energy.add(container.serializeNBT(provider));
        }
        tag.put("energy_containers", energy);
        tag.putBoolean("redstone", redstone);
        tag.putInt("controlType", controlType.ordinal());
        writeSustainedData(provider, tag);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        for (ITileComponent component : components) {
            component.read(tag, provider);
        }
        List<IInventorySlot> slots = getInventorySlots(null);
        ListTag items = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag slot = items.getCompound(i);
            int index = slot.getInt("Slot");
            if (index >= 0 && index < slots.size()) {
                slots.get(index).deserializeNBT(provider, slot);
            }
        }
        List<IExtendedFluidTank> tanks = getFluidTanks(null);
        ListTag fluids = tag.getList("fluid_tanks", Tag.TAG_COMPOUND);
        for (int i = 0; i < fluids.size() && i < tanks.size(); i++) {
            tanks.get(i).deserializeNBT(provider, fluids.getCompound(i));
        }
        List<IChemicalTank> chemicalTanks = getChemicalTanks(null);
        ListTag chemicals = tag.getList("chemical_tanks", Tag.TAG_COMPOUND);
        for (int i = 0; i < chemicals.size() && i < chemicalTanks.size(); i++) {
            chemicalTanks.get(i).deserializeNBT(provider, chemicals.getCompound(i));
        }
        List<IEnergyContainer> containers = getEnergyContainers(null);
        ListTag energy = tag.getList("energy_containers", Tag.TAG_COMPOUND);
        for (int i = 0; i < energy.size() && i < containers.size(); i++) {
            containers.get(i).deserializeNBT(provider, energy.getCompound(i));
        }
        redstone = tag.getBoolean("redstone");
        controlType = RedstoneControl.values()[tag.getInt("controlType")];
        readSustainedData(provider, tag);
    }
}
