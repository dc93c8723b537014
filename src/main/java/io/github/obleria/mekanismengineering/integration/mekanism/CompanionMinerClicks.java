/*
 * Turns a click in the companion's miner column into an action on the miner linked to the tool
 * item, and returns a notice key for the view. Each click reads the item's data fresh and resolves
 * the link. When no miner resolves, it returns the link's problem key. Start, stop and reset go
 * through a lookup table to CompanionActions, while scan, pull, push and relocation each have
 * their own path. The shared CompanionState holds what outlives one click: pager positions, the
 * filter revision, the pending push confirmation, the running scan and the relocating flag.
 */
package io.github.obleria.mekanismengineering.integration.mekanism;

import io.github.obleria.mekanismengineering.common.survey.SurveyEstimate;
import io.github.obleria.mekanismengineering.common.survey.SurveyScheduler;
import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumRelocation;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import mekanism.common.content.filter.BaseFilter;
import mekanism.common.content.miner.MinerFilter;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** The control buttons of the companion's miner column. */
final class CompanionMinerClicks {
    /** Called when a quantum relocation requested from here ends. */
    @FunctionalInterface
    interface Ended {
        void relocationEnded(ServerPlayer player, QuantumRelocation.Outcome outcome);
    }

    private final CompanionState state;
    private final InteractionHand hand;
    /**
     * The item whose data holds the draft; pulls and pushes that succeed write it back here.
     */
    private final ItemStack tool;
    /**
     * Receives each relocation's result through a lambda that adds the clicking player.
     */
    private final Ended ended;

    CompanionMinerClicks(CompanionState state, InteractionHand hand, ItemStack tool, Ended ended) {
        this.state = state;
        this.hand = hand;
        this.tool = tool;
        this.ended = ended;
    }

    /**
     * Controls that need only the miner are looked up before the switch, so their ids never reach
     * it; Map.of rejects duplicate keys, so the three menu ids must differ.
     */
    private static final Map<Integer, Function<MinerHandle, String>> CONTROLS = Map.of(
            CompanionMenu.START, CompanionActions::start,
            CompanionMenu.STOP, CompanionActions::stop,
            CompanionMenu.RESET, CompanionActions::reset);

    /** Runs the clicked control against the linked miner and returns the
     * notice key, or "" when there is nothing to say. */
    String handle(ServerPlayer player, int id) {
        // Read anew on every click, so changes stored on the item by earlier clicks are seen here.
        CompoundTag data = CompanionData.read(tool);
        CompanionLink.Resolved resolved = CompanionLink.resolveAndFollow(player, data, tool);
        MinerHandle miner = resolved.miner();
        // With no resolved miner no control runs, and the link's own problem key becomes the
        // notice.
        if (miner == null) return resolved.problem();
        Function<MinerHandle, String> control = CONTROLS.get(id);
        if (control != null) return control.apply(miner);
        return switch (id) {
            case CompanionMenu.SCAN -> scan(player, data, resolved, miner);
            // Both pull buttons share one path; the boolean picks the filter table over the
            // settings.
            case CompanionMenu.PULL_FILTERS, CompanionMenu.PULL_CONFIG -> pull(player, data, miner, id == CompanionMenu.PULL_FILTERS);
            case CompanionMenu.PUSH_FILTERS, CompanionMenu.PUSH_CONFIG -> push(player, data, miner, id);
            // Any other button asks for a relocation; 24 is the manual one.
            default -> relocate(player, data, miner, id == CompanionMenu.RELOCATE_MANUAL);
        };
    }

    private String pull(ServerPlayer player, CompoundTag data, MinerHandle miner, boolean filters) {
        RegistryAccess registry = player.registryAccess();
        // A copy of the draft taken before the pull changes data, so store receives the draft as
        // it was.
        CompoundTag beforeDraft = data.getCompound("Config").copy();
        if (filters) {
            // When the pull is refused, nothing is stored and the pager and revision are left
            // alone.
            if (!CompanionData.pullFilters(data, miner, registry)) {
                return "too_many_filters";
            }
            // The replaced table is shown from its first page again.
            this.state.filters.first();
            // The filter table was replaced, so the revision moves on.
            this.state.filtersChanged();
        } else {
            CompanionData.pullSettings(data, miner, registry);
        }
        CompanionDraftClicks.store(this.tool, data, beforeDraft, this.state, player);
        return filters ? "pulled_filters" : "pulled_config";
    }

    private String push(ServerPlayer player, CompoundTag data, MinerHandle miner, int id) {
        RegistryAccess registry = player.registryAccess();
        boolean filters = id == CompanionMenu.PUSH_FILTERS;
        // The server tick count stamps the confirmation, together with the button id and the
        // machine's current state.
        long now = player.server.getTickCount();
        Tag machineNow = CompanionActions.shown(miner, registry, filters);
        // confirmed is true only when the stored confirmation covers this button, tick and
        // snapshot. When the push answers "confirm", ask records them so the next click can be
        // checked against them.
        boolean confirmed = this.state.confirm.covers(id, now, machineNow);
        String outcome = CompanionActions.push(data, miner, registry, filters, confirmed);
        // Any other outcome leaves the item untouched.
        if ("confirm".equals(outcome)) {
            this.state.confirm.ask(id, now, machineNow);
        } else if ("pushed".equals(outcome) || "in_sync".equals(outcome)) {
            // Store the synced data back on the item.
            CompanionData.write(this.tool, data);
        }
        return outcome;
    }

    private String scan(ServerPlayer player, CompoundTag data, CompanionLink.Resolved resolved, MinerHandle miner) {
        // A refusal key stops the scan before any draft is decoded.
        String refusal = refusal(player);
        if (refusal != null) return refusal;
        CompoundTag draft = CompanionData.draft(data, CompanionLink.levelOf(resolved));
        var decoded = CompanionFilters.read(draft, player.registryAccess());
        // An empty decode means the filters could not be read; that case and bad geometry give the
        // same key.
        if (decoded.isEmpty() || !CompanionConfig.validGeometry(draft, CompanionLink.levelOf(resolved))) {
            return "invalid_config";
        }
        // Only enabled filters take part in the survey.
        List<MinerFilter<?>> active = decoded.get().stream().filter(BaseFilter::isEnabled).toList();
        this.state.detail.first();
        // With inverse off and no enabled filter, no block can match. The scan is then marked as
        // finding nothing without submitting a task. With inverse on it still runs.
        if (!draft.getBoolean("inverse") && active.isEmpty()) {
            this.state.scan.findsNothing();
            return "";
        }
        // The draft is surveyed with the enabled filters decoded above.
        Optional<SurveyEstimate> submitted = DigitalMinerAccess.estimateDraft(CompanionLink.levelOf(resolved), miner, draft, active, player.getUUID());
        if (submitted.isEmpty()) return "invalid_config";
        // The survey area's volume is capped by server config, and an oversized estimate is never
        // started.
        if (submitted.get().area().volume() > ServerConfig.get(ServerConfig.SURVEYOR_ESTIMATE_MAX_BLOCKS)) {
            return "too_large";
        }
        this.state.scan.start(submitted.get());
        return "";
    }

    /** Why a scan may not start now; also cancels this player's running scan. */
    private @Nullable String refusal(ServerPlayer player) {
        // When disabled, the player's running scan is left as it is, because the cancel below is
        // not reached.
        if (!ServerConfig.get(ServerConfig.SURVEYOR_ESTIMATE_ENABLED)) return "disabled";
        this.state.scan.cancel(player.getUUID());
        if (SurveyScheduler.isBusy(player.getUUID())) return "busy";
        if (SurveyScheduler.pending() >= ServerConfig.get(ServerConfig.SURVEYOR_ESTIMATE_MAX_CONCURRENT)) {
            return "server_busy";
        }
        return null;
    }

    private String relocate(ServerPlayer player, CompoundTag data, MinerHandle miner, boolean manual) {
        // Only quantum miners can relocate.
        if (!(miner instanceof MinerHandle.Quantum quantum)) return "not_quantum";
        QuantumRelocation.Payer payer = CompanionBattery.payer(player, this.hand, this.tool);
        // The manual request also takes the margin and turns stored on the item, and both requests
        // report their end through the Ended callback.
        QuantumRelocation.Outcome outcome = manual
                ? QuantumRelocation.requestManual(player, quantum.miner(), payer, CompanionData.margin(data), CompanionData.turns(data),
                        result -> this.ended.relocationEnded(player, result))
                : QuantumRelocation.request(player, quantum.miner(), payer, result -> this.ended.relocationEnded(player, result));
        // The flag is set only for the "relocating" key and cleared for any other. Another key k
        // is returned as "relocation.k".
        this.state.relocating = "relocating".equals(outcome.key());
        return this.state.relocating ? "relocating" : "relocation." + outcome.key();
    }
}
