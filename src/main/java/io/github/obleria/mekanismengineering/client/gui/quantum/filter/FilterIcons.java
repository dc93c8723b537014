/*
 * Draws 16x16 icons for filter entries, either as fluid sprites or as item stacks, depending on a
 * mode fixed at construction. draw resolves an entry to a sample item or fluid through stackOf or
 * fluidOf the first time each entry id is seen, and keeps the result in a per-instance map that
 * later frames reuse. An empty result is cached as well, and it then draws nothing. The static
 * helpers tint the fluid's still sprite from the block atlas, and iconOf gives the same lookup as
 * an item stack without caching.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum.filter;

import io.github.obleria.mekanismengineering.common.Ids;
import io.github.obleria.mekanismengineering.common.filter.FilterCatalog;
import io.github.obleria.mekanismengineering.common.filter.FilterSpec;
import io.github.obleria.mekanismengineering.integration.mekanism.overclocker.BlockCatalog;
import io.github.obleria.mekanismengineering.integration.mekanism.pump.FluidCatalog;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;

/**
 * Draws filter icons; the looked-up item or fluid is cached per entry.
 */
public final class FilterIcons {
    /**
     * Chosen once: true sends every lookup through fluidOf and the samples map, and false sends it
     * through stackOf and the items map.
     */
    private final boolean fluids;
    private final Map<String, ItemStack> items = new HashMap<>();
    private final Map<String, Fluid> samples = new HashMap<>();

    public FilterIcons(boolean fluids) {
        this.fluids = fluids;
    }

    /**
     * Paints one 16x16 icon at the given position.
     */
    public void draw(GuiGraphics graphics, FilterSpec spec, int x, int y, ItemPainter painter) {
        // Specs with the same catalog id share one cached icon, so the lookup runs only on the
        // first draw of each id.
        String id = FilterCatalog.entryId(spec);
        if (fluids) {
            Fluid fluid = samples.computeIfAbsent(id, key -> fluidOf(spec));
            // Fluids.EMPTY marks a spec with no matching fluid; it stays in the map, so the miss
            // is not looked up again.
            if (fluid != Fluids.EMPTY) {
                drawFluid(graphics, fluid, x, y);
            }
        } else {
            ItemStack stack = items.computeIfAbsent(id, key -> stackOf(spec));
            if (!stack.isEmpty()) {
                // The caller's painter does the item drawing and only ever receives a non-empty
                // stack.
                painter.paint(graphics, stack, x, y);
            }
        }
    }

    /**
     * Paints the fluid's tinted still sprite as a 16x16 icon.
     */
    public static void drawFluid(GuiGraphics graphics, Fluid fluid, int x, int y) {
        IClientFluidTypeExtensions look = IClientFluidTypeExtensions.of(fluid);
        ResourceLocation still = look.getStillTexture();
        TextureAtlasSprite sprite = Minecraft.getInstance()
              .getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
              .apply(still);
        int tint = look.getTintColor();
        // The tint is packed ARGB with alpha in the top byte; 0xFF3060C0 gives alpha 1, red
        // 0x30/255, green 0x60/255 and blue 0xC0/255.
        graphics.setColor((tint >> 16 & 0xFF) / 255F, (tint >> 8 & 0xFF) / 255F, (tint & 0xFF) / 255F, (tint >>> 24 & 0xFF) / 255F);
        graphics.blit(x, y, 0, 16, 16, sprite);
        // Resets the colour to opaque white so that later drawing on the same graphics is not
        // tinted.
        graphics.setColor(1F, 1F, 1F, 1F);
    }

    /**
     * Paints the sprite along a strip of the given width.
     */
    public static void drawFluidStrip(GuiGraphics graphics, Fluid fluid, int x, int y, int width, int height) {
        IClientFluidTypeExtensions look = IClientFluidTypeExtensions.of(fluid);
        TextureAtlasSprite sprite = Minecraft.getInstance()
              .getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
              .apply(look.getStillTexture());
        int tint = look.getTintColor();
        graphics.setColor((tint >> 16 & 0xFF) / 255F, (tint >> 8 & 0xFF) / 255F, (tint & 0xFF) / 255F, (tint >>> 24 & 0xFF) / 255F);
        // Steps along the strip in squares as wide as the strip is tall, so height must be
        // positive. With width 40 and height 16, the pieces start at 0, 16 and 32, and the last
        // one is only 8 wide.
        for (int done = 0; done < width; done += height) {
            graphics.blit(x + done, y, 0, Math.min(height, width - done), height, sprite);
        }
        graphics.setColor(1F, 1F, 1F, 1F);
    }

    /**
     * The icon as an item stack, for callers that draw the item themselves.
     * Fluids answer with their bucket.
     */
    public static ItemStack iconOf(FilterSpec spec, boolean fluids) {
        // Not cached, unlike draw; fluids are shown through their bucket item.
        return fluids ? new ItemStack(fluidOf(spec).getBucket()) : stackOf(spec);
    }

    private static ItemStack stackOf(FilterSpec spec) {
        ResourceLocation id = Ids.parse(spec.id());
        return switch (spec.kind()) {
            case BLOCK -> new ItemStack(BuiltInRegistries.BLOCK.get(id));
            // Compares the raw spec id with each block's namespace and takes the first block that
            // passes BlockCatalog.isReal and has a non-empty item form.
            case NAMESPACE -> BuiltInRegistries.BLOCK.keySet().stream()
                  .filter(key -> key.getNamespace().equals(spec.id()))
                  .map(BuiltInRegistries.BLOCK::get)
                  .filter(BlockCatalog::isReal)
                  .map(Block::asItem)
                  .map(ItemStack::new)
                  .filter(stack -> !stack.isEmpty())
                  .findFirst().orElse(ItemStack.EMPTY);
            // A tag that is unknown, or whose blocks have no item form, gives ItemStack.EMPTY.
            case BLOCK_TAG -> BuiltInRegistries.BLOCK.getTag(TagKey.create(Registries.BLOCK, id))
                  .flatMap(set -> set.stream()
                        .map(holder -> new ItemStack(holder.value()))
                        .filter(stack -> !stack.isEmpty())
                        .findFirst())
                  .orElse(ItemStack.EMPTY);
            default -> ItemStack.EMPTY;
        };
    }

    private static Fluid fluidOf(FilterSpec spec) {
        ResourceLocation id = Ids.parse(spec.id());
        return switch (spec.kind()) {
            // A single fluid is taken as named, without the isSource check used for namespaces and
            // tags.
            case FLUID -> BuiltInRegistries.FLUID.get(id);
            case NAMESPACE -> BuiltInRegistries.FLUID.keySet().stream()
                  .filter(key -> key.getNamespace().equals(spec.id()))
                  .map(BuiltInRegistries.FLUID::get)
                  .filter(FluidCatalog::isSource)
                  .findFirst().orElse(Fluids.EMPTY);
            case FLUID_TAG -> BuiltInRegistries.FLUID.getTag(TagKey.create(Registries.FLUID, id))
                  .flatMap(set -> set.stream().map(Holder::value)
                        .filter(FluidCatalog::isSource)
                        .findFirst())
                  .orElse(Fluids.EMPTY);
            default -> Fluids.EMPTY;
        };
    }

    @FunctionalInterface
    public interface ItemPainter {
        void paint(GuiGraphics graphics, ItemStack stack, int x, int y);
    }
}
