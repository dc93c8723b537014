/*
 * Runs a survey when a player uses the companion item on a block, on the server thread only.
 * inspect checks the player, config, cooldown, reach, world border and chunk. It then finds a
 * Digital Miner, checks access and reads a SurveySnapshot, which it reports as translated chat
 * messages. It then hands startEstimate a deferred factory. startEstimate builds the estimate task
 * only after its own gates pass (estimate toggle, filters, bounds, per-player and server-wide
 * load), then rejects tasks whose volume exceeds the block limit before submitting to
 * SurveyScheduler.
 */
package io.github.obleria.mekanismengineering.common.survey;

import io.github.obleria.mekanismengineering.config.ServerConfig;
import io.github.obleria.mekanismengineering.integration.mekanism.DigitalMinerAccess;
import io.github.obleria.mekanismengineering.registry.ModItems;

import java.util.Locale;
import java.util.Optional;
import java.util.function.Supplier;

import mekanism.common.tile.machine.TileEntityDigitalMiner;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;

public final class SurveyService {
	private SurveyService() {
	}

	/**
	 * Must be called on the server thread; from any other thread it throws instead of silently
	 * doing nothing.
	 */
	public static void inspect(ServerPlayer player, BlockPos clicked, InteractionHand hand) {
		ServerLevel level = player.serverLevel();
		if (!level.getServer().isSameThread()) {
			throw new IllegalStateException("Survey must run on server thread");
		}
		if (!player.isAlive() || player.isSpectator() || !player.getItemInHand(hand).is((Item) ModItems.COMPANION.get())) {
			return;
		}
		if (!ServerConfig.SURVEYOR_ENABLED.get()) {
			player.sendSystemMessage(Component.translatable("message.mekanismengineering.disabled"));
			return;
		}
		if (player.getCooldowns().isOnCooldown(ModItems.COMPANION.get())) {
			return;
		}
		// The cooldown starts before the reach, border and chunk checks, so a click that fails
		// them still uses up the cooldown.
		player.getCooldowns().addCooldown(ModItems.COMPANION.get(), ServerConfig.SURVEYOR_COOLDOWN.get());
		double reach = ServerConfig.SURVEYOR_REACH.get();
		// Compares squared distances. With reach 6 the limit is 36, so a block centre 6.5 blocks
		// from the eyes (42.25) is ignored without a message.
		if (player.getEyePosition().distanceToSqr(Vec3.atCenterOf(clicked)) > reach * reach
				|| !level.getWorldBorder().isWithinBounds(clicked)
				|| !level.hasChunkAt(clicked)) {
			return;
		}
		Optional<TileEntityDigitalMiner> miner = DigitalMinerAccess.findLoaded(level, clicked);
		if (miner.isEmpty()) {
			player.sendSystemMessage(Component.translatable("message.mekanismengineering.incompatible"));
			return;
		}
		if (!DigitalMinerAccess.canAccess(player, miner.get())) {
			player.sendSystemMessage(Component.translatable("message.mekanismengineering.denied"));
			return;
		}
		SurveySnapshot snapshot = DigitalMinerAccess.snapshot(miner.get());
		// Enum names are lower-cased with Locale.ROOT so FINISHED always yields the key suffix
		// "finished" whatever the server locale; inverse picks a "boolean.true" or "boolean.false"
		// key.
		player.sendSystemMessage(Component.translatable("message.mekanismengineering.survey",
				snapshot.radius(), snapshot.minY(), snapshot.maxY(), snapshot.enabledFilters(),
				Component.translatable("message.mekanismengineering.boolean." + snapshot.inverse()),
				Component.translatable("message.mekanismengineering.state."
						+ snapshot.state().name().toLowerCase(Locale.ROOT))));
		if (!snapshot.hasUsableBounds()) {
			player.sendSystemMessage(Component.translatable("message.mekanismengineering.invalid_bounds"));
		}
		for (SurveySnapshot.FilterIssue issue : snapshot.issues()) {
			player.sendSystemMessage(Component.translatable(
					"message.mekanismengineering.filter." + issue.kind().name().toLowerCase(Locale.ROOT),
					issue.index(), issue.detail()));
		}
		if (snapshot.running()) {
			player.sendSystemMessage(Component.translatable("message.mekanismengineering.running"));
		}
		player.sendSystemMessage(snapshot.cachedRemaining().isPresent()
				? Component.translatable("message.mekanismengineering.cached", snapshot.cachedRemaining().getAsInt())
				: Component.translatable("message.mekanismengineering.unknown"));
		// The supplier captures this miner and an immutable copy of the clicked position, so the
		// later estimate is not tied to a mutable position passed in.
		TileEntityDigitalMiner target = miner.get();
		startEstimate(player, snapshot,
				() -> DigitalMinerAccess.estimateForPlayer(level, target, player.getUUID(), clicked.immutable()));
	}

	/**
	 * The factory is called only after every cheaper gate passes, so no estimate task is built for
	 * a request that would be refused anyway.
	 */
	static void startEstimate(ServerPlayer player, SurveySnapshot snapshot,
			Supplier<Optional<SurveyEstimate>> factory) {
		if (!ServerConfig.SURVEYOR_ESTIMATE_ENABLED.get()) {
			player.sendSystemMessage(Component.translatable("message.mekanismengineering.estimate.disabled"));
			return;
		}
		if (snapshot.targetsNothing()) {
			player.sendSystemMessage(Component.translatable("message.mekanismengineering.estimate.no_filters"));
			return;
		}
		// Returns silently because inspect has already sent the invalid-bounds message.
		if (!snapshot.hasUsableBounds()) {
			return;
		}
		if (SurveyScheduler.isBusy(player.getUUID())) {
			player.sendSystemMessage(Component.translatable("message.mekanismengineering.estimate.busy"));
			return;
		}
		// The check uses >=, so with a limit of 4 and 4 pending estimates the request is refused.
		if (SurveyScheduler.pending() >= ServerConfig.SURVEYOR_ESTIMATE_MAX_CONCURRENT.get()) {
			player.sendSystemMessage(Component.translatable("message.mekanismengineering.estimate.server_busy"));
			return;
		}
		Optional<SurveyEstimate> task = factory.get();
		if (task.isEmpty()) {
			player.sendSystemMessage(
					Component.translatable("message.mekanismengineering.estimate.aborted.level_missing"));
			return;
		}
		// Volume is known only once the task exists, so oversized requests are built and then
		// dropped without submitting.
		long volume = task.get().area().volume();
		if (volume > ServerConfig.SURVEYOR_ESTIMATE_MAX_BLOCKS.get()) {
			player.sendSystemMessage(Component.translatable("message.mekanismengineering.estimate.too_large", volume));
			return;
		}
		SurveyScheduler.submit(task.get());
		player.sendSystemMessage(Component.translatable("message.mekanismengineering.estimate.started",
				volume, task.get().area().chunkColumns()));
	}
}
