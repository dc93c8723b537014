package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.screen.ReferenceCountsCache;
import io.github.obleria.mekanismengineering.integration.mekanism.distributor.TileEntityDistributor;

import mekanism.api.RelativeSide;

/**
 * Each face's reference count of a batch, read from the tile and cached through
 * {@link ReferenceCountsCache}; faces that are no output report a weight of -1.
 */
final class RoutingReferences {

   /**
    * values() returns a fresh array on each call; this one is shared.
    */
   private static final RelativeSide[] SIDES = RelativeSide.values();

   private final ReferenceCountsCache cache;

   RoutingReferences(TileEntityDistributor tile) {
      // The cache holds one slot per side, indexed by ordinal.
      this.cache = new ReferenceCountsCache(new TileSource(tile), SIDES.length);
   }

   private static final class TileSource implements ReferenceCountsCache.Source {

      private final TileEntityDistributor tile;

      TileSource(TileEntityDistributor tile) {
         this.tile = tile;
      }

      @Override
      public void weights(int[] into) {
         for (RelativeSide side : SIDES) {
            // -1 marks a face that is no output, keeping it distinct from an output with weight 0.
            into[side.ordinal()] = tile.isOutputSide(side) ? tile.getEffectiveWeight(side) : -1;
         }
      }

      @Override
      public long[] compute(long batch) {
         return tile.referenceCounts(batch);
      }
   }

   void newFrame() {
      cache.newFrame();
   }

   /** One face's reference count of the batch. */
   long count(long quantity, int face) {
      return cache.count(quantity, face);
   }
}
