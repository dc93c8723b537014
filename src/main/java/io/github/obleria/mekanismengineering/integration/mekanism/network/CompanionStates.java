/*
 * Holds per-player Companion state: 41 inventory slot entries followed by one entry for each of
 * the two hands. Each entry stores the stack only weakly, compared by identity, plus the link and
 * status last received. apply writes that status onto the matching Companion stack only while the
 * stack's own link still equals the entry's. Otherwise it writes OFFLINE.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.network;

import io.github.obleria.mekanismengineering.common.survey.CompanionStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.CompanionData;
import io.github.obleria.mekanismengineering.item.DigitalMinerCompanionItem;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import mekanism.common.util.ItemDataUtils;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Server/client Companion state keyed by live player, one entry per inventory slot plus the two hands. */
final class CompanionStates {
    /**
     * The weak reference lets a replaced stack be collected, and identity against it detects
     * replacement.
     */
    record Entry(WeakReference<ItemStack> stack, Optional<CompanionData.Link> link, CompanionStatus status) {
    }

    static final int HANDS = 2;
    /**
     * Weak keys let a player's entry disappear once the player is unreachable. Iterating the
     * synchronized map requires holding its lock, which eachClientWearer and forgetClientWearers
     * do.
     */
    private static final Map<Player, Entry[]> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private CompanionStates() {
    }

    static Optional<CompanionData.Link> link(final ItemStack stack) {
        return CompanionData.link(ItemDataUtils.getCompound(stack, "SurveyorState"));
    }

    static Entry[] slots(final Player player) {
        // Indices 0 to 40 are inventory slots, and 41 and 42 are the main and off hand.
        return STATES.computeIfAbsent(player, p -> new Entry[41 + HANDS]);
    }

    @Nullable
    static Entry[] cached(final Player player) {
        return STATES.get(player);
    }

    static void eachClientWearer(final Consumer<Player> action) {
        synchronized (STATES) {
            for (final Player wearer : STATES.keySet()) {
                // Only players whose level answers true to m_5776_ are visited.
                if (wearer.m_9236_().m_5776_()) {
                    action.accept(wearer);
                }
            }
        }
    }

    /** Drops every client-side wearer, marking their Companions offline. */
    static void forgetClientWearers() {
        synchronized (STATES) {
            // Removal goes through the iterator so the loop over the same key set stays valid.
            final Iterator<Player> players = STATES.keySet().iterator();
            while (players.hasNext()) {
                final Player wearer = players.next();
                if (!wearer.m_9236_().m_5776_()) {
                    continue;
                }
                offline(wearer);
                players.remove();
            }
        }
    }

    static ItemStack held(final Player player, final int hand) {
        // Hand 0 is the main hand, and any other value is the off hand.
        return player.m_21120_(hand == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
    }

    static boolean changed(final Entry previous, final ItemStack stack,
          final Optional<CompanionData.Link> link, final CompanionStatus status) {
        // A missing entry, a different stack identity (including a collected reference), a
        // different link or a different status all count as changed.
        return previous == null
              || previous.stack().get() != stack
              || !previous.link().equals(link)
              || !previous.status().equals(status);
    }

    /**
     * Stacks that are not Companions are left alone.
     */
    static void apply(final ItemStack stack, final Entry entry) {
        if (!(stack.m_41720_() instanceof DigitalMinerCompanionItem)) {
            return;
        }
        // A stack whose link differs from the cached entry shows as offline.
        final CompanionStatus status = entry != null && entry.link().equals(link(stack)) ? entry.status() :
              CompanionStatus.OFFLINE;
        // Writes only when the stored status actually differs.
        if (!status.equals(EngineeringDataComponents.status(stack))) {
            EngineeringDataComponents.setStatus(stack, status);
        }
    }

    static int slotOf(final Player player, final ItemStack stack) {
        // Matching is by identity over slots 0 to 40 only, and -1 means the stack is not in those
        // slots.
        for (int index = 0; index < 41; index++) {
            if (player.m_150109_().m_8020_(index) == stack) {
                return index;
            }
        }
        return -1;
    }

    static void offline(final Player player) {
        // Covers inventory slots 0 to 40.
        for (int index = 0; index < 41; index++) {
            final ItemStack stack = player.m_150109_().m_8020_(index);
            if (stack.m_41720_() instanceof DigitalMinerCompanionItem) {
                EngineeringDataComponents.setStatus(stack, CompanionStatus.OFFLINE);
            }
        }
    }

    /** Removes the player's cached state and marks their Companions offline. */
    static void forget(final Player player) {
        STATES.remove(player);
        offline(player);
    }

    /**
     * Drops every player's cached entries and clears statuses through EngineeringDataComponents.
     */
    static void clear() {
        STATES.clear();
        EngineeringDataComponents.clearStatuses();
    }
}
