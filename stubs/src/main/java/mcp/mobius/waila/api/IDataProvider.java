// Stand-in for the WTHIT mod: IDataProvider, writes server data for an aimed object.
package mcp.mobius.waila.api;

public interface IDataProvider<T> {
    void appendData(IDataWriter data, IServerAccessor<T> accessor, IPluginConfig config);
}
