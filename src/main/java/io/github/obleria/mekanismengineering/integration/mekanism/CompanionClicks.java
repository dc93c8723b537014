/*
 * Routes each button id from the companion screen to one handler: page and tab navigation here, or
 * the miner, filter or draft click handlers. The constructor builds all three handlers over the
 * same CompanionState, so a change one handler makes is seen by the others. handle checks the
 * groups in a fixed order, and the draft handler takes every id not claimed before it.
 */
package io.github.obleria.mekanismengineering.integration.mekanism;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Client button clicks, routed to navigation, miner actions, filter editing, or draft editing.
 */
final class CompanionClicks {
	/**
	 * Ids that only change which tab or page is shown, handled locally by navigate.
	 */
	private static final Set<Integer> NAVIGATION = Set.of(CompanionMenu.TAB_MINING, CompanionMenu.TAB_MINER, CompanionMenu.DETAIL_PREVIOUS, CompanionMenu.DETAIL_NEXT, CompanionMenu.FILTER_PREVIOUS, CompanionMenu.FILTER_NEXT);

	/**
	 * Ids passed to the miner click handler, covering scan, run control, pulling, pushing and
	 * relocation.
	 */
	private static final Set<Integer> MINER_BUTTONS = Set.of(CompanionMenu.SCAN, CompanionMenu.START, CompanionMenu.STOP, CompanionMenu.RESET, CompanionMenu.PULL_FILTERS, CompanionMenu.PULL_CONFIG, CompanionMenu.PUSH_FILTERS, CompanionMenu.PUSH_CONFIG, CompanionMenu.RELOCATE, CompanionMenu.RELOCATE_MANUAL);

	/** The four block-capture buttons. */
	static final Set<Integer> CAPTURE = Set.of(CompanionMenu.CAPTURE_CLOSE, CompanionMenu.CAPTURE_PREVIOUS, CompanionMenu.CAPTURE_NEXT, CompanionMenu.CAPTURE_EXACT);

	private final CompanionState state;

	private final CompanionMinerClicks miner;

	private final CompanionDraftClicks draft;

	private final CompanionFilterClicks filters;

	/**
	 * The hand and tool go only to the miner handler, the tool also to the draft and filter
	 * handlers, and the ended callback only to the miner handler.
	 */
	CompanionClicks(CompanionState state, InteractionHand hand, ItemStack tool, CompanionMinerClicks.Ended ended) {
		this.state = state;
		this.miner = new CompanionMinerClicks(state, hand, tool, ended);
		this.draft = new CompanionDraftClicks(state, tool);
		this.filters = new CompanionFilterClicks(state, tool);
	}

	/** The button's result code, or null when no answer is due. */
	@Nullable
	String handle(ServerPlayer player, int button) {
		// The order matters: a button id is checked against navigation, then the miner set, then
		// the filter handler's owns, and any id left over falls through to the draft handler.
		if (NAVIGATION.contains(button)) {
			return navigate(button);
		}
		if (MINER_BUTTONS.contains(button)) {
			return miner.handle(player, button);
		}
		if (CompanionFilterClicks.owns(button)) {
			return filters.handle(player, button);
		}
		return draft.handle(player, button);
	}

	/** Tab and page buttons. */
	private String navigate(int button) {
		switch (button) {
			// The tab index is the offset from TAB_MINING, so pressing TAB_MINING sets tab 0 and
			// TAB_MINER sets TAB_MINER minus TAB_MINING.
			case CompanionMenu.TAB_MINING, CompanionMenu.TAB_MINER -> state.tab = button - CompanionMenu.TAB_MINING;
			case CompanionMenu.DETAIL_PREVIOUS -> state.detail.previous();
			case CompanionMenu.DETAIL_NEXT -> state.detail.next();
			case CompanionMenu.FILTER_PREVIOUS -> state.filters.previous();
			case CompanionMenu.FILTER_NEXT -> state.filters.next();
		}
		// Navigation always returns an empty code rather than null, so these presses still count
		// as answered.
		return "";
	}

}
