// Stand-in for the Mekanism mod: mekanism.client.gui.element.window.filter.GuiTagFilter, the filter window for a tag: the name typed in
// its field is checked against the stacks of that tag before it is set.
package mekanism.client.gui.element.window.filter;

import java.util.List;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.text.GuiTextField;
import mekanism.common.content.filter.IFilter;
import mekanism.common.content.miner.MinerTagFilter;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class GuiTagFilter<FILTER extends IFilter<FILTER>, TILE extends TileEntityMekanism> extends GuiFilter<FILTER, TILE> {

    protected final GuiTextField text;

    protected GuiTagFilter(IGuiWrapper gui, int x, int y, int width, int height, TILE tile, @Nullable FILTER origFilter) {
        super(gui, x, y, width, height, Component.translatable("gui.mekanism.tag_filter"), tile, origFilter);
        text = addChild(new GuiTextField(gui, this, relativeX + 29, relativeY + 18, width - 60, 12));
        text.setMaxLength(128);
        text.configureDigitalBorderInput(this::setText);
        if (filter instanceof MinerTagFilter tagFilter && tagFilter.getTagName() != null) {
            text.setText(tagFilter.getTagName());
        }
    }

    protected abstract List<ItemStack> getTagStacks(String tagName);

    private void setText() {
        String name = text.getText().trim().toLowerCase(java.util.Locale.ROOT);
        // In this stub a rejected or empty name is left in the field with no message, and only
        // miner filters take a name; Mekanism reports why the tag was refused.
        if (!name.isEmpty() && !getTagStacks(name).isEmpty() && filter instanceof MinerTagFilter tagFilter) {
            tagFilter.setTagName(name);
            text.setText("");
        }
    }

    @Override
    protected boolean hasFilter() {
        return filter instanceof MinerTagFilter tagFilter && tagFilter.getTagName() != null && !tagFilter.getTagName().isEmpty();
    }
}
