/*
 * Runs the constructor block on the server each tick. It charges from the battery slot and moves
 * leftovers from the old deposit slot into the core. It then sizes a block budget from config and
 * speed upgrades, and lets ConstructorCore work while each worked block pays a per-block energy
 * cost. Screen buttons, supply clicks, inventory deposits and give-back requests all act on the
 * core and end in changed(), which saves and refreshes the synced ConstructorView. Core state is
 * stored both in NBT and in an item data component. A throttled update tag carries hologram params
 * to the client, where plan() rebuilds the plan from the view.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.constructor;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.common.WarnOnce;
import io.github.obleria.mekanismengineering.common.constructor.ConstructorCore;
import io.github.obleria.mekanismengineering.common.constructor.ConstructorStatus;
import io.github.obleria.mekanismengineering.common.constructor.HologramParams;
import io.github.obleria.mekanismengineering.common.constructor.PlanPower;
import io.github.obleria.mekanismengineering.common.constructor.PlanRole;
import io.github.obleria.mekanismengineering.common.constructor.StructurePlan;
import io.github.obleria.mekanismengineering.common.constructor.StructureRemoval;
import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.EngineeringConfigurableTile;
import io.github.obleria.mekanismengineering.integration.mekanism.SideConfigItems;
import io.github.obleria.mekanismengineering.integration.mekanism.TickSizedEnergyContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.UpgradeCurves;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudQuantumReader;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudSource;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringContainerTypes;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import mekanism.api.IContentsListener;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.attachments.component.AttachedSideConfig;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeGui;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.slot.InventoryContainerSlot;
import mekanism.common.inventory.slot.BasicInventorySlot;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.interfaces.IBoundingBlock;
import mekanism.common.util.MekanismUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/// Block entity of the Precision Multiblock Constructor. Plan and run state
/// live in [ConstructorCore]; this class handles power, persistence and the
/// Mekanism plumbing.
public final class TileEntityPrecisionMultiblockConstructor extends EngineeringConfigurableTile implements IBoundingBlock, HudSource {
    /// Screen button ids.
    public static final int BUTTON_KIND = 0;
    public static final int BUTTON_SIZE = 1;
    public static final int BUTTON_START = 7;
    public static final int BUTTON_PAUSE = 8;
    public static final int BUTTON_VERIFY = 9;
    public static final int BUTTON_GAP_LESS = 10;
    public static final int BUTTON_GAP_MORE = 11;
    public static final int BUTTON_PORTS_LESS = 12;
    public static final int BUTTON_PORTS_MORE = 13;
    public static final int BUTTON_KIND_BACK = 14;
    public static final int BUTTON_CONFIG = 15;
    public static final int BUTTON_MODULE = 16;
    public static final int MODULE_BUTTONS = 8;
    public static final int BUTTON_PORT_MODE = 32;
    public static final int BUTTON_INSIDE = 26;
    public static final int BUTTON_BACK = 24;
    public static final int BUTTON_REMOVE = 25;

    /// Screen position of the battery slot.
    public static final int ENERGY_X = -16;
    public static final int ENERGY_Y = 248;

    /**
     * Key for the core state in both the saved NBT and the item component tag, read back by
     * readData and loadState.
     */
    private static final String TAG_STATE = "EngineeringConstructor";
    private static final String TAG_HOLOGRAM = "EngineeringHologram";
    /**
     * Highest comparator level, output once the run is DONE.
     */
    private static final int FULL_SIGNAL = 15;

    private TickSizedEnergyContainer<TileEntityPrecisionMultiblockConstructor> energyContainer;
    private EnergyInventorySlot energySlot;
    /**
     * Number of bounding blocks currently receiving power; it is saved so the count survives a
     * reload.
     */
    private int numPowering;
    private static final String TAG_NUM_POWERING = "EngineeringNumPowering";

    private final ConstructorCore core = new ConstructorCore();
    private final ConstructorView view = new ConstructorView();
    /**
     * Item handler given to automation; it writes into core and asks for a save through the
     * lambda.
     */
    private final ConstructorItemInput input = new ConstructorItemInput(core, () -> markForSave());
    /**
     * The callbacks let buttons open screens, check access, build the world view and report
     * removal results without holding this block entity.
     */
    private final ConstructorButtons<ServerPlayer> buttons = new ConstructorButtons<>(
            core, this::openScreen, this::denied, this::world, this::removeTold);

    /// Last comparator level, compared in updateSignal.
    private int signal;

    /// Throttles hologram update packets; the client keeps the last params it received.
    private final HologramThrottle hologramSent = new HologramThrottle();
    /**
     * Client-side copy of the hologram; only readUpdate replaces it.
     */
    private HologramParams hologram = HologramParams.NONE;
    /**
     * Set each serverTick just before work runs, because work receives only this block entity
     * through ForeignCall and reads the budget and cost from these fields.
     */
    private int workBudget;
    private long workCost;

    public TileEntityPrecisionMultiblockConstructor(BlockPos pos, BlockState state) {
        super(EngineeringBlocks.PRECISION_MULTIBLOCK_CONSTRUCTOR, pos, state);
        ConstructorFaces.setup(configComponent, energyContainer, this::portsChanged);
        ejectorComponent = new TileComponentEjector(this);
    }

    @Override
    protected @NotNull IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        EnergyContainerHelper builder = EnergyContainerHelper.forSideWithConfig(this);
        energyContainer = TickSizedEnergyContainer.input(this, listener);
        builder.addContainer(energyContainer);
        return builder.build();
    }

    @Override
    protected @NotNull IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        InventorySlotHelper builder = InventorySlotHelper.forSide(this::getDirection);
        // The battery slot fills energyContainer, so that field must already be set when this
        // runs.
        energySlot = EnergyInventorySlot.fill(energyContainer, listener, ENERGY_X, ENERGY_Y);
        // Slot order matters: migrateLegacyDeposit reads index 0 as the legacy slot, so it must
        // stay first.
        builder.addSlot(new LegacyDepositSlot(listener));
        builder.addSlot(energySlot);
        return builder.build();
    }

    @Override
    protected boolean serverTick() {
        boolean sendUpdatePacket = superServerTick();
        energySlot.fillContainer();
        migrateLegacyDeposit();
        // The tick cost covers the whole budget; each block pays the per-block cost.
        long perBlock = Joules.perTickCeil(energyContainer);
        int budget = budget();
        this.workCost = perBlock;
        this.workBudget = budget;
        // The tick cost scales with the budget; for example, 100 joules per block with a budget of
        // 8 sets a tick cost of 800.
        energyContainer.setTickCost(perBlock * budget);
        // Sampled after the battery fill and before work, so the later drop counts only this
        // tick's spending and not the charge coming in.
        long before = Joules.stored(energyContainer);
        // Apply pending port modes before any work.
        if (core.modesPending()) {
            core.applyModes(world());
        }
        ConstructorStatus status = core.status();
        // Only these states do work; any other status skips the work step entirely.
        boolean busy = status.working()
                || status.waiting()
                || status == ConstructorStatus.VERIFYING
                || core.removing();
        // Work up to the budget this tick, paying per block; a throw from a
        // neighbouring block stops this tick's work.
        if (busy && canFunction() && !ForeignCall.run(
                TileEntityPrecisionMultiblockConstructor::work, this,
                TileEntityPrecisionMultiblockConstructor::workThrew, this)) {
            markForSave();
        }
        // Shown usage is the energy actually drawn this tick.
        view.refresh(core, budget, Math.max(0L, before - Joules.stored(energyContainer)));
        // Active follows working() alone, so waiting, verifying or removing show as inactive.
        setActive(core.status().working());
        updateSignal();
        // An update packet is sent when the hologram throttle says one is due by game time, or
        // when the super tick asked for one.
        return hologramSent.due(level.getGameTime(),
                () -> HologramParams.of(core.plan(), core.run())) || sendUpdatePacket;
    }

    /**
     * Built fresh on each call from the current level, position, facing and owner, so a turned
     * block or a new owner is always seen.
     */
    private ConstructorWorld world() {
        return new ConstructorWorld(level, worldPosition, getDirection(), getOwnerUUID());
    }

    private void work() {
        ConstructorStatus before = core.status();
        // Lets the core test and pay workCost one block at a time instead of paying the whole tick
        // cost up front.
        PlanPower power = new PlanPower(
                () -> Joules.canPay(energyContainer, workCost),
                () -> Joules.pay(energyContainer, workCost));
        // core.tick returns how many blocks were worked this tick.
        int worked = core.tick(world(), workBudget, power);
        // Save only when blocks were worked or the status changed.
        if (worked > 0 || core.status() != before) {
            markForSave();
        }
    }

    private static void workThrew(Object where, Throwable failure) {
        // Logging is gated by WarnOnce under the constructor.foreign key. Only the exception's
        // class name is logged.
        if (WarnOnce.allow("constructor.foreign", 3)) {
            LogUtils.getLogger().warn(
                    "A block next to a Precision Multiblock Constructor threw while it placed"
                            + " a block ({}); this tick's work stops there",
                    failure.getClass().getName());
        }
    }

    private int budget() {
        // Worked example: a base of 4 times a speed factor of 2.5 rounds to 10, and a cap of 8
        // makes it 8. A base of 4 times 0.1 rounds to 0, and the floor lifts it to 1.
        long wanted = Math.round(ServerConfig.get(ServerConfig.CONSTRUCTOR_BASE_BUDGET)
                * UpgradeCurves.speedFactor(this));
        return (int) Math.max(1, Math.min(wanted, ServerConfig.get(ServerConfig.CONSTRUCTOR_BUDGET_CAP)));
    }

    /// Moves anything left in the old deposit slot into the held materials.
    private void migrateLegacyDeposit() {
        IInventorySlot legacy = getInventorySlots(null).get(0);
        if (!legacy.isEmpty()) {
            // The slot is emptied right after migrate whatever migrate kept, so the old slot never
            // feeds twice.
            ConstructorItemInput.migrate(core, legacy.getStack(), level, worldPosition);
            legacy.setEmpty();
            changed();
        }
    }

    private void changed() {
        markForSave();
        // Passes 0 as energy used, so a refresh between ticks shows no draw until the next
        // serverTick.
        view.refresh(core, budget(), 0L);
    }

    /// The old deposit slot, kept so saved contents still load. Automation can
    /// neither insert nor extract, and it has no container slot.
    private static final class LegacyDepositSlot extends BasicInventorySlot {
        LegacyDepositSlot(IContentsListener listener) {
            super(stack -> true, stack -> false, stack -> false, listener, 0, 0);
        }

        @Override
        public @Nullable InventoryContainerSlot createContainerSlot() {
            return null;
        }
    }

    // Comparator output: full when done, otherwise scaled to the build progress.
    private void updateSignal() {
        // Math.max(1, ...) keeps the scaling from dividing by zero when the plan has no order.
        // DONE always gives 15, whatever the cursor.
        int next = core.status() == ConstructorStatus.DONE
                ? FULL_SIGNAL
                : MekanismUtils.redstoneLevelFromContents(
                        core.run().cursor(), Math.max(1, core.plan().orderSize()));
        // The comparator is marked only on a change, not on every tick.
        if (next != this.signal) {
            this.signal = next;
            markDirtyComparator();
        }
    }

    /// Screen-button delivery; the rules, including the player access test,
    /// live in [buttons].
    boolean press(ServerPlayer player, int id) {
        // Only a true result saves and refreshes; openScreen always returns false, so opening a
        // screen never does.
        boolean changed = buttons.press(player, id);
        if (changed) {
            changed();
        }
        return changed;
    }

    /// Opens the main or the config screen; never reports a change.
    private boolean openScreen(ServerPlayer player, boolean config) {
        // The config screen uses its own container type and title, while the main screen comes
        // from the block's GUI attribute.
        player.openMenu(config ? EngineeringContainerTypes.PRECISION_MULTIBLOCK_CONSTRUCTOR_CONFIG
                        .getProvider(Component.translatable("container.mekanismengineering.precision_multiblock_constructor_config"), this, false)
                        : Attribute.getOrThrow(getBlockHolder(), AttributeGui.class).getProvider(this, false),
                buffer -> {
                    buffer.writeBlockPos(worldPosition);
                    // Only the main screen gets the extra container data, so the config screen's
                    // client side must read just the position.
                    if (!config) {
                        encodeExtraContainerData(buffer);
                    }
                });
        return false;
    }

    /// A removal still in progress is reported as removed.
    private void removeTold(ServerPlayer player, StructureRemoval.Result result) {
        // REMOVING is reported as REMOVED, so the translation key ends in "removed" while blocks
        // are still coming out.
        StructureRemoval.Result told = result == StructureRemoval.Result.REMOVING
                ? StructureRemoval.Result.REMOVED : result;
        player.displayClientMessage(
                net.minecraft.network.chat.Component.translatable(
                        "gui.mekanismengineering.constructor.remove." + told.name().toLowerCase(Locale.ROOT)),
                true);
    }

    private boolean denied(ServerPlayer player) {
        if (ConstructorWorld.denied(level, worldPosition, getDirection(), player, core.plan())) {
            // The true flag shows the message above the hotbar instead of in chat.
            player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                    "gui.mekanismengineering.constructor.denied"), true);
            return true;
        }
        return false;
    }

    /// Left/right move between the carried stack and the held materials,
    /// shift moves them to the player's inventory. Returns whether anything
    /// moved.
    boolean supplyClick(ServerPlayer player, AbstractContainerMenu menu, int index, int action) {
        boolean acted = SupplyClicks.click(core, player, menu, index, action);
        if (acted) {
            changed();
        }
        return acted;
    }

    /// Deposits a stack the plan wants; returns how many items were taken.
    int depositFromInventory(ItemStack stack) {
        // Stacks the plan does not want return 0 without touching the core.
        int taken = ConstructorItemInput.wanted(core.plan(), stack)
                ? core.offer(ConstructorItemInput.itemId(stack), stack.getCount()) : 0;
        if (taken > 0) {
            changed();
        }
        return taken;
    }

    /// Returns held materials into the player's inventory.
    boolean giveBack(ServerPlayer player, ResourceLocation id) {
        boolean any = ConstructorItemInput.giveBack(core, player, id);
        if (any) {
            changed();
        }
        return any;
    }

    /// Port changes alter the exposed capabilities, so they are invalidated.
    private void portsChanged() {
        // level is null before the block is placed, and only the server invalidates capabilities.
        if (level != null && !level.isClientSide) {
            level.invalidateCapabilities(worldPosition);
        }
    }

    // ---- bounding-block redstone ----

    public boolean isPowered() {
        // Powered when the main block has a redstone signal or any bounding block does.
        return redstone || numPowering > 0;
    }

    @Override
    public void onBoundingBlockPowerChange(BlockPos boundingPos, int oldLevel, int newLevel) {
        // Only on/off transitions change the count: 0 to 5 adds one, 5 to 10 changes nothing, and
        // 10 to 0 removes one.
        if (oldLevel > 0) {
            if (newLevel == 0) {
                numPowering--;
            }
        } else if (newLevel > 0) {
            numPowering++;
        }
    }

    // ---- bounding-block capabilities ----

    /// Only the main block answers for capabilities; the bounding blocks never do.
    @Override
    public boolean isOffsetCapabilityDisabled(@NotNull BlockCapability<?, @Nullable Direction> capability,
            Direction side, @NotNull Vec3i offset) {
        // Offset zero is the main block; any other offset is a bounding block and is disabled.
        return !Vec3i.ZERO.equals(offset);
    }

    @Nullable
    public IItemHandler itemInput(@Nullable Direction side) {
        // Faces ConstructorFaces does not open for items get null, so automation sees no handler
        // there.
        return ConstructorFaces.takesItems(configComponent, getDirection(), side) ? input : null;
    }

    @Override
    public void setFacing(@NotNull Direction direction, boolean notifyCaps) {
        // Vertical facings are ignored entirely: no pause, no removal cancel and no facing change.
        if (direction.getAxis().isHorizontal()) {
            pauseWhenTurned(direction);
            super.setFacing(direction, notifyCaps);
        }
    }

    /// The plan is laid out for the current facing, so turning the block
    /// pauses the run and cancels any removal.
    private void pauseWhenTurned(Direction direction) {
        // Setting the same facing again leaves the run untouched.
        if (direction != getDirection()) {
            core.run().pause();
            core.cancelRemoval();
            changed();
        }
    }

    // ---- persistence (NBT + component) ----

    private CompoundTag stateTag() {
        CompoundTag state = new CompoundTag();
        state.put(TAG_STATE, ConstructorNbt.toTag(core.save()));
        return state;
    }

    private void loadState(CompoundTag state) {
        core.load(ConstructorNbt.fromTag(state.getCompound(TAG_STATE)));
        // A removal never carries over from the item.
        core.cancelRemoval();
        // A placed block waits for the player to press start.
        core.run().pause();
        view.refresh(core, budget(), 0L);
    }

    @Override
    protected void collectImplicitComponents(@NotNull DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        // The core state rides on the dropped item through this component, and
        // applyImplicitComponents reads it back.
        builder.set(EngineeringDataComponents.CONSTRUCTOR_STATE.get(), CustomData.of(stateTag()));
    }

    @Override
    protected void applyImplicitComponents(@NotNull BlockEntity.DataComponentInput input) {
        // Faces this block does not support are closed before the stored side
        // config is applied, then the remaining faces are restored.
        AttachedSideConfig importing = input.get(MekanismDataComponents.SIDE_CONFIG.get());
        Map<TransmissionType, DataType[]> surviving = SideConfigItems.closeFacesBeforeApplying(configComponent, importing);
        super.applyImplicitComponents(input);
        SideConfigItems.afterApplying(this, configComponent, surviving);
        // Runs after the super apply and the SideConfigItems pass, so its reading of the item's
        // side config is applied on top of theirs.
        ConstructorFaces.readItem(configComponent, importing);
        CustomData data = input.get(EngineeringDataComponents.CONSTRUCTOR_STATE.get());
        // An item without constructor state leaves the core as it is.
        if (data != null) {
            loadState(data.copyTag());
        }
    }

    @Override
    protected void writeData(@NotNull CompoundTag tag) {
        // Written on every save as a marker; readData passes the tag to openOldEnergyDefault,
        // which handles tags saved before this default.
        tag.putBoolean("energyFacesOpen", true);
        ConstructorFaces.write(tag);
        tag.putInt(TAG_NUM_POWERING, numPowering);
        tag.put(TAG_STATE, ConstructorNbt.toTag(core.save()));
    }

    @Override
    protected void readData(@NotNull CompoundTag tag) {
        // Drop restored face config this block does not support.
        SideConfigItems.dropUnsupported(configComponent);
        // Older tags predate the open energy default.
        SideConfigItems.openOldEnergyDefault(configComponent, tag);
        ConstructorFaces.read(configComponent, tag);
        // A missing key reads as 0, and a negative stored count is clamped to 0.
        numPowering = Math.max(0, tag.getInt(TAG_NUM_POWERING));
        // Unlike loadState, this path neither pauses the run nor cancels a removal, so work goes
        // on after a chunk reload.
        core.load(ConstructorNbt.fromTag(tag.getCompound(TAG_STATE)));
        view.refresh(core, budget(), 0L);
    }

    @Override
    protected void writeUpdate(@NotNull CompoundTag tag) {
        // The update tag carries only the hologram params, built fresh from the plan and the run.
        tag.putIntArray(TAG_HOLOGRAM, HologramParams.of(core.plan(), core.run()).toInts());
    }

    @Override
    protected void readUpdate(@NotNull CompoundTag tag) {
        hologram = HologramParams.fromInts(tag.getIntArray(TAG_HOLOGRAM));
        ConstructorWatch.add(this);
    }

    // ---- container sync ----

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);
        // Adds the view's synced values to the screen container.
        view.track(container);
    }

    // ---- accessors ----

    public TickSizedEnergyContainer<TileEntityPrecisionMultiblockConstructor> getEnergyContainer() {
        return energyContainer;
    }

    public ConstructorView view() {
        return view;
    }

    public HologramParams hologram() {
        return hologram;
    }

    public StructurePlan plan() {
        // Every client call rebuilds the core's plan from the synced view, so client code should
        // read the plan through this method.
        if (level != null && level.isClientSide) {
            // On the client the plan is rebuilt from the synced view.
            core.adopt(view.kind(), view.width(), view.height(), view.depth(),
                    view.gap(), view.options());
        }
        return core.plan();
    }

    public List<PlanRole> roles() {
        return plan().roles();
    }

    public boolean energySlotEmpty() {
        // energySlot is null until the inventory has been built.
        return energySlot == null || energySlot.isEmpty();
    }

    public boolean canEdit() {
        return view.canEdit();
    }

    public long energyUsed() {
        return view.energyUsed();
    }

    // ---- HudSource ----

    @Override
    public HudSnapshot hudSnapshot() {
        return HudQuantumReader.constructor(this);
    }

    // ---- comparator ----

    public int getRedstoneLevel() {
        return signal;
    }

    @Override
    protected boolean makesComparatorDirty(ContainerType<?, ?, ?> type) {
        // Returning false means slot and energy changes never dirty the comparator; only
        // updateSignal changes its level.
        return false;
    }

    @Override
    protected void notifyComparatorChange() {
        super.notifyComparatorChange();
        // A comparator notification also saves the block.
        markForSave();
    }
}
