// Stand-in for NeoForge's loader: Dist, the physical side the game runs as.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
