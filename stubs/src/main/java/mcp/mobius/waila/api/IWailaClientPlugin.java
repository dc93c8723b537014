// Stand-in for the WTHIT mod: IWailaClientPlugin, a mod's WTHIT plugin for the client.
package mcp.mobius.waila.api;

public interface IWailaClientPlugin {
    void register(IClientRegistrar registrar);
}
