// Stand-in for the WTHIT mod: IWailaCommonPlugin, a mod's WTHIT plugin for both sides.
package mcp.mobius.waila.api;

public interface IWailaCommonPlugin {
    void register(ICommonRegistrar registrar);
}
