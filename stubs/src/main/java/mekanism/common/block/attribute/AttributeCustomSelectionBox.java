// Stand-in for the Mekanism mod: the block's selection box comes from its model (JSON) rather than its shape.
package mekanism.common.block.attribute;

public class AttributeCustomSelectionBox implements Attribute {

    public static final AttributeCustomSelectionBox JSON = new AttributeCustomSelectionBox(true);
    public static final AttributeCustomSelectionBox JAVA = new AttributeCustomSelectionBox(false);

    private final boolean isJavaModel;

    private AttributeCustomSelectionBox(boolean json) {
        this.isJavaModel = !json;
    }

    public boolean isJavaModel() {
        return isJavaModel;
    }
}
