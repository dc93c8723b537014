/*
 * Holds the colour palette, layout constants, button textures and small helpers that the companion
 * screen draws with. Helpers read text and number entries from a CompanionMenu by key ("link",
 * "machine", "tab", "status", "pos", "dim") and turn them into flags, colours or text components.
 * Tick counts are rounded up to whole seconds before they become translated duration text, and
 * numbers are formatted in the locale of the selected game language. blink derives its colour from
 * the wall clock, so it only animates when it is called on every frame.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.Ids;
import io.github.obleria.mekanismengineering.integration.mekanism.CompanionMenu;
import io.github.obleria.mekanismengineering.integration.mekanism.energy.EnergyText;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** Palette and primitives shared by the companion screen. */
final class CompanionStyle {
    /**
     * Colours are packed ARGB ints, each with an opaque 0xFF alpha byte.
     */
    static final int TEXT = 0xFFE5ECF4, TEXT2 = 0xFFB9CADD, DIM = 0xFF778494;
    static final int CYAN = 0xFF54E2D5, AMBER = 0xFFFFD38A;
    static final int WARN = 0xFFFFBE76;
    static final int PANEL = 0xFF0E151F, PANEL2 = 0xFF121B27;
    static final int TRACK = 0xFF222A36;
    static final int GREEN = 0xFF4FD86A;
    static final int RED = 0xFFE0443A, ORANGE = 0xFFFF7A00, RUNNING = 0xFFFFB060, REMOVE = 0xFFFF7A7A;
    static final int ROW_LINE = 0xFF18202B;
    static final int LEADER = 0xFF4E5A6A;
    static final int COST = 0xFFFF9A45, COST_DIM = 0xFF6B3C18;

    static final int CONTENT_Y = 124;
    static final int COL = 203, LEFT = 14, RIGHT = 223;

    static final String[] FIELD_KEYS = {"radius", "minY", "maxY"};

    static final ResourceLocation PULL = button("fill");
    static final ResourceLocation PUSH = button("empty");
    static final ResourceLocation RESET = button("reset");
    static final ResourceLocation CLOSE = button("close");
    static final ResourceLocation PREVIOUS = button("left");
    static final ResourceLocation NEXT = button("right");

    private CompanionStyle() {}

    private static ResourceLocation button(String name) {
        // Button textures come from the "mekanism" namespace under gui/button/, so "fill" becomes
        // gui/button/fill.png.
        return Ids.of("mekanism", "gui/button/" + name + ".png");
    }

    static MutableComponent tr(String key, Object... args) {
        // Every key gets the companion's translation prefix, and args fill the placeholders of the
        // translated string.
        return Component.translatable("gui.mekanismengineering.companion." + key, args);
    }

    static boolean inside(int x, int y, int left, int top, int right, int bottom) {
        // The box is half-open: left and top are inside, right and bottom are not, so two boxes
        // that share an edge never both claim the border pixel.
        return y >= top && y < bottom && x >= left && x < right;
    }

    static boolean online(CompanionMenu menu) {
        // Comparing from the literal side means a null entry reads as offline instead of throwing.
        return "online".equals(menu.text("link"));
    }

    static boolean quantum(CompanionMenu menu) {
        return "quantum".equals(menu.text("machine"));
    }

    static int tab(CompanionMenu menu) {
        // The cast truncates, so a stored 2.9 reads as tab 2.
        return (int) menu.number("tab");
    }

    // Numbers follow the game language.
    private static java.util.Locale locale() {
        return CompanionNumbers.localeOf(Minecraft.getInstance().getLanguageManager().getSelected());
    }

    static String number(double value, int decimals) {
        return CompanionNumbers.number(locale(), value, decimals);
    }

    static String number(long value) {
        return CompanionNumbers.number(locale(), value);
    }

    static Component shortDuration(long ticks) {
        // Rounds up at 20 ticks per second: 0 ticks gives 0 s, 1 or 20 ticks give 1 s, and 21
        // ticks give 2 s.
        long seconds = (ticks + 19) / 20;
        if (seconds < 60) return tr("seconds", seconds);
        // Minutes round up as well, so 61 s shows as 2 and 3599 s shows as 60.
        if (seconds < 3600) return tr("short.minutes", (seconds + 59) / 60);
        // Hours are whole and the leftover minutes are padded to two digits, so 3725 s gives hours
        // 1 and "02".
        return tr("hours", number(seconds / 3600), String.format("%02d", seconds / 60 % 60));
    }

    static Component duration(long ticks) {
        long seconds = (ticks + 19) / 20;
        if (seconds < 60) return tr("seconds", seconds);
        // Unlike shortDuration, this keeps the seconds: 125 s gives 2 and "05".
        if (seconds < 3600) return tr("minutes", seconds / 60, String.format("%02d", seconds % 60));
        return tr("hours", number(seconds / 3600), String.format("%02d", seconds / 60 % 60));
    }

    static String dimension(String id) {
        // The three vanilla dimensions get fixed English names, and any other id is title-cased
        // from its path.
        return switch (id) {
            case "minecraft:overworld" -> "Overworld";
            case "minecraft:the_nether" -> "Nether";
            case "minecraft:the_end" -> "End";
            default -> {
                ResourceLocation parsed = ResourceLocation.tryParse(id);
                String path = parsed == null ? id : parsed.getPath();
                // Splits on underscores and slashes and drops the empty pieces that doubled
                // separators leave, so "mod:deep_dark/caves" becomes "Deep Dark Caves"; an id that
                // does not parse is split whole.
                yield Arrays.stream(path.split("[_/]"))
                        .filter(word -> !word.isEmpty())
                        .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1))
                        .collect(Collectors.joining(" "));
            }
        };
    }

    static Component location(CompanionMenu menu) {
        // Without a "pos" entry the no-link text is shown, whatever "dim" holds.
        if (!menu.has("pos")) return tr("link.no_link");
        return Component.literal(dimension(menu.text("dim"))
                + " \u00B7 " + menu.text("pos"));
    }

    static int statusColor(CompanionMenu menu) {
        // Any status not listed here falls through to the dark grey default.
        return switch (menu.text("status")) {
            case "working" -> ORANGE;
            case "done" -> GREEN;
            case "not_ready" -> RED;
            case "paused" -> 0xFF5C3E20;
            default -> 0xFF3A3E44;
        };
    }

    static ItemStack itemOf(String id) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        // An id that does not parse gives an empty stack, while one that parses but is
        // unregistered gets the item registry's default entry.
        return location == null ? ItemStack.EMPTY : new ItemStack(BuiltInRegistries.ITEM.get(location));
    }

    // The short energy readout, trimmed.
    static Component energy(long amount) {
        // The integration EnergyText makes the short readout, and the screen EnergyText trims its
        // plain string.
        return Component.literal(io.github.obleria.mekanismengineering.common.screen.EnergyText.trimmed(
                EnergyText.shortOf(amount).getString()));
    }

    static int blink(int low, int high) {
        // amount swings between 0 and 1 on a sine of the wall clock, with a period of about 2 s
        // (2π × 320 ms).
        float amount = 0.5f + 0.5f * (float) Math.sin(System.currentTimeMillis() / 320.0);
        int blended = 0;
        // Each of the four 8-bit channels is interpolated on its own, so no channel bleeds into
        // the next. For example, low 0xFF000000 and high 0xFFFFFFFF at amount 0.5 give 0xFF808080,
        // because 127.5 rounds to 128.
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (low >> shift) & 0xFF, b = (high >> shift) & 0xFF;
            blended |= Math.round(a + (b - a) * amount) << shift;
        }
        return blended;
    }
}
