// Stand-in for the Jade mod: IPluginConfig, the player's settings of the tooltip providers.
package snownee.jade.api.config;

public interface IPluginConfig {
}
