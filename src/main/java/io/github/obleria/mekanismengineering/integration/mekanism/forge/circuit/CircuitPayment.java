package io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.DynamicOps;

import io.github.obleria.mekanismengineering.common.WarnOnce;
import io.github.obleria.mekanismengineering.recipe.CircuitForgingRecipe;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The payment an order took at start, kept on its line so it can be refunded when the order goes
 * stale and saved with the forge. One osmium item rides along with its data components, so a
 * refund returns the same kind of stack.
 */
public final class CircuitPayment {
  private static final Logger LOGGER = LogUtils.getLogger();

  /** Largest count a saved payment may claim; larger or negative counts reject the record. */
  private static final int MAX_COUNT = 65536;

  private static final String ITEM = "Item";

  /** The data components of the paid osmium. */
  static final String DATA = "ItemData";

  private static final String OSMIUM = "Osmium";
  private static final String REDSTONE = "Redstone";
  private static final String INFUSED = "Infused";
  private static final String REINFORCED = "Reinforced";
  private static final String ATOMIC = "Atomic";

  private final ItemStack paidItem;
  private final int paidOsmium;
  private final int paidRedstone;
  private final int paidInfused;
  private final int paidReinforced;
  private final int paidAtomic;

  /**
   * Counts are stored as given; only load() range-checks them.
   */
  CircuitPayment(ItemStack item, int osmium, int redstone, int infused, int reinforced, int atomic) {
    this.paidItem = item;
    this.paidOsmium = osmium;
    this.paidRedstone = redstone;
    this.paidInfused = infused;
    this.paidReinforced = reinforced;
    this.paidAtomic = atomic;
  }

  ItemStack item() {
    return paidItem;
  }

  int osmium() {
    return paidOsmium;
  }

  int redstone() {
    return paidRedstone;
  }

  int infused() {
    return paidInfused;
  }

  int reinforced() {
    return paidReinforced;
  }

  int atomic() {
    return paidAtomic;
  }

  /**
   * True when the recipe is gone or its costs differ from what the payment recorded.
   */
  static boolean outdated(@Nullable CircuitPayment payment, @Nullable CircuitForgingRecipe recipe) {
    // A line holding no payment is outdated only when its recipe is gone. Otherwise it keeps its
    // order.
    return recipe == null
        || payment != null
            && (payment.paidOsmium != recipe.osmium()
                || payment.paidRedstone != recipe.redstone()
                || payment.paidInfused != recipe.infused()
                || payment.paidReinforced != recipe.reinforced()
                || payment.paidAtomic != recipe.atomic());
  }

  /**
   * The line index is stored, so load can reattach the payment to its line.
   */
  CompoundTag save(int line, HolderLookup.Provider registries) {
    CompoundTag tag = new CompoundTag();
    tag.putInt("Line", line);
    tag.putString(
        ITEM, String.valueOf(BuiltInRegistries.ITEM.getKey(paidItem.getItem())));
    // The osmium's data components, only when it carries any.
    Tag data = dataOf(paidItem, registries);
    if (data != null) {
      tag.put(DATA, data);
    }
    tag.putInt(OSMIUM, paidOsmium);
    tag.putInt(REDSTONE, paidRedstone);
    tag.putInt(INFUSED, paidInfused);
    tag.putInt(REINFORCED, paidReinforced);
    tag.putInt(ATOMIC, paidAtomic);
    return tag;
  }

  @Nullable
  static CircuitPayment load(CompoundTag tag, HolderLookup.Provider registries) {
    // A malformed id makes tryParse return null, which is then read as air.
    ResourceLocation id =
        tag.contains(ITEM, Tag.TAG_STRING) ? ResourceLocation.tryParse(tag.getString(ITEM)) : null;
    // A missing or unknown item id reads as air.
    var item = id == null ? Items.AIR : BuiltInRegistries.ITEM.getOptional(id).orElse(Items.AIR);
    // A missing key reads as 0.
    int[] counts = {
      tag.getInt(OSMIUM), tag.getInt(REDSTONE), tag.getInt(INFUSED), tag.getInt(REINFORCED), tag.getInt(ATOMIC)
    };
    // Out-of-range counts reject the record rather than being clamped.
    for (int count : counts) {
      // For example, 65536 is accepted, while 65537 or -1 rejects the whole payment.
      if (count < 0 || count > MAX_COUNT) {
        return null;
      }
    }
    // An osmium count over air cannot be refunded.
    if (item == Items.AIR && counts[0] > 0) {
      return null;
    }
    // An air stack is empty, so withData leaves it as it is.
    ItemStack stack = new ItemStack(item);
    withData(stack, tag, registries);
    return new CircuitPayment(stack, counts[0], counts[1], counts[2], counts[3], counts[4]);
  }

  /**
   * The stack's component patch serialised, or {@code null} when it carries none or it cannot be
   * written.
   */
  @Nullable
  static Tag dataOf(ItemStack stack, HolderLookup.Provider registries) {
    var patch = stack.getComponentsPatch();
    // With no patch, save writes no DATA key.
    if (patch.isEmpty()) {
      return null;
    }
    // A partial encoding is kept when there is one. A failed write warns and omits the data.
    return DataComponentPatch.CODEC
        .encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), patch)
        .resultOrPartial(error -> warnOnce(true))
        .orElse(null);
  }

  /**
   * Restores saved components onto a stack; warns once when they cannot be read.
   */
  static void withData(ItemStack stack, CompoundTag entry, HolderLookup.Provider registries) {
    Tag data = entry.get(DATA);
    // Components are never applied to an empty stack such as air.
    if (data == null || stack.isEmpty()) {
      return;
    }
    // When parsing fails and gives no partial result, the stack keeps only its plain item.
    DataComponentPatch.CODEC
        .parse(registries.createSerializationContext(NbtOps.INSTANCE), data)
        .resultOrPartial(error -> warnOnce(false))
        .ifPresent(stack::applyComponents);
  }

  /**
   * Writing and reading use separate keys, so each failure is logged at most once.
   */
  private static void warnOnce(boolean writing) {
    if (WarnOnce.first(
        writing ? "circuit payment item data not written" : "circuit payment item data not read")) {
      LOGGER.warn(
          "A Circuit Forge payment could not {} the data of its osmium; the line goes on with the plain item",
          writing ? "write" : "read");
    }
  }
}
