// Stand-in for the Mekanism mod: mekanism.client.gui.element.window.filter.GuiModIDFilter, the filter window for a mod id: the id typed
// in its field is checked against the stacks of that mod before it is set.
package mekanism.client.gui.element.window.filter;

import java.util.List;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.text.GuiTextField;
import mekanism.common.content.filter.IFilter;
import mekanism.common.content.miner.MinerModIDFilter;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class GuiModIDFilter<FILTER extends IFilter<FILTER>, TILE extends TileEntityMekanism> extends GuiFilter<FILTER, TILE> {

    protected final GuiTextField text;

    protected GuiModIDFilter(IGuiWrapper gui, int x, int y, int width, int height, TILE tile, @Nullable FILTER origFilter) {
        super(gui, x, y, width, height, Component.translatable("gui.mekanism.mod_id_filter"), tile, origFilter);
        text = addChild(new GuiTextField(gui, this, relativeX + 29, relativeY + 18, width - 60, 12));
        text.setMaxLength(64);
        text.configureDigitalBorderInput(this::setText);
        if (filter instanceof MinerModIDFilter modIDFilter && modIDFilter.getModID() != null) {
            text.setText(modIDFilter.getModID());
        }
    }

    protected abstract List<ItemStack> getModIDStacks(String modID);

    private void setText() {
        String id = text.getText().trim().toLowerCase(java.util.Locale.ROOT);
        // In this stub a rejected or empty id is left in the field with no message, and only miner
        // filters take an id; Mekanism reports why the id was refused.
        if (!id.isEmpty() && !getModIDStacks(id).isEmpty() && filter instanceof MinerModIDFilter modIDFilter) {
            modIDFilter.setModID(id);
            text.setText("");
        }
    }

    @Override
    protected boolean hasFilter() {
        return filter instanceof MinerModIDFilter modIDFilter && modIDFilter.getModID() != null && !modIDFilter.getModID().isEmpty();
    }
}
