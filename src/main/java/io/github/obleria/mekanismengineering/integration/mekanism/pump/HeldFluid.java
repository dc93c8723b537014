package io.github.obleria.mekanismengineering.integration.mekanism.pump;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

/**
 * The fluid id of every tank the held item has.
 * <p>A null id is an empty tank, and an empty list means the item
 * has no fluid handler at all.
 */
final class HeldFluid {
  private HeldFluid() {}

  static List<String> tanks(ItemStack held) {
    if (held.isEmpty()) return List.of();
    // Queried on a one-item copy, so the handler sees a single container and the held stack itself
    // is not handed over.
    IFluidHandlerItem handler = FluidUtil.getFluidHandler(held.copyWithCount(1)).orElse(null);
    if (handler == null) return List.of();
    // Sized to the tank count; each tank adds exactly one entry.
    List<String> ids = new ArrayList<>(handler.getTanks());
    for (int tank = 0; tank < handler.getTanks(); tank++) {
      FluidStack stored = handler.getFluidInTank(tank);
      if (stored.isEmpty()) {
        // The null keeps list indexes aligned with tank indexes.
        ids.add(null);
        continue;
      }
      Fluid fluid = stored.getFluid();
      ids.add(
          FluidCatalog.idOf(fluid instanceof FlowingFluid flowing ? flowing.getSource() : fluid));
    }
    return ids;
  }
}
