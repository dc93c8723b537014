// Stand-in for the Mekanism mod: mekanism.client.gui.element.slot.GuiSequencedSlotDisplay, a 16x16 display that cycles through a list
// of stacks, one a second, drawing the one it shows.
package mekanism.client.gui.element.slot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.NotNull;

public class GuiSequencedSlotDisplay extends GuiElement {

    private final Supplier<List<ItemStack>> stackListSupplier;
    private final List<ItemStack> iterStacks = new ArrayList<>();
    private int stackSwitch;
    private int stackIndex;
    private ItemStack renderStack = ItemStack.EMPTY;

    public GuiSequencedSlotDisplay(IGuiWrapper gui, int x, int y, Supplier<List<ItemStack>> stackListSupplier) {
        super(gui, x, y, 16, 16);
        this.stackListSupplier = stackListSupplier;
        active = false;
        updateStackList();
    }

    @Override
    public void tick() {
        super.tick();
        if (stackSwitch > 0) {
            stackSwitch--;
        }
        if (stackSwitch == 0 && !iterStacks.isEmpty()) {
            stackSwitch = 20;
            stackIndex = stackIndex == -1 || stackIndex == iterStacks.size() - 1 ? 0 : stackIndex + 1;
            renderStack = iterStacks.get(stackIndex);
        } else if (iterStacks.isEmpty()) {
            stackSwitch = 0;
            stackIndex = -1;
            renderStack = ItemStack.EMPTY;
        }
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        gui().renderItem(guiGraphics, renderStack, relativeX, relativeY);
    }

    public void updateStackList() {
        iterStacks.clear();
        List<ItemStack> stacks = stackListSupplier.get();
        if (stacks != null) {
            iterStacks.addAll(stacks);
        }
        stackSwitch = 0;
        stackIndex = -1;
        renderStack = ItemStack.EMPTY;
    }
}
