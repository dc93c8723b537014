// Stand-in for the WTHIT mod: IClientRegistrar, where a plugin adds its tooltip providers and listeners.
package mcp.mobius.waila.api;

public interface IClientRegistrar {
    <T> void body(IBlockComponentProvider provider, Class<T> clazz);

    void eventListener(IEventListener listener);
}
