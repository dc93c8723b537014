package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.client.gui.quantum.filter.FilterIcons;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;

import java.util.ArrayList;
import java.util.List;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.client.gui.element.text.GuiTextField;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Edits one filter of the zone list, or makes a new one, in the manner of Mekanism's filter windows: the icon slot
 * takes the stack on the cursor, the field takes a typed id, the screen tells whether the filter is usable, and the
 * buttons save it, delete it or cancel.
 */
final class GuiZoneFilterEditor extends ZoneWindow {

    private static final int WIDTH = 160;
    private static final int HEIGHT = 105;
    private static final int SCREEN_X = 29;
    private static final int SCREEN_Y = 18;
    private static final int SCREEN_WIDTH = WIDTH - SCREEN_X - 7;
    private static final int SCREEN_HEIGHT = 43;
    private static final int FIELD_Y = SCREEN_Y + SCREEN_HEIGHT + 2;
    private static final int BUTTON_Y = FIELD_Y + 16;

    private final ZoneFilterHost host;
    private final FilterSpec.Kind kind;

    /** The filter's place in the list, or -1 for a new one. */
    private final int index;

    private final GuiTextField field;
    private final MekanismButton save;

    /** The icon of the typed filter, kept until the text changes. */
    private String iconFor = "";
    private ItemStack icon = ItemStack.EMPTY;

    GuiZoneFilterEditor(IGuiWrapper gui, ZoneFilterHost host, FilterSpec.Kind kind, int index) {
        super(gui, WIDTH, HEIGHT, titleOf(kind));
        this.host = host;
        this.kind = kind;
        List<FilterSpec> filters = host.filters();
        this.index = index >= 0 && index < filters.size() ? index : -1;

        if (this.index < 0) {
            // A new filter can go back to the chooser, as Mekanism's can to its filter select.
            addChild(ZoneWidgets.windowBack(gui, relativeX + 6, relativeY + 6, () -> {
                close();
                host.openChooser();
            }));
        }
        addChild(new GuiSlot(SlotType.NORMAL, gui, relativeX + 7, relativeY + SCREEN_Y)
              .stored(this::icon)
              .click((element, mouseX, mouseY) -> takeCarried()));
        addChild(new GuiInnerScreen(gui, relativeX + SCREEN_X, relativeY + SCREEN_Y, SCREEN_WIDTH, SCREEN_HEIGHT,
              this::screenText).clearFormat());

        field = addChild(ZoneWidgets.windowField(gui, this, relativeX + SCREEN_X, relativeY + FIELD_Y, SCREEN_WIDTH, 12));
        field.setMaxLength(128);
        field.setInputValidator(c -> c >= 32 && c != 127);
        field.setText(this.index < 0 ? "" : filters.get(this.index).id());
        field.setEnterHandler(this::save);

        int left = relativeX + WIDTH / 2 - 61;
        if (this.index < 0) {
            addChild(ZoneWidgets.windowButton(gui, left, relativeY + BUTTON_Y, EngineeringLang.ZONE_CANCEL, this::close));
        } else {
            addChild(ZoneWidgets.windowButton(gui, left, relativeY + BUTTON_Y, EngineeringLang.ZONE_DELETE, () -> {
                host.remove(this.index);
                close();
            }));
        }
        save = addChild(ZoneWidgets.windowButton(gui, left + 62, relativeY + BUTTON_Y, EngineeringLang.ZONE_SAVE, this::save));
        ZoneWidgets.focus(this, field);
    }

    /** The window's title: the kind of filter edited. */
    private static Component titleOf(FilterSpec.Kind kind) {
        return (switch (kind) {
            case FLUID -> EngineeringLang.ZONE_FLUID_FILTER;
            case BLOCK -> EngineeringLang.ZONE_BLOCK_FILTER;
            case BLOCK_TAG, FLUID_TAG -> EngineeringLang.ZONE_TAG_FILTER;
            case NAMESPACE -> EngineeringLang.ZONE_MOD_ID_FILTER;
        }).translate();
    }

    /** The filter the field describes, or null when the text is no id of this kind. */
    @Nullable
    private FilterSpec draft() {
        return FilterSpec.tryOf(kind, field.getText());
    }

    /** Whether the filter exists in the game. */
    private boolean known(@Nullable FilterSpec spec) {
        return spec != null && host.exists(kind, spec.id());
    }

    /** Whether another place in the list already holds the filter. */
    private boolean duplicate(FilterSpec spec) {
        int at = host.filters().indexOf(spec);
        return at >= 0 && at != index;
    }

    private List<Component> screenText() {
        FilterSpec spec = draft();
        List<Component> lines = new ArrayList<>(3);
        lines.add((index < 0 ? EngineeringLang.ZONE_NEW_FILTER : EngineeringLang.ZONE_EDIT_FILTER).translate());
        Component status;
        if (!known(spec)) {
            status = EngineeringLang.ZONE_MISSING.translate();
        } else if (duplicate(spec)) {
            status = EngineeringLang.ZONE_DUPLICATE.translate();
        } else {
            status = EngineeringLang.ZONE_ALL_OK.translate();
        }
        lines.add(EngineeringLang.ZONE_STATUS.translate(status));
        if (known(spec)) {
            lines.add(host.nameOf(spec));
        }
        return lines;
    }

    /** The icon of the typed filter, looked up again only when the text changed. */
    private ItemStack icon() {
        String text = field.getText();
        if (!text.equals(iconFor)) {
            iconFor = text;
            FilterSpec spec = draft();
            icon = known(spec) ? FilterIcons.iconOf(spec, host.fluids()) : ItemStack.EMPTY;
        }
        return icon;
    }

    /**
     * Fills the field from the stack on the cursor: its id for a single block or fluid, its namespace for a mod filter.
     * A tag can not be read off a stack, so the slot does nothing for one.
     */
    private boolean takeCarried() {
        String id = host.idOf(host.carried());
        if (id == null) {
            return false;
        }
        switch (kind) {
            case BLOCK, FLUID -> field.setText(id);
            case NAMESPACE -> {
                ResourceLocation location = ResourceLocation.tryParse(id);
                if (location == null) {
                    return false;
                }
                field.setText(location.getNamespace());
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Saves the filter when it is usable: appended when new, put in its place otherwise. */
    private void save() {
        FilterSpec spec = draft();
        if (!known(spec) || duplicate(spec)) {
            return;
        }
        List<FilterSpec> filters = host.filters();
        if (index < 0) {
            host.add(spec);
        } else if (index < filters.size() && !spec.equals(filters.get(index))) {
            host.replace(index, spec);
        }
        close();
    }

    @Override
    public void tick() {
        super.tick();
        FilterSpec spec = draft();
        save.active = known(spec) && !duplicate(spec);
    }
}
