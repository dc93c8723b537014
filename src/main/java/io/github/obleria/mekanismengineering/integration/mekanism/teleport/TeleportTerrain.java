/*
 * Wraps the terrain Destinations builds for a level and chunk, adding one to the session's
 * terrainReads on each at or beside call before passing the call through.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.teleport;

import io.github.obleria.mekanismengineering.common.teleport.SafeSpots;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

/** Terrain that counts every read into the session it was made for. */
final class TeleportTerrain implements SafeSpots.Terrain {

    private final TeleportSession session;

    private final SafeSpots.Terrain terrain;

    private TeleportTerrain(TeleportSession session, SafeSpots.Terrain terrain) {
        this.session = session;
        this.terrain = terrain;
    }

    /**
     * random picks which ceiling Destinations.ceiling returns for the wrapped terrain.
     */
    static SafeSpots.Terrain of(TeleportSession session, ServerLevel level, LevelChunk chunk, boolean random) {
        return new TeleportTerrain(session,
                Destinations.terrain(level, chunk, Destinations.ceiling(level, random)));
    }

    @Override
    public SafeSpots.Cell at(int x, int y, int z) {
        // Counted before the read, so a read that throws is counted too.
        session.terrainReads++;
        return terrain.at(x, y, z);
    }

    @Override
    public SafeSpots.Cell beside(int x, int y, int z) {
        session.terrainReads++;
        return terrain.beside(x, y, z);
    }
}
