package io.github.obleria.mekanismengineering.integration.mekanism.upgrades;

import io.github.obleria.mekanismengineering.common.SaveFormat;
import io.github.obleria.mekanismengineering.integration.mekanism.SideConfigItems;
import io.github.obleria.mekanismengineering.integration.mekanism.TickSizedEnergyContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiPredicate;

import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.slot.InventoryContainerSlot;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.slot.BasicInventorySlot;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.item.interfaces.IUpgradeItem;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.InventorySlotInfo;
import mekanism.common.tile.interfaces.IHasVisualization;
import mekanism.common.util.EnumUtils;
import mekanism.common.util.UpgradeUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The server side upgrade controller.
 */
public class TileEntityUpgradeController extends UpgradeControllerCore implements IHasVisualization,
        UpgradeControllerHudSource {

    private static final String TAG_VERSION = "EngineeringUpgradeVersion";
    /**
     * The newest upgrade controller save format this code writes.
     *
     * @see SaveFormat
     */
    public static final int SCHEMA_VERSION = 1;

    private boolean clientRendering;

    /**
     * These fields are read in the constructor after super returns, but they are only assigned in
     * the getInitial* hooks. They must stay without initializers: Java runs field initializers
     * after super, and an initializer would reset the value set there.
     */
    private MachineEnergyContainer<TileEntityUpgradeController> energyContainer;
    private OffScreenSlot inputSlot;
    private OffScreenSlot outputSlot;
    private EnergyInventorySlot energySlot;

    /**
     * Set on every load, so the output slot, where older saves parked items,
     * is drained into the vault once on the first tick.
     */
    private boolean legacyOutput;

    public TileEntityUpgradeController(BlockPos pos, BlockState state) {
        super(pos, state);
        ConfigInfo itemConfig = configComponent.getConfig(TransmissionType.ITEM);
        if (itemConfig != null) {
            // Input allows insertion only, output allows extraction only, and INPUT_OUTPUT exposes
            // both slots.
            itemConfig.addSlotInfo(DataType.INPUT, new InventorySlotInfo(true, false, inputSlot));
            itemConfig.addSlotInfo(DataType.OUTPUT, new InventorySlotInfo(false, true, outputSlot));
            itemConfig.addSlotInfo(DataType.INPUT_OUTPUT, new InventorySlotInfo(true, true, inputSlot, outputSlot));
            itemConfig.addSlotInfo(DataType.ENERGY, new InventorySlotInfo(true, true, energySlot));
            //Every side defaults to input and output.
            for (RelativeSide side : EnumUtils.SIDES) {
                itemConfig.setDataType(DataType.INPUT_OUTPUT, side);
            }
        }
        ConfigInfo energyConfig = configComponent.setupInputConfig(TransmissionType.ENERGY, energyContainer);
        if (energyConfig != null) {
            for (RelativeSide side : EnumUtils.SIDES) {
                energyConfig.setDataType(DataType.INPUT, side);
            }
        }
        ejectorComponent = new TileComponentEjector(this);
        ejectorComponent.setOutputData(configComponent, TransmissionType.ITEM);
    }

    @Override
    @NotNull
    protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        EnergyContainerHelper builder = EnergyContainerHelper.forSideWithConfig(this);
        energyContainer = TickSizedEnergyContainer.input(this, listener);
        builder.addContainer(energyContainer);
        return builder.build();
    }

    @Override
    @NotNull
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        InventorySlotHelper builder = InventorySlotHelper.forSideWithConfig(this);
        // Any automation other than EXTERNAL may extract, so pipes can push upgrades in but never
        // pull them back out. Only IUpgradeItem stacks are accepted.
        inputSlot = new OffScreenSlot((stack, automation) -> automation != AutomationType.EXTERNAL,
                (stack, automation) -> stack.getItem() instanceof IUpgradeItem, listener);
        builder.addSlot(inputSlot);
        // Anything may extract, but only INTERNAL insertion is allowed, so outside automation
        // cannot fill the output slot.
        outputSlot = new OffScreenSlot((stack, automation) -> true,
                (stack, automation) -> automation == AutomationType.INTERNAL, listener);
        builder.addSlot(outputSlot);
        energySlot = EnergyInventorySlot.fill(energyContainer, listener, -16, 187);
        builder.addSlot(energySlot);
        return builder.build();
    }

    /**
     * Runs the base tick, then follows the radius, charges from the energy
     * slot, vaults fed-in upgrades and advances the current work.
     */
    @Override
    protected boolean serverTick() {
        // Charging and draining come before work(), so energy and upgrades that arrive this tick
        // are already in place when the job advances.
        boolean sendUpdatePacket = superServerTick();
        followRadius();
        if (energySlot != null) {
            energySlot.fillContainer();
        }
        drainInputSlot();
        work();
        return sendUpdatePacket;
    }

    /**
     * Pays this tick's energy cost, or returns false when the container
     * cannot cover it.
     */
    @Override
    protected boolean payTick() {
        // On a false return the container is left untouched here, because payTick only runs after
        // canPayTick has passed.
        if (!Joules.canPayTick(energyContainer)) {
            return false;
        }
        Joules.payTick(energyContainer);
        return true;
    }

    //Upgrades the current job has moved so far.

    public int moved() {
        ControllerJob current = job();
        return current == null ? 0 : current.moved();
    }

    //Total the current job plans to move.

    public int planned() {
        ControllerJob current = job();
        return current == null ? 0 : current.total();
    }

    //Held counts of the current job, keyed by lower-case reason.

    public Map<String, Integer> held() {
        // This builds a fresh map on each call, in the order of the job's held(). Keys use
        // Locale.ROOT so they don't change with the server's default locale; a reason FOO_BAR
        // becomes foo_bar. The map is empty when there is no job.
        Map<String, Integer> held = new LinkedHashMap<>();
        ControllerJob current = job();
        if (current != null) {
            current.held().forEach((reason, count) ->
                    held.put(reason.name().toLowerCase(Locale.ROOT), count));
        }
        return held;
    }

    //Upgrades the current job still lacks.

    public Map<Upgrade, Integer> missing() {
        ControllerJob current = job();
        // Map.of() is immutable, so callers must not write to the result when there is no job.
        return current == null ? Map.of() : current.missing();
    }

    /**
     * Moves upgrades fed in through the input slot into the vault. After a
     * load, the output slot is drained once as well.
     */
    private void drainInputSlot() {
        int moved = ControllerVaultIO.drain(inputSlot, vault());
        // The flag is cleared before the drain, so the output slot is drained at most once per
        // load, even if items stay in it.
        if (legacyOutput) {
            legacyOutput = false;
            moved += ControllerVaultIO.drain(outputSlot, vault());
        }
        // A save is only marked when something actually moved.
        if (moved > 0) {
            markForSave();
        }
    }

    /**
     * Stores up to the given count of the stack in the vault.
     *
     * @return The number taken from the stack.
     */
    public int deposit(ItemStack stack, int amount) {
        int taken = ControllerVaultIO.store(vault(), stack, amount);
        if (taken > 0) {
            markForSave();
        }
        return taken;
    }

    @Override
    public boolean isClientRendering() {
        return clientRendering;
    }

    /**
     * Flips whether the visualization is rendered.
     */
    public void toggleClientRendering() {
        clientRendering = !clientRendering;
    }

    /**
     * Hands back up to the given count of that type.
     */
    public int withdraw(Upgrade type, int amount) {
        return withdraw(type, amount, null);
    }

    /**
     * Hands back up to the given count of that type through the output slot.
     *
     * @param type   The upgrade to hand out.
     * @param amount The most to hand out.
     * @param player The player receiving the upgrades, or null.
     * @return The number actually handed out.
     */
    public int withdraw(Upgrade type, int amount, @Nullable Player player) {
        int given = ControllerVaultIO.withdraw(vault(), outputSlot, type, amount, player);
        if (given > 0) {
            markForSave();
        }
        return given;
    }

    /**
     * Withdraws up to a full stack of the type.
     */
    int withdrawStack(Upgrade type, Player player) {
        // The amount is capped at one stack of that upgrade item, so a single call never hands out
        // more than one stack holds.
        return withdraw(type, UpgradeUtils.getStack(type).getMaxStackSize(), player);
    }

    @Override
    protected void notifyComparatorChange() {
        super.notifyComparatorChange();
        markForSave();
    }

    @Override
    protected void writeData(CompoundTag tag) {
        // The version is written next to the store so that readData can check it before anything
        // is loaded.
        SaveFormat.write(tag, TAG_VERSION, SCHEMA_VERSION);
        saveStore(tag);
    }

    @Override
    protected void readData(CompoundTag tag) {
        // The version check runs before any loading. Unsupported side config is dropped before the
        // store is restored.
        SaveFormat.read(tag, TAG_VERSION, SCHEMA_VERSION, "An Upgrade Controller");
        //Drop any saved side config data for slots this block never had.
        SideConfigItems.dropUnsupported(configComponent);
        loadStore(tag);
        //Leftovers in the output slot get vaulted on the first tick.
        legacyOutput = true;
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.@NotNull Builder builder) {
        super.collectImplicitComponents(builder);
        // The store also goes into the item's data component, and applyImplicitComponents reads it
        // back when the block is placed.
        CompoundTag tag = new CompoundTag();
        saveStore(tag);
        builder.set(EngineeringDataComponents.UPGRADE_CONTROLLER.get(), CustomData.of(tag));
    }

    /**
     * Only horizontal facings are accepted.
     */
    @Override
    public void setFacing(@NotNull Direction direction, boolean notifyCaps) {
        // Up and down are ignored without any change.
        if (direction.getAxis().isHorizontal()) {
            super.setFacing(direction, notifyCaps);
        }
    }

    @Override
    protected void applyImplicitComponents(@NotNull BlockEntity.DataComponentInput input) {
        //Close unsupported faces before Mekanism applies the stored side config.
        Map<TransmissionType, DataType[]> faces = SideConfigItems.closeFacesBeforeApplying(
                configComponent, input.get(MekanismDataComponents.SIDE_CONFIG.get()));
        // super must run between the two SideConfigItems calls. The faces closed first are handed
        // to afterApplying once Mekanism has applied the stored config.
        super.applyImplicitComponents(input);
        SideConfigItems.afterApplying(this, configComponent, faces);
        CustomData data = input.get(EngineeringDataComponents.UPGRADE_CONTROLLER.get());
        // Without the component, the store is left as it is.
        if (data != null) {
            loadStore(data.copyTag());
        }
    }

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);
        // The radius reaches the client only through this tracker, and adoptRadius takes the
        // synced value.
        container.track(SyncableInt.create(this::getRadius, this::adoptRadius));
    }

    public MachineEnergyContainer<TileEntityUpgradeController> getEnergyContainer() {
        return energyContainer;
    }

    /**
     * Slot with real item storage for automation, but no slot in the GUI.
     */
    private static final class OffScreenSlot extends BasicInventorySlot {

        OffScreenSlot(BiPredicate<ItemStack, AutomationType> canExtract,
                      BiPredicate<ItemStack, AutomationType> canInsert, IContentsListener listener) {
            // The validator accepts any stack; all filtering is done by the insert and extract
            // predicates. The 0, 0 position goes unused because no container slot is created.
            super(canExtract, canInsert, stack -> true, listener, 0, 0);
        }

        @Override
        @Nullable
        public InventoryContainerSlot createContainerSlot() {
            // Returning null keeps the slot out of the menu, while automation can still reach its
            // stack.
            return null;
        }
    }
}
