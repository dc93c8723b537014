/*
 * Connects the Quantum Miner block entity to Mekanism's frequency, persistence, item-component and
 * GUI-sync systems. Frequency set and remove requests pass through guard helpers that decide
 * whether the superclass call runs. Sustained data writes the region, modes, filters and source
 * settings (with links) into one NBT map and reads them back the same way, also reading the
 * overflow buffer. Item components carry a custom tag with the miner id, zones and sources but
 * never links. Applying components strips the inventory and QIO frequencies and skips link reading
 * unless the item's data allows links to be kept for its owner. Container trackers pair server
 * getters with client-side setters for the GUI.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.common.quantum.MiningBlockReason;
import io.github.obleria.mekanismengineering.common.quantum.MiningCadence;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.FrequencyGuard;
import io.github.obleria.mekanismengineering.integration.mekanism.NativePacketAccess;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mekanism.api.Upgrade;
import mekanism.common.attachments.OverflowAware;
import mekanism.common.config.MekanismConfig;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.content.filter.SortableFilterManager;
import mekanism.common.content.miner.MinerFilter;
import mekanism.common.content.miner.ThreadMinerSearch;
import mekanism.common.content.qio.QIOFrequency;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableBoolean;
import mekanism.common.inventory.container.sync.SyncableEnum;
import mekanism.common.inventory.container.sync.SyncableFrequency;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.container.sync.SyncableItemStack;
import mekanism.common.inventory.container.sync.SyncableLong;
import mekanism.common.inventory.container.sync.SyncableRegistryEntry;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.NBTUtils;
import mekanism.common.util.UpgradeUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mekanism-aware slice of the Quantum Miner: frequency wiring, sustained data, data components,
 * update tags and container tracking.
 */
public abstract class QuantumMinerMekanism extends QuantumMinerTick {
   /**
    * Keys for the radius and Y bounds in the client update tag written and read at the end of this
    * class.
    */
   private static final String TAG_RADIUS = "radius";
   private static final String TAG_MIN = "min";
   private static final String TAG_MAX = "max";
   /**
    * Filters are saved with the sustained data and synced through addConfigContainerTrackers; any
    * change to the list marks the block entity for saving.
    */
   private final SortableFilterManager<MinerFilter<?>> filterManager = new SortableFilterManager<>(
      MinerFilter.class,
      () -> this.markForSave()
   );

   /**
    * Tracking both frequency types here is what lets getEnergyFrequency and getQioFrequency
    * resolve them from the frequency component later.
    */
   protected QuantumMinerMekanism(BlockPos pos, BlockState state) {
      super(pos, state);
      this.frequencyComponent.track(FrequencyType.INVENTORY, true, true, true);
      this.frequencyComponent.track(FrequencyType.QIO, true, true, true);
   }

   public SortableFilterManager<MinerFilter<?>> getFilterManager() {
      return this.filterManager;
   }

   /**
    * The superclass only sets the frequency if FrequencyGuard runs the callback it is handed.
    */
   @Override
   public void setFrequency(FrequencyType<?> type, Frequency.FrequencyIdentity data, UUID player) {
      FrequencyGuard.whenSet(this, type, data, player, () -> super.setFrequency(type, data, player));
   }

   /**
    * As with setFrequency, removal reaches the superclass only through the callback passed to
    * NativePacketAccess.whenRemovable.
    */
   @Override
   public void removeFrequency(FrequencyType<?> type, Frequency.FrequencyIdentity data, UUID player) {
      NativePacketAccess.whenRemovable(this, type, data, player, () -> super.removeFrequency(type, data, player));
   }

   /**
    * The flag picks the link: true updates the export link, false the import link.
    */
   public void setLinkFrequency(boolean export, Frequency.FrequencyIdentity identity, UUID player) {
      if (export) {
         this.exports.setLink(identity, player);
      } else {
         this.imports.setLink(identity, player);
      }
   }

   /**
    * Returns false without touching either link when the radioactive network check refuses
    * deletion of this inventory frequency; otherwise returns whatever the chosen link's deleteLink
    * reports.
    */
   public boolean deleteLinkFrequency(boolean export, Frequency.FrequencyIdentity identity, UUID player) {
      if (RadioactiveQuantumNetwork.refusesDeletion(this, FrequencyType.INVENTORY, identity, player)) {
         return false;
      }
      return export ? this.exports.deleteLink(identity, player) : this.imports.deleteLink(identity, player);
   }

   /**
    * Returns the tracked inventory-type frequency, or null when none is set.
    */
   @Nullable
   public InventoryFrequency getEnergyFrequency() {
      return this.frequencyComponent.getFrequency(FrequencyType.INVENTORY);
   }

   @Nullable
   public QIOFrequency getQioFrequency() {
      return this.frequencyComponent.getFrequency(FrequencyType.QIO);
   }

   /**
    * Collapses the not-set, invalid and removed cases into null, so callers need only a null check
    * before using the QIO frequency.
    */
   @Nullable
   QIOFrequency usableQio() {
      QIOFrequency frequency = this.getQioFrequency();
      return frequency != null && frequency.isValid() && !frequency.isRemoved() ? frequency : null;
   }

   boolean functioning() {
      return this.canFunction();
   }

   public ThreadMinerSearch.State getSearchState() {
      return this.cycle.state();
   }

   /**
    * Base ticks come from Mekanism's miner ticks-per-mine setting, scaled by installed upgrades
    * through MekanismUtils.getTicks, then handed with the three server limits to MiningCadence.
    */
   public double ticksPerBlock() {
      return MiningCadence.quantumTicksPerBlock(
         MekanismUtils.getTicks(this, MekanismConfig.general.minerTicksPerMine.get()),
         ServerConfig.get(ServerConfig.QUANTUM_SPEED_MULTIPLIER),
         ServerConfig.get(ServerConfig.QUANTUM_MAX_BLOCKS_PER_TICK),
         ServerConfig.get(ServerConfig.QUANTUM_MAX_BLOCKS_PER_GAME_TICK)
      );
   }

   /**
    * For speed upgrades, appends a blocks-per-second line: 20 / ticksPerBlock, capped at the
    * per-tick block limit times 20, rounded to two decimals. For example, ticksPerBlock 3 gives
    * 6.6667, shown as 6.67; ticksPerBlock 0.02 with a limit of 8 gives 1000, capped to 160.
    */
   @NotNull
   public List<Component> getInfo(@NotNull Upgrade upgrade) {
      List<Component> info = new ArrayList<>(UpgradeUtils.getMultScaledInfo(this, upgrade));
      if (upgrade == Upgrade.SPEED) {
         info.add(
            Component.translatable(
               "gui.mekanismengineering.quantum.cadence",
               Math.round(Math.min(20.0 / this.ticksPerBlock(), ServerConfig.get(ServerConfig.QUANTUM_MAX_BLOCKS_PER_TICK) * 20.0) * 100.0) / 100.0
            )
         );
      }

      return info;
   }

   /**
    * The card data loses any inventory or QIO frequency that ReceiverFrequencies reports missing
    * before the superclass applies it. Each link is then kept only if the card may carry it for
    * the applying player.
    */
   @Override
   public void setConfigurationData(HolderLookup.Provider provider, Player player, CompoundTag data) {
      super.setConfigurationData(
         provider, player, ReceiverFrequencies.cardWithoutMissing(provider, data, FrequencyType.INVENTORY, FrequencyType.QIO)
      );
      this.imports.link().keepIfCardMayCarry(player.getUUID());
      this.exports.link().keepIfCardMayCarry(player.getUUID());
   }

   /**
    * Writes sources with their links; the item-component path writes them without.
    */
   @Override
   public void writeSustainedData(HolderLookup.Provider provider, CompoundTag dataMap) {
      super.writeSustainedData(provider, dataMap);
      this.region.write(dataMap);
      this.modes.write(dataMap);
      this.filterManager.writeToNBT(provider, dataMap);
      this.writeSources(provider, dataMap, true);
   }

   /**
    * Reads in the same order as writeSustainedData, then restores the overflow buffer from the
    * same map.
    */
   @Override
   public void readSustainedData(HolderLookup.Provider provider, @NotNull CompoundTag dataMap) {
      super.readSustainedData(provider, dataMap);
      this.region.read(dataMap);
      this.modes.read(dataMap);
      this.filterManager.readFromNBT(provider, dataMap);
      this.readSources(provider, dataMap, true);
      this.buffer.read(provider, dataMap);
   }

   /**
    * Source modes are always written; the link frequencies only when withLinks is true.
    */
   private void writeSources(HolderLookup.Provider provider, CompoundTag tag, boolean withLinks) {
      this.energy.write(tag);
      this.imports.writeSource(tag);
      this.exports.writeSource(tag);
      if (withLinks) {
         this.imports.writeLink(provider, tag);
         this.exports.writeLink(provider, tag);
      }
   }

   /**
    * Links are read only when asked for and when the tag holds at least one of the two marker
    * keys. A tag lacking both leaves the current links as they are.
    */
   private void readSources(HolderLookup.Provider provider, CompoundTag tag, boolean withLinks) {
      this.energy.read(tag);
      this.imports.readSource(tag);
      this.exports.readSource(tag);
      if (withLinks && (tag.contains("EngineeringImportFrequency") || tag.contains("EngineeringEnergySource"))) {
         this.imports.readLink(provider, tag);
         this.exports.readLink(provider, tag);
      }
   }

   /**
    * Region, modes and overflow buffer are always exported. The custom quantum tag needs a level
    * because writeSources takes the level's registry access.
    */
   @Override
   protected void collectImplicitComponents(@NotNull DataComponentMap.Builder builder) {
      super.collectImplicitComponents(builder);
      this.region.collect(builder);
      this.modes.collect(builder);
      builder.set(MekanismDataComponents.OVERFLOW_AWARE, this.buffer.component());
      if (this.level != null) {
         CompoundTag quantum = new CompoundTag();
         if (this.minerId != null) {
            quantum.putUUID("EngineeringMinerId", this.minerId);
         }

         // The zones entry is added only when the zone list is non-null.
         ListTag zoneList = this.zones.write();
         if (zoneList != null) {
            quantum.put("EngineeringZones", zoneList);
         }

         // False keeps link frequencies out of the item data; they travel only in sustained data.
         this.writeSources(this.level.registryAccess(), quantum, false);
         builder.set(EngineeringDataComponents.QUANTUM_MINER, CustomData.of(quantum));
      }
   }

   @Override
   protected void applyImplicitComponents(@NotNull BlockEntity.DataComponentInput input) {
      CustomData marked = input.get(EngineeringDataComponents.QUANTUM_MINER);
      // Frequencies and links only carry over when the item's data says they may be kept for its owner
      boolean linked = marked != null && QuantumMinerDrops.keepsLinksFor(marked.copyTag(), input.get(MekanismDataComponents.OWNER));
      // When links may not be kept, the superclass sees the input with the inventory and QIO
      // frequency components removed, so neither frequency is restored onto the block.
      super.applyImplicitComponents(
         linked
            ? input
            : ReceiverFrequencies.ItemView.itemWithout(
               input, MekanismDataComponents.INVENTORY_FREQUENCY.value(), MekanismDataComponents.QIO_FREQUENCY.value()
            )
      );
      // A missing component falls back to the block's current value, so absent data leaves that
      // setting unchanged.
      this.region
         .apply(
            input.getOrDefault(MekanismDataComponents.RADIUS, this.getRadius()),
            input.getOrDefault(MekanismDataComponents.MIN_Y, this.getMinY()),
            input.getOrDefault(MekanismDataComponents.MAX_Y, this.getMaxY())
         );
      this.modes
         .apply(
            input.getOrDefault(MekanismDataComponents.EJECT, this.getDoEject()),
            input.getOrDefault(MekanismDataComponents.PULL, this.getDoPull()),
            input.getOrDefault(MekanismDataComponents.SILK_TOUCH, this.getSilkTouch()),
            input.getOrDefault(MekanismDataComponents.INVERSE, this.getInverse()),
            input.getOrDefault(MekanismDataComponents.REPLACE_STACK, this.getInverseReplaceTarget()),
            input.getOrDefault(MekanismDataComponents.INVERSE_REQUIRES_REPLACE, this.getInverseRequiresReplacement())
         );
      // Unlike the settings above, a missing overflow component resets the buffer to
      // OverflowAware.EMPTY instead of keeping the current state.
      this.buffer.apply(input.getOrDefault(MekanismDataComponents.OVERFLOW_AWARE, OverflowAware.EMPTY));
      CustomData quantum = input.get(EngineeringDataComponents.QUANTUM_MINER);
      // Needs a level for registry access. Links are read only in the linked case, matching the
      // frequency stripping above.
      if (quantum != null && this.level != null) {
         CompoundTag tag = quantum.copyTag();
         if (tag.hasUUID("EngineeringMinerId")) {
            this.minerId = tag.getUUID("EngineeringMinerId");
         }

         this.zones.read(tag);
         this.readSources(this.level.registryAccess(), tag, linked);
      }
   }

   /**
    * Each tracker pairs a server-side getter with the client-side setter that stores the synced
    * value. Several values land in client-only fields (readout, clientToMine, clientStatus,
    * clientStack and similar) rather than live state.
    */
   @Override
   public void addContainerTrackers(MekanismContainer container) {
      super.addContainerTrackers(container);
      this.addConfigContainerTrackers(container);
      // Defaults to NONE; the client copy is stored on the readout for the GUI.
      container.track(
         SyncableEnum.create(MiningBlockReason::byId, MiningBlockReason.NONE, this::blockingReason, value -> this.readout.clientReason = value)
      );
      container.track(SyncableBoolean.create(this::getDoEject, this.modes::receiveDoEject));
      container.track(SyncableBoolean.create(this::getDoPull, this.modes::receiveDoPull));
      container.track(SyncableBoolean.create(this::isRunning, this.cycle::setRunning));
      container.track(SyncableBoolean.create(this::getSilkTouch, this.modes::setSilkTouch));
      container.track(SyncableEnum.create(ThreadMinerSearch.State.BY_ID, ThreadMinerSearch.State.IDLE, this.cycle::state, this.cycle::setState));
      container.track(SyncableInt.create(this::getToMine, value -> this.clientToMine = value));
      container.track(SyncableItemStack.create(this.replacement::missing, this.replacement::setMissing));
      container.track(SyncableBoolean.create(this::hasOverflow, this.buffer::setHasOverflow));
      container.track(SyncableEnum.create(QuantumSource.BY_ID, QuantumSource.LOCAL, this.energy::source, this.energy::receiveSource));
      container.track(SyncableEnum.create(QuantumSource.BY_ID, QuantumSource.LOCAL, this.imports::source, this.imports::receiveSource));
      container.track(SyncableEnum.create(QuantumSource.BY_ID, QuantumSource.LOCAL, this.exports::source, this.exports::receiveSource));
      // The energy status defaults to LOCAL, while the import and export statuses below default to
      // OFF.
      container.track(
         SyncableEnum.create(QuantumLinkStatus.BY_ID, QuantumLinkStatus.LOCAL, this::energyStatus, value -> this.energy.clientStatus = value)
      );
      container.track(SyncableEnum.create(QuantumLinkStatus.BY_ID, QuantumLinkStatus.OFF, this::importStatus, value -> this.imports.clientStatus = value));
      container.track(SyncableEnum.create(QuantumLinkStatus.BY_ID, QuantumLinkStatus.OFF, this::exportStatus, value -> this.exports.clientStatus = value));
      // Mirrors each link's selected inventory frequency into the link's client copy.
      container.track(SyncableFrequency.create(FrequencyType.INVENTORY, this.imports.link()::selected, this.imports.link()::setClient));
      container.track(SyncableFrequency.create(FrequencyType.INVENTORY, this.exports.link()::selected, this.exports.link()::setClient));
      container.track(SyncableLong.create(this::linkEnergy, value -> this.energy.clientEnergy = value));
      container.track(SyncableLong.create(this::linkEnergyCapacity, value -> this.energy.clientCapacity = value));
      container.track(SyncableLong.create(this::importStock, value -> this.imports.clientStock = value));
      container.track(SyncableItemStack.create(() -> this.linkStack(false), value -> this.imports.clientStack = value));
      container.track(SyncableItemStack.create(() -> this.linkStack(true), value -> this.exports.clientStack = value));
      container.track(SyncableItemStack.create(this::exportBlocked, this.exports::receiveBlocked));
      container.track(SyncableInt.create(this::getZoneNumber, value -> this.clientZoneNumber = value));
   }

   /**
    * Syncs the region bounds, the inverse-mode settings and the filter list. It is called from
    * addContainerTrackers and is public, so it can also be used alone.
    */
   public void addConfigContainerTrackers(MekanismContainer container) {
      container.track(SyncableInt.create(this::getRadius, this.region::setRadius));
      container.track(SyncableInt.create(this::getMinY, this.region::setMinY));
      container.track(SyncableInt.create(this::getMaxY, this.region::setMaxY));
      container.track(SyncableBoolean.create(this::getInverse, this.modes::receiveInverse));
      container.track(SyncableBoolean.create(this::getInverseRequiresReplacement, this.modes::receiveInverseRequiresReplacement));
      container.track(SyncableRegistryEntry.create(BuiltInRegistries.ITEM, this::getInverseReplaceTarget, this.modes::receiveInverseReplaceTarget));
      this.filterManager.addContainerTrackers(container);
   }

   /**
    * Only the region bounds and the readout go into the update tag.
    */
   @Override
   protected void writeUpdate(@NotNull CompoundTag updateTag) {
      updateTag.putInt("radius", this.getRadius());
      updateTag.putInt("min", this.getMinY());
      updateTag.putInt("max", this.getMaxY());
      this.readout.write(updateTag);
   }

   /**
    * setIntIfPresent leaves a bound unchanged when its key is absent from the tag.
    */
   @Override
   protected void readUpdate(@NotNull CompoundTag tag) {
      NBTUtils.setIntIfPresent(tag, "radius", this.region::setRadius);
      NBTUtils.setIntIfPresent(tag, "min", this.region::setMinY);
      NBTUtils.setIntIfPresent(tag, "max", this.region::setMaxY);
      this.readout.read(tag);
   }
}
