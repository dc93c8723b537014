package io.github.obleria.mekanismengineering.integration.mekanism.command;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryLocator;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/** Resolves what a command acts on: its optional literals and arguments, the aimed block, the target refinery. */
final class CommandTargets {

    private CommandTargets() {
    }

    /** Whether the typed command went through the literal or argument of that name. */
    static boolean has(CommandContext<CommandSourceStack> context, String name) {
        return context.getNodes().stream().anyMatch(node -> node.getNode().getName().equals(name));
    }

    /** The block the player running the command looks at, within reach. */
    static BlockPos aimed(CommandSourceStack source) throws CommandSyntaxException {
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            throw CommandMessages.fail(CommandMessages.say(CommandLang.BUILD_PLAYER));
        }
        HitResult hit = player.pick(player.blockInteractionRange(), 1.0F, false);
        if (hit.getType() != HitResult.Type.BLOCK) {
            throw CommandMessages.fail(CommandMessages.say(CommandLang.BUILD_MISS));
        }
        return ((BlockHitResult) hit).getBlockPos();
    }

    /** The position argument when it was given, else the aimed block. */
    static BlockPos position(CommandContext<CommandSourceStack> context, String argument) throws CommandSyntaxException {
        return has(context, argument) ? BlockPosArgument.getBlockPos(context, argument) : aimed(context.getSource());
    }

    /** The refinery whose piece stands at the target position. */
    static TileEntityRefineryController refinery(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        TileEntityRefineryController controller = RefineryLocator.controllerOf(context.getSource().getLevel(),
                position(context, "position"));
        if (controller == null) {
            throw CommandMessages.fail(CommandMessages.say(CommandLang.REFINERY_NONE));
        }
        return controller;
    }
}
