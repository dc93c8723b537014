package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.common.Ids;
import io.github.obleria.mekanismengineering.integration.mekanism.network.EngineeringNetwork;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerConfigContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerQuickFilterPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerQuickFilterResultPayload;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumQuickFilters;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;

import java.util.List;

import mekanism.common.base.TagCache;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Quick filter choices for a quantum digital miner. Choices are sent to the server, and the
 * result comes back through the config menu.
 */
public final class MinerQuickFilterSource implements QuickFilterSource {
    private final TileEntityQuantumDigitalMiner tile;
    private final QuantumMinerConfigContainer menu;
    /** Resolved once, so the list handed to the window and its clicks agree. */
    private final List<Integer> listed = QuantumQuickFilters.listed();
    private final List<Choice> choices;
    /** The result already turned into {@link #answer}, so a new one is noticed. */
    private @Nullable QuantumMinerQuickFilterResultPayload read;
    private @Nullable Answer answer;

    public MinerQuickFilterSource(TileEntityQuantumDigitalMiner tile, QuantumMinerConfigContainer menu) {
        this.tile = tile;
        this.menu = menu;
        // Built in the same order as listed, so the window's indices map straight through.
        this.choices = listed.stream().map(at -> choice(QuantumQuickFilters.ALL.get(at))).toList();
    }

    /**
     * The covered stacks are a supplier, so the tag lookup waits until the details are drawn.
     */
    private static Choice choice(QuantumQuickFilters.Entry entry) {
        // The icon is named by item id and resolved here.
        return new Choice(new ItemStack(BuiltInRegistries.ITEM.get(Ids.parse(entry.icon()))),
              Component.translatable("gui.mekanismengineering.quick_filter." + entry.id()), entry.tag(),
              () -> TagCache.getBlockTagStacks(entry.tag()).stacks(), QuantumQuickFilters.availability(entry));
    }

    @Override
    public List<Choice> choices() {
        // Always an unmodifiable list.
        return List.copyOf(choices);
    }

    @Override
    public boolean holds(int choice) {
        // Reads the miner's current filters on every call.
        return QuantumQuickFilters.listedIn(tile.getFilterManager().getFilters(), QuantumQuickFilters.ALL.get(listed.get(choice)));
    }

    @Override
    public int count() {
        return tile.getFilterManager().count();
    }

    @Override
    public void apply(int choice, boolean replace) {
        // Sends the entry's index in ALL, not the window's index, together with the menu's
        // container id.
        EngineeringNetwork.sendToServer(new QuantumMinerQuickFilterPayload(menu.containerId, listed.get(choice), replace));
    }

    @Override
    public @Nullable Answer outcome() {
        // Rebuilt only when the menu holds a different result.
        QuantumMinerQuickFilterResultPayload payload = menu.quickOutcome();
        // Identity comparison. The Answer instance changes only when the menu holds a new payload,
        // which is what the window's own identity check relies on.
        if (payload != read) {
            read = payload;
            // A result code that Result.of does not map gives no answer at all.
            QuantumQuickFilters.Result result = payload == null ? null : QuantumQuickFilters.Result.of(payload.result());
            // An entry not in listed gives choice -1, which the window treats as nothing to show.
            answer = result == null ? null : new Answer(listed.indexOf(payload.entry()), result, payload.count());
        }
        return answer;
    }
}
