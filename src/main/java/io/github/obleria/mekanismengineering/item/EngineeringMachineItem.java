/*
 * Engineering machine block item built on Mekanism's tooltip item, which adds one client extension
 * on top of the parent's. The static factory picks either the plain class or an anonymous subclass
 * whose rarity override returns a captured value, so callers need no subclass of their own.
 */
package io.github.obleria.mekanismengineering.item;

import io.github.obleria.mekanismengineering.client.CarryPose;

import java.util.function.Consumer;

import mekanism.common.block.interfaces.IHasDescription;
import mekanism.common.item.block.ItemBlockTooltip;
import mekanism.common.item.interfaces.IItemSustainedInventory;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Item for the engineering machines. Adds the {@link CarryPose} client
 * extensions on top of Mekanism's {@link ItemBlockTooltip}.
 */
public class EngineeringMachineItem<BLOCK extends Block & IHasDescription> extends ItemBlockTooltip<BLOCK>
      implements IItemSustainedInventory {

   /**
    * Each constructor forwards its arguments unchanged to the matching ItemBlockTooltip
    * constructor.
    */
   public EngineeringMachineItem(BLOCK block) {
      super(block);
   }

   public EngineeringMachineItem(BLOCK block, Item.Properties properties) {
      super(block, properties);
   }

   public EngineeringMachineItem(BLOCK block, boolean hasDetails, Item.Properties properties) {
      super(block, hasDetails, properties);
   }

   /**
    * Creates an item reporting the given rarity; for {@link Rarity#COMMON} the
    * plain item is used.
    */
   public static <B extends Block & IHasDescription> EngineeringMachineItem<B> rarity(B block, Rarity rarity) {
      // Rarity.COMMON gets the plain class with no override. Any other value, e.g. Rarity.EPIC, is
      // captured and returned for every stack. Both branches use the single-argument constructor,
      // so no Item.Properties are passed.
      return rarity == Rarity.COMMON ? new EngineeringMachineItem<>(block) : new EngineeringMachineItem<B>(block) {
         @Override
         public Rarity m_41460_(ItemStack stack) {
            return rarity;
         }
      };
   }

   @Override
   public void initializeClient(Consumer<IClientItemExtensions> consumer) {
      // The parent's extensions are registered first and CarryPose.EXTENSIONS second, so the
      // consumer receives both in that order.
      super.initializeClient(consumer);
      consumer.accept(CarryPose.EXTENSIONS);
   }
}
