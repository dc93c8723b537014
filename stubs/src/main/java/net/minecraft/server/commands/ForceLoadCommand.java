// Stand-in for Minecraft: the vanilla /forceload add|remove command, keeping chunks loaded by a FORCED ticket.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.ColumnPosArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ColumnPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

public class ForceLoadCommand {
    private static final int MAX_CHUNKS = 256;
    private static final SimpleCommandExceptionType ERROR_TOO_MANY = new SimpleCommandExceptionType(
            Component.translatableWithFallback("commands.forceload.toobig", "Too many chunks in the specified area (maximum %s)", MAX_CHUNKS));
    private static final SimpleCommandExceptionType ERROR_NOT_CHANGED = new SimpleCommandExceptionType(
            Component.translatableWithFallback("commands.forceload.added.failure", "No chunks were marked for force loading"));

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only add and remove take corners here; the game's command also has query and remove all.
        dispatcher.register(Commands.literal("forceload").requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("add").then(Commands.argument("from", ColumnPosArgument.columnPos())
                        .executes(context -> change(context, "from", true))
                        .then(Commands.argument("to", ColumnPosArgument.columnPos()).executes(context -> change(context, "to", true)))))
                .then(Commands.literal("remove").then(Commands.argument("from", ColumnPosArgument.columnPos())
                        .executes(context -> change(context, "from", false))
                        .then(Commands.argument("to", ColumnPosArgument.columnPos()).executes(context -> change(context, "to", false))))));
    }

    private static int change(CommandContext<CommandSourceStack> context, String toName, boolean add) throws CommandSyntaxException {
        ColumnPos from = ColumnPosArgument.getColumnPos(context, "from");
        ColumnPos to = ColumnPosArgument.getColumnPos(context, toName);
        // Corners are not checked against the world limits, unlike the game, which rejects
        // positions outside them.
        int minX = Math.min(from.x(), to.x()) >> 4;
        int minZ = Math.min(from.z(), to.z()) >> 4;
        int maxX = Math.max(from.x(), to.x()) >> 4;
        int maxZ = Math.max(from.z(), to.z()) >> 4;
        long count = (long) (maxX - minX + 1) * (maxZ - minZ + 1);
        if (count > MAX_CHUNKS) {
            throw ERROR_TOO_MANY.create();
        }
        ServerLevel level = context.getSource().getLevel();
        int changed = 0;
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                if (level.setChunkForced(x, z, add)) {
                    changed++;
                }
            }
        }
        // The failure always uses the add message, while the game reports a separate message when
        // nothing was removed.
        if (changed == 0) {
            throw ERROR_NOT_CHANGED.create();
        }
        String dimension = level.dimension().location().toString();
        int done = changed;
        String verb = add ? "added" : "removed";
        context.getSource().sendSuccess(() -> count == 1
                ? Component.translatableWithFallback("commands.forceload." + verb + ".single",
                        "Marked chunk %s in %s to be " + (add ? "force loaded" : "no longer force loaded"),
                        new ChunkPos(minX, minZ).toString(), dimension)
                : Component.translatableWithFallback("commands.forceload." + verb + ".multiple",
                        "Marked %s chunks in %s from %s to %s to be " + (add ? "force loaded" : "no longer force loaded"),
                        done, dimension, new ChunkPos(minX, minZ).toString(), new ChunkPos(maxX, maxZ).toString()), true);
        return changed;
    }
}
