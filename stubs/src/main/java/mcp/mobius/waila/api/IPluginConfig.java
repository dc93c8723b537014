// Stand-in for the WTHIT mod: IPluginConfig, the player's settings of the plugins.
package mcp.mobius.waila.api;

public interface IPluginConfig {
}
