/*
 * Saves and restores one player's data around a paid relocation. capture puts the live player's
 * UUID and saved state into the undo record, and savePaid flushes the game's own saves and then
 * writes the player's current state straight to the player file and, for a singleplayer host, into
 * level.dat. restore writes the captured state back to the same places, and isComplete lets the
 * journal check that the identity and state were recorded together or not at all. capture and
 * savePaid do nothing for a player who is no longer connected as this exact instance.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.quantum;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.SharedConstants;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.IOUtilities;

final class RelocationPlayerData {
	private static final String PLAYER = "Player";
	private static final String PLAYER_ID = "PlayerId";

	private RelocationPlayerData() {}

	private static boolean connected(MinecraftServer server, ServerPlayer player) {
		// True only when the player list maps this UUID to this very object, so a disconnected
		// player or a stale instance gives false.
		return server.getPlayerList().getPlayer(player.getUUID()) == player;
	}

	static void capture(MinecraftServer server, ServerPlayer player, CompoundTag undoRecord) {
		if (!connected(server, player)) {
			// Returning early leaves neither key in the record, which isComplete accepts as a
			// record with no player part.
			return;
		}
		undoRecord.putUUID(PLAYER_ID, player.getUUID());
		CompoundTag captured = player.saveWithoutId(new CompoundTag());
		// The data version is stamped so the game can upgrade the tag when it loads it.
		captured.putInt("DataVersion", SharedConstants.getCurrentVersion().getDataVersion().getVersion());
		undoRecord.put(PLAYER, captured);
	}

	static void savePaid(MinecraftServer server, ServerPlayer player) throws IOException {
		if (!connected(server, player)) {
			return;
		}
		server.getPlayerList().saveAll();

		boolean integratedHost = !server.isDedicatedServer()
				&& server.isSingleplayerOwner(player.getGameProfile());
		if (integratedHost) {
			/* A singleplayer host's player data is also embedded in level.dat. */
			server.saveEverything(true, false, true);
		}
		// Waiting for the queued saves to finish puts the direct writes below after them.
		IOUtilities.waitUntilIOWorkerComplete();

		Path playerFile = server.getWorldPath(LevelResource.PLAYER_DATA_DIR)
				.resolve(player.getUUID() + ".dat");
		CompoundTag paidPlayer = player.saveWithoutId(new CompoundTag());
		paidPlayer.putInt("DataVersion", SharedConstants.getCurrentVersion().getDataVersion().getVersion());
		DurableNbt.write(playerFile, paidPlayer);

		if (integratedHost) {
			Path metadata = server.getWorldPath(LevelResource.LEVEL_DATA_FILE);
			CompoundTag world = NbtIo.readCompressed(metadata, NbtAccounter.unlimitedHeap());
			// Throws rather than write a level.dat whose embedded player is someone else.
			if (!updateEmbeddedPlayer(world, player.getUUID(), paidPlayer)) {
				throw new IOException("Integrated host identity does not match level.dat");
			}
			DurableNbt.write(metadata, world);
		}
	}

	static boolean updateEmbeddedPlayer(
			CompoundTag world,
			UUID payer,
			CompoundTag paidPlayer
	) {
		// getCompound yields an empty tag for a missing key, so a level.dat without Data or Player
		// fails the UUID check below.
		CompoundTag current = world
				.getCompound("Data")
				.getCompound(PLAYER);
		if (!current.hasUUID("UUID")
				|| !current.getUUID("UUID").equals(payer)
				|| !paidPlayer.hasUUID("UUID")
				|| !paidPlayer.getUUID("UUID").equals(payer)) {
			return false;
		}
		world.getCompound("Data").put(PLAYER, paidPlayer.copy());
		return true;
	}

	static boolean isComplete(CompoundTag undoRecord) {
		boolean id = undoRecord.hasUUID(PLAYER_ID);
		boolean state = undoRecord.contains(PLAYER, Tag.TAG_COMPOUND);
		// Both keys must be present or both absent, and of the right type: a PlayerId stored as a
		// string gives hasUUID false but contains true, so the record is rejected.
		return id == state
				&& undoRecord.contains(PLAYER_ID) == id
				&& undoRecord.contains(PLAYER) == state;
	}

	/**
	 * Writes the captured player state back to the player file and, for the integrated
	 * host, to level.dat as well.
	 */
	static void restore(MinecraftServer server, CompoundTag undoRecord) throws IOException {
		if (!undoRecord.hasUUID(PLAYER_ID)) {
			return;
		}

		CompoundTag player = undoRecord.getCompound(PLAYER);
		DurableNbt.write(server.getWorldPath(LevelResource.PLAYER_DATA_DIR)
				.resolve(undoRecord.getUUID(PLAYER_ID) + ".dat"), player);

		/* The loaded host tag is refilled in place, so a later save keeps the restored state. */
		CompoundTag loaded = server.getWorldData().getLoadedPlayerTag();
		if (loaded != null && loaded.hasUUID("UUID")
				&& loaded.getUUID("UUID").equals(undoRecord.getUUID(PLAYER_ID))) {
			// Copying the key set first avoids changing the set while iterating it.
			for (String key : List.copyOf(loaded.getAllKeys())) {
				loaded.remove(key);
			}
			loaded.merge(player);

			Path metadata = server.getWorldPath(LevelResource.LEVEL_DATA_FILE);
			CompoundTag world = NbtIo.readCompressed(metadata, NbtAccounter.unlimitedHeap());
			world.getCompound("Data").put("Player", player.copy());
			DurableNbt.write(metadata, world);
		}
	}
}
