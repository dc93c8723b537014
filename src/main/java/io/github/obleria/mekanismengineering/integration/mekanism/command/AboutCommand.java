/*
 * Answers the about subcommand with three chat lines: the versions of this mod, Mekanism, the mod
 * loader and the game; three live server config values; and how many quantum miners the server's
 * index holds. Mod versions come from the loaded mod list, with "-" marking a mod that is not
 * loaded, and loaderVersion reuses that marker to choose between the two loader ids.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerIndex;

import net.minecraft.SharedConstants;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.neoforged.fml.ModList;

/** {@code about}: mod, Mekanism, loader and game versions, a handful of live settings and the miner count. */
final class AboutCommand {

    private AboutCommand() {
    }

    static LiteralArgumentBuilder<CommandSourceStack> about() {
        return Commands.literal("about")
                .requires(EngineeringPermissions.requires("command.about"))
                .executes(AboutCommand::run);
    }

    private static String version(String modId) {
        // Looks the id up in the loaded mod list and returns its declared version as text, or "-"
        // when no mod with that id is present.
        return ModList.get().getModContainerById(modId)
                .map(container -> container.getModInfo().getVersion().toString())
                .orElse("-");
    }

    /** Forge reports itself as {@code forge}; NeoForge as {@code neoforge}. Either way, show what is loaded. */
    static String loaderVersion() {
        String neoforge = version("neoforge");
        // A "-" from the neoforge lookup means that id is absent, so the forge id is tried
        // instead; if both are absent the result is "-" again.
        return "-".equals(neoforge) ? version("forge") : neoforge;
    }

    private static int run(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        source.sendSuccess(() -> CommandMessages.say(CommandLang.ABOUT_VERSIONS,
                version("mekanismengineering"), version("mekanism"), loaderVersion(),
                SharedConstants.getCurrentVersion().getName()), false);
        // The config values are read each time the command runs, so the line shows the current
        // settings.
        source.sendSuccess(() -> CommandMessages.say(CommandLang.ABOUT_SETTINGS,
                ServerConfig.QUANTUM_ENABLED.get(), ServerConfig.QUANTUM_MAX_RADIUS.get(),
                ServerConfig.RELOCATION_ENABLED.get()), false);
        source.sendSuccess(() -> CommandMessages.say(CommandLang.ABOUT_MINERS,
                QuantumMinerIndex.get(source.getServer()).all().size()), false);
        // Returns 1 as the success count; the replies above are sent with broadcasting off, so
        // only the caller sees them.
        return 1;
    }
}
