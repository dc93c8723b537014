// Stand-in for the WTHIT mod: IBlockComponentProvider, adds tooltip lines for an aimed block.
package mcp.mobius.waila.api;

public interface IBlockComponentProvider {
    default void appendBody(ITooltip tooltip, IBlockAccessor accessor, IPluginConfig config) {
    }
}
