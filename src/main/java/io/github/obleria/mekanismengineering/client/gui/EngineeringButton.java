/*
 * Gives the mod's buttons a shared base type over Mekanism's button. Both constructors pass every
 * argument unchanged to the matching parent constructor and add no state or behaviour.
 */
package io.github.obleria.mekanismengineering.client.gui;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.button.MekanismButton;

import net.minecraft.network.chat.Component;

/**
 * Base for this mod's buttons, on top of {@code MekanismButton}.
 */
public class EngineeringButton extends MekanismButton {

	public EngineeringButton(IGuiWrapper gui, int x, int y, int width, int height, Component text, GuiElement.IClickable click) {
		super(gui, x, y, width, height, text, click);
	}

	/**
	 * This form also takes a separate handler for right-clicks, which the parent receives
	 * alongside the left-click handler.
	 */
	public EngineeringButton(IGuiWrapper gui, int x, int y, int width, int height, Component text, GuiElement.IClickable click,
		GuiElement.IClickable rightClick) {
		super(gui, x, y, width, height, text, click, rightClick);
	}
}
