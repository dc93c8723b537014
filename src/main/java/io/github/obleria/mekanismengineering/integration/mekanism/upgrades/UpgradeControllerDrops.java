package io.github.obleria.mekanismengineering.integration.mekanism.upgrades;

import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Puts a broken controller's drops straight into the survival player's inventory, and clears all claims when the server stops.
 */
@EventBusSubscriber(modid = "mekanismengineering")
public final class UpgradeControllerDrops {

	private UpgradeControllerDrops() {
	}

	@SubscribeEvent
	static void onServerStopped(ServerStoppedEvent event) {
		// Claims are not tied to one controller, so all of them are dropped when the server stops
		// instead of being carried past it.
		ControllerClaims.clearAll();
	}

	@SubscribeEvent
	static void onDrops(BlockDropsEvent event) {
		if (!event.getState().is(EngineeringBlocks.UPGRADE_CONTROLLER.get())) {
			return;
		}
		// Creative and fake players keep the normal drop path. Only a real survival player
		// receives the items directly.
		if (!(event.getBreaker() instanceof Player player) || player.isFakePlayer() || player.getAbilities().instabuild) {
			return;
		}
		/*
		 * Drops that fit entirely into the inventory are removed; the rest drop as usual.
		 */
		event.getDrops().removeIf(drop -> player.getInventory().add(drop.getItem()) && drop.getItem().isEmpty());
	}
}
