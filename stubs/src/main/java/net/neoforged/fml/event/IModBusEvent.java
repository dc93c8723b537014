// Stand-in for NeoForge's loader: IModBusEvent, the marker of events fired on a mod's own bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
