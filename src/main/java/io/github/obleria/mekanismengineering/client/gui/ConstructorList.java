package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.constructor.ConstructorProgress;
import io.github.obleria.mekanismengineering.common.constructor.ConstructorStatus;
import io.github.obleria.mekanismengineering.common.constructor.PlanRole;
import io.github.obleria.mekanismengineering.common.constructor.SupplyGrid;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.ConstructorView;
import io.github.obleria.mekanismengineering.integration.mekanism.constructor.TileEntityPrecisionMultiblockConstructor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * The constructor screen's list data, rebuilt by {@link #refresh}: the block
 * rows, the supply cells and the progress totals. Painting and hovering only read it.
 */
final class ConstructorList {

	/** The supply grid: nine columns by two rows. */
	static final int SUPPLY_COLUMNS = 9, SUPPLY_ROWS = 2, SUPPLY_CELLS = SUPPLY_COLUMNS * SUPPLY_ROWS;

	enum State {
		REMOVE, MISSING, PLACED
	}

	record Entry(State state, ItemStack stack, Component name,
			int placed, int need, int count, int removeSlot) {
	}

	/** One role's held stock against its need. */
	record Supply(ItemStack stack, Component name, int held, int role, int have, int need) {
		boolean reached() {
			return have >= need;
		}
	}

	private List<Entry> entries = List.of();
	private List<Supply> supply = List.of();
	private int placed, total, lacking, have, percent;
	private boolean built;
	private long builtAt;
	/** The role list the stacks and names below were resolved for; rebuilt only when the tile hands back a new one. */
	private List<PlanRole> stacksOf;
	private List<ItemStack> roleStacks = List.of();
	private List<Component> roleNames = List.of();

	/** Flat rows: the removals, then the missing roles, then the placed ones. */
	List<Entry> entries() {
		return entries;
	}

	/** The supply cells, in the order {@link SupplyGrid#roles} gives. */
	List<Supply> supply() {
		return supply;
	}

	/** A role's display name, or null when the index is out of range. */
	Component roleName(int role) {
		return role >= 0 && role < roleNames.size() ? roleNames.get(role) : null;
	}

	/** The item a hovered removal row hands back, else null. */
	static Item handedBack(Entry hovered, ConstructorView view) {
		return hovered != null && hovered.state() == State.REMOVE ? view.removeItem(hovered.removeSlot()) : null;
	}

	int placed() {
		return placed;
	}

	int total() {
		return total;
	}

	int lacking() {
		return lacking;
	}

	int have() {
		return have;
	}

	int percent() {
		return percent;
	}

	/** Rebuilds everything at most once per game tick. */
	void refresh(TileEntityPrecisionMultiblockConstructor tile) {
		boolean live = tile.hasLevel();
		long stamp = live ? tile.getLevel().getGameTime() : 0L;
		// With no level the stamp is 0 and live is false, so the list rebuilds on every call. With
		// a level it rebuilds once per game time.
		if (built && live && stamp == builtAt) {
			return;
		}
		built = true;
		builtAt = stamp;
		ConstructorView view = tile.view();
		List<PlanRole> roles = tile.roles();
		stacksFor(roles);
		// Rows and totals count placements as complete only when the status is DONE, through the
		// active flag.
		boolean active = view.status() == ConstructorStatus.DONE;
		placed = ConstructorProgress.placed(roles, i -> taken(view, i), active);
		total = ConstructorProgress.total(roles);
		percent = ConstructorProgress.percent(placed, total);
		have = ConstructorProgress.have(roles, i -> taken(view, i), view::held);
		// lacking is whatever part of the total the placed and held stock does not yet cover.
		lacking = total - have;
		entries = entriesOf(view, roles, active);
		supply = supplyOf(view, roles);
	}

	private List<Entry> entriesOf(ConstructorView view, List<PlanRole> roles, boolean active) {
		// One row per item waiting to be taken back.
		List<Entry> take = new ArrayList<>();
		// Removal slots whose item is null have nothing to hand back and get no row.
		for (int slot = 0; slot < ConstructorView.REMOVE; slot++) {
			Item item = view.removeItem(slot);
			if (item != null) {
				take.add(new Entry(State.REMOVE, new ItemStack(item),
						item.getDescription(), 0, 0, view.removeCount(slot), slot));
			}
		}
		// Everything missing ahead of everything placed, index order in both runs.
		List<Entry> missing = new ArrayList<>();
		List<Entry> placedRows = new ArrayList<>();
		// Roles past ConstructorView.ROLES, and roles with no need, get no row.
		for (int role = 0; role < Math.min(roles.size(), ConstructorView.ROLES); role++) {
			PlanRole data = roles.get(role);
			if (data.need() > 0) {
				Entry row = roleEntry(view, role, data, active);
				(row.state() == State.MISSING ? missing : placedRows).add(row);
			}
		}
		take.addAll(missing);
		take.addAll(placedRows);
		// The copy is immutable, so painting and hovering cannot change the rows.
		return List.copyOf(take);
	}

	private Entry roleEntry(ConstructorView view, int role, PlanRole data, boolean active) {
		// Missing until the placed count reaches the need.
		int got = ConstructorProgress.placedOf(data.need(), view.taken(role), active);
		State state = got < data.need() ? State.MISSING : State.PLACED;
		// A count of 0 and a removeSlot of -1 mark a row that is not a removal.
		return new Entry(state, roleStacks.get(role), roleNames.get(role), got, data.need(), 0, -1);
	}

	/** One cell per role {@link SupplyGrid} picks, "have" being placed plus held, capped at the need. */
	private List<Supply> supplyOf(ConstructorView view, List<PlanRole> roles) {
		List<Supply> held = new ArrayList<>();
		for (int role : SupplyGrid.roles(roles, view::held, ConstructorView.ROLES)) {
			// A role index past the role list counts as needing 0.
			int need = role < roles.size() ? roles.get(role).need() : 0;
			held.add(new Supply(roleStacks.get(role), roleNames.get(role),
					view.held(role), role, Math.max(0, Math.min(need, taken(view, role) + view.held(role))), need));
		}
		return List.copyOf(held);
	}

	/** Roles past the first 32 report nothing placed. */
	private static int taken(ConstructorView view, int role) {
		return role < ConstructorView.ROLES ? view.taken(role) : 0;
	}

	/** The render items and names for the role list: one resolution pass per new list, not per frame. */
	private void stacksFor(List<PlanRole> roles) {
		// This is an identity check. The same list instance skips resolution, while a new list
		// with equal contents is resolved again.
		if (roles == stacksOf) {
			return;
		}
		List<ItemStack> stacks = new ArrayList<>(roles.size());
		List<Component> names = new ArrayList<>(roles.size());
		for (PlanRole data : roles) {
			// An unknown block shows an empty stack and the role's id as its name.
			ResourceLocation id = ResourceLocation.tryParse(data.block());
			Block block = id == null ? null : BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
			stacks.add(block == null ? ItemStack.EMPTY : new ItemStack(block));
			names.add(block == null ? Component.literal(data.id()) : block.getName());
		}
		roleStacks = List.copyOf(stacks);
		roleNames = List.copyOf(names);
		// The list is stored last, so the stacks and names always belong to the stored list.
		stacksOf = roles;
	}
}
