/*
 * Builds a two-line tooltip for a frequency tag: its Name on the first line, and its Type and Mode
 * (as mapped by NetworkTexts) and OwnerName joined by " · " on the second line.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** Frequency tooltips. */
final class NetworkTips {

    private NetworkTips() {
    }

    static Tooltip frequencyTip(@Nullable final CompoundTag frequency) {
        // With no frequency the caller gets null, not an empty tooltip.
        if (frequency == null) {
            return null;
        }
        return Tooltip.m_257550_(Component.m_237113_(frequency.m_128461_("Name"))
              .m_130946_("\n")
              .m_7220_(Component.m_237113_(NetworkTexts.typeName(frequency.m_128461_("Type")) + " · "
                    + NetworkTexts.modeName(frequency.m_128461_("Mode")) + " · " + frequency.m_128461_("OwnerName"))));
    }
}
