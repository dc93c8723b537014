/*
 * Base layer that keeps the miner's parts (output buffer, replacement, energy, import and export
 * links, energy container) in package-visible fields and exposes their state through one-line
 * delegating accessors. This constructor does not assign the fields, so the accessors rely on them
 * being set before use. Two side checks report which faces of which blocks, relative to the
 * origin, are not item or energy ports.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.util.List;
import java.util.Set;

import mekanism.api.inventory.IInventorySlot;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the Quantum Miner's parts — output buffer, replacement, energy/import/export links and the
 * energy container — and the side checks for its item and energy ports.
 */
public abstract class QuantumMinerParts extends QuantumMinerSettings {
   public static final int BUFFER_SLOTS = 27;
   QuantumMinerBuffer buffer;
   QuantumReplacement replacement;
   QuantumEnergyLink energy;
   QuantumImport imports;
   QuantumExport exports;
   QuantumMinerEnergyContainer energyContainer;

   protected QuantumMinerParts(BlockPos pos, BlockState state) {
      super(pos, state);
   }

   QuantumMinerBuffer buffer() {
      return this.buffer;
   }

   QuantumReplacement replacement() {
      return this.replacement;
   }

   QuantumImport imports() {
      return this.imports;
   }

   /**
    * Recomputes the energy cost per tick only on the server and only once a level is attached;
    * otherwise it does nothing.
    */
   void costChanged() {
      if (this.hasLevel() && !this.isRemote()) {
         this.energyContainer.updateMinerEnergyPerTick();
      }
   }

   public QuantumMinerEnergyContainer getEnergyContainer() {
      return this.energyContainer;
   }

   public List<IInventorySlot> bufferSlots() {
      return this.buffer.slots();
   }

   public boolean canInsert(List<ItemStack> toInsert) {
      return this.buffer.canInsert(toInsert);
   }

   public boolean hasOverflow() {
      return this.buffer.hasOverflow();
   }

   /**
    * Returns a copy, so callers can change the stack without altering the replacement state.
    */
   public ItemStack missingStack() {
      return this.replacement.missing().copy();
   }

   public boolean isReplaceTarget(Item target) {
      return this.replacement.isTarget(target);
   }

   Set<Item> replaceTargets() {
      return this.replacement.targets();
   }

   public QuantumSource getEnergySource() {
      return this.energy.source();
   }

   public QuantumSource getImportSource() {
      return this.imports.source();
   }

   public QuantumSource getExportSource() {
      return this.exports.source();
   }

   public void setEnergySource(QuantumSource source) {
      this.energy.setSource(source);
   }

   public void setImportSource(QuantumSource source) {
      this.imports.setSource(source);
   }

   public void setExportSource(QuantumSource source) {
      this.exports.setSource(source);
   }

   public QuantumLink importLink() {
      return this.imports.link();
   }

   public QuantumLink exportLink() {
      return this.exports.link();
   }

   public QuantumLinkStatus energyStatus() {
      return this.energy.status();
   }

   public QuantumLinkStatus importStatus() {
      return this.imports.status();
   }

   public QuantumLinkStatus exportStatus() {
      return this.exports.status();
   }

   public long importStock() {
      return this.imports.stock();
   }

   /**
    * True selects the export link's stack, false the import link's.
    */
   public ItemStack linkStack(boolean export) {
      return export ? this.exports.stack() : this.imports.stack();
   }

   public ItemStack exportBlocked() {
      return this.exports.blocked();
   }

   public long linkEnergy() {
      return this.energy.energy();
   }

   public long linkEnergyCapacity() {
      return this.energy.capacity();
   }

   /**
    * Item ports are the top face of the block directly above the origin and the back-facing face
    * of the block one up and one back. Every other face or offset is not a port. For example, with
    * back NORTH, offset (0,1,-1) and side NORTH return false.
    */
   final boolean notItemPort(Direction side, Vec3i offset) {
      if (offset.equals(new Vec3i(0, 1, 0))) {
         return side != Direction.UP;
      } else {
         Direction back = this.getOppositeDirection();
         if (offset.equals(new Vec3i(back.getStepX(), 1, back.getStepZ()))) {
            return side != back;
         } else {
            return true;
         }
      }
   }

   /**
    * Uses the block's current left side as the orientation for the static check.
    */
   final boolean notEnergyPort(Direction side, Vec3i offset) {
      return notEnergyPort(this.getLeftSide(), side, offset);
   }

   /**
    * Energy ports are the bottom face of the origin, the left face of the left neighbour and the
    * right face of the right neighbour. Offsets with any other layout return true. For example,
    * with left WEST, offset (-1,0,0) and side WEST is a port; offset (1,0,0) needs side EAST.
    */
   public static boolean notEnergyPort(Direction left, Direction side, Vec3i offset) {
      if (offset.equals(Vec3i.ZERO)) {
         return side != Direction.DOWN;
      } else if (offset.equals(new Vec3i(left.getStepX(), 0, left.getStepZ()))) {
         return side != left;
      } else {
         Direction right = left.getOpposite();
         if (offset.equals(new Vec3i(right.getStepX(), 0, right.getStepZ()))) {
            return side != right;
         } else {
            return true;
         }
      }
   }
}
