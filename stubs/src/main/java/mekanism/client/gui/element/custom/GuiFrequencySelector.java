// Stand-in for the Mekanism mod: mekanism.client.gui.element.custom.GuiFrequencySelector, the frequency picker: public/trusted/private
// lists from its host, a name field to create a frequency, and set/delete buttons that hand the chosen identity to the host, which for a
// block entity sends it to the server (drawing is a no-op).
package mekanism.client.gui.element.custom;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import mekanism.api.security.SecurityMode;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.scroll.GuiTextScrollList;
import mekanism.client.gui.element.text.GuiTextField;
import mekanism.common.lib.frequency.Frequency;
import mekanism.common.lib.frequency.Frequency.FrequencyIdentity;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.network.to_server.frequency.PacketSetTileFrequency;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;
import org.jetbrains.annotations.Nullable;

public class GuiFrequencySelector<FREQ extends Frequency> extends GuiElement {

    private static final int WIDTH = 176;
    private static final int HEIGHT = 121;
    private static final int MAX_NAME_LENGTH = 16;

    private final IGuiFrequencySelector<FREQ> frequencySelector;
    private final GuiTextScrollList scrollList;
    private final GuiTextField frequencyField;
    private final MekanismButton setButton;
    private final MekanismButton deleteButton;
    private final List<FREQ> shown = new ArrayList<>();
    private SecurityMode securityMode = SecurityMode.PUBLIC;

    public <SELECTOR extends IGuiWrapper & IGuiFrequencySelector<FREQ>> GuiFrequencySelector(SELECTOR frequencySelector, int yStart) {
        super(frequencySelector, Math.max(0, frequencySelector.getXSize() - WIDTH), yStart, WIDTH, HEIGHT);
        this.frequencySelector = frequencySelector;
        int left = relativeX;
        addChild(new MekanismButton(frequencySelector, left + 27, yStart, 40, 20, Component.translatable("gui.mekanism.public"),
              (element, mouseX, mouseY) -> selectMode(SecurityMode.PUBLIC)));
        addChild(new MekanismButton(frequencySelector, left + 68, yStart, 40, 20, Component.translatable("gui.mekanism.trusted"),
              (element, mouseX, mouseY) -> selectMode(SecurityMode.TRUSTED)));
        addChild(new MekanismButton(frequencySelector, left + 109, yStart, 40, 20, Component.translatable("gui.mekanism.private"),
              (element, mouseX, mouseY) -> selectMode(SecurityMode.PRIVATE)));
        scrollList = addChild(new GuiTextScrollList(frequencySelector, left + 27, yStart + 22, 122, 42));
        frequencyField = addChild(new GuiTextField(frequencySelector, this, left + 50, yStart + 67, 98, 11));
        frequencyField.setMaxLength(MAX_NAME_LENGTH);
        frequencyField.configureDigitalBorderInput(this::createFrequency);
        setButton = addChild(new MekanismButton(frequencySelector, left + 27, yStart + 82, 50, 18, Component.translatable("gui.mekanism.set"),
              (element, mouseX, mouseY) -> setFrequency()));
        deleteButton = addChild(new MekanismButton(frequencySelector, left + 99, yStart + 82, 50, 18,
              Component.translatable("gui.mekanism.delete"), (element, mouseX, mouseY) -> deleteFrequency()));
        updateButtons();
    }

    private boolean selectMode(SecurityMode mode) {
        if (securityMode != mode) {
            securityMode = mode;
            scrollList.clearSelection();
            updateButtons();
        }
        return true;
    }

    private List<FREQ> frequencies() {
        return switch (securityMode) {
            case PUBLIC -> frequencySelector.getPublicFrequencies();
            case TRUSTED -> frequencySelector.getTrustedFrequencies();
            case PRIVATE -> frequencySelector.getPrivateFrequencies();
        };
    }

    @Override
    public void tick() {
        super.tick();
        updateButtons();
    }

    private void updateButtons() {
        shown.clear();
        shown.addAll(frequencies());
        List<String> text = new ArrayList<>(shown.size());
        for (FREQ frequency : shown) {
            text.add(frequency.getName());
        }
        scrollList.setText(text);
        FREQ current = frequencySelector.getFrequency();
        int selection = scrollList.getSelection();
        FREQ selected = selection >= 0 && selection < shown.size() ? shown.get(selection) : null;
        setButton.active = selected != null && (current == null || !current.getIdentity().equals(selected.getIdentity()));
        deleteButton.active = selected != null && isOwn(selected);
    }

    private static boolean isOwn(Frequency frequency) {
        UUID player = playerUUID();
        return frequency.getOwner() == null || frequency.getOwner().equals(player);
    }

    @Nullable
    private static UUID playerUUID() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft == null || minecraft.player == null ? null : minecraft.player.getUUID();
    }

    private boolean setFrequency() {
        int selection = scrollList.getSelection();
        if (selection >= 0 && selection < shown.size()) {
            frequencySelector.sendSetFrequency(shown.get(selection).getIdentity());
            scrollList.clearSelection();
            updateButtons();
        }
        return true;
    }

    private boolean deleteFrequency() {
        int selection = scrollList.getSelection();
        if (selection >= 0 && selection < shown.size()) {
            frequencySelector.sendRemoveFrequency(shown.get(selection).getIdentity());
            scrollList.clearSelection();
            updateButtons();
        }
        return true;
    }

    private void createFrequency() {
        String name = frequencyField.getText().trim();
        if (!name.isEmpty()) {
            frequencySelector.sendSetFrequency(new FrequencyIdentity(name, securityMode, playerUUID()));
            frequencyField.setText("");
            updateButtons();
        }
    }

    public interface IGuiFrequencySelector<FREQ extends Frequency> {

        FrequencyType<FREQ> getFrequencyType();

        @Nullable
        FREQ getFrequency();

        List<FREQ> getPublicFrequencies();

        List<FREQ> getTrustedFrequencies();

        List<FREQ> getPrivateFrequencies();

        void sendSetFrequency(FrequencyIdentity identity);

        void sendRemoveFrequency(FrequencyIdentity identity);
    }

    public interface IGuiColorFrequencySelector<FREQ extends Frequency> extends IGuiFrequencySelector<FREQ> {

        default void sendColorUpdate(int extra) {
        }
    }

    public interface ITileGuiFrequencySelector<FREQ extends Frequency, TILE extends TileEntityMekanism> extends IGuiFrequencySelector<FREQ> {

        TILE getTileEntity();

        @Nullable
        @Override
        default FREQ getFrequency() {
            return getTileEntity().getFrequency(getFrequencyType());
        }

        @Override
        default List<FREQ> getPublicFrequencies() {
            return getTileEntity().getPublicCache(getFrequencyType());
        }

        @Override
        default List<FREQ> getTrustedFrequencies() {
            return getTileEntity().getTrustedCache(getFrequencyType());
        }

        @Override
        default List<FREQ> getPrivateFrequencies() {
            return getTileEntity().getPrivateCache(getFrequencyType());
        }

        @Override
        default void sendSetFrequency(FrequencyIdentity identity) {
            PacketDistributor.sendToServer(new PacketSetTileFrequency(true, getFrequencyType(), identity,
                  getTileEntity().getBlockPos()));
        }

        @Override
        default void sendRemoveFrequency(FrequencyIdentity identity) {
            PacketDistributor.sendToServer(new PacketSetTileFrequency(false, getFrequencyType(), identity,
                  getTileEntity().getBlockPos()));
        }
    }
}
