// Stand-in for the Mekanism mod: mekanism.client.gui.element.tab.GuiSecurityTab, the side tab of a block's or held item's security
// mode: a click asks the server to turn it to the next mode (drawing is a no-op).
package mekanism.client.gui.element.tab;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInsetElement;
import mekanism.common.network.to_server.PacketSecurityMode;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import org.jetbrains.annotations.Nullable;

public class GuiSecurityTab extends GuiInsetElement<BlockEntity> {

    private static final ResourceLocation PUBLIC = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/tabs/public.png");

    @Nullable
    private final InteractionHand currentHand;

    public GuiSecurityTab(IGuiWrapper gui, BlockEntity tile) {
        this(gui, tile, null);
    }

    public GuiSecurityTab(IGuiWrapper gui, InteractionHand hand) {
        this(gui, null, hand);
    }

    private GuiSecurityTab(IGuiWrapper gui, @Nullable BlockEntity tile, @Nullable InteractionHand hand) {
        super(PUBLIC, gui, tile, gui.getXSize(), 32, 26, 18, false);
        this.currentHand = hand;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        PacketDistributor.sendToServer(new PacketSecurityMode(dataSource == null ? null : dataSource.getBlockPos(),
              currentHand == null ? InteractionHand.MAIN_HAND : currentHand));
    }
}
