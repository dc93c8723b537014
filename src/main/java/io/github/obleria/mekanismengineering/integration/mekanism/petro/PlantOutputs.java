package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import io.github.obleria.mekanismengineering.common.ForeignCall;
import io.github.obleria.mekanismengineering.integration.mekanism.StructureRotation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The plant's neighbour item-handler caches, one per output port. The caches
 * are bound to the current facing, so a facing change rebuilds the set; a
 * missing inventory is normal and reads absent.
 */
final class PlantOutputs {

   private final BlockPos origin;
   private final Supplier<Direction> facing;
   private final BooleanSupplier gone;
   private final Runnable changed;

   /**
    * Holds one cache per entry of OUTPUT_PORTS; 2 is only the starting capacity.
    */
   private final List<BlockCapabilityCache<IItemHandler, @Nullable Direction>> caches = new ArrayList<>(2);

   @Nullable
   private Direction cachedFacing;

   PlantOutputs(BlockPos origin, BooleanSupplier gone, Supplier<Direction> facing, Runnable changed) {
      this.origin = origin;
      this.facing = facing;
      this.gone = gone;
      this.changed = changed;
   }

   int count() {
      return caches.size();
   }

   /**
    * Bind the caches to the current facing, rebuilding on a rotation.
    */
   void refresh(ServerLevel level) {
      var now = facing.get();
      // An empty list also triggers a rebuild, on first use and after forget.
      if (caches.isEmpty() || cachedFacing != now) {
         caches.clear();
         for (StructureRotation.Port port : PlantReadings.OUTPUT_PORTS) {
            caches.add(BlockCapabilityCache.create(
                  Capabilities.ItemHandler.BLOCK,
                  level,
                  port.target(origin, now),
                  port.side(now).getOpposite(),
                  () -> !gone.getAsBoolean(),
                  changed));
         }
         cachedFacing = now;
      }
   }

   /** Drop the caches; the next refresh rebuilds them. */
   void forget() {
      caches.clear();
   }

   /**
    * Whether any neighbour inventory is present.
    */
   boolean any(ServerLevel level) {
      for (int i = 0; i < count(); i++) {
         if (handler(level, i) != null) {
            return true;
         }
      }
      return false;
   }

   @Nullable
   IItemHandler handler(ServerLevel level, int index) {
      // The index wraps by the cache count, so this must not be called with no caches, or the
      // modulo throws. A null result means no inventory there.
      return ForeignCall.get(PlantOutputs::capabilityOf, caches.get(index % caches.size()), null, ForeignCall.QUIET, null);
   }

   @Nullable
   private static IItemHandler capabilityOf(BlockCapabilityCache<IItemHandler, @Nullable Direction> output) {
      return output.getCapability();
   }
}
