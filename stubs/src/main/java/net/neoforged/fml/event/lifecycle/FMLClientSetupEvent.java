// Stand-in for NeoForge's loader: FMLClientSetupEvent, fired on the mod bus for client-side setup.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
