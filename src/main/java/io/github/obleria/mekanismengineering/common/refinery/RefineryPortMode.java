package io.github.obleria.mekanismengineering.common.refinery;

import net.minecraft.util.StringRepresentable;

/** Which resources one of the frame's ports pulls in or pushes out. */
public enum RefineryPortMode implements StringRepresentable {
    ITEMS("items"),
    FLUIDS("fluids"),
    GASES("gases");

    /**
     * getSerializedName returns these lowercase strings, so renaming one changes the name other
     * code reads for that mode.
     */
    private final String serializedName;

    RefineryPortMode(String serializedName) {
        this.serializedName = serializedName;
    }

    @Override
    public String getSerializedName() {
        return serializedName;
    }
}
