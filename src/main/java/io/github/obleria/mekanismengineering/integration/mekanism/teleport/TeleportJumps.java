package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import io.github.obleria.mekanismengineering.common.teleport.TeleportCosts;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.Joules;
import io.github.obleria.mekanismengineering.registry.EngineeringDataComponents;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.security.IItemSecurityUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The jump sequence itself: revalidation, the cooldown, the debit, the arrival effects, and
 * the destination memory. The energy is taken only after the movement succeeded, and every
 * early return happens before the debit.
 */
final class TeleportJumps {

    private TeleportJumps() {
    }

    /**
     * The jump: every gate is re-checked against current state (energy, config) right before
     * anything is debited; nothing is charged if the move itself fails.
     */
    static void teleport(ServerPlayer player, QuantumTeleporterContainer menu, TeleportSession session, TeleportCosts.Mode mode) {
        // A dead player's request is dropped without any failure being reported.
        if (!player.isAlive()) {
            return;
        }
        long now = player.server.getTickCount();
        // The stack is read from the menu's hand at jump time, so a swapped item fails the
        // security gate below.
        ItemStack stack = player.getItemInHand(menu.getHand());
        if (!mayJump(player, session, mode, stack, now)) {
            return;
        }
        long cost = TeleportRules.cost(mode);
        IEnergyContainer energy = TeleportTarget.energyOf(stack);
        // Creative players travel without energy.
        boolean free = player.isCreative();
        if (!affordable(session, mode, energy, cost, free)) {
            return;
        }
        TeleportTarget target = mode == TeleportCosts.Mode.TELEPORTER
                ? TeleportTarget.toTeleporter(player, session, mode, stack, cost)
                : TeleportTarget.checked(player, session, mode);
        if (target == null) {
            return;
        }
        // The origin is captured before the move changes the player's level and position, because
        // the departure sound plays there.
        Departure from = new Departure(player.serverLevel(), player.blockPosition());
        // A failed move returns before the debit and before the cooldown, so nothing is charged.
        if (!target.jump(player, session, mode)) {
            return;
        }
        if (!free) {
            Joules.extract(energy, cost, Action.EXECUTE, AutomationType.MANUAL);
        }
        // remember reads the session's destination fields, so it runs before arrived cancels the
        // session.
        remember(stack, mode, session, target);
        arrived(player, session, mode, from, target, now);
    }

    /** The revalidation gates — security, enabled, tabs, cooldown — above the debit. */
    private static boolean mayJump(ServerPlayer player, TeleportSession session, TeleportCosts.Mode mode,
            ItemStack stack, long now) {
        if (!(stack.getItem() instanceof QuantumPortableTeleporterItem)
                || !IItemSecurityUtils.INSTANCE.canAccess(player, stack)) {
            session.fail(mode, "security");
            return false;
        }
        if (!ServerConfig.get(ServerConfig.TELEPORTER_ENABLED)) {
            session.fail(mode, TeleportRules.DISABLED);
            return false;
        }
        String tabRefusal = TeleportRules.tabRefusal(mode, player.level().dimension());
        if (tabRefusal != null) {
            session.fail(mode, tabRefusal);
            return false;
        }
        if (now < session.jumpCooldownUntil) {
            // Remaining ticks are rounded up to whole seconds: 25 ticks left gives 1.25, reported
            // as 2.
            session.fail(mode, "cooldown", String.valueOf(Mth.ceil((session.jumpCooldownUntil - now) / 20.0)));
            return false;
        }
        return true;
    }

    /** The final energy gate before the point of no return. */
    private static boolean affordable(TeleportSession session, TeleportCosts.Mode mode,
            @Nullable IEnergyContainer energy, long cost, boolean free) {
        // A missing energy container counts as unaffordable. The simulated extraction must cover
        // the whole cost.
        if (!free && (energy == null
                || Joules.extract(energy, cost, Action.SIMULATE, AutomationType.MANUAL) < cost)) {
            session.fail(mode, "energy", String.valueOf(cost));
            return false;
        }
        return true;
    }

    /** Effects, session clearing, cooldown, and screen close — everything after the debit. */
    private static void arrived(ServerPlayer player, TeleportSession session, TeleportCosts.Mode mode,
            Departure from, TeleportTarget target, long now) {
        from.level().playSound(null, from.pos(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
        target.hearArrival();
        session.cancel();
        session.mode = mode;
        // The cooldown is counted in ticks from the tick the jump started.
        session.jumpCooldownUntil = now + ServerConfig.get(ServerConfig.TELEPORTER_JUMP_COOLDOWN);
        // Closing the container ends screenOpen, so the tick loop stops driving this session.
        player.closeContainer();
    }

    /** Persists the destination this mode resolved, keeping only one memory alive. */
    private static void remember(ItemStack stack, TeleportCosts.Mode mode, TeleportSession session, TeleportTarget target) {
        switch (mode) {
            case COORDINATES ->
                    keepDestination(stack, new LastDestination(session.dimension, session.x, session.y, session.z, session.surface));
            // This path does not go through keepDestination, so it does not clear the stored
            // coordinates here.
            case TELEPORTER -> TeleporterItems.rememberChosen(stack);
            case RANDOM -> {
                // Random jumps remember where the player actually landed, with surface false
                // because that height is already the found one.
                BlockPos landed = target.arrival();
                keepDestination(stack, new LastDestination(
                        target.dimension(), landed.getX(), landed.getY(), landed.getZ(), false));
            }
        }
    }

    /** Keeps only one destination memory alive: coordinates replace a chosen frequency. */
    private static void keepDestination(ItemStack stack, LastDestination destination) {
        stack.set(EngineeringDataComponents.TELEPORTER_LAST_DESTINATION.get(), destination);
        stack.remove(EngineeringDataComponents.TELEPORTER_LAST_FREQUENCY.get());
    }

    /** Where a jump departed from, captured before the move changes it. */
    private record Departure(ServerLevel level, BlockPos pos) { }
}
