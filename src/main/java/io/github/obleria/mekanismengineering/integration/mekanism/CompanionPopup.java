/*
 * Holds a block picked for capture together with its tag options, which are computed once when the
 * popup is built. It writes both into a "capture" JSON object, one page of CAPTURE_PAGE rows at a
 * time. The exact option and each tag row say whether a matching filter is already in the draft
 * list given to write. next and previous only move the pager. write clamps it with fit, so a page
 * past the end shows the last one.
 */
package io.github.obleria.mekanismengineering.integration.mekanism;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import mekanism.common.content.miner.MinerFilter;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** The block-capture popup: the picked block and a page over its tag options. */
final class CompanionPopup {
    private final BlockState block;
    /**
     * Fixed when the popup is built and not refreshed afterwards.
     */
    private final List<CompanionCapture.TagOption> tags;
    private final CompanionPager page = new CompanionPager();

    CompanionPopup(BlockState block) {
        this.block = block;
        this.tags = CompanionCapture.tagOptions(block);
    }

    BlockState block() {
        return this.block;
    }

    void next() {
        this.page.next();
    }

    void previous() {
        this.page.previous();
    }

    /** The tag at the given row, or null past the end. */
    @Nullable
    ResourceLocation tag(int index) {
        // The index counts across all tags, not within the current page.
        return index < this.tags.size() ? this.tags.get(index).tag() : null;
    }

    void write(JsonObject json, List<MinerFilter<?>> draft) {
        JsonObject popup = new JsonObject();
        popup.addProperty("block", BuiltInRegistries.BLOCK.getKey(this.block.getBlock()).toString());
        boolean exact = CompanionCapture.canBeExact(this.block);
        popup.addProperty("exact", exact);
        // True only when an exact capture is possible and the draft already holds that filter.
        popup.addProperty("exactAdded", exact && CompanionCapture.contains(draft, CompanionCapture.exact(this.block)));
        // Clamps the pager to the existing tags, so its stored page may shrink here.
        int shown = this.page.fit(this.tags.size(), CompanionMenu.CAPTURE_PAGE);
        JsonArray rows = new JsonArray();
        // For example, with a page size of 6 and 14 tags, the third page (shown 2) covers indexes
        // 12 and 13.
        for (int i = shown * CompanionMenu.CAPTURE_PAGE;
             i < Math.min(this.tags.size(), (shown + 1) * CompanionMenu.CAPTURE_PAGE); i++) {
            CompanionCapture.TagOption option = this.tags.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("tag", option.tag().toString());
            row.addProperty("blocks", option.blocks());
            row.addProperty("added", CompanionCapture.contains(draft, CompanionCapture.tag(option.tag())));
            rows.add(row);
        }
        popup.add("tags", rows);
        popup.addProperty("tagTotal", this.tags.size());
        // The page number is one-based for display, while the pager counts from zero.
        popup.addProperty("page", shown + 1);
        popup.addProperty("pages", CompanionPager.pages(this.tags.size(), CompanionMenu.CAPTURE_PAGE));
        json.add("capture", popup);
    }
}
