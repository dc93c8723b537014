/*
 * Gives a SelectorHost the frequency type and the tile that Mekanism's tile frequency selector
 * asks for. Both are suppliers read on each call, so the selector always sees whatever they return
 * at that moment rather than values fixed when the host was built.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import java.util.function.IntSupplier;
import java.util.function.Supplier;

import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.element.custom.GuiFrequencySelector;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.tile.base.TileEntityMekanism;

/**
 * Hosts Mekanism's {@link GuiFrequencySelector} for a <em>tile</em> block -- the frequency lives on
 * the tile itself.
 */
public final class TileFrequencyHost<F extends Frequency, TILE extends TileEntityMekanism>
      extends SelectorHost implements GuiFrequencySelector.ITileGuiFrequencySelector<F, TILE> {

    private final Supplier<FrequencyType<F>> type;
    /**
     * Supplied rather than stored, so getTileEntity returns the current tile each time it is
     * asked.
     */
    private final Supplier<TILE> tile;

    public TileFrequencyHost(final Supplier<FrequencyType<F>> type, final GuiMekanism<?> screen,
          final Supplier<TILE> tile, final IntSupplier textEnd) {
        super(screen, textEnd);
        this.type = type;
        this.tile = tile;
    }

    public TILE getTileEntity() {
        return tile.get();
    }

    @Override
    public FrequencyType<F> getFrequencyType() {
        return type.get();
    }
}
