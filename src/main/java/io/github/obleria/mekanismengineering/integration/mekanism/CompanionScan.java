package io.github.obleria.mekanismengineering.integration.mekanism;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.obleria.mekanismengineering.common.survey.SurveyEstimate;
import io.github.obleria.mekanismengineering.common.survey.SurveyScheduler;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** The estimate scan the companion runs over its draft, and the sorted block
 * counts it found. */
final class CompanionScan {
    /** The running or finished task. */
    @Nullable
    private SurveyEstimate task;
    /** Nothing can match, so the finished result is known to be zero. */
    private boolean nothingToFind;
    /** The sorted counts, kept once the scan is done. */
    @Nullable
    private List<Map.Entry<ResourceLocation, Long>> finished;

    /** Cancels the engine task and drops the stored result. */
    void cancel(UUID player) {
        // Only a task that exists is cancelled with the scheduler. The result, the cache and the
        // known-zero flag are cleared in every case.
        if (this.task != null) SurveyScheduler.cancel(player, this.task);
        this.task = null;
        this.nothingToFind = false;
        this.finished = null;
    }

    void findsNothing() {
        // This leaves the task alone; scan() has already cancelled any old one before it gets
        // here.
        this.nothingToFind = true;
    }

    void start(SurveyEstimate estimate) {
        // The task is recorded before it is submitted, so polls and cancel can see it.
        this.task = estimate;
        SurveyScheduler.submit(estimate);
    }

    /** Writes the scan status and counts. Returns the matched count for the
     * cost card, -1 until there is one. */
    long write(JsonObject json, CompanionPager detail) {
        // With no task, a known-zero result reads "complete" with 0, and otherwise "none" with -1.
        String status = this.nothingToFind ? "complete" : "none";
        long matched = this.nothingToFind ? 0 : -1;
        List<Map.Entry<ResourceLocation, Long>> kinds = List.of();
        SurveyEstimate estimate = this.task;
        if (estimate != null) {
            SurveyEstimate.Progress progress = estimate.progress();
            json.addProperty("examined", progress.examined());
            json.addProperty("volume", estimate.area().volume());
            json.addProperty("unloaded", progress.unloadedColumns());
            // An abort outranks done: no kinds are listed and matched keeps its value from above.
            if (progress.abortKey() != null) {
                status = "aborted";
                json.addProperty("abort", progress.abortKey());
            } else {
                kinds = this.kinds(estimate, progress.done());
                if (progress.done()) {
                    // Unloaded columns make a finished scan "partial", but its count still feeds
                    // the cost card.
                    status = progress.unloadedColumns() > 0 ? "partial" : "complete";
                    matched = progress.matched();
                } else {
                    status = "scanning";
                    // A running count goes out as "found" while matched stays -1, so no cost is
                    // written yet.
                    json.addProperty("found", progress.matched());
                }
            }
        }
        json.addProperty("scan", status);
        // The JSON never shows -1; the caller still gets -1 from the return value.
        json.addProperty("matched", Math.max(0, matched));
        writeKinds(json, kinds, detail);
        return matched;
    }

    private static void writeKinds(JsonObject json, List<Map.Entry<ResourceLocation, Long>> kinds, CompanionPager detail) {
        json.addProperty("types", kinds.size());
        int page = detail.fit(kinds.size(), CompanionMenu.DETAIL_PAGE);
        JsonArray rows = new JsonArray();
        for (int i = page * CompanionMenu.DETAIL_PAGE;
             i < Math.min(kinds.size(), (page + 1) * CompanionMenu.DETAIL_PAGE); i++) {
            JsonObject row = new JsonObject();
            row.addProperty("block", kinds.get(i).getKey().toString());
            row.addProperty("count", kinds.get(i).getValue());
            rows.add(row);
        }
        json.add("detail", rows);
        json.addProperty("detailPage", page + 1);
        json.addProperty("detailPages", CompanionPager.pages(kinds.size(), CompanionMenu.DETAIL_PAGE));
    }

    /** Sorts on every poll while the scan runs; once it is done, sorts once
     * and reuses that list. */
    private List<Map.Entry<ResourceLocation, Long>> kinds(SurveyEstimate estimate, boolean done) {
        // While the scan runs, its counts can still change, so nothing is cached.
        if (!done) return sorted(estimate);
        // The cache is dropped only by cancel().
        if (this.finished == null) this.finished = sorted(estimate);
        return this.finished;
    }

    private static List<Map.Entry<ResourceLocation, Long>> sorted(SurveyEstimate estimate) {
        // Highest count first, with ties broken by id string, so rows keep their order from one
        // poll to the next.
        return estimate.blocks().entrySet().stream()
                .sorted(Map.Entry.<ResourceLocation, Long>comparingByValue(Comparator.reverseOrder())
                        .thenComparing(entry -> entry.getKey().toString()))
                .toList();
    }
}
