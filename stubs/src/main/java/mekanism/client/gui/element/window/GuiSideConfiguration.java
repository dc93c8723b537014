// Stand-in for the Mekanism mod: mekanism.client.gui.element.window.GuiSideConfiguration, the window setting what each face of a machine
// does: a button per transmission type of the machine's config (the selected one inactive), a button per side naming the data type
// the client's copy has there for the selected type (a left click asks the server for the next supported one, a right click for the
// previous), and a button toggling the selected type's ejecting, shown when the type can eject.
package mekanism.client.gui.element.window;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import mekanism.api.RelativeSide;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.network.to_server.PacketConfigurationUpdate;
import mekanism.common.network.to_server.PacketConfigurationUpdate.ConfigurationPacket;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.interfaces.ISideConfiguration;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class GuiSideConfiguration<TILE extends TileEntityMekanism & ISideConfiguration> extends GuiWindow {

    private final TILE tile;
    private final Map<TransmissionType, MekanismButton> typeButtons = new EnumMap<>(TransmissionType.class);
    private final Map<RelativeSide, MekanismButton> sideButtons = new EnumMap<>(RelativeSide.class);
    private final MekanismButton ejectButton;
    private TransmissionType currentType;

    public GuiSideConfiguration(IGuiWrapper gui, int x, int y, SelectedWindowData windowData, TILE tile) {
        super(gui, x, y, 156, 135, windowData);
        this.tile = tile;
        List<TransmissionType> types = tile.getConfig().getTransmissions();
        for (int i = 0; i < types.size(); i++) {
            TransmissionType type = types.get(i);
            typeButtons.put(type, addChild(new MekanismButton(gui, relativeX + 6 + i * 29, relativeY + 18, 28, 12,
                  Component.translatable(type.getTranslationKey()), (element, mouseX, mouseY) -> {
                select(type);
                return true;
            })));
        }
        //The faces laid out as the machine is seen from its front: top above, bottom below, back beside the bottom
        addSide(RelativeSide.TOP, 68, 38);
        addSide(RelativeSide.LEFT, 46, 60);
        addSide(RelativeSide.FRONT, 68, 60);
        addSide(RelativeSide.RIGHT, 90, 60);
        addSide(RelativeSide.BOTTOM, 68, 82);
        addSide(RelativeSide.BACK, 90, 82);
        ejectButton = addChild(new MekanismButton(gui, relativeX + 6, relativeY + 110, 60, 16, Component.empty(), (element, mouseX, mouseY) -> {
            send(ConfigurationPacket.EJECT, RelativeSide.FRONT);
            return true;
        }) {
            @Override
            public Component getMessage() {
                return Component.translatable("gui.mekanism.eject", (currentInfo().isEjecting() ? MekanismLang.ON : MekanismLang.OFF).translate());
            }
        });
        select(types.getFirst());
    }

    private void addSide(RelativeSide side, int x, int y) {
        MekanismButton button = addChild(new MekanismButton(gui(), relativeX + x, relativeY + y, 20, 20, Component.empty(), (element, mouseX, mouseY) -> {
            send(ConfigurationPacket.NEXT_DATA_TYPE, side);
            return true;
        }, (element, mouseX, mouseY) -> {
            send(ConfigurationPacket.PREVIOUS_DATA_TYPE, side);
            return true;
        }) {
            @Override
            public Component getMessage() {
                return Component.translatable(currentInfo().getDataType(side).getTranslationKey());
            }
        });
        button.setTooltip(Tooltip.create(Component.translatable(side.getTranslationKey())));
        sideButtons.put(side, button);
    }

    private void select(TransmissionType type) {
        currentType = type;
        typeButtons.forEach((buttonType, button) -> button.active = buttonType != type);
        ConfigInfo info = currentInfo();
        sideButtons.forEach((side, button) -> button.active = info.isSideEnabled(side));
        ejectButton.visible = info.canEject();
    }

    private ConfigInfo currentInfo() {
        return tile.getConfig().getConfig(currentType);
    }

    private void send(ConfigurationPacket packetType, RelativeSide side) {
        PacketDistributor.sendToServer(new PacketConfigurationUpdate(packetType, tile.getBlockPos(), currentType, side));
    }
}
