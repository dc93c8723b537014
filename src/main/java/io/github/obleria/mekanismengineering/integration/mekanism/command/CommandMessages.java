package io.github.obleria.mekanismengineering.integration.mekanism.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import io.github.obleria.mekanismengineering.common.command.ContentsSummary;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyText;

import java.util.UUID;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.text.EnumColor;
import mekanism.common.content.miner.ThreadMinerSearch;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * The small conversions every reply needs: values colored, booleans and states translated, each message a single
 * {@link CommandLang} entry.
 */
final class CommandMessages {

    private CommandMessages() {
    }

    /** A value printed inside a gray sentence: components pass through, anything else prints in indigo. */
    static Component value(Object value) {
        return value instanceof Component component ? component
                : Component.literal(String.valueOf(value)).withColor(EnumColor.INDIGO.getColor().getValue());
    }

    static Component yesNo(boolean value) {
        return value ? CommandLang.YES.translate() : CommandLang.NO.translate();
    }

    static Component onOff(boolean value) {
        return value ? CommandLang.ON.translate() : CommandLang.OFF.translate();
    }

    /** A miner search's state as translated text. */
    static Component search(ThreadMinerSearch.State state) {
        return switch (state) {
            case IDLE -> CommandLang.MINER_SEARCH_IDLE.translate();
            case SEARCHING -> CommandLang.MINER_SEARCH_SEARCHING.translate();
            case PAUSED -> CommandLang.MINER_SEARCH_PAUSED.translate();
            case FINISHED -> CommandLang.MINER_SEARCH_FINISHED.translate();
        };
    }

    /** Mekanism's short stored-energy text, trimmed. */
    static Component energy(IEnergyContainer energy) {
        return Component.literal(io.github.obleria.mekanismengineering.common.screen.EnergyText.trimmed(
                EnergyText.shortStored(energy).getString()));
    }

    static Component energyCapacity(IEnergyContainer energy) {
        return Component.literal(io.github.obleria.mekanismengineering.common.screen.EnergyText.trimmed(
                EnergyText.shortCapacity(energy).getString()));
    }

    /** A translated line printed in gray, its values colored individually. */
    static MutableComponent say(CommandLang lang, Object... args) {
        Object[] parts = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            parts[i] = value(args[i]);
        }
        return lang.translateColored(EnumColor.GRAY, parts);
    }

    /** A refusal, to {@code throw}. */
    static CommandSyntaxException fail(Component message) {
        return new SimpleCommandExceptionType(message).create();
    }

    /** Coordinates in the order a player reads them. */
    static String pos(BlockPos pos) {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }

    private static CommandLang label(ContentsSummary.Kind kind) {
        return switch (kind) {
            case ORE -> CommandLang.CONTENTS_ORE;
            case PRODUCTS -> CommandLang.CONTENTS_PRODUCTS;
            case BUFFER -> CommandLang.CONTENTS_BUFFER;
            case WATER -> CommandLang.CONTENTS_WATER;
            case ACID -> CommandLang.CONTENTS_ACID;
            case CHLORIDE -> CommandLang.CONTENTS_CHLORIDE;
            case OXYGEN -> CommandLang.CONTENTS_OXYGEN;
            case JOB -> CommandLang.CONTENTS_JOB;
        };
    }

    /** Machine contents for a refusal, as a comma-separated list. */
    static Component contents(ContentsSummary summary) {
        MutableComponent text = Component.empty();
        boolean first = true;
        for (ContentsSummary.Entry entry : summary.entries()) {
            if (!first) {
                text.append(Component.literal(", "));
            }
            first = false;
            text.append(say(label(entry.kind()), entry.amount()));
        }
        return text;
    }

    /** An owner by name, falling back to the id when the profile cache cannot say. */
    static String owner(MinecraftServer server, @Nullable UUID id) {
        if (id == null) {
            return "-";
        }
        if (server.getProfileCache() == null) {
            // No profile cache: the raw id still identifies the owner.
            return id.toString();
        }
        return server.getProfileCache().get(id).map(GameProfile::getName).orElse(id.toString());
    }

    /** A label that suggests its command on click, for readable lines the player may still want to act on directly. */
    static Component suggest(CommandLang label, String command) {
        return say(label).withStyle(style -> style
                .withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, command))
                .withUnderlined(true));
    }

    /** The clickable {@code confirm} a content-destroying command was missing. */
    static Component suggest(String command) {
        return say(CommandLang.CONFIRM_SUGGEST).withStyle(style -> style
                .withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, command))
                .withUnderlined(true));
    }
}
