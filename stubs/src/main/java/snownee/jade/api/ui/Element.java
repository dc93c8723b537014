// Stand-in for the Jade mod: Element, the base of tooltip pieces, keeping their tag and narration message.
package snownee.jade.api.ui;

import net.minecraft.resources.ResourceLocation;

public abstract class Element implements IElement {
    protected ResourceLocation tag;
    protected String message;

    @Override
    public IElement tag(ResourceLocation tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public ResourceLocation getTag() {
        return tag;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public IElement message(String message) {
        this.message = message;
        return this;
    }
}
