/*
 * Lists the distribution modes offered in a dropdown through Mekanism's dropdown interface. Each
 * mode pairs a language entry for its short name with one for its tooltip, and both are translated
 * on request.
 */
package io.github.obleria.mekanismengineering.common.distribution;

import io.github.obleria.mekanismengineering.EngineeringLang;

import java.util.function.IntFunction;

import mekanism.api.text.ILangEntry;
import mekanism.common.inventory.GuiComponents;

import net.minecraft.network.chat.Component;
import net.minecraft.util.ByIdMap;

public enum DistributionMode implements GuiComponents.IDropdownEnum<DistributionMode> {
    BALANCED(EngineeringLang.MODE_BALANCED, EngineeringLang.MODE_BALANCED_TOOLTIP),
    WEIGHTED(EngineeringLang.MODE_WEIGHTED, EngineeringLang.MODE_WEIGHTED_TOOLTIP);

    /**
     * Ids are ordinals, so reordering the constants changes which mode a stored id reads as. An
     * out-of-range id wraps, so with two modes id 2 reads as BALANCED.
     */
    public static final IntFunction<DistributionMode> BY_ID = ByIdMap.continuous(
            Enum::ordinal,
            values(),
            ByIdMap.OutOfBoundsStrategy.WRAP);

    private final ILangEntry name;
    private final ILangEntry tooltip;

    DistributionMode(ILangEntry name, ILangEntry tooltip) {
        this.name = name;
        this.tooltip = tooltip;
    }

    /**
     * Returns the untranslated entry; getShortName translates the same entry.
     */
    public ILangEntry langEntry() {
        return name;
    }

    @Override
    public Component getShortName() {
        return name.translate();
    }

    @Override
    public Component getTooltip() {
        return tooltip.translate();
    }
}
