// Stand-in for the Jade mod: IBlockComponentProvider, adds tooltip lines for an aimed block.
package snownee.jade.api;

public interface IBlockComponentProvider extends IComponentProvider<BlockAccessor> {
}
