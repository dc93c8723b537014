// Stand-in for the Mekanism mod: mekanism.client.gui.element.tab.GuiRedstoneControlTab, the side tab of a machine's redstone control
// mode, whose click steps it to the next mode (drawing is a no-op).
package mekanism.client.gui.element.tab;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.common.network.to_server.PacketGuiInteract;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

public class GuiRedstoneControlTab extends GuiInsetElement<TileEntityMekanism> {

    private static final ResourceLocation REDSTONE = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/tabs/redstone_control.png");

    public GuiRedstoneControlTab(IGuiWrapper gui, TileEntityMekanism tile) {
        super(REDSTONE, gui, tile, gui.getXSize(), 138, 26, 18, false);
    }

    /** A click asks the server to step the machine to its next redstone control mode. */
    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        PacketDistributor.sendToServer(new PacketGuiInteract(PacketGuiInteract.GuiInteraction.NEXT_REDSTONE_CONTROL, dataSource.getBlockPos()));
    }
}
