// Stand-in for the Mekanism mod: mekanism.client.gui.element.text.BackgroundType, the backdrop a Mekanism text field is drawn on.
package mekanism.client.gui.element.text;

public enum BackgroundType {
    NONE,
    DEFAULT,
    DIGITAL,
    INNER_SCREEN,
    ELEMENT_HOLDER
}
