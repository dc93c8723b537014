/*
 * Defines one boolean permission node for each command path and turns a short node name into a
 * requirement predicate for command builders. The name-to-node map is built once, when the class
 * loads. onGather hands every node to NeoForge's permission gathering, and requires looks nodes up
 * by the same short names, so a name works only if it is in the list below.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.command;

import io.github.obleria.mekanismengineering.MekanismEngineering;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.neoforged.neoforge.server.permission.PermissionAPI;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;
import net.neoforged.neoforge.server.permission.nodes.PermissionTypes;

/**
 * The permission nodes {@code mekanismengineering.command.*} that gate the commands. Players get them
 * by operator level (game masters) unless a permission handler says otherwise; the console always has that level.
 */
public final class EngineeringPermissions {

    /**
     * The default resolver grants a node only to a player object that is present and holds
     * gamemaster level. A null player, as in a query about an absent player, is refused.
     */
    private static final Map<String, PermissionNode<Boolean>> NODES = List.of(
            "command.about", "command.build", "command.build.remove", "command.refinery",
            "command.refinery.fill", "command.refinery.clear", "command.refinery.level",
            "command.refinery.accelerators").stream().collect(Collectors.toMap(name -> name,
            name -> new PermissionNode<>(MekanismEngineering.MOD_ID, name, PermissionTypes.BOOLEAN,
                    (player, uuid, context) -> player != null && player.hasPermissions(Commands.LEVEL_GAMEMASTERS))));

    private EngineeringPermissions() {
    }

    public static void onGather(PermissionGatherEvent.Nodes event) {
        event.addNodes(NODES.values());
    }

    static Predicate<CommandSourceStack> requires(String node) {
        // The lookup runs once, when the predicate is built, not on each command check.
        PermissionNode<Boolean> permission = NODES.get(node);
        // Sources without a player, such as the console or a command block, skip the node and are
        // checked by plain permission level. Players go through PermissionAPI, so an installed
        // permission handler can override the node's default.
        return source -> source.getPlayer() == null
                ? source.hasPermission(Commands.LEVEL_GAMEMASTERS)
                : PermissionAPI.getPermission(source.getPlayer(), permission);
    }
}
