/*
 * Draws a fixed, modal window over the companion screen showing a captured block and its tags,
 * with buttons to add the exact block or a tag. It reads everything from the "capture" object of
 * the menu's JSON view on each tick and render, and never stores that data itself. The constructor
 * lays out a close button, the exact-block button, three tag-row buttons and two page arrows.
 * tick() then sets which of them are shown and enabled, and renderForeground() draws the block,
 * its id, the page counter and the tag rows at the same row positions (y = 74 + 19 × row). Clicks
 * send numeric action ids through the owning screen, and closing also tells that screen through
 * popupClosed.
 */
package io.github.obleria.mekanismengineering.client.gui;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.obleria.mekanismengineering.integration.mekanism.CompanionMenu;

import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.inventory.container.SelectedWindowData;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

/**
 * Popup showing the captured block and its tags, with buttons to add the exact block or one of
 * the tags, paged three tags at a time.
 */
final class CapturePopup extends GuiWindow {
    /**
     * JSON keys read in several places: the per-tag "added" flag and the capture's total page
     * count.
     */
    private static final String ADDED = "added";
    private static final String PAGES = "pages";

    private static final int WIDTH = 220;
    private static final int HEIGHT = 150;

    private final GuiCompanion gui;
    private final CompanionMenu menu;
    private final GuiStateButton exact;
    /**
     * The array length fixes how many tags one page shows, and how many entries of the "tags" list
     * are read and drawn.
     */
    private final GuiStateButton[] tags = new GuiStateButton[3];
    private final GuiIconButton previous;
    private final GuiIconButton next;

    CapturePopup(GuiCompanion gui, CompanionMenu menu) {
        super(gui, 110, 96, WIDTH, HEIGHT, SelectedWindowData.WindowType.UNSPECIFIED);
        this.gui = gui;
        this.menu = menu;
        interactionStrategy = InteractionStrategy.NONE;
        addChild(new GuiIconButton(gui(), relativeX + WIDTH - 14, relativeY + 5, 10, 10,
                                CompanionStyle.CLOSE, 6, 12,
                                () -> CompanionStyle.tr("capture.close.tip"),
                                (e, x, y) -> { close(); return true; }));
        exact = addChild(new GuiStateButton(gui(), relativeX + 8, relativeY + 42, 204, 16,
                                    this::exactLabel, () -> false,
                                    () -> CompanionStyle.tr("capture.exact.tip"),
                                    (e, x, y) -> gui.send(CompanionMenu.CAPTURE_EXACT)));
        exact.scale(0.8F);
        for (int i = 0; i < tags.length; i++) {
            // Copies the loop index so the lambdas below capture a fixed row number.
            int index = i;
            // The click id is CAPTURE_TAG_BASE + (page − 1) × CAPTURE_PAGE + row. For example, row
            // 1 on page 2 sends CAPTURE_TAG_BASE + CAPTURE_PAGE + 1, and the max(0, …) keeps a
            // page of 0 from giving a negative offset.
            tags[i] = addChild(new GuiStateButton(gui(), relativeX + 8, relativeY + 74 + i * 19, 204, 16,
                                        Component::empty,
                                        // Highlights the first tag of the first page until it has been added.
                                        () -> index == 0 && popupPage() == 1L && !tagAdded(0),
                                        () -> CompanionStyle.tr("capture.tag.tip"),
                                        (e, x, y) -> gui.send(CompanionMenu.CAPTURE_TAG_BASE + (int) Math.max(0L, popupPage() - 1L) * CompanionMenu.CAPTURE_PAGE + index)));
        }
        previous = addChild(new GuiIconButton(gui(), relativeX + WIDTH - 34, relativeY + 62, 12, 10,
                                CompanionStyle.PREVIOUS, 8, 12, Component::empty,
                                (e, x, y) -> gui.send(CompanionMenu.CAPTURE_PREVIOUS)));
        next = addChild(new GuiIconButton(gui(), relativeX + WIDTH - 20, relativeY + 62, 12, 10,
                                CompanionStyle.NEXT, 8, 12, Component::empty,
                                (e, x, y) -> gui.send(CompanionMenu.CAPTURE_NEXT)));
    }

    /**
     * Returns null when the menu has no "capture" entry, and every reader below treats null as
     * "nothing captured".
     */
    private @Nullable JsonObject data() {
        return menu.has("capture") ? menu.view().getAsJsonObject("capture") : null;
    }

    /**
     * Falls back to page 1 with no capture, so the highlight rule and tag action ids behave as on
     * the first page.
     */
    private long popupPage() {
        JsonObject data = data();
        return data == null ? 1L : data.get("page").getAsLong();
    }

    /**
     * The index is a row on the current page. Rows past the end of the "tags" array return null,
     * which tick() uses to hide that row's button.
     */
    private @Nullable JsonObject tag(int index) {
        JsonObject data = data();
        if (data == null) {
            return null;
        }
        JsonArray list = data.getAsJsonArray("tags");
        return index < list.size() ? list.get(index).getAsJsonObject() : null;
    }

    private boolean tagAdded(int index) {
        JsonObject tag = tag(index);
        return tag != null && tag.get(ADDED).getAsBoolean();
    }

    /**
     * Picks one of three labels: "none" when the capture has no exact block, "added" once
     * exactAdded is true, and otherwise the plain label. With no data at all, the plain label is
     * shown.
     */
    private Component exactLabel() {
        JsonObject data = data();
        if (data != null && !data.get("exact").getAsBoolean()) {
            return CompanionStyle.tr("capture.exact.none");
        }
        return CompanionStyle.tr(data != null && data.get("exactAdded").getAsBoolean()
                                 ? "capture.exact.added" : "capture.exact");
    }

    @Override
    protected boolean isFocusOverlay() {
        return true;
    }

    @Override
    public void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
        // The popup stays put.
    }

    @Override
    public void tick() {
        super.tick();
        JsonObject data = data();
        // The exact button can be pressed only while the capture has an exact block that has not
        // been added yet.
        exact.active = data != null && data.get("exact").getAsBoolean()
                    && !data.get("exactAdded").getAsBoolean();
        for (int i = 0; i < tags.length; i++) {
            JsonObject tag = tag(i);
            tags[i].visible = tag != null;
            tags[i].active = tag != null && !tag.get(ADDED).getAsBoolean();
        }
        // The arrows appear only with more than one page; "previous" is enabled past page 1 and
        // "next" before the last page, so page 2 of 3 enables both. A null capture short-circuits
        // before any get().
        boolean paged = data != null && data.get(PAGES).getAsLong() > 1L;
        previous.visible = paged;
        next.visible = paged;
        previous.active = paged && data.get("page").getAsLong() > 1L;
        next.active = paged && data.get("page").getAsLong() < data.get(PAGES).getAsLong();
    }

    @Override
    public void renderBackgroundOverlay(GuiGraphics graphics, int mouseX, int mouseY) {
        // Tints from the screen corner (negative gui offsets) to dim everything behind the popup,
        // then fills and outlines the popup's own rectangle.
        MekanismRenderer.renderColorOverlay(graphics, -getGuiLeft(), -getGuiTop(), 0x66000000);
        graphics.fill(relativeX, relativeY, relativeX + width, relativeY + height, 0xFF151C28);
        GuiUtils.drawOutline(graphics, relativeX, relativeY, width, height, 0xFF718092);
    }

    @Override
    public void renderForeground(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderForeground(graphics, mouseX, mouseY);
        JsonObject data = data();
        if (data == null) {
            return;
        }
        write(graphics, CompanionStyle.tr("capture.title"), 8, 6, 190, CompanionStyle.TEXT, 0.85F,
              IFancyFontRenderer.TextAlignment.LEFT);
        // A malformed id makes tryParse return null, which falls back to air so the icon and name
        // still render.
        ResourceLocation id = ResourceLocation.tryParse(data.get("block").getAsString());
        Block block = id == null ? Blocks.AIR : BuiltInRegistries.BLOCK.get(id);
        gui().renderItem(graphics, new ItemStack(block), relativeX + 8, relativeY + 20);
        write(graphics, block.getName(), 29, 20, 183, CompanionStyle.TEXT, 0.8F,
              IFancyFontRenderer.TextAlignment.LEFT);
        write(graphics, Component.literal(data.get("block").getAsString()), 29, 30, 183, CompanionStyle.DIM, 0.7F,
              IFancyFontRenderer.TextAlignment.LEFT);
        // When paged, the "tags" heading is narrowed by 46 pixels to leave room for the page
        // counter and the arrow buttons.
        boolean paged = data.get(PAGES).getAsLong() > 1L;
        write(graphics, CompanionStyle.tr("capture.tags"), 8, 63, 204 - (paged ? 46 : 0), CompanionStyle.DIM, 0.7F,
              IFancyFontRenderer.TextAlignment.LEFT);
        if (paged) {
            write(graphics, Component.literal(data.get("page").getAsLong() + "/"
                                      + data.get(PAGES).getAsLong()), 170, 63, 16, CompanionStyle.TEXT2, 0.7F,
                  IFancyFontRenderer.TextAlignment.CENTER);
        }
        JsonArray list = data.getAsJsonArray("tags");
        if (list.isEmpty()) {
            write(graphics, CompanionStyle.tr("capture.no_tags"), 8, 96, 204, CompanionStyle.DIM, 0.75F,
                  IFancyFontRenderer.TextAlignment.CENTER);
        }
        // Draws at most three rows even if the list is longer, using the same rowY as the buttons
        // so the text sits on them.
        for (int i = 0; i < Math.min(list.size(), tags.length); i++) {
            JsonObject tag = list.get(i).getAsJsonObject();
            boolean added = tag.get(ADDED).getAsBoolean();
            int rowY = 74 + i * 19;
            write(graphics, Component.literal(tag.get("tag").getAsString()), 16, rowY + 4, 128,
                  added ? CompanionStyle.DIM : CompanionStyle.TEXT, 0.8F, IFancyFontRenderer.TextAlignment.LEFT);
            // An added tag shows "added" in place of its block count.
            Component count = added ? CompanionStyle.tr("capture.added")
                                    : CompanionStyle.tr("capture.blocks",
                                                        CompanionStyle.number(tag.get("blocks").getAsLong(), 0));
            write(graphics, count, 140, rowY + 4, 64, CompanionStyle.DIM, 0.7F, IFancyFontRenderer.TextAlignment.RIGHT);
        }
        write(graphics, CompanionStyle.tr("capture.hint"), 8, 134, 204, CompanionStyle.DIM, 0.7F,
              IFancyFontRenderer.TextAlignment.CENTER);
    }

    /**
     * Cuts the text to fit the width at the given scale before drawing, so long ids and tag names
     * do not spill out of their column.
     */
    private void write(GuiGraphics graphics, Component text, int x, int y, int width, int color, float scale,
                       IFancyFontRenderer.TextAlignment align) {
        EngineeringText.scaled(this, graphics, gui.cut(text, width, scale), x, y, align, color, width, 0, false, scale);
    }

    @Override
    public void close() {
        super.close();
        // Tells the owning screen that this popup has closed, after the base window has closed.
        gui.popupClosed(this);
    }
}
