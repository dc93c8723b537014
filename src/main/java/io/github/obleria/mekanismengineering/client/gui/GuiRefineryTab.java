package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.EngineeringLang;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryMenus;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mekanism.api.text.ILangEntry;
import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.tab.GuiTabElementType;
import mekanism.client.gui.element.tab.TabType;
import mekanism.client.render.lib.ColorAtlas;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.MekanismUtils.ResourceType;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * One tab of the refinery screen, built on Mekanism's tab element.
 * <p>
 * The buffers and stats pages each have a twin placed one slot lower, shown instead of them while
 * a module is formed, because the module tab then takes the first slot below home. The visible
 * flags are re-checked every tick and on {@link #refresh(Screen)}.
 */
final class GuiRefineryTab extends GuiTabElementType<TileEntityRefineryController, GuiRefineryTab.RefineryTab> {
    private final RefineryTab tab;
    private final int containerId;

    private final BooleanSupplier shown;

    private GuiRefineryTab(IGuiWrapper gui, TileEntityRefineryController tile, RefineryTab tab,
          int containerId, BooleanSupplier shown) {
        super(gui, tile, tab);
        this.tab = tab;
        this.containerId = containerId;
        this.shown = shown;
        // Set here as well as on tick so the first frame already shows the right twin.
        this.visible = shown.getAsBoolean();
    }

    /**
     * The strip for a page: its twins plus every onward page, with the page the screen is on left
     * out. A tab only makes sense where it goes somewhere else.
     */
    static List<GuiRefineryTab> tabs(IGuiWrapper gui, TileEntityRefineryController tile, int containerId,
          RefineryTab current, BooleanSupplier moduleFormed) {
        // On the module page the module counts as formed, so buffers and stats use their low twins
        // and the slot the left-out module tab would take stays empty.
        BooleanSupplier withModule = current == RefineryTab.MODULE ? () -> true : moduleFormed;
        // Always the exact opposite of withModule, so exactly one tab of each buffers or stats
        // twin pair is visible at any moment.
        BooleanSupplier without = () -> !withModule.getAsBoolean();
        List<GuiRefineryTab> tabs = new ArrayList<>();
        if (current != RefineryTab.HOME) {
            // Home is always visible and always sits in the top slot.
            tabs.add(new GuiRefineryTab(gui, tile, RefineryTab.HOME, containerId, () -> true));
        }
        if (current != RefineryTab.MODULE) {
            tabs.add(new GuiRefineryTab(gui, tile, RefineryTab.MODULE, containerId, withModule));
        }
        if (current != RefineryTab.BUFFERS) {
            tabs.add(new GuiRefineryTab(gui, tile, RefineryTab.BUFFERS, containerId, without));
            // Both twins are added, and the visibility flags decide which one is drawn, so the
            // strip never needs rebuilding when the module appears or goes.
            tabs.add(new GuiRefineryTab(gui, tile, RefineryTab.BUFFERS_LOW, containerId, withModule));
        }
        if (current != RefineryTab.STATS) {
            tabs.add(new GuiRefineryTab(gui, tile, RefineryTab.STATS, containerId, without));
            tabs.add(new GuiRefineryTab(gui, tile, RefineryTab.STATS_LOW, containerId, withModule));
        }
        return tabs;
    }

    /** Re-check which twin of each page is on. */
    static void refresh(Screen screen) {
        for (GuiEventListener child : screen.children()) {
            if (child instanceof GuiRefineryTab tab) {
                // Only this class's tabs are touched; other children of the screen keep their own
                // visibility.
                tab.visible = tab.shown.getAsBoolean();
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        //The module can come and go while the screen stays open.
        visible = shown.getAsBoolean();
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        // Twins carry the same menu button id, so either one opens the same page.
        RefineryScreens.send(containerId, tab.button);
    }

    enum RefineryTab implements TabType<TileEntityRefineryController> {
        /**
         * Slots are 28 apart (6, 34, 62, 90). MODULE shares 34 with BUFFERS, and BUFFERS_LOW
         * shares 62 with STATS, so each low twin is its page moved down one slot.
         */
        HOME(MekanismUtils.getResource(ResourceType.GUI_BUTTON, "home.png"), EngineeringLang.REFINERY_TAB_HOME, 6, RefineryMenus.OPEN_HOME),
        BUFFERS(MekanismUtils.getResource(ResourceType.GUI, "chemicals.png"), EngineeringLang.REFINERY_TAB_BUFFERS, 34, RefineryMenus.OPEN_BUFFERS),
        STATS(MekanismUtils.getResource(ResourceType.GUI, "stats.png"), EngineeringLang.REFINERY_TAB_STATS, 62, RefineryMenus.OPEN_STATS),
        MODULE(MekanismUtils.getResource(ResourceType.GUI, "frequency.png"), EngineeringLang.REFINERY_TAB_MODULE, 34, RefineryMenus.OPEN_MODULE),
        BUFFERS_LOW(MekanismUtils.getResource(ResourceType.GUI, "chemicals.png"), EngineeringLang.REFINERY_TAB_BUFFERS, 62, RefineryMenus.OPEN_BUFFERS),
        STATS_LOW(MekanismUtils.getResource(ResourceType.GUI, "stats.png"), EngineeringLang.REFINERY_TAB_STATS, 90, RefineryMenus.OPEN_STATS);

        private final ResourceLocation icon;
        private final ILangEntry description;
        private final int y;
        private final int button;

        RefineryTab(ResourceLocation icon, ILangEntry description, int y, int button) {
            this.icon = icon;
            this.description = description;
            this.y = y;
            this.button = button;
        }

        @Override
        public ResourceLocation getResource() {
            return icon;
        }

        @Override
        public void onClick(TileEntityRefineryController tile) {
            //Leaving a page is a menu action, handled by GuiRefineryTab.
        }

        @Override
        public Component getDescription() {
            return description.translate();
        }

        @Override
        public int getYPos() {
            return y;
        }

        @Override
        public ColorAtlas.ColorRegistryObject getTabColor() {
            // Every refinery tab uses the same multiblock tab colour.
            return SpecialColors.TAB_MULTIBLOCK_MAIN;
        }
    }
}
