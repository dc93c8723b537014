// Stand-in for NeoForge's loader: FMLCommonSetupEvent, fired on the mod bus for setup shared by both sides.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
