// Stand-in for the Mekanism mod: a structural block (e.g. valve or glass) that can belong to multiblocks.
package mekanism.common.lib.multiblock;

public interface IStructuralMultiblock {
}
