/*
 * Registers and runs the build and remove subcommands for the quantum ore refinery. build takes a
 * controller position and facing either from an explicit corner and orientation or from the block
 * the player aims at, turns the optional level, accelerator and module arguments into build
 * options, and hands all of it to RefineryBuilder. remove finds a formed machine's controller at
 * the target, or else falls back to loose refinery blocks nearby, and clears them only once the
 * contents and fallback checks pass or the input carries confirm. Both report to admins and log a
 * line, and refusals print a clickable re-run with confirm added.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.LogText;
import io.github.obleria.mekanismengineering.common.command.ContentsSummary;
import io.github.obleria.mekanismengineering.common.command.RefineryBuildOptions;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryLocator;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/** The {@code build} and {@code remove} subcommands. */
final class BuildCommands {

    /**
     * The same literal names the target under both build and remove.
     */
    static final String NAME = "quantum_ore_refinery";

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Horizontal directions suggested for the {@code orientation} argument. */
    private static final List<String> ORIENTATIONS = List.of("north", "east", "south", "west");

    private BuildCommands() {
    }

    static LiteralArgumentBuilder<CommandSourceStack> build() {
        // Every node passed through finish can end the command itself, so "quantum_ore_refinery",
        // "... empty", "... 3", "... 3 4" and "... 3 4 true" are all complete inputs, and each
        // also accepts replace or at corner orientation.
        LiteralArgumentBuilder<CommandSourceStack> refinery = finish(Commands.literal(NAME), BuildCommands::build);
        refinery.then(finish(Commands.literal("empty"), BuildCommands::build));

        // module hangs below accelerators, and accelerators below level, so a module value can
        // only follow both numbers.
        RequiredArgumentBuilder<CommandSourceStack, Boolean> module = finish(Commands.argument("module", BoolArgumentType.bool()), BuildCommands::build);
        RequiredArgumentBuilder<CommandSourceStack, Integer> accelerators = finish(
                Commands.argument("accelerators", IntegerArgumentType.integer(0, RefineryTemplate.ACCELERATOR_SLOTS)),
                BuildCommands::build).then(module);
        // The argument types limit level to 1..5 and accelerators to 0..ACCELERATOR_SLOTS, so
        // out-of-range numbers are refused during parsing, before build runs.
        refinery.then(finish(Commands.argument("level", IntegerArgumentType.integer(1, 5)), BuildCommands::build)
                .then(accelerators));

        return Commands.literal("build")
                .requires(EngineeringPermissions.requires("command.build"))
                .then(refinery);
    }

    static LiteralArgumentBuilder<CommandSourceStack> remove() {
        // All four runnable forms go to the same remove method, which tells them apart by whether
        // confirm and position are present.
        LiteralArgumentBuilder<CommandSourceStack> target = Commands.literal(NAME)
                .executes(BuildCommands::remove)
                .then(Commands.literal("confirm").executes(BuildCommands::remove))
                .then(Commands.literal("at").then(Commands.argument("position", BlockPosArgument.blockPos())
                        .executes(BuildCommands::remove)
                        .then(Commands.literal("confirm").executes(BuildCommands::remove))));
        return Commands.literal("remove")
                .requires(EngineeringPermissions.requires("command.build.remove"))
                .then(target);
    }

    /**
     * Gives the node three things: it can run directly, it can take a replace flag, and it gets an
     * at branch with corner and orientation, itself optionally followed by replace. It returns the
     * same node, so registration calls can keep chaining on it.
     */
    private static <T extends ArgumentBuilder<CommandSourceStack, T>> T finish(T node, Command<CommandSourceStack> run) {
        node.executes(run);
        node.then(Commands.literal("replace").executes(run));
        node.then(Commands.literal("at").then(Commands.argument("corner", BlockPosArgument.blockPos())
                        .then(Commands.argument("orientation", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(ORIENTATIONS, builder))
                                .executes(run)
                                .then(Commands.literal("replace").executes(run)))));
        return node;
    }

    private static int build(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        RefineryBuildOptions options = options(context);

        Direction facing;
        BlockPos controller;
        // With at, the corner and orientation come from the arguments, so no aimed block is
        // needed.
        if (CommandTargets.has(context, "at")) {
            facing = orientation(StringArgumentType.getString(context, "orientation"));
            controller = RefineryBuilder.controllerAt(BlockPosArgument.getBlockPos(context, "corner"), facing);
        } else {
            BlockPos aimed = CommandTargets.aimed(source);
            // Without at, the machine faces back toward the player: a player looking north gets a
            // south-facing controller, with the block above the aimed one used as the corner.
            facing = ((ServerPlayer) source.getEntity()).getDirection().getOpposite();
            controller = RefineryBuilder.controllerAt(aimed.above(), facing);
        }

        // Builds run from a source that is not a player, such as the console using at, record no
        // owner.
        UUID owner = source.getEntity() instanceof ServerPlayer player ? player.getUUID() : null;
        RefineryBuilder.build(source.getLevel(), controller, facing, options, CommandTargets.has(context, "replace"), owner);

        String where = CommandMessages.pos(controller);
        // The level prints with an x prefix, so level 3 shows as "x3".
        Component message = options.filled()
                ? CommandMessages.say(CommandLang.BUILD_BUILT, "x" + options.level(), options.accelerators(), where)
                : CommandMessages.say(CommandLang.BUILD_BUILT_EMPTY, where);
        report(source, message, "built a Quantum Ore Refinery at " + where);
        return 1;
    }

    private static RefineryBuildOptions options(CommandContext<CommandSourceStack> context) {
        // An empty build takes priority; after that, a missing level means the full default build.
        if (CommandTargets.has(context, "empty")) {
            return RefineryBuildOptions.empty();
        }
        if (!CommandTargets.has(context, "level")) {
            return RefineryBuildOptions.full();
        }
        // A level without an accelerator count fills every slot, and module is false unless it is
        // given as true.
        int accelerators = CommandTargets.has(context, "accelerators")
                ? IntegerArgumentType.getInteger(context, "accelerators")
                : RefineryTemplate.ACCELERATOR_SLOTS;
        boolean module = CommandTargets.has(context, "module") && BoolArgumentType.getBool(context, "module");
        return new RefineryBuildOptions(IntegerArgumentType.getInteger(context, "level"), accelerators, module, true);
    }

    private static Direction orientation(String word) throws CommandSyntaxException {
        // Direction.byName returns null for an unknown word. Up and down are rejected too, because
        // the suggestions are only hints and the word argument accepts any text.
        Direction direction = Direction.byName(word);
        if (direction == null || direction.getAxis().isVertical()) {
            throw CommandMessages.fail(CommandMessages.say(CommandLang.BUILD_ORIENTATION));
        }
        return direction;
    }

    private static int remove(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // The command source's level is the one that gets searched and cleared.
        return remove(context, context.getSource().getLevel());
    }

    private static int remove(CommandContext<CommandSourceStack> context, ServerLevel level) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        BlockPos at = CommandTargets.position(context, "position");

        TileEntityRefineryController controller = RefineryLocator.controllerOf(level, at);
        boolean confirmed = CommandTargets.has(context, "confirm");
        List<BlockPos> blocks;
        if (controller != null) {
            blocks = RefineryDemolisher.pieces(level, controller);
            // A formed machine's content is real player input -- gate it behind a clickable confirm.
            ContentsSummary summary = RefineryContents.summary(controller);
            // An empty formed machine is removed without asking; a machine with any content and no
            // confirm returns 0 along with a clickable confirm.
            if (!summary.isEmpty() && !confirmed) {
                return refuse(context, CommandMessages.say(CommandLang.REMOVE_CONTENTS, CommandMessages.contents(summary)));
            }
        } else {
            // With no controller left we can only guess from what is placed: never touch a formed
            // machine's block, and sweep only loose shells.
            blocks = RefineryDemolisher.nearby(level, at);
            if (blocks.isEmpty()) {
                throw CommandMessages.fail(CommandMessages.say(CommandLang.REFINERY_NONE));
            }
            // Any formed block among the found pieces stops the fallback outright, even with
            // confirm, and the refusal reports how many such blocks there are.
            int formed = RefineryDemolisher.formedAmong(level, blocks);
            if (formed > 0) {
                throw CommandMessages.fail(CommandMessages.say(CommandLang.REMOVE_FORMED, formed));
            }
            if (!confirmed) {
                return refuse(context, CommandMessages.say(CommandLang.REMOVE_FALLBACK, blocks.size()));
            }
        }

        // Reached only when a controller was found that is empty or confirmed, or when the
        // fallback found only unformed blocks and confirm was given.
        RefineryDemolisher.clear(level, blocks);
        report(source, CommandMessages.say(CommandLang.REMOVE_REMOVED, blocks.size()),
                "removed " + blocks.size() + " Quantum Ore Refinery blocks around " + CommandMessages.pos(at));
        // The number of cleared blocks becomes the command's result value.
        return blocks.size();
    }

    /** Prints the refusal plus a clickable re-run of the same input with {@code confirm} appended; returns 0. */
    static int refuse(CommandContext<CommandSourceStack> context, Component reason) {
        String input = context.getInput();
        context.getSource().sendFailure(reason);
        // A slash is added only when the typed input lacks one, so "remove quantum_ore_refinery"
        // becomes "/remove quantum_ore_refinery confirm".
        context.getSource().sendSystemMessage(CommandMessages.suggest((input.startsWith("/") ? input : "/" + input) + " confirm"));
        // 0 tells the dispatcher the command did not succeed.
        return 0;
    }

    /** Sends the message (broadcast to admins) and, when given, logs the line with the source's name. */
    static void report(CommandSourceStack source, Component message, @Nullable String logLine) {
        source.sendSuccess(() -> message, true);
        if (logLine != null) {
            LOGGER.info("{} {}", LogText.line(source.getTextName()), LogText.line(logLine));
        }
    }
}
