/*
 * Builds one command tree rooted at the mod id and attaches the about, build, remove and refinery
 * subcommands. Each subcommand node comes from its own class. The tree reaches the server
 * dispatcher only when onRegisterCommands runs for the register-commands event.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.command;

import io.github.obleria.mekanismengineering.MekanismEngineering;

import net.minecraft.commands.Commands;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** Registers the mod's root command, {@code /mekanismengineering}, with its subcommands. */
public final class EngineeringCommands {

    private EngineeringCommands() {
    }

    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal(MekanismEngineering.MOD_ID)
                .then(AboutCommand.about())
                .then(BuildCommands.build())
                .then(BuildCommands.remove())
                .then(RefineryCommands.refinery()));
    }
}
