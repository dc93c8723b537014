/*
 * Draws one oil-ore reference page and answers its tooltip and click queries. Everything is placed
 * by a RefineryOreLayout chosen either from a supplied room height or from the game window. The
 * selected level is the page's only instance state that changes: draw, tooltip and click read it,
 * and only click writes it, and only with a level the sheet has a row for. Each draw also stores,
 * in static fields, the screen position of the page's top-left corner and the level it showed, so
 * code without the page instance can read them back.
 */
package io.github.obleria.mekanismengineering.integration.viewer;

import io.github.obleria.mekanismengineering.client.gui.PetroTexts;
import io.github.obleria.mekanismengineering.client.gui.RefineryScreens;
import io.github.obleria.mekanismengineering.common.refinery.RefinerySpeed;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryOreSheet;
import io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryRecipes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.IntSupplier;

import mekanism.api.chemical.Chemical;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.registration.impl.DeferredChemical;
import mekanism.common.registries.MekanismChemicals;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * The oil-ore page: the product at the selected level, the level tabs, the per-run consumption and
 * energy, the pile run times and a hint, all placed by one measured layout.
 */
public final class RefineryOrePage {
    private static final int TEXT = 0xFF404040;
    private static final int DIM = 0xFF808080;
    private static final int LINE = 0xFF8B8B8B;
    private static final int SLOT = 0xFF8B8B8B;
    private static final int SLOT_EDGE = 0xFF373737;
    /** Level tab colours. */
    private static final int TAB_LIT = 0xFF54E2D5;
    private static final int TAB_LIT_TEXT = 0xFF06242A;
    private static final int TAB_EDGE = 0xFF2F6F86;
    private static final int TAB_FACE = 0xFF0F1B2B;
    private static final int TAB_HOVER = 0xFF1C3A55;
    private static final int TAB_TEXT = 0xFFB7C8DA;
    private static final int TAB_CLOSED = 0x99C6C6C6;
    /** The accelerator count for the fastest pile run. */
    private static final int FULL_ACCELERATORS = RefineryTemplate.ACCELERATOR_SLOTS;

    private final RefineryOreSheet sheet;
    @Nullable
    private final IntSupplier room;

    /**
     * Written after construction only by click, and only with levels that have a row; volatile
     * makes each write visible to the next read on any thread.
     */
    private volatile int selected;

    // Where the page was last drawn on screen, and the level it showed there.
    private static final AtomicReference<double[]> SHOWN_AT = new AtomicReference<>();
    /**
     * Static, so all page instances share it and the page drawn last sets the value.
     */
    private static volatile int shownLevel;

    public RefineryOrePage(RefineryOreSheet sheet) {
        // Without a room supplier the layout always follows the window height.
        this(sheet, null);
    }

    /** With a room supplier, the page takes its layout from that room instead of the window. */
    public RefineryOrePage(RefineryOreSheet sheet, @Nullable IntSupplier room) {
        // The sheet needs at least one row, because the constructor opens on the last row's level
        // and an empty list would make that lookup throw.
        this.sheet = sheet;
        this.room = room;
        // Opens on the last row's level.
        this.selected = sheet.rows().get(sheet.rows().size() - 1).level();
    }

    private RefineryOreLayout layout() {
        // The room is read again on every call, so a supplier whose value changes can switch the
        // page between full and compact; the full page needs a room of at least 232.
        return room == null ? RefineryOreLayout.forWindow() : RefineryOreLayout.forRoom(room.getAsInt());
    }

    public int pageHeight() {
        return layout().height();
    }

    public static double[] shownAt() {
        return SHOWN_AT.get();
    }

    /** The level the last drawn page showed. */
    public static int shownLevel() {
        return shownLevel;
    }

    private static void remember(int level) {
        shownLevel = level;
    }

    /** The selected level's row, or the last row when that level has none. */
    private RefineryOreSheet.Row picked() {
        RefineryOreSheet.Row row = sheet.at(selected);
        return row == null ? sheet.rows().get(sheet.rows().size() - 1) : row;
    }

    public static int height() {
        // Unlike pageHeight, this height is always taken from the window and ignores any room
        // supplier.
        return RefineryOreLayout.forWindow().height();
    }

    public void draw(GuiGraphics graphics, double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;
        RefineryOreLayout at = layout();
        // Transforming the zero vector by the current pose gives the point on screen where the
        // page's local origin lands, including any translation the caller applied.
        Vector3f origin = graphics.pose().last().pose().transformPosition(new Vector3f());
        SHOWN_AT.set(new double[]{origin.x, origin.y});
        remember(selected);
        RefineryOreSheet.Row row = picked();
        drawProduct(graphics, font, row);
        graphics.drawString(font, JeiText.tr("refineryore.level"), RefineryOreLayout.LABEL_X, at.tabsY() + 3, TEXT, false);
        for (int level = RefineryOreLayout.FIRST_TAB_LEVEL; level >= 1; level--) {
            // Tabs are drawn from level 5 down, and a tab shows hover only when its level has a
            // row, so greyed tabs never light up.
            tab(graphics, font, at, level, sheet.at(level) != null && at.levelAt(mouseX, mouseY) == level);
        }
        graphics.fill(RefineryOreLayout.LABEL_X, at.separator1(), RefineryOreLayout.RIGHT, at.separator1() + 1, LINE);
        // The consumption heading names the ore count when a run takes more than one.
        int once = sheet.ore().getCount();
        graphics.drawString(font, once == 1 ? JeiText.tr("refineryore.consumption")
                : JeiText.tr("refineryore.consumption_n", once), RefineryOreLayout.LABEL_X, at.headerY(), TEXT, false);
        RefineryRecipes.Needs needs = row.needs();
        // Resource ids: 1 acid, 2 water, 4 hydrogen chloride, 8 oxygen.
        need(graphics, font, at, 0, 1, JeiText.tr("refineryore.acid"), needs.acid());
        // The first number is the row slot, 0 to 3; the id picks the sprite and, through
        // RefineryScreens.tint, the sprite's colour.
        need(graphics, font, at, 1, 2, JeiText.tr("refineryore.water"), needs.water());
        need(graphics, font, at, 2, 4, JeiText.tr("refineryore.hcl"), needs.hydrogenChloride());
        need(graphics, font, at, 3, 8, JeiText.tr("refineryore.oxygen"), needs.oxygen());
        // Energy takes row slot 4, below the four resources, and a white tint leaves its icon
        // uncoloured.
        swatch(graphics, at, at.rowsY() + 4 * at.rowH(), MekanismRenderer.energyIcon, 0xFFFFFFFF);
        figure(graphics, font, at, 4, JeiText.tr("refineryore.energy"),
                JeiText.energy(RefineryOreSheet.energy()), TEXT);
        graphics.fill(RefineryOreLayout.LABEL_X, at.separator2(), RefineryOreLayout.RIGHT, at.separator2() + 1, LINE);
        Component pile = JeiText.tr("refineryore.pile");
        graphics.drawString(font, pile, RefineryOreLayout.LABEL_X, at.pileY(), TEXT, false);
        // The run time without and with every accelerator, right-aligned in the room after the label.
        Component time = JeiText.tr("refineryore.pile_time",
                PetroTexts.integer(RefinerySpeed.ticks(selected, 0)),
                PetroTexts.integer(RefinerySpeed.ticks(selected, FULL_ACCELERATORS)));
        // Example: RIGHT is 256, so with LABEL_X 4 and a 30-px label the room is 216. A 100-px
        // time starts at 156 and ends on 256; a 250-px time starts at 40 and is scaled by 216/250,
        // so it also ends at 256.
        int space = RefineryOreLayout.RIGHT - RefineryOreLayout.LABEL_X - font.width(pile) - 6;
        fitted(graphics, font, time, RefineryOreLayout.RIGHT - Math.min(space, font.width(time)),
                at.pileY(), space, TEXT);
        // The hint spans from the label column to RIGHT, 252 px, and shrinks only when it is
        // longer.
        fitted(graphics, font, JeiText.tr("refineryore.hint"), RefineryOreLayout.LABEL_X, at.hintY(),
                RefineryOreLayout.RIGHT - RefineryOreLayout.LABEL_X, DIM);
    }

    /** The selected row's product in a slot, with the line describing it. */
    private void drawProduct(GuiGraphics graphics, Font font, RefineryOreSheet.Row row) {
        // The 18-px frame at x 66, y 4 sits one pixel outside the 16-px item drawn at 67, 5.
        slot(graphics, 66, RefineryOreLayout.ARROW_Y - 1, 18);
        ItemStack product = row.output();
        graphics.renderItem(product, RefineryOreLayout.PRODUCT_X, RefineryOreLayout.PRODUCT_Y);
        graphics.renderItemDecorations(font, product, RefineryOreLayout.PRODUCT_X, RefineryOreLayout.PRODUCT_Y);
        // The message takes the row's level, the product count and the product's name; it gets 256
        // - 90 = 166 px before it shrinks.
        Component text = JeiText.tr("refineryore.makes", row.level(),
                PetroTexts.integer(product.getCount()), product.getHoverName());
        fitted(graphics, font, text, RefineryOreLayout.TEXT_X, RefineryOreLayout.TEXT_Y,
                RefineryOreLayout.RIGHT - RefineryOreLayout.TEXT_X, TEXT);
    }

    /** One level tab; levels without a row are greyed over. */
    private void tab(GuiGraphics graphics, Font font, RefineryOreLayout at, int level, boolean hovered) {
        int x = RefineryOreLayout.tabX(level);
        boolean lit = level == selected;
        graphics.fill(x, at.tabsY(), x + RefineryOreLayout.TAB_W, at.tabsY() + RefineryOreLayout.TAB_H,
                lit ? 0xFFFFFFFF : TAB_EDGE);
        graphics.fill(x + 1, at.tabsY() + 1, x + RefineryOreLayout.TAB_W - 1,
                at.tabsY() + RefineryOreLayout.TAB_H - 1, lit ? TAB_LIT : hovered ? TAB_HOVER : TAB_FACE);
        Component label = Component.literal("x" + level);
        // Centring rounds half a pixel to the right: a 10-px label in the 28-px tab starts at (28
        // - 10 + 1) / 2 = 9.
        graphics.drawString(font, label, x + (RefineryOreLayout.TAB_W - font.width(label) + 1) / 2,
                at.tabsY() + 3, lit ? TAB_LIT_TEXT : TAB_TEXT, false);
        // The overlay is drawn last so that it covers both the face and the label of a level with
        // no row.
        if (sheet.at(level) == null) {
            graphics.fill(x, at.tabsY(), x + RefineryOreLayout.TAB_W, at.tabsY() + RefineryOreLayout.TAB_H, TAB_CLOSED);
        }
    }

    private static void slot(GuiGraphics graphics, int x, int y, int size) {
        // Three fills: the dark edge over the whole square, white from one pixel in to the far
        // edges, then the grey inset. This leaves a dark top-left border and a white bottom-right
        // one.
        graphics.fill(x, y, x + size, y + size, SLOT_EDGE);
        graphics.fill(x + 1, y + 1, x + size, y + size, 0xFFFFFFFF);
        graphics.fill(x + 1, y + 1, x + size - 1, y + size - 1, SLOT);
    }

    /**
     * A reference row's lead: a framed slot with the sprite tinted by {@code argb}, or an empty
     * slot without a sprite.
     */
    private static void swatch(GuiGraphics graphics, RefineryOreLayout at, int y, TextureAtlasSprite sprite, int argb) {
        slot(graphics, RefineryOreLayout.LABEL_X, y, at.swatch());
        if (sprite == null) {
            return;
        }
        // The tint uses only the red, green and blue bytes of argb and forces alpha to 1. The
        // colour is reset to white afterwards so later draws are not tinted.
        graphics.setColor((argb >> 16 & 0xFF) / 255.0F, (argb >> 8 & 0xFF) / 255.0F, (argb & 0xFF) / 255.0F, 1.0F);
        // The sprite is inset by 1 px and spans swatch - 2 pixels: 16 on the full layout and 14 on
        // the compact one.
        graphics.blit(RefineryOreLayout.LABEL_X + 1, y + 1, 0, at.swatch() - 2, at.swatch() - 2, sprite);
        graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static TextureAtlasSprite sprite(int resource) {
        // Id 2 gives the still water texture, 1 and 4 give their chemicals' icons, and any other
        // id falls through to oxygen.
        if (resource == 2) {
            return MekanismRenderer.getBaseFluidTexture(Fluids.WATER, MekanismRenderer.FluidTextureType.STILL);
        }
        DeferredChemical<Chemical> gas = resource == 1 ? MekanismChemicals.SULFURIC_ACID
                : resource == 4 ? MekanismChemicals.HYDROGEN_CHLORIDE
                : MekanismChemicals.OXYGEN;
        return MekanismRenderer.getSprite(gas.get().getIcon());
    }

    /** Draws text at a point, scaled down uniformly when it is wider than {@code width}. */
    private static void fitted(GuiGraphics graphics, Font font, Component text, int x, int y, int width, int color) {
        // With a positive width and empty text the float ratio is infinite and min clamps it to 1;
        // otherwise only text wider than width is shrunk.
        float fit = Math.min(1.0F, (float) width / font.width(text));
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0);
        graphics.pose().scale(fit, fit, 1.0F);
        graphics.drawString(font, text, 0, 0, color, false);
        graphics.pose().popPose();
    }

    private static void need(GuiGraphics graphics, Font font, RefineryOreLayout at, int line,
                             int resource, Component label, long millibuckets) {
        swatch(graphics, at, at.rowsY() + line * at.rowH(), sprite(resource), RefineryScreens.tint(resource));
        // Amounts of zero or less show a dim dash instead of a millibucket figure.
        figure(graphics, font, at, line, label, millibuckets > 0
                ? JeiText.tr("refineryore.mb", PetroTexts.integer(millibuckets)) : Component.literal("-"),
                millibuckets > 0 ? TEXT : DIM);
    }

    private static void figure(GuiGraphics graphics, Font font, RefineryOreLayout at, int line,
                               Component label, Component value, int valueColor) {
        // On the full layout, row slot 2 sits at 70 + 2 * 21 + 5 = 117; the label starts after the
        // swatch and the value is right-aligned to RIGHT.
        int y = at.rowsY() + line * at.rowH() + at.rowTextDy();
        graphics.drawString(font, label, RefineryOreLayout.ROW_TEXT_X, y, TEXT, false);
        graphics.drawString(font, value, RefineryOreLayout.RIGHT - font.width(value), y, valueColor, false);
    }

    /** The tooltip of an unavailable level tab, or the product's name over the product. */
    public List<Component> tooltip(double mouseX, double mouseY) {
        List<Component> lines = new ArrayList<>();
        int level = layout().levelAt(mouseX, mouseY);
        // The unavailable check comes first; hovering an available tab gives no tooltip.
        if (level != 0 && sheet.at(level) == null) {
            lines.add(JeiText.tr("refineryore.unavailable"));
        } else if (mouseX >= RefineryOreLayout.PRODUCT_X && mouseX < RefineryOreLayout.PRODUCT_X + 16
                && mouseY >= RefineryOreLayout.PRODUCT_Y && mouseY < RefineryOreLayout.PRODUCT_Y + 16) {
            // picked is used so that the name matches the product draw shows, including the
            // fallback to the last row; the hit box is the item's own 16-px square.
            lines.add(picked().output().getHoverName());
        }
        // The list is empty when the pointer is over neither a closed tab nor the product.
        return lines;
    }

    /** Selects an available level's tab under the point; with {@code simulate} it only reports whether it would. */
    public boolean click(double mouseX, double mouseY, boolean simulate) {
        int level = layout().levelAt(mouseX, mouseY);
        // A result of 0 means the point is off the strip; a level without a row is refused as
        // well, so selected only ever takes levels that have a row.
        if (level == 0 || sheet.at(level) == null) {
            return false;
        }
        // With simulate set, the selection stays unchanged but the method still reports true.
        if (!simulate) {
            selected = level;
        }
        return true;
    }
}
