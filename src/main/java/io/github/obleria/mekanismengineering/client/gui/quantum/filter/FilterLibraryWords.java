package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFilterConfigs;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFilterLibraryListPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumFilterLibraryResultPayload;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * The words and pictures the filter configurations screen shows, all read from the library
 * state the server sent.
 */
final class FilterLibraryWords {

    private FilterLibraryWords() {
    }

    /**
     * What the server answered, in a sentence.
     *
     * <p>{@link QuantumFilterConfigs.Outcome#LISTED} and
     * {@link QuantumFilterConfigs.Outcome#NEEDS_CONFIRM} are not read out as results; without
     * a result to show, the box falls back to the empty-list or scope text.
     *
     * @return the locked text, the last result, or the fallback text
     */
    static Component statusText(FilterLibraryState state) {
        // The locked text wins over any result still held, so a locked library never shows a stale
        // answer.
        if (state.locked()) {
            return Component.translatable("gui.mekanismengineering.filter_configs.result.locked");
        }

        final QuantumFilterLibraryResultPayload answer = state.shown();
        final QuantumFilterConfigs.Outcome outcome = answer == null
                ? null : QuantumFilterConfigs.Outcome.of(answer.outcome());

        // Result keys are built from the outcome's name lower-cased with Locale.ROOT, so the key
        // does not change with the user's locale. Every outcome other than these two needs a
        // matching result key. No answer and a null outcome fall back the same way.
        if (outcome == null || outcome == QuantumFilterConfigs.Outcome.LISTED
                || outcome == QuantumFilterConfigs.Outcome.NEEDS_CONFIRM) {
            // Zero filters gives the empty-list text. Otherwise the quick filters' scope key is
            // reused, not one of this screen's own keys.
            return Component.translatable(state.filterCount() == 0
                    ? "gui.mekanismengineering.filter_configs.result.empty_list"
                    : "gui.mekanismengineering.quick_filters.scope");
        }

        // The result names the config it was about, followed by the server's three numbers.
        return Component.translatable(
                "gui.mekanismengineering.filter_configs.result." + outcome.name().toLowerCase(Locale.ROOT),
                Component.literal(state.lastName()),
                answer.first(), answer.second(), answer.third());
    }

    /**
     * Whether the selected entry is usable but is not the one the library's hint was sent for.
     */
    static boolean hintMissing(FilterLibraryState state) {
        final QuantumFilterLibraryListPayload.Entry entry = state.selected();
        final QuantumFilterLibraryListPayload list = state.library();
        // This is only true once a list has arrived and the entry is OK. With no list, or an
        // unusable entry, nothing is reported missing.
        return entry != null && entry.state() == QuantumFilterLibraryListPayload.Entry.OK && list != null && list.hintId() != entry.id();
    }

    /** Whether {@code entry} is the one the hint was received for. */
    static boolean hinted(FilterLibraryState state, QuantumFilterLibraryListPayload.Entry entry) {
        final QuantumFilterLibraryListPayload list = state.library();
        // The entry must not be null. Before any list arrives, nothing counts as hinted.
        return list != null && list.hintId() == entry.id();
    }

    /**
     * The selected entry's preview item at {@code index}.
     *
     * <p>At most six boxes are filled, or five when the entry holds more than six filters.
     *
     * @param index which preview box
     * @return what to draw, possibly {@link ItemStack#EMPTY}
     */
    static ItemStack preview(FilterLibraryState state, int index) {
        final QuantumFilterLibraryListPayload.Entry entry = state.selected();
        // The size check comes first so the get below never reads past the previews sent. The
        // index must not be negative.
        if (entry == null || index >= entry.previews().size()) {
            return ItemStack.EMPTY;
        }
        // Unreadable entries show no previews.
        if (entry.state() == QuantumFilterLibraryListPayload.Entry.UNREADABLE || index >= (entry.count() > 6 ? 5 : 6)) {
            return ItemStack.EMPTY;
        }
        return stackOf(entry.previews().get(index));
    }

    /** The item for a preview id; an empty or unknown id is drawn as a name tag. */
    private static ItemStack stackOf(String id) {
        // An empty id is handled before parsing and is drawn the same way as an unknown one.
        if (id.isEmpty()) {
            return new ItemStack(Items.NAME_TAG);
        }
        final ResourceLocation location = ResourceLocation.tryParse(id);
        // A malformed id parses to null. The item registry answers an unknown id with air, so air
        // stands for both cases.
        final Item item = location == null ? Items.AIR : BuiltInRegistries.ITEM.get(location);
        return new ItemStack(item == Items.AIR ? Items.NAME_TAG : item);
    }

    /**
     * Whose library this is: the world's or the server's, as the list payload says, or the
     * plain scope text before a list has arrived.
     */
    static Component scope(FilterLibraryState state) {
        final QuantumFilterLibraryListPayload list = state.library();
        // The world flag is only read once a list exists. Before that the generic scope key is
        // shown.
        return Component.translatable("gui.mekanismengineering.filter_configs."
                + (list == null ? "scope" : list.world() ? "scope.world" : "scope.server"));
    }

    /** The tooltip for replacing with the selected entry, when it is unusable. */
    @Nullable
    static Component replaceHint(FilterLibraryState state) {
        final QuantumFilterLibraryListPayload.Entry entry = state.selected();
        // Only an unusable entry gets this tooltip; an OK entry or no selection gets null.
        return entry != null && entry.state() != QuantumFilterLibraryListPayload.Entry.OK
                ? Component.translatable("gui.mekanismengineering.filter_configs.tooltip.unusable") : null;
    }

    /** The tooltip for adding the selected entry, when it cannot be added. */
    @Nullable
    static Component addHint(FilterLibraryState state) {
        final QuantumFilterLibraryListPayload.Entry entry = state.selected();
        if (entry == null) {
            return null;
        }
        if (entry.state() != QuantumFilterLibraryListPayload.Entry.OK) {
            return Component.translatable("gui.mekanismengineering.filter_configs.tooltip.unusable");
        }
        // Any add code other than these three, including the one for a possible add, gives no
        // tooltip.
        return switch (entry.add()) {
            case QuantumFilterLibraryListPayload.Entry.ADD_NOTHING -> Component.translatable("gui.mekanismengineering.filter_configs.tooltip.nothing");
            case QuantumFilterLibraryListPayload.Entry.ADD_CONFLICT -> Component.translatable("gui.mekanismengineering.filter_configs.tooltip.conflict");
            case QuantumFilterLibraryListPayload.Entry.ADD_FULL -> Component.translatable("gui.mekanismengineering.filter_configs.tooltip.full");
            default -> null;
        };
    }
}
