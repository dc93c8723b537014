package io.github.obleria.mekanismengineering.integration.mekanism.distributor;

import io.github.obleria.mekanismengineering.common.StackOps;
import io.github.obleria.mekanismengineering.common.distribution.DistributionMode;
import io.github.obleria.mekanismengineering.common.distribution.DistributorStatus;
import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.SideConfigItems;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudMachineReader;
import io.github.obleria.mekanismengineering.integration.mekanism.hud.HudSource;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import java.util.ArrayList;
import java.util.Map;

import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.functions.ConstantPredicates;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.capabilities.item.CursedTransporterItemHandler;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableBoolean;
import mekanism.common.inventory.container.sync.SyncableEnum;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.slot.BasicInventorySlot;
import mekanism.common.lib.inventory.TransitRequest;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.InventorySlotInfo;
import mekanism.common.util.MekanismUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class TileEntityDistributor extends DistributorLegacy implements HudSource {

    private static final RelativeSide[] SIDES = RelativeSide.values();
    /**
     * Item data types indexed by side role, the inverse of {@link #sideRole}.
     */
    private static final DataType[] ROLE_TYPES = {DataType.NONE, DataType.INPUT, DataType.OUTPUT, DataType.INPUT_OUTPUT};

    public TileEntityDistributor(BlockPos pos, BlockState state) {
        super(pos, state);
        ConfigInfo itemConfig = configComponent.getConfig(TransmissionType.ITEM);
        // Without an item config, no slot infos or default faces are set.
        if (itemConfig != null) {
            itemConfig.addSlotInfo(DataType.INPUT, new InventorySlotInfo(true, false, bufferSlots));
            itemConfig.addSlotInfo(DataType.OUTPUT, new InventorySlotInfo(false, true, bufferSlots));
            itemConfig.addSlotInfo(DataType.INPUT_OUTPUT, new InventorySlotInfo(true, true, bufferSlots));
            // Mekanism's own item auto-eject stays off. Deliveries go through sendToPipe, which
            // still takes the ejector's output color.
            itemConfig.setCanEject(false);
            // Default faces: input on the back, outputs on the front, left and right.
            itemConfig.setDataType(DataType.INPUT, RelativeSide.BACK);
            itemConfig.setDataType(DataType.OUTPUT, RelativeSide.FRONT);
            itemConfig.setDataType(DataType.OUTPUT, RelativeSide.LEFT);
            itemConfig.setDataType(DataType.OUTPUT, RelativeSide.RIGHT);
        }
        ejectorComponent = new TileComponentEjector(this);
        // Pending credits were built against the old face layout, so any item side change drops
        // them.
        configComponent.addConfigChangeListener(TransmissionType.ITEM, direction ->
                // Any item side change drops the pending credits.
                credits.clear());
    }

    @NotNull
    @Override
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        InventorySlotHelper builder = InventorySlotHelper.forSideWithConfig(this);
        bufferSlots = new ArrayList<>(SLOT_COUNT);
        // A 3×3 grid of buffer slots.
        for (int i = 0; i < SLOT_COUNT; i++) {
            int column = i % 3;
            int row = i / 3;
            // 18-pixel pitch. Slot 4 is column 1, row 1, at (SLOT_X + 18, SLOT_Y + 18).
            BasicInventorySlot slot = new BufferSlot(listener, SLOT_X + column * 18, SLOT_Y + row * 18);
            bufferSlots.add(builder.addSlot(slot));
        }
        return builder.build();
    }

    /**
     * Buffer slot with a per-slot mask of output faces whose acceptor pushed into it. Outside
     * routing, the mask resets whenever the slot empties or changes item.
     */
    private final class BufferSlot extends BasicInventorySlot {

        private int inboundMask;
        /** The item as of the last content notification, for same-item detection. */
        private ItemStack lastItem = ItemStack.EMPTY;

        BufferSlot(IContentsListener listener, int x, int y) {
            // The extract predicate keeps external automation from pulling out. Internal inserts
            // are always accepted.
            super(ConstantPredicates.notExternal(), (stack, automation) ->
                            // External inserts are refused while routing or when the distributor
                            // is disabled in the server config.
                            automation != AutomationType.EXTERNAL
                                    || (!routing && ServerConfig.get(ServerConfig.DISTRIBUTOR_ENABLED)),
                    ConstantPredicates.alwaysTrue(), listener, x, y);
        }

        @Override
        public void onContentsChanged() {
            // Outside routing, a slot that empties or changes item forgets which faces fed it.
            if (!routing && (isEmpty() || !StackOps.sameItem(lastItem, getStack()))) {
                inboundMask = 0;
            }
            // A one-item copy is enough, since only item identity is compared.
            lastItem = getStack().copyWithCount(1);
            super.onContentsChanged();
        }
    }

    @Override
    int inboundMask(int slot) {
        // The cast holds because getInitialInventory adds only BufferSlot instances.
        return ((BufferSlot) bufferSlots.get(slot)).inboundMask;
    }

    @Override
    void setInboundMask(int slot, int mask) {
        ((BufferSlot) bufferSlots.get(slot)).inboundMask = mask;
    }

    @Override
    int cycleTicks() { return MekanismUtils.getTicks(this, baseTicks()); }

    /** Collapses the item side's data type onto the shared role number. */
    @Override
    int sideRole(RelativeSide side) {
        DataType type = getSideType(side);
        // Tested before canOutput so INPUT_OUTPUT gets 3. Any other type that can output gets 2.
        // Any remaining type other than NONE gets 1.
        if (type == DataType.INPUT_OUTPUT) {
            return 3;
        }
        if (type.canOutput()) {
            return 2;
        }
        return type == DataType.NONE ? 0 : 1;
    }

    @Override
    void setSideRole(RelativeSide side, int role) {
        ConfigInfo info = getConfig().getConfig(TransmissionType.ITEM);
        if (info != null) {
            // role must be 0 to 3, the index range of ROLE_TYPES.
            info.setDataType(ROLE_TYPES[role], side);
        }
    }

    /** The item topology's output-drawing faces: every side whose type may push. */
    @Override
    int outputFaces() {
        ConfigInfo info = configComponent.getConfig(TransmissionType.ITEM);
        if (info == null) {
            // -1 has every bit set.
            return -1;
        }
        int faces = 0;
        for (RelativeSide side : SIDES) {
            if (info.getDataType(side).canOutput()) {
                // One bit per side ordinal. Ordinal 2 sets bit value 4.
                faces |= 1 << side.ordinal();
            }
        }
        return faces;
    }

    /**
     * Delivers into a cursed transporter through its transmitter logic, in chunks of at most one
     * stack, and returns the amount sent; any other handler yields -1.
     */
    @Override
    int sendToPipe(DistributorDelivery.Destination destination, ItemStack stack, boolean execute) {
        if (destination.handler() instanceof CursedTransporterItemHandler cursed) {
            int sent = 0;
            // The maximum is floored at 1, so a stack reporting a maximum size of 0 still moves in
            // chunks of one and the loop ends.
            int max = Math.max(1, stack.getMaxStackSize());
            while (sent < stack.getCount()) {
                ItemStack chunk = stack.copyWithCount(Math.min(max, stack.getCount() - sent));
                // Clamped to the request: offering a chunk must never count more than its size,
                // whatever the transporter reports.
                int accepted = Math.max(0, Math.min(cursed.getTransporter().insert(
                        this, worldPosition, TransitRequest.simple(chunk), ejectorComponent.getOutputColor(),
                        execute, 0).getSendingAmount(), chunk.getCount()));
                sent += accepted;
                // Stops at the first partial acceptance. Later chunks are not offered once one
                // falls short.
                if (accepted < chunk.getCount()) {
                    break;
                }
            }
            return sent;
        }
        // -1 tells the caller the handler is not a cursed transporter.
        return -1;
    }

    public DataType getSideType(RelativeSide side) {
        ConfigInfo info = getConfig().getConfig(TransmissionType.ITEM);
        return info == null ? DataType.NONE : info.getDataType(side);
    }

    /** Advances one enabled side to its next item data type and notifies the config. */
    public void cycleSideType(RelativeSide side) {
        ConfigInfo info = getConfig().getConfig(TransmissionType.ITEM);
        if (info != null && info.isSideEnabled(side)) {
            info.incrementDataType(side);
            getConfig().sideChanged(TransmissionType.ITEM, side);
        }
    }

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);
        container.track(SyncableEnum.create(DistributionMode.BY_ID, DistributionMode.BALANCED,
                this::getMode, v -> mode = v));
        container.track(SyncableBoolean.create(this::isAtomic, v -> atomic = v));
        container.track(SyncableEnum.create(DistributorStatus.BY_ID, DistributorStatus.IDLE,
                this::getStatus, v -> status = v));
        container.track(SyncableInt.create(this::getTicksRequired, v -> ticksRequired = v));
        container.track(SyncableInt.create(this::getSpeedUpgrades, v -> clientSpeedUpgrades = v));
        // Synced so the client works out reference counts against the same batch as the server.
        container.track(SyncableInt.create(() -> referenceBatch, v -> referenceBatch = v));
        // Each side's item data type.
        for (RelativeSide side : SIDES) {
            container.track(SyncableEnum.create(DataType.BY_ID, DataType.NONE,
                    () -> getSideType(side), v -> {
                ConfigInfo info = getConfig().getConfig(TransmissionType.ITEM);
                if (info != null) {
                    info.setDataType(v, side);
                }
            }));
        }
        container.trackArray(weights);
        container.trackArray(delivered);
    }

    /**
     * The item distributor needs no tag migration; the tag passes through unchanged.
     */
    @Override
    protected CompoundTag tolerate(CompoundTag tag) {
        return tag;
    }

    // Routing data travels with the item in its own component; side configuration travels via
    // MekanismDataComponents.SIDE_CONFIG.
    @Override
    protected void collectImplicitComponents(@NotNull DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        // Without a level, no routing data component is written.
        if (level != null) {
            CompoundTag data = new CompoundTag();
            saveRoutingData(data);
            builder.set(EngineeringDataComponents.DISTRIBUTOR_STATE.get(), CustomData.of(data));
        }
    }

    @Override
    protected void applyImplicitComponents(@NotNull BlockEntity.DataComponentInput input) {
        // The faces are captured before super applies SIDE_CONFIG and then handed to
        // afterApplying.
        Map<TransmissionType, DataType[]> faces = SideConfigItems.closeFacesBeforeApplying(configComponent,
                input.get(MekanismDataComponents.SIDE_CONFIG.get()));
        super.applyImplicitComponents(input);
        SideConfigItems.afterApplying(this, configComponent, faces);
        CustomData data = input.get(EngineeringDataComponents.DISTRIBUTOR_STATE.get());
        // Routing data is only loaded when both the component and a level are present.
        if (data != null && level != null) {
            loadRoutingData(data.copyTag());
        }
    }

    @Override
    public HudSnapshot hudSnapshot() {
        return HudMachineReader.distributor(this);
    }
}
