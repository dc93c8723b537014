// Stand-in for NeoForge: GameShuttingDownEvent, fired on the game bus as the game exits.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class GameShuttingDownEvent extends Event {
}
