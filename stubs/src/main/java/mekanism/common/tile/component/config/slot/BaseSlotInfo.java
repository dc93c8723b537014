// Stand-in for the Mekanism mod: the input/output flags shared by the slot infos.
package mekanism.common.tile.component.config.slot;

public abstract class BaseSlotInfo implements ISlotInfo {
    private final boolean canInput;
    private final boolean canOutput;

    protected BaseSlotInfo(boolean canInput, boolean canOutput) {
        this.canInput = canInput;
        this.canOutput = canOutput;
    }

    @Override
    public boolean canInput() {
        return canInput;
    }

    @Override
    public boolean canOutput() {
        return canOutput;
    }
}
