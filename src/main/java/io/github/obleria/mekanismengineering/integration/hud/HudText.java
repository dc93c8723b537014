/*
 * Turns HUD rows and their arguments into chat Components: a translation key is filled with
 * arguments that are each formatted by kind, then colored by the row's tone. Bars show their label
 * when collapsed and, with details on, an amount/capacity fraction whose unit depends on the bar
 * kind. shown is the variant used for rows that are actually displayed, since it also records a
 * JEI hint.
 */
package io.github.obleria.mekanismengineering.integration.hud;

import io.github.obleria.mekanismengineering.common.hud.HudArg;
import io.github.obleria.mekanismengineering.common.hud.HudRow;
import io.github.obleria.mekanismengineering.common.hud.HudTone;
import io.github.obleria.mekanismengineering.common.refinery.RefineryJeiHint;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyText;
import io.github.obleria.mekanismengineering.integration.mekanism.forge.common.ForgeChemistry;

import java.util.List;

import mekanism.common.util.text.TextUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Renders the shared HUD rows as text */
public final class HudText {
    private HudText() {}

    public static Component text(HudRow.Text row) {
        // Args become Components before being passed in, so each can carry its own translation or
        // number formatting.
        return style(Component.translatable(row.key(), args(row.args())), row.tone());
    }

    /**
     * The text the player actually sees. Also records what a JEI hint refers to, and when it was shown
     */
    public static Component shown(HudRow.Text row) {
        // Only the see_jei key with at least one arg records a hint; the first arg's long number
        // is narrowed to int and stamped with wall-clock milliseconds.
        if (row.key().equals("hud.mekanismengineering.refinery.see_jei") && !row.args().isEmpty()) {
            RefineryJeiHint.remember((int) row.args().get(0).number(), System.currentTimeMillis());
        }
        return text(row);
    }

    public static Component barText(HudRow.Bar bar, boolean details) {
        Component label = Component.translatable(bar.labelKey(), args(bar.labelArgs()));
        // Collapsed bars show only their label; the fractions below appear only in details mode.
        if (!details) return label;
        return switch (bar.kind()) {
            case ENERGY -> Component.translatable("hud.mekanismengineering.fraction",
                    energy(bar.amount()), energy(bar.capacity()));
            case FLUID, CHEMICAL -> Component.translatable("hud.mekanismengineering.fraction.mb",
                    TextUtils.format(bar.amount()), TextUtils.format(bar.capacity()));
            case STOCK -> Component.translatable("hud.mekanismengineering.fraction.items",
                    TextUtils.format(bar.amount()), TextUtils.format(bar.capacity()));
            // Progress bars keep their label even with details on, since they have no unit
            // fraction.
            case PROGRESS -> label;
        };
    }

    /** Offered only while collapsed, naming the reveal key */
    public static Component detailsHint(Component keyName) {
        return style(Component.translatable("hud.mekanismengineering.details", keyName), HudTone.MUTED);
    }

    /**
     * Order is preserved, so the positional placeholders in the translation line up with the args
     * list.
     */
    private static Object[] args(List<HudArg> list) {
        Object[] args = new Object[list.size()];
        for (int i = 0; i < args.length; i++) args[i] = arg(list.get(i));
        return args;
    }

    private static Component arg(HudArg arg) {
        return switch (arg.kind()) {
            case LITERAL -> Component.literal(arg.text());
            case KEY -> Component.translatable(arg.text());
            case NUMBER -> Component.literal(TextUtils.format(arg.number()));
            // DECIMAL numbers are stored in hundredths, so 1234 is formatted as 12.34.
            case DECIMAL -> Component.literal(TextUtils.format(arg.number() / 100.0));
            case ENERGY -> energy(arg.number());
            case MB -> Component.literal(TextUtils.format(arg.number()) + " mB");
            case ITEM -> itemName(arg.text());
            case CHEMICAL -> ForgeChemistry.displayName(arg.text());
        };
    }

    private static Component itemName(String id) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        // tryParse gives null for a malformed id, and an unknown item gives null from the
        // registry; either way the raw id is shown as a literal.
        Item item = location == null ? null : BuiltInRegistries.ITEM.getOptional(location).orElse(null);
        return item == null ? Component.literal(id) : item.getDescription();
    }

    /**
     * The Mekanism-side EnergyText gives the short form, and the screen EnergyText trims it; the
     * second shares the simple name, so it is written fully qualified.
     */
    private static Component energy(long joules) { return Component.literal(io.github.obleria.mekanismengineering.common.screen.EnergyText.trimmed(EnergyText.shortOf(joules)
            .getString()));
    }

    /**
     * NORMAL returns the text unstyled; the other tones only add a chat color.
     */
    private static MutableComponent style(MutableComponent text, HudTone tone) { return switch (tone) {
        case NORMAL -> text;
        case GOOD -> text.withStyle(ChatFormatting.GREEN);
        case WARN -> text.withStyle(ChatFormatting.GOLD);
        case MUTED -> text.withStyle(ChatFormatting.GRAY);
    };
    }
}
