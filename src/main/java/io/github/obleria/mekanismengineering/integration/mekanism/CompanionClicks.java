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
	private static final Set<Integer> NAVIGATION = Set.of(1, 2, 15, 16, 17, 18);

	private static final Set<Integer> MINER_BUTTONS = Set.of(0, 3, 4, 5, 6, 8, 7, 9, 23, 24);

	/** The four block-capture buttons. */
	static final Set<Integer> CAPTURE = Set.of(20, 21, 22, 19);

	private final CompanionState state;

	private final CompanionMinerClicks miner;

	private final CompanionDraftClicks draft;

	private final CompanionFilterClicks filters;

	CompanionClicks(CompanionState state, InteractionHand hand, ItemStack tool, CompanionMinerClicks.Ended ended) {
		this.state = state;
		this.miner = new CompanionMinerClicks(state, hand, tool, ended);
		this.draft = new CompanionDraftClicks(state, tool);
		this.filters = new CompanionFilterClicks(state, tool);
	}

	/** The button's result code, or null when no answer is due. */
	@Nullable
	String handle(ServerPlayer player, int button) {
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
			case 1, 2 -> state.tab = button - 1;
			case 15 -> state.detail.previous();
			case 16 -> state.detail.next();
			case 17 -> state.filters.previous();
			case 18 -> state.filters.next();
		}
		return "";
	}

}
