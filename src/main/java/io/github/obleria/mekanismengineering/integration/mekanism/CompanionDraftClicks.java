package io.github.obleria.mekanismengineering.integration.mekanism;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The non-filter half of the companion click dispatch: the setting toggles, the relocation
 * calibration steps and the buttons carrying a radius, min or max value. Every edit persists
 * immediately and invalidates the scan when the stored draft changed.
 */
final class CompanionDraftClicks {
    /** Silk touch, eject, pull and inverse. */
    private static final Set<Integer> TOGGLES = Set.of(CompanionMenu.TOGGLE_SILK, CompanionMenu.TOGGLE_EJECT, CompanionMenu.TOGGLE_PULL, CompanionMenu.TOGGLE_INVERSE);
    /** Relocation calibration: 25/26 step the margin down/up, 27/28 turn left/right. */
    private static final Set<Integer> RELOCATION = Set.of(
            CompanionMenu.MARGIN_DOWN, CompanionMenu.MARGIN_UP, CompanionMenu.TURN_LEFT, CompanionMenu.TURN_RIGHT);

    private final CompanionState state;
    private final ItemStack tool;

    CompanionDraftClicks(CompanionState state, ItemStack tool) {
        this.state = state;
        this.tool = tool;
    }

    /**
     * Handles the setting toggles, the relocation steps and the value buttons; null for ids
     * outside this owner.
     */
    @Nullable String handle(ServerPlayer player, int button) {
        // Toggles and relocation steps are tested before the value-carrying ids.
        if (TOGGLES.contains(button)) {
            return editSetting(player, button);
        }
        if (RELOCATION.contains(button)) {
            return relocationSetting(button);
        }
        // The radius, min and max buttons carry their value in the id.
        return carriesValue(button) ? editSetting(player, button) : null;
    }

    private static boolean carriesValue(int button) {
        return CompanionMenu.carries(button, CompanionMenu.SET_RADIUS)
                || CompanionMenu.carries(button, CompanionMenu.SET_MIN_Y)
                || CompanionMenu.carries(button, CompanionMenu.SET_MAX_Y);
    }

    /** Steps the relocation calibration; never touches the scan. */
    private String relocationSetting(int button) {
        // Relocation steps neither resolve the link nor invalidate the scan.
        CompoundTag data = CompanionData.read(tool);
        switch (button) {
            case CompanionMenu.MARGIN_DOWN, CompanionMenu.MARGIN_UP ->
                CompanionData.setMargin(data, CompanionData.margin(data) + (button == CompanionMenu.MARGIN_UP ? 1 : -1));
            // Both turn buttons land here; only TURN_RIGHT adds a quarter turn.
            default -> CompanionData.setTurns(data, CompanionData.turns(data) + (button == CompanionMenu.TURN_RIGHT ? 1 : -1));
        }
        CompanionData.write(tool, data);
        return "";
    }

    /** Applies one id to the draft in the item: sets the value, or flips the switch. */
    private String editSetting(ServerPlayer player, int button) {
        CompoundTag data = CompanionData.read(tool);
        CompanionLink.Resolved link = CompanionLink.resolveAndFollow(player, data, tool);
        // An unresolvable stored link refuses the edit with its problem text; an unlinked
        // companion still edits freely.
        if (link.level() == null && CompanionData.link(data).isPresent()) {
            return link.problem();
        }
        // Snapshot taken before the edit so store can tell whether the stored draft changed.
        CompoundTag before = data.getCompound(CompanionData.CONFIG).copy();
        CompoundTag draft = CompanionData.draft(data, CompanionView.draftLevel(player, link));
        change(draft, button, CompanionData.maxRadius(data), CompanionView.draftLevel(player, link));
        CompanionData.storeDraft(data, draft);
        CompanionDraftClicks.store(tool, data, before, state, player);
        return "edited";
    }

    private static void change(CompoundTag draft, int button, int maxRadius, Level level) {
        switch (button) {
            case CompanionMenu.TOGGLE_SILK -> flip(draft, "silk_touch");
            case CompanionMenu.TOGGLE_EJECT -> flip(draft, "eject");
            case CompanionMenu.TOGGLE_PULL -> flip(draft, "pull");
            case CompanionMenu.TOGGLE_INVERSE -> flip(draft, "inverse");
            default -> {
                if (CompanionMenu.carries(button, CompanionMenu.SET_RADIUS)) {
                    // Radius is held to 0..maxRadius, the cap of the linked tier.
                    draft.putInt("radius", clamp(CompanionMenu.decode(button, CompanionMenu.SET_RADIUS), 0, maxRadius));
                } else if (CompanionMenu.carries(button, CompanionMenu.SET_MIN_Y)) {
                    // Min is bounded by the build floor and the current max, max by the current min
                    // and the build ceiling.
                    draft.putInt("min", clamp(
                            CompanionMenu.decode(button, CompanionMenu.SET_MIN_Y),
                            level.getMinBuildHeight(), draft.getInt("max")));
                } else {
                    // getMaxBuildHeight is exclusive, so with 320 the highest max is 319.
                    draft.putInt("max", clamp(
                            CompanionMenu.decode(button, CompanionMenu.SET_MAX_Y),
                            draft.getInt("min"), level.getMaxBuildHeight() - 1));
                }
            }
        }
    }

    /**
     * When min exceeds max, min wins: clamp(50, -64, 20) gives -64, not 20.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Flips one stored boolean setting. */
    private static void flip(CompoundTag config, String key) {
        // A missing key reads as false, so the first flip stores true.
        config.putBoolean(key, !config.getBoolean(key));
    }

    /**
     * Writes the data back into the item and invalidates the scan when the stored draft changed.
     */
    static void store(ItemStack tool, CompoundTag data, CompoundTag configBefore, CompanionState state, ServerPlayer player) {
        // The item is always written; the scan is dropped only when CONFIG differs from the
        // snapshot.
        CompanionData.write(tool, data);
        if (!configBefore.equals(data.getCompound(CompanionData.CONFIG))) {
            state.invalidateScan(player.getUUID());
        }
    }
}
