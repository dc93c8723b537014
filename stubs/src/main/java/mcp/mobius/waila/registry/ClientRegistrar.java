// Stand-in for the WTHIT mod: the client registrar WTHIT hands plugins; it keeps the providers and listeners.
package mcp.mobius.waila.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mcp.mobius.waila.api.IBlockComponentProvider;
import mcp.mobius.waila.api.IClientRegistrar;
import mcp.mobius.waila.api.IEventListener;

public final class ClientRegistrar implements IClientRegistrar {
    public final List<Map.Entry<Class<?>, IBlockComponentProvider>> body = new ArrayList<>();
    public final List<IEventListener> eventListeners = new ArrayList<>();

    @Override
    public <T> void body(IBlockComponentProvider provider, Class<T> clazz) {
        body.add(Map.entry(clazz, provider));
    }

    @Override
    public void eventListener(IEventListener listener) {
        eventListeners.add(listener);
    }
}
