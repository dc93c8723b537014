/*
 * Reads the Quantum Digital Miner tile into a single Qdm snapshot. The enabled filters are turned
 * into at most three icons, while the full filter count travels alongside them. The search state
 * is converted from Mekanism's miner-thread enum to this mod's own enum. Search progress may be
 * absent, in which case both of its counts default to zero.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.hud;

import io.github.obleria.mekanismengineering.common.hud.HudIcon;
import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;
import io.github.obleria.mekanismengineering.common.quantum.SearchProgress;
import io.github.obleria.mekanismengineering.common.survey.MinerProgress;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumMinerEnergyContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner;

import java.util.ArrayList;
import java.util.List;

import mekanism.common.content.miner.MinerFilter;
import mekanism.common.content.miner.MinerItemStackFilter;
import mekanism.common.content.miner.MinerModIDFilter;
import mekanism.common.content.miner.MinerTagFilter;
import mekanism.common.content.miner.ThreadMinerSearch;

import org.jetbrains.annotations.Nullable;

/**
 * The Quantum Digital Miner in full: search state and progress, filters, range, silk touch and energy,
 * read off the tile.
 */
public final class HudMinerReader {

    private HudMinerReader() {
    }

    public static HudSnapshot qdm(TileEntityQuantumDigitalMiner miner) {
        SearchProgress progress = miner.searchProgress();
        QuantumMinerEnergyContainer energy = miner.getEnergyContainer();
        List<MinerFilter<?>> enabled = miner.getFilterManager().getEnabledFilters();
        // At most three readable faces: an item shows itself, a tag and a mod show their name.
        List<HudIcon> shown = new ArrayList<>();
        for (MinerFilter<?> filter : enabled) {
            // The cap is checked before each filter is converted, so a filter that yields no icon
            // does not take up one of the three slots.
            if (shown.size() >= 3) {
                break;
            }
            HudIcon icon = icon(filter);
            if (icon != null) {
                shown.add(icon);
            }
        }
        // A null progress reports 0 total and 0 remaining. enabled.size() is the count of all
        // enabled filters, not just those shown, so the HUD can tell how many are hidden.
        return new HudSnapshot.Qdm(search(miner.getSearchState()), miner.isRunning(),
                progress == null ? 0 : progress.total(), progress == null ? 0 : progress.remaining(),
                miner.isSearchComplete(), miner.blockingReason(),
                miner.getInverse(), shown, enabled.size(),
                miner.getRadius(), miner.getMinY(), miner.getMaxY(), miner.getSilkTouch(),
                new HudSnapshot.Stock(energy.getEnergy(), energy.getMaxEnergy()));
    }

    private static MinerProgress.Search search(ThreadMinerSearch.State state) {
        // This is a one-to-one mapping. Because the switch expression must cover every constant, a
        // new state in the source enum will stop this from compiling until it is mapped.
        return switch (state) {
            case IDLE -> MinerProgress.Search.IDLE;
            case SEARCHING -> MinerProgress.Search.SEARCHING;
            case PAUSED -> MinerProgress.Search.PAUSED;
            case FINISHED -> MinerProgress.Search.FINISHED;
        };
    }

    @Nullable
    private static HudIcon icon(MinerFilter<?> filter) {
        if (filter instanceof MinerItemStackFilter item) {
            // Icons made from filters carry a count of 0, since a filter names an item and not a
            // quantity.
            return HudIcon.item(HudItems.id(item.getItemStack()), 0);
        }
        if (filter instanceof MinerTagFilter tag) {
            return new HudIcon(HudIcon.Kind.TAG, tag.getTagName(), 0);
        }
        if (filter instanceof MinerModIDFilter mod) {
            return new HudIcon(HudIcon.Kind.MOD, mod.getModID(), 0);
        }
        // Any other kind of filter has no readable face and is skipped by the loop in qdm.
        return null;
    }
}
