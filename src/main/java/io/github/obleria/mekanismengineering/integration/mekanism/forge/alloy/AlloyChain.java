package io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;
import java.util.function.UnaryOperator;

import org.jetbrains.annotations.Nullable;

/**
 * Planning for the alloy forge's chain of conversions, kept free of Minecraft types. The {@code <I>} type
 * is the item stack in the game and any key with {@code equals} elsewhere.
 */
public final class AlloyChain {

	/**
	 * Only static helpers and nested types; there are no instances.
	 */
	private AlloyChain() {
	}

	/**
	 * One conversion: spend {@code amount} of {@code chemical} to turn {@code input} into {@code output},
	 * reaching {@code level}.
	 */
	public record Step<I>(I input, I output, int level, String chemical, int amount) {

	}

	/** The next step from {@code from} above {@code wantLevel} and within {@code cap}, or null when there is none. */
	@FunctionalInterface
	public interface Next<I> {

		@Nullable
		Step<I> find(I from, int wantLevel, int cap);
	}

	/** The ordered steps from an input to a product. */
	public record Plan<I>(List<Step<I>> steps) {

		public Plan {
			steps = List.copyOf(steps);
		}

		public boolean isEmpty() {
			return steps.isEmpty();
		}

		/** The number of steps from the input to the product. */
		public int length() {
			return steps.size();
		}

		/** The product, or null for an empty plan. */
		@Nullable
		public I result() {
			return steps.isEmpty() ? null : steps.get(steps.size() - 1).output();
		}

		/** The total of {@code chemical} the whole plan needs, counting a chemical used by several steps. */
		public long need(String chemical) {
			// Each step using the chemical adds to the total; two steps of 100 each need 200.
			long total = 0;
			for (int i = 0; i < steps.size(); i++) {
				Step<I> step = steps.get(i);
				if (step.chemical().equals(chemical)) {
					total += step.amount();
				}
			}
			return total;
		}

		/** The first chemical the plan needs more of than {@code stored} holds, or null when all are met. */
		@Nullable
		public String firstMissing(ToIntFunction<String> stored) {
			for (int i = 0; i < steps.size(); i++) {
				Step<I> step = steps.get(i);
				// The check is against the whole plan's need, not just this step's amount.
				if (stored.applyAsInt(step.chemical()) < need(step.chemical())) {
					return step.chemical();
				}
			}
			return null;
		}
	}

	/**
	 * Walks from {@code input} towards {@code cap}, one step per pass, where every step must end on a higher
	 * level than the previous one and not above the cap, so a recursive recipe cannot loop.
	 */
	public static <I> Plan<I> plan(I input, int cap, Next<I> next) {
		List<Step<I>> steps = new ArrayList<>();
		I current = input;
		// Starting at level 0 means the first step must reach level 1 or higher.
		int level = 0;

		while (level < cap) {
			Step<I> step = next.find(current, level, cap);
			// Levels must rise strictly and stay within the cap, so the loop runs at most cap
			// times.
			if (step == null || step.level() <= level || step.level() > cap) {
				break;
			}
			steps.add(step);
			level = step.level();
			current = step.output();
		}
		return new Plan<>(steps);
	}

	/** A recipe's level, chemical amount and item count. */
	public record Rule(int level, int amount, int count) {

	}

	/**
	 * The rules whose amount, multiplied by the largest counts of every level below them, exceeds
	 * {@code capacity}.
	 */
	public static List<Rule> oversized(List<Rule> rules, int capacity) {
		List<Rule> found = new ArrayList<>();
		for (Rule rule : rules) {
			// For example, if the largest count is 4 at level 1 and 2 at level 2, a level 3 rule
			// with amount 10 needs 10 * 4 * 2 = 80.
			long carried = 1;
			for (int level = 1; level < rule.level(); level++) {
				// This starts at 1 so that a level without rules leaves the product unchanged.
				int most = 1;
				for (Rule below : rules) {
					if (below.level() == level) {
						most = Math.max(most, below.count());
					}
				}
				carried *= most;
			}
			// carried is a long, so the product cannot overflow int. Rules at level 0 or below are
			// never reported.
			if (rule.level() > 0 && rule.amount() * carried > capacity) {
				found.add(rule);
			}
		}
		return found;
	}

	/**
	 * Whether {@code times} repetitions of a recipe fit: the items within {@code pileMax} and the chemical
	 * within {@code capacity}.
	 */
	public static boolean fits(int times, int count, int pileMax, int amount, int capacity) {
		// A single repetition always fits, whatever its size. The long casts keep large counts
		// from overflowing.
		return times <= 1 || (long) count * times <= pileMax && (long) amount * times <= capacity;
	}

	public static final class Kept<I> {

		private final BiPredicate<I, I> same;
		private I start;
		private int max;
		private Object recipes;
		private Plan<I> plan;
		/** The number of plans stored. */
		private int made;

		public Kept(BiPredicate<I, I> same) {
			this.same = same;
		}

		/** The kept plan when every key part still matches, or null when it must be planned again. */
		@Nullable
		public Plan<I> get(I item, int cap, Object list) {
			// The recipe list is compared by identity, so a new list forces a new plan even if it
			// holds the same recipes.
			if (plan == null || cap != max || list != recipes || !same.test(item, start)) {
				return null;
			}
			return plan;
		}

		public Plan<I> put(I item, int cap, Object list, Plan<I> value) {
			// The item is kept as passed; of() passes a copy, so the caller can change its own
			// stack afterwards.
			start = item;
			max = cap;
			recipes = list;
			plan = value;
			made++;
			return value;
		}

		/** The kept plan, planning and keeping one on a miss; {@code make} runs only then. */
		public Plan<I> of(I item, UnaryOperator<I> copy, int cap, Object list, Supplier<Plan<I>> make) {
			Plan<I> kept = get(item, cap, list);
			return kept != null
					? kept
					: put(copy.apply(item), cap, list, make.get());
		}

		/** How many plans have been stored. */
		public int made() {
			return made;
		}
	}

	/** Whether a key differs from the last one seen, held weakly so the key is not kept alive. */
	public static final class Last {

		private WeakReference<Object> last = new WeakReference<>(null);

		/** Whether {@code key} differs from before, remembering it when it does. */
		public synchronized boolean isNew(Object key) {
			// Keys are compared by identity. A collected key reads as null, so a following null
			// key counts as not new.
			if (last.get() == key) {
				return false;
			}
			last = new WeakReference<>(key);
			return true;
		}
	}
}
