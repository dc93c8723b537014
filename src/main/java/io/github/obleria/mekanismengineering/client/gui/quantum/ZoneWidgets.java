package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.client.gui.EngineeringText;
import io.github.obleria.mekanismengineering.client.gui.GuiHoverArea;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.text.ILangEntry;
import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.client.gui.element.bar.GuiVerticalPowerBar;
import mekanism.client.gui.element.button.FilterSelectButton;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.button.MekanismImageButton;
import mekanism.client.gui.element.button.RadioButton;
import mekanism.client.gui.element.button.TranslationButton;
import mekanism.client.gui.element.text.GuiTextField;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.MekanismLang;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Widget factories shared by the zone screens and windows, built from Mekanism's {@code Gui*} elements.
 */
final class ZoneWidgets {

    private static final ResourceLocation POWER_BAR = MekanismEngineering.rl("gui/quantum/vertical_power.png");

    private ZoneWidgets() {
    }

    /** Mekanism's inner screen with teal text and a padding of 3. */
    static GuiInnerScreen tealScreen(IGuiWrapper gui, int x, int y, int width, int height, int spacing, Supplier<List<Component>> lines) {
        return new GuiInnerScreen(gui, x, y, width, height, lines) {
            @Override
            public int screenTextColor() {
                // An ARGB value with full alpha.
                return 0xFF64D1C7;
            }
        }.padding(3).spacing(spacing).clearFormat();
    }

    /** Mekanism's vertical power bar, with this mod's own texture. */
    static GuiVerticalPowerBar powerBar(IGuiWrapper gui, IEnergyContainer container) {
        // Placed at x 157, y 39 and 47 tall for every caller.
        return new GuiHoverArea.PowerBar(gui, container, 157, 39, 47) {
            @Override
            protected ResourceLocation getResource() {
                return POWER_BAR;
            }
        };
    }

    /** Show {@code text} when the element is hovered. */
    static void tooltip(GuiElement element, Component text) {
        element.setTooltip(Tooltip.create(text));
    }

    /** A 12-pixel image button with a tooltip. */
    static MekanismImageButton gear(IGuiWrapper gui, int x, int y, ResourceLocation icon, Runnable action, Component tip) {
        // Each factory's handler runs the action and returns true, so the click counts as handled
        // and goes no further.
        MekanismImageButton gear = new MekanismImageButton(gui, x, y, 12, icon, (button, mouseX, mouseY) -> {
            action.run();
            return true;
        });
        tooltip(gear, tip);
        return gear;
    }

    /** A text field that belongs to a window. */
    static GuiTextField windowField(IGuiWrapper gui, GuiWindow window, int x, int y, int width, int height) {
        return new GuiTextField(gui, window, x, y, width, height);
    }

    /** Give the field the window's focus. */
    static void focus(GuiWindow window, GuiTextField field) {
        window.setFocused(field);
    }

    /** A 60 by 20 translated button for windows. */
    static TranslationButton windowButton(IGuiWrapper gui, int x, int y, ILangEntry label, Runnable action) {
        // 60 by 20 for windows, against 61 by 18 for {@link #button}.
        return new TranslationButton(gui, x, y, 60, 20, label, (button, mouseX, mouseY) -> {
            action.run();
            return true;
        });
    }

    /** Mekanism's back arrow for a window, with a Back tooltip. */
    static MekanismImageButton windowBack(IGuiWrapper gui, int x, int y, Runnable action) {
        // Mekanism's 11 by 14 back arrow. {@link #backButton} instead takes its icon from the
        // caller and is 12 by 14.
        MekanismImageButton back = new MekanismImageButton(gui, x, y, 11, 14,
              MekanismUtils.getResource(MekanismUtils.ResourceType.GUI_BUTTON, "back.png"), (button, mouseX, mouseY) -> {
            action.run();
            return true;
        });
        tooltip(back, MekanismLang.BACK.translate());
        return back;
    }

    /** A 61 by 18 translated button. */
    static TranslationButton button(IGuiWrapper gui, int x, int y, ILangEntry label, Runnable action) {
        return new TranslationButton(gui, x, y, 61, 18, label, (button, mouseX, mouseY) -> {
            action.run();
            return true;
        });
    }

    /** A back button in the screen's top-left corner, with a Back tooltip. */
    static MekanismImageButton backButton(IGuiWrapper gui, ResourceLocation icon, Runnable action) {
        // Always at (5, 5) from the screen's corner.
        MekanismImageButton back = new MekanismImageButton(gui, 5, 5, 12, 14, icon, (button, mouseX, mouseY) -> {
            action.run();
            return true;
        });
        tooltip(back, MekanismLang.BACK.translate());
        return back;
    }

    /** A radio button that shows {@code state}. */
    static RadioButton radio(IGuiWrapper gui, int x, int y, BooleanSupplier state, Runnable action,
                             Component on, Component off) {
        // {@code state} is a supplier, so the shown state can follow a value that changes after
        // the button is made.
        return new RadioButton(gui, x, y, state, (button, mouseX, mouseY) -> {
            action.run();
            return true;
        }, on, off);
    }

    /** A list row's move-up or move-down arrow, with a tooltip. */
    static FilterSelectButton arrow(IGuiWrapper gui, int x, int y, boolean down, Runnable action, Component tip) {
        // {@code down} false gives the up arrow.
        FilterSelectButton arrow = new FilterSelectButton(gui, x, y, down, (button, mouseX, mouseY) -> {
            action.run();
            return true;
        });
        arrow.setTooltip(Tooltip.create(tip));
        return arrow;
    }

    /** The New Filter button under a scrolling list. */
    static GuiElement newFilterButton(IGuiWrapper gui, Component label, Runnable action) {
        // Fixed at (114, 138), 140 by 18, under the list.
        return new MekanismButton(gui, 114, 138, 140, 18, label, (button, mouseX, mouseY) -> {
            action.run();
            return true;
        });
    }

    /** Left-aligned scaled text, relative to the element. */
    static void left(GuiElement element, GuiGraphics graphics, Component text, int x, int y, int color, int width, float scale) {
        // {@code x} and {@code y} are offsets from the element, not screen positions.
        EngineeringText.scaled(element, graphics, text, x, y, IFancyFontRenderer.TextAlignment.LEFT, color, width, 0, false, scale);
    }

    /** Centred scaled text, relative to the element. */
    static void center(GuiElement element, GuiGraphics graphics, Component text, int x, int y, int color, int width, float scale) {
        EngineeringText.scaled(element, graphics, text, x, y, IFancyFontRenderer.TextAlignment.CENTER, color, width, 0, false, scale);
    }

    /** Right-aligned scaled text, relative to the element. */
    static void right(GuiElement element, GuiGraphics graphics, Component text, int x, int y, int color, int width, float scale) {
        EngineeringText.scaled(element, graphics, text, x, y, IFancyFontRenderer.TextAlignment.RIGHT, color, width, 0, false, scale);
    }

    /** A Configuration-coloured tab on the left edge that runs {@code open} when clicked. */
    static GuiInsetElement<Runnable> infoTab(IGuiWrapper gui, Runnable open, Component tip) {
        // At x -26, the 26-wide tab sits just outside the screen's left edge, 34 down.
        GuiInsetElement<Runnable> tab = new GuiInsetElement<>(
              MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "configuration.png"), gui, open, -26, 34, 26, 18, true) {
            @Override
            protected void colorTab(GuiGraphics graphics) {
                // Tinted with Mekanism's configuration tab colour.
                MekanismRenderer.color(graphics, SpecialColors.TAB_CONFIGURATION);
            }

            @Override
            public void onClick(double mouseX, double mouseY, int button) {
                // Any click on the tab runs {@code open}, whichever button is pressed and wherever
                // it lands.
                dataSource.run();
            }
        };
        tooltip(tab, tip);
        return tab;
    }
}
