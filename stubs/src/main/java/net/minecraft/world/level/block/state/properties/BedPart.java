// Stand-in for Minecraft: which half of a bed a state is.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum BedPart implements StringRepresentable {
    HEAD, FOOT;

    @Override
    public String getSerializedName() {
        return this == HEAD ? "head" : "foot";
    }

    @Override
    public String toString() {
        return getSerializedName();
    }
}
