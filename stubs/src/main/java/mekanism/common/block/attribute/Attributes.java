// Stand-in for the Mekanism mod: simple marker attributes shared by many Mekanism blocks.
package mekanism.common.block.attribute;

public class Attributes {

    public static final Attribute ACTIVE = new AttributeStateActive(0);
    public static final Attribute ACTIVE_LIGHT = new AttributeStateActive(8);
    public static final Attribute ACTIVE_MELT_LIGHT = new AttributeStateActive(15);
    public static final Attribute COMPARATOR = new AttributeComparator();
    public static final Attribute INVENTORY = new AttributeInventory();
    public static final Attribute REDSTONE = new AttributeRedstone();
    public static final Attribute SECURITY = new AttributeSecurity();

    private Attributes() {
    }

    public static class AttributeComparator implements Attribute {
    }

    public static class AttributeInventory implements Attribute {
    }

    public static class AttributeRedstone implements Attribute {
    }

    public static class AttributeSecurity implements Attribute {
    }
}
