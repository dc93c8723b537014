// Stand-in for the Mekanism mod: a block with a description line shown in its item tooltip.
package mekanism.common.block.interfaces;

import mekanism.api.text.ILangEntry;

public interface IHasDescription {

    ILangEntry getDescription();
}
