/*
 * Builds the routing tab's tooltips, taking numbers from RoutingShare and side names, roles and
 * colours from RoutingSides. A neighbour tooltip always opens with the name in white and ends with
 * a click hint; only output sides get share, rounding and rate lines between.
 */
package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.EngineeringLang;

import mekanism.api.RelativeSide;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Every tooltip the routing tab can show.
 *
 * <p>The numbers come from {@link RoutingShare}; the wording from the language file.
 */
final class RoutingTips {
    private final RoutingShare share;
    private final RoutingSides sides;

    RoutingTips(RoutingShare share, RoutingSides sides) {
        this.share = share;
        this.sides = sides;
    }

    /** Over the calculator: the period it spreads handouts over, and the room it leaves. */
    Component rateTooltip() {
        // Ticks are divided by 20, the game's ticks per second, so the period reads in seconds;
        // 100 ticks reads as 5.
        return EngineeringLang.CALC_TOOLTIP.translate(
                share.number(share.ticks() / 20.0),
                share.format(share.bufferCapacity()));
    }

    /** Over a neighbour's card: who it is, where it connects, and what falls to it. */
    Component faceTooltip(RelativeSide side) {
        MutableComponent tip = Component.empty()
                .append(sides.neighbourName(side).copy().withColor(0xFFFFFF))
                .append("\n");
        // Only output sides get a count and a rate; any other side shows just its face and role
        // line.
        if (sides.output(side)) {
            long reference = share.count(side);
            // The mask keeps the role colour's low 24 bits, dropping any alpha byte so withColor
            // gets plain RGB.
            tip.append(EngineeringLang.NEIGHBOUR_TOOLTIP_SIDE
                            .translate(sides.faceName(side), sides.roleName(side))
                            .copy().withColor(sides.roleText(side) & 0xFFFFFF))
                    .append("\n");
            // The side's count is set against the whole quantity, in the approximate wording
            // whenever share.approximate(side) holds, which also adds the rounding note below.
            tip.append(
                            (share.approximate(side)
                                            ? EngineeringLang.REFERENCE_TOOLTIP_APPROX
                                            : EngineeringLang.REFERENCE_TOOLTIP_EXACT)
                                    .translate(share.format(reference), share.format(share.quantity()))
                                    .copy()
                                    .withColor(0xB9CADD))
                    .append("\n");
            if (share.approximate(side)) {
                tip.append(
                                EngineeringLang.REFERENCE_TOOLTIP_ROUNDING
                                        .translate()
                                        .copy()
                                        .withColor(0xB9CADD))
                        .append("\n");
            }
            // The overall items per second is scaled by this side's fraction; 8 per second at 0.25
            // reads as 2.
            tip.append(EngineeringLang.NEIGHBOUR_TOOLTIP_RATE
                            .translate(share.number(
                                    share.itemsPerSecond() * share.shareFraction(side)))
                            .copy()
                            .withColor(0xFFD38A))
                    .append("\n");
        } else {
            tip.append(EngineeringLang.NEIGHBOUR_TOOLTIP_SIDE
                            .translate(sides.faceName(side), sides.roleName(side))
                            .copy().withColor(sides.roleText(side) & 0xFFFFFF))
                    .append("\n");
        }
        return tip.append(EngineeringLang.NEIGHBOUR_TOOLTIP_CLICK
                .translate().copy().withColor(0x778494));
    }
}
