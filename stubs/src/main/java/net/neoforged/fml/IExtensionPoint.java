// Stand-in for NeoForge's loader: IExtensionPoint, the marker of objects a mod hands the loader through its container.
package net.neoforged.fml;

public interface IExtensionPoint {
}
