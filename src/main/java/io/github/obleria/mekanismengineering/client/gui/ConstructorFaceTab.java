package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.integration.mekanism.constructor.TileEntityPrecisionMultiblockConstructor;

import java.util.concurrent.atomic.AtomicReference;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.tab.window.GuiSideConfigurationTab;

/**
 * Builds Mekanism's side configuration tab for the constructor, moved to its own
 * place in the tab column.
 */
final class ConstructorFaceTab {

	private ConstructorFaceTab() {}

	/**
	 * The shared face tab at {@code faceTabY}; the tab takes a supplier of itself, so the
	 * reference is held in an {@link AtomicReference} and filled after construction.
	 */
	static GuiSideConfigurationTab<TileEntityPrecisionMultiblockConstructor> create(IGuiWrapper gui,
			TileEntityPrecisionMultiblockConstructor tile, int faceTabY) {
		AtomicReference<GuiSideConfigurationTab<TileEntityPrecisionMultiblockConstructor>> self = new AtomicReference<>();
		// The tab reads itself through self::get only after construction, and by then set has
		// already stored it.
		self.set(new GuiSideConfigurationTab<>(gui, tile, self::get));
		// The tab moves by the difference from its own relative y, so it lands on faceTabY
		// whatever its default position was.
		self.get().move(0, faceTabY - self.get().getRelativeY());
		return self.get();
	}
}
