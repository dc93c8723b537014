/*
 * Builds the refinery command tree and its handlers, each of which resolves its controller through
 * CommandTargets.refinery and then reads or changes it. Every leaf is passed through tail, so each
 * subcommand runs bare or with "at <position>", and the clear literals also accept "confirm".
 * Several literals share one handler, which reads CommandTargets.has to learn which literal was
 * typed. Changes are announced through BuildCommands.report, with a message for the source and a
 * plain-text description. check compares the world with the template and returns the number of
 * mismatched cells.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.github.obleria.mekanismengineering.common.command.ContentsSummary;
import io.github.obleria.mekanismengineering.common.command.WrongCells;
import io.github.obleria.mekanismengineering.common.refinery.RefineryCheck;
import io.github.obleria.mekanismengineering.common.refinery.RefineryJob;
import io.github.obleria.mekanismengineering.common.refinery.RefineryStatus;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTexts;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryBlocks;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryFormation;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryWatch;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;

import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.arguments.coordinates.Coordinates;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

final class RefineryCommands {

    private RefineryCommands() {
    }

    /**
     * Each branch has its own permission node, on top of the root "command.refinery" node.
     */
    static LiteralArgumentBuilder<CommandSourceStack> refinery() {
        LiteralArgumentBuilder<CommandSourceStack> fill = tail(
                Commands.literal("fill").requires(EngineeringPermissions.requires("command.refinery.fill")),
                RefineryCommands::fill, false);
        // The bare fill node and its tanks, energy and all literals share one handler, which tells
        // them apart by the literal present.
        for (String what : new String[]{"tanks", "energy", "all"}) {
            fill.then(tail(Commands.literal(what), RefineryCommands::fill, false));
        }

        LiteralArgumentBuilder<CommandSourceStack> clear = Commands.literal("clear")
                .requires(EngineeringPermissions.requires("command.refinery.clear"));
        // One clear literal per Group, using the lower-cased enum name. groupOf maps it back the
        // same way, so renaming a group changes the command word.
        for (RefineryContents.Group group : RefineryContents.Group.values()) {
            clear.then(tail(Commands.literal(group.name().toLowerCase(Locale.ROOT)), RefineryCommands::clear, true));
        }

        LiteralArgumentBuilder<CommandSourceStack> level = Commands.literal("level")
                .requires(EngineeringPermissions.requires("command.refinery.level"))
                .then(tail(Commands.argument("value", IntegerArgumentType.integer(1, 5)),
                        RefineryCommands::level, false));

        // alwaysrun is gated by the same permission node as level.
        LiteralArgumentBuilder<CommandSourceStack> alwaysRun = Commands.literal("alwaysrun")
                .requires(EngineeringPermissions.requires("command.refinery.level"))
                .then(tail(Commands.argument("value", BoolArgumentType.bool()),
                        RefineryCommands::alwaysRun, false));

        LiteralArgumentBuilder<CommandSourceStack> accelerators = Commands.literal("accelerators")
                .requires(EngineeringPermissions.requires("command.refinery.accelerators"))
                .then(tail(Commands.argument("value", IntegerArgumentType.integer(0, RefineryTemplate.ACCELERATOR_SLOTS)),
                        RefineryCommands::accelerators, false));

        return Commands.literal("refinery")
                .requires(EngineeringPermissions.requires("command.refinery"))
                .then(tail(Commands.literal("check"), RefineryCommands::check, false))
                .then(tail(Commands.literal("info"), RefineryCommands::info, false))
                .then(fill)
                .then(clear)
                .then(level)
                .then(alwaysRun)
                .then(accelerators);
    }

    // Makes the node runnable on its own and with "at <position>", optionally followed by "confirm".
    private static <T extends ArgumentBuilder<CommandSourceStack, T>> T tail(T node,
            Command<CommandSourceStack> run, boolean confirm) {
        // The same run handler is attached to the node, the position argument and both confirm
        // literals. Handlers must therefore detect "at" and "confirm" themselves.
        RequiredArgumentBuilder<CommandSourceStack, Coordinates> position = Commands
                .argument("position", BlockPosArgument.blockPos())
                .executes(run);
        node.executes(run);
        if (confirm) {
            node.then(Commands.literal("confirm").executes(run));
            position.then(Commands.literal("confirm").executes(run));
        }
        return node.then(Commands.literal("at").then(position));
    }

    /**
     * Sends five lines and returns 1. A null job gives multiplier 0 in the status text and the
     * no-job line in place of the job details.
     */
    private static int info(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        TileEntityRefineryController tile = CommandTargets.refinery(context);

        ContentsSummary held = RefineryContents.summary(tile);
        RefineryJob job = tile.job();
        RefineryStatus state = tile.work().status();
        Component status = Component.translatable(state.translationKey(),
                RefineryTexts.bandLevel(state, job == null ? 0 : job.multiplier(),
                        tile.work().choice().level(), tile.alwaysRun(), tile.levelCap()));

        source.sendSuccess(() -> CommandMessages.say(CommandLang.REFINERY_INFO_STATE,
                CommandMessages.pos(tile.getBlockPos()), status, tile.accelerators(),
                CommandMessages.yesNo(tile.moduleFormed())), false);
        // The owner name is resolved once, outside the message suppliers that use it.
        String who = CommandMessages.owner(source.getServer(), tile.getOwnerUUID());
        source.sendSuccess(() -> CommandMessages.say(CommandLang.REFINERY_INFO_SETTINGS,
                "x" + tile.levelCap(), CommandMessages.onOff(tile.alwaysRun()), who), false);
        source.sendSuccess(() -> job == null
                ? CommandMessages.say(CommandLang.REFINERY_INFO_NOJOB)
                : CommandMessages.say(CommandLang.REFINERY_INFO_JOB, "x" + job.multiplier(),
                        job.items(), job.progress(), job.ticks()), false);
        source.sendSuccess(() -> CommandMessages.say(CommandLang.REFINERY_INFO_RESERVES,
                held.water(), held.acid(), held.chloride(), held.oxygen(),
                CommandMessages.energy(tile.energy())), false);
        source.sendSuccess(() -> CommandMessages.say(CommandLang.REFINERY_INFO_STACKS,
                held.ore(), held.products(), held.buffer()), false);
        return 1;
    }

    /**
     * tanks is false only when the "energy" literal is present, and energy is false only when
     * "tanks" is. A bare fill and "fill all" both give true and true. Example: "fill energy" gives
     * tanks false, a tank mask of 0 and a label of "energy".
     */
    private static int fill(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        TileEntityRefineryController tile = CommandTargets.refinery(context);
        boolean tanks = !CommandTargets.has(context, "energy");
        boolean energy = !CommandTargets.has(context, "tanks");
        RefineryContents.fill(tile, tanks ? RefineryContents.ACID | RefineryContents.WATER | RefineryContents.CHLORIDE | RefineryContents.OXYGEN : 0, energy);
        String what = tanks && energy ? "all" : tanks ? "tanks" : "energy";
        BuildCommands.report(context.getSource(), CommandMessages.say(CommandLang.REFINERY_FILL_DONE, what),
                "filled the refinery at " + CommandMessages.pos(tile.getBlockPos()) + " (" + what + ")");
        return 1;
    }

    /**
     * An empty group returns 0 at once, with no confirm needed. Otherwise, without "confirm", it
     * refuses and lists what would be lost. The summary is taken before clearing, so the report
     * names what was removed.
     */
    private static int clear(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        TileEntityRefineryController tile = CommandTargets.refinery(context);
        RefineryContents.Group group = groupOf(context);
        ContentsSummary lost = RefineryContents.summary(tile, group);
        if (lost.isEmpty()) {
            context.getSource().sendSuccess(() -> CommandMessages.say(CommandLang.REFINERY_CLEAR_NOTHING), false);
            return 0;
        }
        if (!CommandTargets.has(context, "confirm")) {
            return BuildCommands.refuse(context,
                    CommandMessages.say(CommandLang.CLEAR_CONTENTS, CommandMessages.contents(lost)));
        }
        RefineryContents.clear(tile, group);
        BuildCommands.report(context.getSource(),
                CommandMessages.say(CommandLang.REFINERY_CLEAR_DONE, CommandMessages.contents(lost)),
                "emptied the refinery at " + CommandMessages.pos(tile.getBlockPos()) + " (" + group + ")");
        return 1;
    }

    /**
     * Returns the first group whose lower-cased name CommandTargets.has finds in the context,
     * falling back to ALL.
     */
    private static RefineryContents.Group groupOf(CommandContext<CommandSourceStack> context) {
        for (RefineryContents.Group group : RefineryContents.Group.values()) {
            if (CommandTargets.has(context, group.name().toLowerCase(Locale.ROOT))) {
                return group;
            }
        }
        return RefineryContents.Group.ALL;
    }

    /**
     * The result is the cap that was set, which is 1 to 5.
     */
    private static int level(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        TileEntityRefineryController tile = CommandTargets.refinery(context);
        int value = IntegerArgumentType.getInteger(context, "value");
        tile.setLevelCap(value);
        BuildCommands.report(context.getSource(), CommandMessages.say(CommandLang.REFINERY_LEVEL_SET, value),
                "set the level cap of the refinery at " + CommandMessages.pos(tile.getBlockPos()) + " to " + value);
        return value;
    }

    private static int alwaysRun(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        TileEntityRefineryController tile = CommandTargets.refinery(context);
        boolean value = BoolArgumentType.getBool(context, "value");
        tile.setAlwaysRun(value);
        BuildCommands.report(context.getSource(), CommandMessages.say(CommandLang.REFINERY_ALWAYSRUN_SET,
                        CommandMessages.onOff(value)),
                "set always run of the refinery at " + CommandMessages.pos(tile.getBlockPos()) + " to " + value);
        return value ? 1 : 0;
    }

    /**
     * Slots are located from the controller's own position and facing. setAccelerators may throw
     * if a slot is broken, and the result is the requested count, not the number of blocks
     * changed.
     */
    private static int accelerators(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        TileEntityRefineryController tile = CommandTargets.refinery(context);
        int value = IntegerArgumentType.getInteger(context, "value");
        RefineryBuilder.setAccelerators(context.getSource().getLevel(), tile.getBlockPos(), tile.getDirection(), value);
        BuildCommands.report(context.getSource(), CommandMessages.say(CommandLang.REFINERY_ACCELERATORS_SET, value),
                "set the accelerators of the refinery at " + CommandMessages.pos(tile.getBlockPos()) + " to " + value);
        return value;
    }

    private static int check(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return check(context, context.getSource().getLevel());
    }

    /**
     * Each place is computed inside the predicate and reused for the report. Reporting reads
     * places[i], so it relies on WrongCells.find having evaluated the predicate for each index it
     * returns.
     */
    private static int check(CommandContext<CommandSourceStack> context, ServerLevel level) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        TileEntityRefineryController controller = CommandTargets.refinery(context);
        CommandAreas.requireRoom(level, controller.getBlockPos(), controller.getDirection());

        int turns = RefineryFormation.quarterTurns(controller.getDirection());
        List<RefineryTemplate.Cell> cells = RefineryTemplate.cells();

        BlockPos[] places = new BlockPos[cells.size()];
        List<Integer> wrong = WrongCells.find(index -> {
            places[index] = CommandAreas.at(controller.getBlockPos(), turns, cells.get(index));
            return RefineryBlocks.accepts(index, level.getBlockState(places[index]));
        });
        // Report at most 12 wrong cells, then a count of the rest.
        for (int n = 0; n < Math.min(wrong.size(), 12); n++) {
            int i = wrong.get(n);
            BlockState found = level.getBlockState(places[i]);
            source.sendSuccess(() -> CommandMessages.say(CommandLang.CHECK_WRONG,
                    CommandMessages.pos(places[i]), expected(cells.get(i)), name(found)), false);
        }
        // Example: 15 wrong cells give 12 detail lines and then one line saying 3 more.
        if (wrong.size() > 12) {
            source.sendSuccess(() -> CommandMessages.say(CommandLang.CHECK_MORE, wrong.size() - 12), false);
        }
        // Formation feedback is given only when every cell matches, with a formed structure first,
        // then a taken port, then a port-count failure, and otherwise a waiting message.
        if (wrong.isEmpty()) {
            RefineryCheck.Failure failure = controller.lastFailure();
            if (controller.formation() == RefineryWatch.Formation.FORMED) {
                source.sendSuccess(() -> CommandMessages.say(CommandLang.CHECK_OK, controller.accelerators()), false);
            } else if (failure != null && failure.reason() == RefineryCheck.Reason.PORT_TAKEN) {
                source.sendSuccess(() -> CommandMessages.say(CommandLang.CHECK_TAKEN,
                        CommandMessages.pos(new BlockPos(failure.x(), failure.y(), failure.z()))), false);
            } else if (failure != null && failure.reason() == RefineryCheck.Reason.PORT_COUNT) {
                source.sendSuccess(() -> CommandMessages.say(CommandLang.CHECK_PORTS,
                        CommandMessages.pos(new BlockPos(failure.x(), failure.y(), failure.z()))), false);
            } else {
                source.sendSuccess(() -> CommandMessages.say(CommandLang.CHECK_WAITING), false);
            }
        }
        // Zero means the layout matches the template, whether or not the structure has formed.
        return wrong.size();
    }

    /**
     * The air id is shown as plain "air", and any other id is shown as written in the template.
     */
    private static String expected(RefineryTemplate.Cell cell) {
        return cell.blockId().equals("minecraft:air") ? "air" : cell.blockId();
    }

    /**
     * Reports the registry key of the found block, ignoring its state properties.
     */
    private static String name(BlockState state) {
        return BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
    }
}
