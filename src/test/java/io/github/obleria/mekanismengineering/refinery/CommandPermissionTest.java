/*
 * Sends commands as single players, each with their own permission level, and compares what each
 * player is told. The tests show that the mod's subcommands answer operators but not plain
 * players, that a build records the operator as owner, and that other operators online get a
 * notice. type() builds the command source by hand from the player and returns only the messages
 * added after the command.
 */
package io.github.obleria.mekanismengineering.refinery;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Game;

import io.github.obleria.mekanismengineering.TestGame;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec2;

import org.junit.jupiter.api.Test;

/** Players run the mod's commands through the mekanismengineering.command.* nodes gathered at server start. */
class CommandPermissionTest {

    /** The player types the line in chat; returns what the player is told. */
    private static List<String> type(ServerPlayer player, String line) {
        Game game = TestGame.get();
        // The number of messages already received is noted first, so earlier chat does not leak
        // into the returned reply.
        int before = player.getReceivedMessages().size();
        // The source carries the player's own permission level and the player as entity, so the
        // dispatcher judges the player's rights, not the console's.
        CommandSourceStack source = new CommandSourceStack(player, player.position(), Vec2.ZERO, player.serverLevel(),
                player.getPermissionLevel(), player.getName().getString(), player.getDisplayName(), game.server(), player);
        game.server().getCommands().performPrefixedCommand(source, line);
        List<Component> received = player.getReceivedMessages();
        return received.subList(before, received.size()).stream().map(Component::getString).toList();
    }

    @Test
    void onlyOperatorsMayRunTheModsCommands() {
        ServerPlayer guest = TestGame.get().join("cmd_guest");
        ServerPlayer op = TestGame.get().join("cmd_op");
        // The operator gets level 2; the guest keeps the level it joined with.
        op.setPermissionLevel(2);

        // the about node is missing for a non-op, so the dispatcher doesn't know the subcommand
        assertEquals(List.of("Incorrect argument for command at position 20: ...gineering <--[HERE]"),
                type(guest, "/mekanismengineering about"));
        List<String> about = type(op, "/mekanismengineering about");
        assertEquals(3, about.size(), about.toString());
        // The operator gets exactly the three lines the console gets for the same command.
        assertEquals(TestGame.get().command("mekanismengineering about"), about);

        // what an operator builds is theirs: the refinery's info names them
        TestGame.get().command("forceload add 1040 0 1060 10");
        // The chunks from 1040 to 1060 were force-loaded just before, so the build can place every
        // block there.
        type(op, "/mekanismengineering build quantum_ore_refinery at 1040 -60 0 north");
        // The second line of the info reply holds the cap, the always-run flag and the owner,
        // which is the operator who ran build.
        assertEquals("Level cap x5, always run off, owner cmd_op", type(op, "/mekanismengineering refinery info at 1041 -60 0").get(1));
    }

    @Test
    void theOtherOperatorsOnlineAreToldWhatAnOperatorBuilt() {
        ServerPlayer builder = TestGame.get().join("cmd_builder");
        ServerPlayer admin = TestGame.get().join("cmd_admin");
        ServerPlayer guest = TestGame.get().join("cmd_onlooker");
        builder.setPermissionLevel(2);
        admin.setPermissionLevel(2);
        // The onlooker's message count before the build, compared at the end.
        int seen = guest.getReceivedMessages().size();

        TestGame.get().command("forceload add 1070 0 1090 10");
        assertEquals(List.of("Built a Quantum Ore Refinery (x5, 8 accelerators) at 1078 -60 0"),
                type(builder, "/mekanismengineering build quantum_ore_refinery at 1070 -60 0 north"));
        // The admin's newest message is the builder's reply, wrapped in brackets and prefixed with
        // the builder's name.
        assertEquals("[cmd_builder: Built a Quantum Ore Refinery (x5, 8 accelerators) at 1078 -60 0]",
                admin.getReceivedMessages().getLast().getString());
        // The count has not moved, so the non-operator was told nothing.
        assertEquals(seen, guest.getReceivedMessages().size());
    }
}
