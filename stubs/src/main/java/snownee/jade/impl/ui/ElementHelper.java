// Stand-in for the Jade mod: the element helper Jade hands out; its elements keep what they show (drawing is a no-op).
package snownee.jade.impl.ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec2;
import snownee.jade.api.ui.BoxStyle;
import snownee.jade.api.ui.Element;
import snownee.jade.api.ui.IElement;
import snownee.jade.api.ui.IElementHelper;
import snownee.jade.api.ui.ProgressStyle;

public final class ElementHelper implements IElementHelper {
    public static final ElementHelper INSTANCE = new ElementHelper();

    private ElementHelper() {
    }

    @Override
    public IElement item(ItemStack stack, float scale) {
        return item(stack, scale, null);
    }

    @Override
    public IElement item(ItemStack stack, float scale, String text) {
        return new ItemElement(stack, scale, text);
    }

    @Override
    public IElement progress(float progress, Component text, ProgressStyle style, BoxStyle boxStyle, boolean canDecrease) {
        // The box style and the canDecrease argument are ignored in this stub, unlike Jade, which
        // uses both when drawing the bar.
        return new ProgressElement(progress, text, style);
    }

    @Override
    public ProgressStyle progressStyle() {
        return new ProgressStyle();
    }

    public static final class ItemElement extends Element {
        public final ItemStack stack;
        public final float scale;
        public final String text;

        ItemElement(ItemStack stack, float scale, String text) {
            this.stack = stack;
            this.scale = scale;
            this.text = text;
        }

        @Override
        public Vec2 getSize() {
            return new Vec2(18 * scale, 18 * scale);
        }

        /**
         * Draws nothing in this stub, unlike Jade, which renders the stack and its text.
         */
        @Override
        public void render(GuiGraphics guiGraphics, float x, float y, float maxX, float maxY) {
        }
    }

    public static final class ProgressElement extends Element {
        public final float progress;
        public final Component text;
        public final ProgressStyle style;

        ProgressElement(float progress, Component text, ProgressStyle style) {
            this.progress = progress;
            this.text = text;
            this.style = style;
        }

        @Override
        public Vec2 getSize() {
            return new Vec2(100, 12);
        }

        /**
         * Draws nothing in this stub, unlike Jade, which renders the bar.
         */
        @Override
        public void render(GuiGraphics guiGraphics, float x, float y, float maxX, float maxY) {
        }
    }
}
