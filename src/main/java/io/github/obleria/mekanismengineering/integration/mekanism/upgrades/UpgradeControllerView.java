/*
 * Turns an upgrade controller's state into a JSON object for its page: state, radius, scan
 * progress, vault, missing and held counts, then a view per indexed machine type and the previewed
 * upgrade moves. The one-argument build computes a preview only on a server level; with no
 * preview, the preview-based fields fall back to empty objects or zero. Each type view counts only
 * the machines the viewer can reach, and scales the per-machine target by that count.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.upgrades;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.obleria.mekanismengineering.common.upgrades.TypeSettings;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import mekanism.api.Upgrade;
import mekanism.common.tile.interfaces.IUpgradeTile;

import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

/**
 * Builds the JSON view of an upgrade controller for its page.
 */
final class UpgradeControllerView {

	private UpgradeControllerView() {
	}

	static JsonObject build(TileEntityUpgradeController tile, UUID viewer) {
		// The preview exists only when the tile sits in a ServerLevel; on a client, or with no
		// level, null is passed on.
		return build(tile, viewer, tile.getLevel() instanceof ServerLevel server ? ControllerPreview.of(server, tile, viewer) : null);
	}

	/**
	 * Builds the view with a preview already computed by the caller, or none.
	 */
	static JsonObject build(TileEntityUpgradeController tile, UUID viewer, @Nullable ControllerPreview preview) {
		JsonObject json = new JsonObject();
		json.addProperty("state", tile.getState().name().toLowerCase(Locale.ROOT));
		json.addProperty("radius", tile.getRadius());
		json.addProperty("capacity", tile.vault().capacity());
		json.addProperty("moved", tile.moved());
		json.addProperty("planned", tile.planned());
		ControllerJob job = tile.job();
		// The category key appears only while a job exists and was narrowed to one upgrade; a job
		// planned for all upgrades has a null category, so the key is left out.
		Upgrade category = job == null ? null : job.category();
		if (category != null) {
			json.addProperty("category", category.getSerializedName());
		}
		json.addProperty("unloaded", tile.index().unloaded());
		json.addProperty("machines", tile.index().machineCount());
		json.addProperty("chunks", tile.index().chunks());
		json.addProperty("chunksDone", tile.index().chunksDone());
		json.addProperty("starved", tile.isStarved());
		json.addProperty("redstone", tile.isStoppedByRedstone());
		json.addProperty("energyPerTick", tile.getEnergyContainer().getEnergyPerTick());
		json.add("vault", counts(tile.vault().contents()));
		json.add("missing", counts(tile.missing()));
		JsonObject held = new JsonObject();
		tile.held().forEach(held::addProperty);
		json.add("held", held);
		JsonArray types = new JsonArray();
		for (ControllerIndex.Entry entry : tile.index().types().values()) {
			// At most 256 machine types are sent.
			if (types.size() == UpgradeControllerContainer.KINDS) {
				break;
			}
			types.add(kindView(tile, viewer, entry, preview));
		}
		json.add("types", types);
		json.add("moves", movesView(preview));
		// Zero stands in for lost energy when there is no preview.
		json.addProperty("energyLost", preview == null ? 0L : preview.energyLost());
		return json;
	}

	private static JsonObject kindView(TileEntityUpgradeController tile, UUID viewer, ControllerIndex.Entry entry, @Nullable ControllerPreview preview) {
		TypeSettings<Upgrade> settings = tile.settings(entry.id());
		JsonObject type = new JsonObject();
		type.addProperty("id", entry.id().toString());
		type.addProperty("count", entry.count());
		type.addProperty("enabled", settings.enabled());
		type.addProperty("mode", settings.mode().name().toLowerCase(Locale.ROOT));
		JsonArray supported = new JsonArray();
		entry.supported().forEach(upgrade -> supported.add(upgrade.getSerializedName()));
		type.add("supported", supported);
		Map<Upgrade, Integer> desired = new EnumMap<>(Upgrade.class);
		Map<Upgrade, Integer> target = new EnumMap<>(Upgrade.class);
		Map<Upgrade, Integer> installed = new EnumMap<>(Upgrade.class);
		for (Upgrade upgrade : entry.supported()) {
			desired.put(upgrade, settings.desired(upgrade));
		}
		/*
		 * Only machines the viewer can reach count as eligible; their installed upgrades are summed.
		 */
		int eligible = 0;
		// Off a server the list is empty, so eligible stays zero, installed stays empty, every
		// target is zero and unavailable equals the whole indexed count.
		List<IUpgradeTile> reachable = tile.getLevel() instanceof ServerLevel ? ControllerMachines.reachable((ServerLevel) tile.getLevel(), tile, entry, viewer) : List.of();
		for (IUpgradeTile machine : reachable) {
			eligible++;
			for (Upgrade upgrade : entry.supported()) {
				installed.merge(upgrade, machine.getComponent().getUpgrades(upgrade), Integer::sum);
			}
		}
		/*
		 * Indexed machines of this type that are not reachable.
		 */
		type.addProperty("unavailable", entry.count() - eligible);
		for (Upgrade upgrade : entry.supported()) {
			// The per-machine target times the reachable count: a target of 2 speed upgrades with
			// 3 reachable machines gives 6.
			target.put(upgrade, settings.target(upgrade, true, upgrade.getMax()) * eligible);
		}
		type.add("desired", counts(desired));
		type.add("target", counts(target));
		type.add("installed", counts(installed));
		// Without a preview the removals map is empty, so the key is still present as an empty
		// object.
		type.add("removing", counts(preview == null ? Map.of() : preview.removals(entry.id())));
		return type;
	}

	/**
	 * Per upgrade: the previewed move as [in, out, machines].
	 */
	private static JsonObject movesView(@Nullable ControllerPreview preview) {
		JsonObject moves = new JsonObject();
		// No preview still yields an empty object, so the page always receives a moves key.
		if (preview == null) {
			return moves;
		}
		preview.moves().forEach((upgrade, move) -> {
			JsonArray counts = new JsonArray();
			counts.add(move.in());
			counts.add(move.out());
			counts.add(move.machines());
			moves.add(upgrade.getSerializedName(), counts);
		});
		return moves;
	}

	/**
	 * Each upgrade becomes a property named by its serialized name; the order follows the map's
	 * iteration, which for the EnumMaps above is enum order.
	 */
	private static JsonObject counts(Map<Upgrade, Integer> counts) {
		JsonObject json = new JsonObject();
		counts.forEach((upgrade, count) -> json.addProperty(upgrade.getSerializedName(), count));
		return json;
	}
}
