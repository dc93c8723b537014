package io.github.obleria.mekanismengineering.client.hud;

import io.github.obleria.mekanismengineering.common.hud.HudRow;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.integration.lookingat.LookingAtElement;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/**
 * The looking-at {@link LookingAtElement} a {@link HudRow.Bar} paints — a fill bar built from
 * Mekanism's sprite getters ({@link MekanismRenderer}): the energy icon, a fluid's still texture
 * or a chemical's texture. Progress and stock bars draw no gauge.
 */
public final class HudGauge extends LookingAtElement {

    /**
     * Identifier returned by getID for this element type.
     */
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("mekanismengineering", "hud_bar");
    /** Black border and white text colour passed to the element. */
    private static final int BACKGROUND = 0xFF000000;
    private static final int WHITE = 0xFFFFFF;

    private final float ratio;
    private final Component text;
    private final TextureAtlasSprite icon;
    /** Non-null when the icon is a fluid texture and should be tinted with it. */
    private final @Nullable FluidStack fluid;
    private final @Nullable ChemicalStack chemical;

    private HudGauge(final float ratio, final Component text, final TextureAtlasSprite icon,
                     final @Nullable FluidStack fluid, final @Nullable ChemicalStack chemical) {
        super(BACKGROUND, WHITE);
        this.ratio = ratio;
        this.text = text;
        this.icon = icon;
        this.fluid = fluid;
        this.chemical = chemical;
    }

    /**
     * The gauge for a bar row, or {@code null} when the row is an alert, a progress or stock bar,
     * or the icon cannot be resolved (an id the client doesn't know).
     */
    public static @Nullable HudGauge of(final HudRow.Bar bar, final Component text) {
        if (bar.alert()) {
            return null;
        }
        return switch (bar.kind()) {
            // The energy sprite can be unset; that row then gets no gauge rather than a gauge with
            // a null icon.
            case ENERGY -> MekanismRenderer.energyIcon == null ? null
                  : new HudGauge(bar.ratio(), text, MekanismRenderer.energyIcon, null, null);
            case FLUID -> fluid(bar, text);
            case CHEMICAL -> chemical(bar, text);
            case PROGRESS, STOCK -> null;
        };
    }

    private static @Nullable HudGauge fluid(final HudRow.Bar bar, final Component text) {
        final ResourceLocation id = ResourceLocation.tryParse(bar.sourceId());
        // A malformed id parses to null and is treated like an unregistered one, so the row draws
        // no gauge.
        final net.minecraft.world.level.material.Fluid fluid = id == null ? Fluids.EMPTY
              : BuiltInRegistries.FLUID.getOptional(id).orElse(Fluids.EMPTY);
        if (fluid == Fluids.EMPTY) {
            return null; // a fluid this client doesn't know
        }
        // The still texture, tinted with the fluid's colour when rendered.
        final FluidStack representation = new FluidStack(fluid, 1);
        return new HudGauge(bar.ratio(), text,
              MekanismRenderer.getFluidTexture(representation, MekanismRenderer.FluidTextureType.STILL),
              representation, null);
    }

    private static @Nullable HudGauge chemical(final HudRow.Bar bar, final Component text) {
        final ResourceLocation id = ResourceLocation.tryParse(bar.sourceId());
        final Holder<Chemical> chemicalType = id == null ? null : MekanismAPI.CHEMICAL_REGISTRY.getHolder(id).orElse(null);
        // The empty chemical is rejected like an unknown id, so an empty tank draws no gauge.
        if (chemicalType == null || chemicalType.is(MekanismAPI.EMPTY_CHEMICAL_KEY)) {
            return null;
        }
        final ChemicalStack representation = new ChemicalStack(chemicalType, 1L);
        return new HudGauge(bar.ratio(), text, MekanismRenderer.getChemicalTexture(representation), null, representation);
    }

    @Override
    public int getWidth() {
        // Wide enough for the text plus spacing if that's wider than the bar.
        return Math.max(super.getWidth(), Minecraft.getInstance().font.width(text) + 8);
    }

    public int getScaledLevel(final int level) {
        // The ratio is clamped first, so the fill never leaves 0..level. For example, level 48 at
        // ratio 0.5 gives 24, and ratio 1.3 gives 48.
        return Mth.floor(level * Mth.clamp(ratio, 0F, 1F));
    }

    public TextureAtlasSprite getIcon() {
        return icon;
    }

    public Component getText() {
        return text;
    }

    /**
     * Returns whether a tint was applied; the energy icon is drawn untinted. Each factory sets at
     * most one of fluid and chemical.
     */
    protected boolean applyRenderColor(final GuiGraphics graphics) {
        if (fluid != null) {
            MekanismRenderer.color(graphics, fluid);
            return true;
        } else if (chemical != null) {
            MekanismRenderer.color(graphics, chemical);
            return true;
        }
        return false;
    }

    public ResourceLocation getID() {
        return ID;
    }
}
