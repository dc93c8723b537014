// Stand-in for the WTHIT mod: IBlockAccessor, what WTHIT knows about the aimed block on the client.
package mcp.mobius.waila.api;

public interface IBlockAccessor extends ICommonAccessor {
}
