package io.github.obleria.mekanismengineering.integration.mekanism;

import io.github.obleria.mekanismengineering.common.survey.CompanionStatus;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.item.DigitalMinerCompanionItem;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;
import io.github.obleria.mekanismengineering.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Entry points from the {@link DigitalMinerCompanionItem item}'s interactions: opening the Companion
 * itself and linking it to a miner placed in the world.
 *
 * <p>Shift-using the Companion on a digital miner links this Companion to that miner.</p>
 */
public final class CompanionInteraction {
    /**
     * The held item must still be the Companion, in a live, non-spectating player's hand; every
     * entry point checks this first and otherwise does nothing.
     */
    private static boolean holding(ServerPlayer player, InteractionHand hand) {
        return player.isAlive() && !player.isSpectator() && player.getItemInHand(hand).is(ModItems.COMPANION.get());
    }

    /**
     * Opens the Companion for {@code player}, unless the surveyor is disabled in config (then says so).
     */
    public static void open(ServerPlayer player, InteractionHand hand, @Nullable BlockState capture) {
        if (!holding(player, hand)) return;
        if (!ServerConfig.get(ServerConfig.SURVEYOR_ENABLED)) {
            player.displayClientMessage(Component.translatable("message.mekanismengineering.companion.disabled"), true);
            return;
        }
        // The menu keeps the hand and the captured block state, so it can watch that hand and show
        // the capture.
        player.openMenu(new SimpleMenuProvider(
                (id, inventory, who) -> new CompanionMenu(id, inventory, hand, capture),
                Component.translatable(ModItems.COMPANION.get().getDescriptionId())));
    }

    /**
     * Shift-using the Companion on {@code clicked}: links the digital miner at it, {@linkplain #open
     * opens} the Companion anywhere else.
     *
     * <p>Shift targeting a block captures its state, so the Companion opens with it.</p>
     */
    public static void useOn(ServerPlayer player, BlockPos clicked, InteractionHand hand) {
        if (!holding(player, hand)) return;
        // Only a loaded position inside the world border is looked at, so this never loads a chunk.
        if (player.isShiftKeyDown() && player.serverLevel().getWorldBorder().isWithinBounds(clicked)
                && player.serverLevel().hasChunkAt(clicked)) {
            // This is reached only for a loaded, in-border position, so looking for a miner here
            // never loads a chunk.
            var miner = MinerHandle.findLoaded(player.serverLevel(), clicked);
            if (miner.isPresent()) link(player, hand, miner.get());
            else {
                BlockState state = player.serverLevel().getBlockState(clicked);
                // Air captures nothing, so the Companion opens without a capture popup.
                open(player, hand, state.isAir() ? null : state);
            }
            return;
        }
        open(player, hand, null);
    }

    /** Links {@code hand}'s Companion to {@code miner}, and tells {@code player} how it went. */
    static void link(ServerPlayer player, InteractionHand hand, MinerHandle miner) {
        DigitalMinerCompanionItem item = ModItems.COMPANION.get();
        // An attempt while on cooldown is dropped without any message.
        if (player.getCooldowns().isOnCooldown(item)) return;
        // The cooldown starts before the outcome is known, so disabled, denied and not-ready
        // attempts also start it.
        player.getCooldowns().addCooldown(item, ServerConfig.get(ServerConfig.SURVEYOR_COOLDOWN));
        player.displayClientMessage(
                Component.translatable("message.mekanismengineering.companion." + linkResult(player, hand, miner),
                        miner.pos().toShortString()), true);
    }

    /** Writes the link and returns the message key's suffix. Runs after the cooldown is set. */
    private static String linkResult(ServerPlayer player, InteractionHand hand, MinerHandle miner) {
        // Linking doesn't pass through open(), so the config is checked here too.
        if (!ServerConfig.get(ServerConfig.SURVEYOR_ENABLED)) return "disabled";
        // A player who can't access the miner can't bind to it either.
        if (!miner.canAccess(player)) return "denied";
        // A quantum miner without an identity yet can't be bound.
        if (miner.quantum() && miner.identity() == null) return "not_ready";
        var stack = player.getItemInHand(hand);
        var data = CompanionData.read(stack);
        // A link counts as already made only when it points to this miner and still resolves
        // online; a stale link to the same miner is bound again.
        if (CompanionData.linkedTo(data, miner) && CompanionLink.resolve(player, data).online()) return "already_linked";
        // Binding over an existing link reports a relink.
        String result = CompanionData.link(data).isPresent() ? "relinked" : "linked";
        CompanionData.bind(data, miner, player.registryAccess());
        CompanionData.write(stack, data);
        // The status dot is refreshed at once so it shows the newly bound miner.
        updateStatus(stack, player);
        return result;
    }

    /**
     * Re-derives the stored status dot from a miner's progress: measures the bound miner and writes
     * the result, or clears the dot when it can't be measured (no link, unloaded).
     */
    public static void updateStatus(ItemStack stack, ServerPlayer player) {
        CompanionStatus status = statusOf(stack, player);
        // Only write when it changed, so an unchanged status sends no sync for the held item.
        // Offline is the absent value, so it is removed rather than stored.
        if (status.equals(CompanionStatus.OFFLINE)) {
            if (stack.has(EngineeringDataComponents.COMPANION_STATUS)) stack.remove(EngineeringDataComponents.COMPANION_STATUS);
        } else if (!status.equals(stack.get(EngineeringDataComponents.COMPANION_STATUS))) {
            stack.set(EngineeringDataComponents.COMPANION_STATUS, status);
        }
    }

    private static CompanionStatus statusOf(ItemStack stack, ServerPlayer player) {
        var data = CompanionData.read(stack);
        // Without a link there is nothing to resolve, so the status is offline.
        if (CompanionData.link(data).isEmpty()) return CompanionStatus.OFFLINE;
        // Resolving can rewrite the stack's link, following a moved miner or dropping a gone one.
        var miner = CompanionLink.resolveAndFollow(player, data, stack).miner();
        return miner == null ? CompanionStatus.OFFLINE : CompanionStatus.of(CompanionActions.progress(miner));
    }

    private CompanionInteraction() {}
}
