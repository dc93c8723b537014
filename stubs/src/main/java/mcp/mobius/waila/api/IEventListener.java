// Stand-in for the WTHIT mod: IEventListener, told about tooltips as they are built.
package mcp.mobius.waila.api;

public interface IEventListener {
    default void onHandleTooltip(ITooltip tooltip, ICommonAccessor accessor, IPluginConfig config) {
    }
}
