package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import java.util.UUID;

import mekanism.common.attachments.FrequencyAware;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.content.qio.QIOFrequency;
import mekanism.common.registries.MekanismDataComponents;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Carries the frequencies and links of a broken Quantum Digital Miner over to its dropped item.
 * This happens only when the miner is unowned or broken by its owner; when anyone else breaks it,
 * the drop stays unlinked and {@link #tellWhoBreaks} tells a breaking player.
 */
@EventBusSubscriber(modid = "mekanismengineering")
public final class QuantumMinerDrops {

    /** The owner the links were stamped for, kept in the item's quantum data. */
    static final String TAG_LINKS_OF = "EngineeringLinksOf";

    /** The stamp of an unowned miner. */
    private static final String NO_OWNER = "none";

    private QuantumMinerDrops() {
    }

    @SubscribeEvent
    static void onDrops(BlockDropsEvent event) {
        // Both the block entity type and the block state must match before any drop is touched.
        if (event.getBlockEntity() instanceof TileEntityQuantumDigitalMiner miner
              && event.getState().is(EngineeringBlocks.QUANTUM_DIGITAL_MINER.get())) {
            UUID owner = miner.getOwnerUUID();
            Entity breaker = event.getBreaker();
            // An unowned miner keeps its links for any breaker, including none. An owned miner
            // with no breaker entity never matches, so its drops stay unlinked.
            if (owner == null || (breaker != null && owner.equals(breaker.getUUID()))) {
                HolderLookup.Provider access = miner.getLevel().registryAccess();
                // Only drops of the Quantum Digital Miner item are changed; other drops pass
                // through as they are.
                event.getDrops().stream()
                      .map(ItemEntity::getItem)
                      .filter(drop -> drop.is(EngineeringBlocks.QUANTUM_DIGITAL_MINER.asItem()))
                      .forEach(drop -> withFrequenciesOf(drop, miner, owner, access));
            } else {
                // Broken by someone other than the owner: the drops are left unlinked.
                tellWhoBreaks(miner, breaker);
            }
        }
    }

    /**
     * Copies the miner's energy and QIO frequencies and its import and export links onto a dropped
     * item, stamped with the owner they belong to.
     */
    public static void withFrequenciesOf(ItemStack drop, TileEntityQuantumDigitalMiner miner, @Nullable UUID owner,
          HolderLookup.Provider access) {
        InventoryFrequency energy = miner.getEnergyFrequency();
        if (energy != null) {
            drop.set(MekanismDataComponents.INVENTORY_FREQUENCY.value(), new FrequencyAware<>(energy));
        }
        QIOFrequency qio = miner.getQioFrequency();
        if (qio != null) {
            drop.set(MekanismDataComponents.QIO_FREQUENCY.value(), new FrequencyAware<>(qio));
        }
        CustomData quantum = drop.get(EngineeringDataComponents.QUANTUM_MINER);
        // The existing quantum data is copied so its other keys survive, and the whole tag is set
        // back afterwards.
        CompoundTag tag = quantum == null ? new CompoundTag() : quantum.copyTag();
        miner.importLink().write(access, tag);
        miner.exportLink().write(access, tag);
        // The stamp is the owner's UUID text, or "none" when unowned. keepsLinksFor compares
        // against the same form.
        tag.putString(TAG_LINKS_OF, mark(owner));
        drop.set(EngineeringDataComponents.QUANTUM_MINER, CustomData.of(tag));
    }

    /** Tells a breaking player, when the miner had any frequency or link, about its links. */
    private static void tellWhoBreaks(TileEntityQuantumDigitalMiner miner, @Nullable Entity breaker) {
        // The message is only sent when there was something to lose, and only to a player breaker.
        boolean linked = miner.getEnergyFrequency() != null || miner.getQioFrequency() != null
              || miner.importLink().selected() != null || miner.exportLink().selected() != null;
        if (linked && breaker instanceof Player player) {
            player.displayClientMessage(EngineeringLang.QUANTUM_MINER_LINKS_KEPT.translate(), true);
        }
    }

    /** Whether the links stamped in an item's quantum data were stamped for this owner. */
    public static boolean keepsLinksFor(CompoundTag quantumData, @Nullable UUID itemOwner) {
        // An item without a stamp never keeps its links. A "none" stamp matches only a null owner.
        return quantumData.contains(TAG_LINKS_OF)
              && quantumData.getString(TAG_LINKS_OF).equals(mark(itemOwner));
    }

    private static String mark(@Nullable UUID owner) {
        return owner == null ? NO_OWNER : owner.toString();
    }
}
