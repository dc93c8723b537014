/*
 * Builds the JSON snapshot the client shows for a Companion tool, from the tool's stored data, the
 * resolved link to a miner and the per-player CompanionState. The data is read first. The link is
 * resolved next, and it picks the level whose draft is read. Then the companion fields, the draft
 * and its filter page, the scan results, the miner status and an optional Quantum relocation
 * preview are written, with the popup last. CompanionState carries the tab, notice, confirmation,
 * filter page, stall tracking and preview-failure flag from one call to the next. The filter list
 * decoded for the draft is handed on to the popup.
 */
package io.github.obleria.mekanismengineering.integration.mekanism;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.survey.MinerProgress;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.ManualRelocation;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumCompanionView;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumRelocation;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import mekanism.common.content.filter.BaseFilter;
import mekanism.common.content.miner.MinerFilter;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

/**
 * Tradutor do estado interno do Companion para a cópia exibida no cliente.
 */
final class CompanionView {
    /**
     * Used only to report a failed relocation preview, once per run of failures.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    private CompanionView() {
    }

    /**
     * Returns a fresh JsonObject on each call, so every refresh rebuilds the whole view from the
     * current tool data and state.
     */
    static JsonObject build(ServerPlayer player, ItemStack tool, CompanionState state) {
        JsonObject json = new JsonObject();
        RegistryAccess registries = player.registryAccess();
        CompoundTag data = CompanionData.read(tool);
        CompanionLink.Resolved link = CompanionLink.resolveAndFollow(player, data, tool);
        CompoundTag draft = CompanionData.draftToRead(data, draftLevel(player, link));
        // Expires the pending confirmation against the server tick count before writeCompanion
        // reads asked(), so a confirmation that has run out is not reported to the client.
        state.confirm.expire(player.server.getTickCount());
        writeCompanion(json, player, tool, state, data, link);
        List<MinerFilter<?>> filters = writeDraft(json, state, draft, registries);
        // The matched count returned by the scan is passed to the miner view below.
        long matched = state.scan.write(json, state.detail);
        MinerHandle miner = link.miner();
        // With no loaded miner, the status is the lower-case OFFLINE name, and the stall tracking
        // is reset so it does not carry over to a later miner.
        if (miner == null) {
            json.addProperty("status", MinerProgress.Status.OFFLINE.name().toLowerCase(Locale.ROOT));
            state.stall.reset();
        } else {
            CompanionMinerView.write(json, data, draft, miner, link, registries, matched, state.stall);
            // Only Quantum handles get the manual relocation preview.
            if (miner instanceof MinerHandle.Quantum quantum) {
                writePreview(json, player, quantum, data, state);
            }
        }
        CompanionPopup popup = state.popup;
        // The popup gets the same filter list that writeDraft decoded, which is empty when
        // decoding failed.
        if (popup != null) popup.write(json, filters);
        return json;
    }

    /**
     * A RuntimeException from the preview is caught so the rest of the view is still sent. The
     * error is logged only on the first failure in a row, and a successful preview clears the flag
     * so the next failure is logged again.
     */
    private static void writePreview(JsonObject json, ServerPlayer player, MinerHandle.Quantum quantum, CompoundTag data, CompanionState state) {
        try {
            QuantumCompanionView.writeManual(json, ManualRelocation.preview(player, quantum.miner(), CompanionData.margin(data), CompanionData.turns(data)));
            state.previewFailed = false;
        } catch (RuntimeException failure) {
            if (!state.previewFailed) {
                LOGGER.error("The Companion could not preview the manual relocation of its Quantum Digital Miner", failure);
            }
            state.previewFailed = true;
        }
    }

    /**
     * Uses the linked miner's level when the link resolved one, otherwise the player's own level.
     * The same choice sets both which draft is read and the build-height bounds sent to the
     * client.
     */
    static Level draftLevel(ServerPlayer player, CompanionLink.Resolved link) {
        return link.level() != null ? link.level() : player.serverLevel();
    }

    private static void writeCompanion(
            JsonObject json,
            ServerPlayer player,
            ItemStack tool,
            CompanionState state,
            CompoundTag data,
            CompanionLink.Resolved link) {
        Optional<CompanionData.Link> linked = CompanionData.link(data);
        String problem = link.problem();
        json.addProperty("tab", state.tab);
        json.addProperty("notice", state.notice);
        json.addProperty("noticeId", state.noticeId);
        json.addProperty("confirm", state.confirm.asked());
        // "online" when the link has no problem; otherwise the problem string is sent as it is.
        json.addProperty("link", problem == null ? "online" : problem);
        // dim and pos are written only when the data holds a link. They prefer the live resolved
        // level and position and fall back to the values stored in the link.
        linked.ifPresent(place -> {
            json.addProperty("dim", Optional.ofNullable(link.level()).map(Level::dimension).orElse(place.dimension()).location().toString());
            json.addProperty("pos", Optional.ofNullable(link.pos()).orElse(place.pos()).toShortString());
        });
        json.addProperty("maxRadius", CompanionData.maxRadius(data));
        // "quantum" only when the stored link has a non-null quantum part; no link at all also
        // reports "digital".
        json.addProperty("machine", linked.map(place -> place.quantum() != null).orElse(false) ? "quantum" : "digital");
        json.addProperty("relocating", state.relocating);
        json.addProperty("battery", CompanionBattery.stored(tool));
        json.addProperty("batteryCapacity", CompanionBattery.capacity(tool));
        json.addProperty("relocationCost", QuantumRelocation.energyCost());
        json.addProperty("margin", CompanionData.margin(data));
        json.addProperty("turns", CompanionData.turns(data));
        json.addProperty("levelMin", draftLevel(player, link).getMinBuildHeight());
        // The max build height is exclusive, so 1 is subtracted to give the highest usable Y; for
        // example, 320 is sent as 319.
        json.addProperty("levelMax", draftLevel(player, link).getMaxBuildHeight() - 1);
    }

    /**
     * Writes the draft settings and one page of filter rows, and returns the full decoded list
     * rather than just the page.
     */
    private static List<MinerFilter<?>> writeDraft(JsonObject json, CompanionState state, CompoundTag draft, HolderLookup.Provider registries) {
        json.addProperty("radius", draft.getInt("radius"));
        json.addProperty("minY", draft.getInt("min"));
        json.addProperty("maxY", draft.getInt("max"));
        json.addProperty("silk", draft.getBoolean("silk_touch"));
        json.addProperty("eject", draft.getBoolean("eject"));
        json.addProperty("pull", draft.getBoolean("pull"));
        json.addProperty("inverse", draft.getBoolean("inverse"));
        json.addProperty("replace", itemId(CompanionConfig.replaceTarget(draft)));
        Optional<List<MinerFilter<?>>> filters = state.decoded.of(draft, registries);
        // filtersValid is false when the draft's filters cannot be decoded; the list then falls
        // back to empty, so every count below is 0.
        json.addProperty("filtersValid", filters.isPresent());
        List<MinerFilter<?>> list = filters.orElse(List.of());
        json.addProperty("filterTotal", list.size());
        json.addProperty("filterOn", list.stream().filter(BaseFilter::isEnabled).count());
        // cinco filtros por página
        int page = state.filters.fit(list.size(), CompanionMenu.FILTER_PAGE);
        // Rows cover the indices from page*FILTER_PAGE up to the smaller of the list size and the
        // next page start. For example, with 12 filters, page index 2 yields only indices 10 and
        // 11.
        JsonArray rows = new JsonArray();
        for (int i = page * CompanionMenu.FILTER_PAGE; i < Math.min(list.size(), (page + 1) * CompanionMenu.FILTER_PAGE); i++) {
            JsonObject row = new JsonObject();
            row.addProperty("label", CompanionFilters.label(list.get(i)));
            row.addProperty("enabled", list.get(i).isEnabled());
            rows.add(row);
        }
        json.add("filters", rows);
        // The page is zero-based here and reported one-based to the client.
        json.addProperty("filterPage", page + 1);
        json.addProperty("filterPages", CompanionPager.pages(list.size(), CompanionMenu.FILTER_PAGE));
        return list;
    }

    /**
     * AIR maps to an empty string, so "no replace target" is sent as "" rather than as a registry
     * id.
     */
    static String itemId(Item item) {
        return item == Items.AIR ? "" : BuiltInRegistries.ITEM.getKey(item).toString();
    }

}
