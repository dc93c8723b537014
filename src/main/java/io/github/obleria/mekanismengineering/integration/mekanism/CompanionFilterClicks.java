package io.github.obleria.mekanismengineering.integration.mekanism;

import java.util.List;
import java.util.Optional;

import mekanism.common.content.miner.MinerFilter;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The filter half of the companion click dispatch: the signed toggle/remove row ids and the
 * capture popup. A row id carries a {@link CompanionFilterIds#rowSignature signature} of that
 * row's label, so an action aimed at a row whose slot now holds another filter is refused instead
 * of editing the wrong one.
 */
final class CompanionFilterClicks {
    private final CompanionState state;
    private final ItemStack tool;

    CompanionFilterClicks(CompanionState state, ItemStack tool) {
        this.state = state;
        this.tool = tool;
    }

    /** Whether the dispatch chain should hand this id to this owner. */
    static boolean owns(int button) {
        // Must claim every id handle acts on, including the inert 1000 span.
        return CompanionMenu.inSpan(button, CompanionMenu.TOGGLE_FILTER_BASE) || CompanionFilterIds.isSignedToggle(button)
                || CompanionFilterIds.isRemoveFilter(button)
                || CompanionMenu.inSpan(button, CompanionMenu.CAPTURE_TAG_BASE) || CompanionClicks.CAPTURE.contains(button);
    }

    /** Null for an id no case here acts on. */
    @Nullable String handle(ServerPlayer player, int button) {
        // The 1000 span is claimed but inert.
        if (CompanionMenu.inSpan(button, CompanionMenu.TOGGLE_FILTER_BASE)) {
            return null;
        }
        if (CompanionFilterIds.isSignedToggle(button)) {
            // The span base is subtracted so signed unpacks the index, signature and revision from
            // zero.
            return signed(player, button - CompanionFilterIds.TOGGLE_SIGNED_BASE,
                    CompanionFilterIds.TOGGLE_SIGNATURE_BITS, false);
        }
        if (CompanionFilterIds.isRemoveFilter(button)) {
            return signed(player, button - CompanionFilterIds.REMOVE_FILTER_BASE,
                    CompanionFilterIds.SIGNATURE_BITS, true);
        }
        if (CompanionMenu.inSpan(button, CompanionMenu.CAPTURE_TAG_BASE)) {
            return captureTag(player, button - CompanionMenu.CAPTURE_TAG_BASE);
        }
        return captureClick(player, button);
    }

    /**
     * Toggles or removes one filter of the draft. A single choke point so the two row editors
     * share the read-modify-store steps.
     */
    private @Nullable String editFilter(ServerPlayer player, int index, boolean remove) {
        CompoundTag data = CompanionData.read(tool);
        HolderLookup.Provider registries = player.registryAccess();
        Optional<List<MinerFilter<?>>> filters = CompanionData.draftFilters(data, registries);
        // No readable list, or the row is gone.
        if (filters.isEmpty() || index >= filters.get().size()) {
            return null;
        }
        CompoundTag before = data.getCompound(CompanionData.CONFIG).copy();
        if (remove) {
            // Index-based removal; the rows after it shift up by one.
            filters.get().remove(index);
        } else {
            filters.get().get(index).setEnabled(!filters.get().get(index).isEnabled());
        }
        // The whole list is re-encoded from the decoded filters, so entries read skipped as
        // undecodable are not written back.
        CompanionData.storeDraftFilters(data, filters.get(), registries);
        CompanionDraftClicks.store(tool, data, before, state, player);
        if (remove) {
            // Only a removal shifts row positions, so only a removal signals a filter change.
            state.filtersChanged();
        }
        return remove ? "filter_removed" : "filter_toggled";
    }

    /**
     * A signed per-row action: the id carries the row index, a signature of the row's label and
     * the frame revision; it acts only when the revision is the current one and the live row at
     * that index still has the same signature.
     */
    private @Nullable String signed(ServerPlayer player, int id, int signatureBits, boolean remove) {
        // Low 7 bits index, then the signature, then the revision; for a remove id, 134217731
        // unpacks to index 3, signature 0, revision 1.
        int index = id & ((1 << CompanionFilterIds.INDEX_BITS) - 1);
        int sigMask = (1 << signatureBits) - 1;
        int signature = (id >> CompanionFilterIds.INDEX_BITS) & sigMask;
        int revision = id >> (CompanionFilterIds.INDEX_BITS + signatureBits);
        // A click from an older frame is ignored.
        if (revision != state.filterRevision) {
            return null;
        }
        Optional<List<MinerFilter<?>>> filters = CompanionData.draftFilters(CompanionData.read(tool), player.registryAccess());
        if (filters.isEmpty() || index >= filters.get().size()
                || (CompanionFilterIds.rowSignature(CompanionFilters.label(filters.get().get(index))) & sigMask) != signature) {
            return null;
        }
        return editFilter(player, index, remove);
    }

    /**
     * The popup's close, previous and next controls; any other capture id adds the popup's block
     * as an exact filter.
     */
    private @Nullable String captureClick(ServerPlayer player, int button) {
        CompanionPopup popup = state.popup;
        if (popup == null) {
            return null;
        }
        return switch (button) {
            case CompanionMenu.CAPTURE_CLOSE -> {
                state.closePopup();
                yield "";
            }
            case CompanionMenu.CAPTURE_PREVIOUS -> {
                popup.previous();
                yield "";
            }
            case CompanionMenu.CAPTURE_NEXT -> {
                popup.next();
                yield "";
            }
            default -> {
                CompoundTag data = CompanionData.read(tool);
                // captured writes the item only when the result is filter_added.
                yield captured(player, data, CompanionCapture.addExact(data, popup.block(), player.registryAccess()));
            }
        };
    }

    /** The popup's tag rows: adds the chosen tag of the popup's block as a tag filter. */
    private @Nullable String captureTag(ServerPlayer player, int slot) {
        CompanionPopup popup = state.popup;
        ResourceLocation tag = popup == null ? null : popup.tag(slot);
        // With no popup or no tag for that slot, the item is left untouched.
        if (popup == null || tag == null) {
            return null;
        }
        CompoundTag data = CompanionData.read(tool);
        return captured(player, data, CompanionCapture.addTag(data, popup.block(), tag, player.registryAccess()));
    }

    private String captured(ServerPlayer player, CompoundTag data, String result) {
        // Any other result leaves the item unwritten and the popup open.
        if ("filter_added".equals(result)) {
            CompanionData.write(tool, data);
            state.invalidateScan(player.getUUID());
            state.closePopup();
            // The new row is the list's tail: jump there so the player sees what was just added
            state.filters.last();
        }
        return result;
    }
}
