package io.github.obleria.mekanismengineering.registry;

import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.AlloyTier;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.ForgeChain;

import java.util.function.Consumer;

import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.attachments.containers.chemical.ChemicalTanksBuilder;
import mekanism.common.attachments.containers.item.ItemSlotsBuilder;
import mekanism.common.registration.impl.ItemRegistryObject;

/**
 * Shared item-container recipes for the machine items, so the variants never restate the tank and slot counts.
 */
final class MachineItemContainers {

    private MachineItemContainers() {
    }

    /**
     * The alloy holders: {@link AlloyTier#CELLS} wildcard cells, then the cell slots, an energy slot and an input/output slot pair per line of the tier.
     */
    static Consumer<ItemRegistryObject<?>> alloyHolder(AlloyTier tier) {
        // Item slot order is fixed here: the cell slots, then the energy slot, then one input and
        // one output for each line. The slot indices follow this order.
        return item -> item
              .addAttachmentOnlyContainers(ContainerType.CHEMICAL, () -> {
                  ChemicalTanksBuilder builder = ChemicalTanksBuilder.builder();
                  for (int cell = 0; cell < AlloyTier.CELLS; cell++) {
                      // Capacity is read through tier::tankCapacity when the tank asks for it, and
                      // the tank accepts any chemical.
                      builder.addBasic(tier::tankCapacity, stack -> true);
                  }
                  return builder.build();
              })
              .addAttachmentOnlyContainers(ContainerType.ITEM, () -> {
                  ItemSlotsBuilder builder = ItemSlotsBuilder.builder().addBasic(AlloyTier.CELLS).addEnergy();
                  for (int line = 0; line < tier.lines(); line++) {
                      builder.addInput(1).addOutput(1);
                  }
                  return builder.build();
              });
    }

    /**
     * The radiant machines: one wildcard cell per {@link ForgeChain#EXTRAS} entry and one input and one output per ultimate-tier line.
     */
    static Consumer<ItemRegistryObject<?>> radiantHolder() {
        return chainHolder(ForgeChain.EXTRAS, 16_000);
    }

    /**
     * Same layout as the radiant holder, but with one cell per ForgeChain.EVOLVED entry.
     */
    static Consumer<ItemRegistryObject<?>> exoversalHolder() {
        return chainHolder(ForgeChain.EVOLVED, 16_000);
    }

    private static Consumer<ItemRegistryObject<?>> chainHolder(ForgeChain chain, int tankPerLine) {
        // Computed once per holder and captured by both lambdas below, so every tank and slot
        // layout from this holder matches.
        int cells = chain.size();
        int lines = AlloyTier.ULTIMATE.lines();
        // Widened to long before multiplying so large line counts cannot overflow int. For
        // example, 16_000 per line with 8 lines gives 128_000 per tank.
        long tank = (long) tankPerLine * lines;
        return item -> item
              .addAttachmentOnlyContainers(ContainerType.CHEMICAL, () -> {
                  ChemicalTanksBuilder builder = ChemicalTanksBuilder.builder();
                  for (int cell = 0; cell < cells; cell++) {
                      builder.addBasic(() -> tank, stack -> true);
                  }
                  return builder.build();
              })
              .addAttachmentOnlyContainers(ContainerType.ITEM, () -> {
                  ItemSlotsBuilder builder = ItemSlotsBuilder.builder().addBasic(cells).addEnergy();
                  for (int line = 0; line < lines; line++) {
                      builder.addInput(1).addOutput(1);
                  }
                  return builder.build();
              });
    }

    /**
     * The circuit manufacturers: one wildcard tank scaled by the line count, seven basic slots, an energy slot and an input/output slot pair per line.
     */
    static Consumer<ItemRegistryObject<?>> circuitHolder(int lines) {
        // The long literal keeps the multiplication in long: 4 lines give a 8_000 tank. With 0
        // lines the tank holds nothing and there are no input/output pairs.
        return item -> item
              .addAttachmentOnlyContainers(ContainerType.CHEMICAL, () -> ChemicalTanksBuilder.builder().addBasic(() -> 2000L * lines, stack -> true).build())
              .addAttachmentOnlyContainers(ContainerType.ITEM, () -> {
                  ItemSlotsBuilder builder = ItemSlotsBuilder.builder().addBasic(7).addEnergy();
                  for (int line = 0; line < lines; line++) {
                      builder.addInput(1).addOutput(1);
                  }
                  return builder.build();
              });
    }

    /** The overclocker: one energy slot. */
    static Consumer<ItemRegistryObject<?>> overclockerHolder() {
        return item -> item.addAttachmentOnlyContainers(ContainerType.ITEM, () -> ItemSlotsBuilder.builder().addEnergy().build());
    }
}
