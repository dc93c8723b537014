package io.github.obleria.mekanismengineering.integration.mekanism;

import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

final class CompanionConfirm {
	private int button = -1;

	private long until;

	@Nullable
	private Tag machine;

	/** Whether a press still has the same question open right now: unexpired and aimed at the same machine data. */
	boolean covers(int pressed, long now, Tag machineNow) {
		// A changed machine data tag, or a question opened with null machine data, never matches,
		// so the player is asked again.
		return button == pressed && now <= until && machineNow.equals(machine);
	}

	/** Opens a question, 100 ticks to answer it, aimed at this exact machine data. */
	void ask(int pressed, long now, Tag machineNow) {
		this.button = pressed;
		// The deadline is inclusive: a press at exactly until still counts.
		until = now + CompanionMenu.CONFIRM_TICKS;
		machine = machineNow;
	}

	/** Closes the open question. */
	void clear() {
		button = -1;
	}

	/**
	 * Clears only an open question whose deadline has passed.
	 */
	void expire(long now) {
		if (button >= 0 && now > until) {
			button = -1;
		}
	}

	/** Which side the open question belongs to, or empty when none is open. */
	String asked() {
		if (button == CompanionMenu.PUSH_FILTERS) {
			return "filters";
		} else if (button == CompanionMenu.PUSH_CONFIG) {
			return "config";
		}
		return "";
	}

}
