package io.github.obleria.mekanismengineering.integration.mekanism.petro;

import io.github.obleria.mekanismengineering.common.petro.PetrogenicRates;
import io.github.obleria.mekanismengineering.recipe.PetrogenicRecipes;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * The recipe lines and the settlement around them: how much each line wants,
 * which inputs and room that demand claims, and how granted shares turn into
 * per-line throughput for the panel.
 */
final class PlantLines {

   private final SynthesisLine[] lines = new SynthesisLine[PlantReadings.LINE_COUNT];

   private final PlantStats stats;
   private final PlantRoom room;
   private final PetroSettings settingsReader = new PetroSettings();
   private final double[] wanted = new double[PlantReadings.LINE_COUNT];
   private final double[] needs = new double[3];

   PlantLines(PlantStats stats, PlantRoom room) {
      this.stats = stats;
      this.room = room;
      for (int i = 0; i < lines.length; i++) {
         lines[i] = new SynthesisLine();
      }
   }

   SynthesisLine[] lines() {
      return lines;
   }

   void save(CompoundTag tag, String key) {
      ListTag list = new ListTag();
      for (var line : lines) {
         list.add(line.save());
      }
      tag.put(key, list);
   }

   void load(CompoundTag tag, String key) {
      ListTag list = tag.getList(key, Tag.TAG_COMPOUND);
      // A saved list shorter than LINE_COUNT leaves the remaining lines as they are; extra entries
      // are ignored.
      for (int i = 0; i < lines.length && i < list.size(); i++) {
         lines[i].load(list.getCompound(i));
      }
   }

   boolean select(Level level, int line, int index) {
      if (line < 0 || line >= lines.length) {
         return false;
      }
      var holder = PetrogenicRecipes.byIndex(level, index);
      // An index with no recipe passes a null id to the line.
      return lines[line].select(holder == null ? null : holder.id());
   }

   double[] wanted() {
      return wanted;
   }

   /**
    * Plan every line's conversion rate for one epoch.
    */
   boolean plan(ServerLevel level, double speed, double usagePerLine) {
      var settings = settingsReader.read();
      double planned = 0;
      boolean any = false;
      for (int i = 0; i < lines.length; i++) {
         var line = lines[i];
         line.plan(level, settings, PetrogenicRates.Machine.PLANT, speed, usagePerLine);
         // Recorded for every line, active or not, so the panel shows each line's selection.
         stats.lineIndex[i] = line.recipeIndex();
         if (line.active()) {
            any = true;
            planned += line.blocksPerSecond();
         }
      }
      // Reset the per-line figures rather than leave the previous numbers on
      // screen.
      stats.blocksPerSecond = planned;
      stats.waterUse = 0;
      stats.lavaUse = 0;
      Arrays.fill(stats.lineRate, 0.0);
      Arrays.fill(stats.lineWait, 0);
      return any;
   }

   /**
    * The demand each line wants this epoch: room first (claimed
    * sequentially), then each line's cap. Priority goes to earlier lines.
    * Returns the summed water, lava and energy needs.
    */
   double[] reserveRoom() {
      Arrays.fill(wanted, 0.0);
      Arrays.fill(needs, 0.0);
      room.reset();
      for (int i = 0; i < lines.length; i++) {
         var line = lines[i];
         if (line.active()) {
            // Room is claimed in line order, so earlier lines take it first. A later line may be
            // left with nothing and is then marked as waiting for room.
            wanted[i] = line.cap(room.claim(line.result(), line.dueAtFullShare()));
            if (wanted[i] <= 0) {
               stats.lineWait[i] = PlantReadings.WAIT_ROOM;
            }
            // needs holds water, lava and energy at indexes 0, 1 and 2. The same array is returned
            // and overwritten on each call, so callers must not keep it across epochs.
            needs[0] += line.water() * wanted[i];
            needs[1] += line.lava() * wanted[i];
            needs[2] += line.energy() * wanted[i];
         }
      }
      // The claims only size this epoch's demand and are released once the needs are summed.
      room.release();
      return needs;
   }

   boolean anyWanted() {
      for (double share : wanted) {
         if (share > 0) {
            return true;
         }
      }
      return false;
   }

   /**
    * Scale each line by the smallest share of the inputs it uses — you never
    * spend proportionally more of one input because another ran out. Records
    * why throughput fell short, and whether anything will run at all.
    */
   boolean grant(double[] granted, double waterShare, double lavaShare, double energyShare) {
      boolean works = false;
      for (int i = 0; i < lines.length; i++) {
         var line = lines[i];
         // A line using no energy, water or lava keeps a full share. For example, an energy share
         // of 0.5 and a water share of 0.8 give 0.5, so a wanted 0.6 is granted 0.3.
         double share = 1.0;
         if (line.energy() > 0) {
            share = energyShare;
         }
         if (line.usesWater()) {
            share = Math.min(share, waterShare);
         }
         if (line.usesLava()) {
            share = Math.min(share, lavaShare);
         }
         // Inactive lines were given no demand by reserveRoom, so their grant is zero.
         granted[i] = wanted[i] * share;
         works |= granted[i] > 0;
         if (line.active()) {
            stats.lineRate[i] = line.blocksPerSecond() * granted[i];
            // A wait reason is recorded only for a line that wanted something but got less than
            // its full share. WAIT_ROOM was not set for such a line.
            if (share < 1.0 && wanted[i] > 0) {
               stats.lineWait[i] = waitFor(line, waterShare, lavaShare, energyShare);
            }
         }
      }
      return works;
   }

   private static int waitFor(SynthesisLine line, double waterShare, double lavaShare, double energyShare) {
      // Ties go to lava first, then water ahead of energy.
      if (line.usesLava() && lavaShare <= Math.min(waterShare, energyShare)) {
         return PlantReadings.WAIT_LAVA;
      }
      if (line.usesWater() && waterShare <= energyShare) {
         return PlantReadings.WAIT_WATER;
      }
      return PlantReadings.WAIT_ENERGY;
   }
}
