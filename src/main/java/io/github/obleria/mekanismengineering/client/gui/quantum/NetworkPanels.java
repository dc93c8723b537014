/*
 * Draws the network tab's panels: the net balance with its trend, the input and output rate
 * totals, the buffer stock, and one card per output family. Each panel holds a Source and calls
 * its suppliers on every frame and every tooltip build, so what it shows always follows the
 * current view, type and card that those suppliers return. Text placement and colours come from
 * NetworkDraw, and number, name and stock formatting from NetworkTexts. A missing figure reads as
 * "…" while the view says it is measuring and as "?" otherwise, both in the dim colour. A card
 * asks the Source for its family by slot, so it shows whatever the cards function returns for that
 * slot without being rebuilt.
 */
package io.github.obleria.mekanismengineering.client.gui.quantum;

import io.github.obleria.mekanismengineering.client.gui.EngineeringText;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;
import java.util.function.Supplier;

import mekanism.api.tier.BaseTier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.render.IFancyFontRenderer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Panels of the network tab. Each reads the latest view from its source on
 * every frame and keeps no copy of what it draws.
 */
final class NetworkPanels {

    /**
     * Where the panels read from, looked up on every call.
     *
     * @param views the latest view
     * @param types the frequency type shown
     * @param cards one family card of the page on screen
     */
    record Source(Supplier<CompoundTag> views, Supplier<String> types, IntFunction<CompoundTag> cards) {

        /**
         * Calls the supplier on each use, so callers get the latest view rather than one captured
         * when the panel was built.
         */
        CompoundTag view() {
            return views.get();
        }

        String type() {
            return types.get();
        }

        @Nullable
        CompoundTag card(int slot) {
            // May return null when the page has no family for this slot; Card checks for that
            // before drawing and before building its tooltip.
            return cards.apply(slot);
        }
    }

    /**
     * Left inset in pixels for the flow caption and value and for card names; Card also uses it as
     * the inset on both sides of its share bar and its percentage.
     */
    private static final int CARD_NAME_X = 8;

    private NetworkPanels() {
    }

    /**
     * The net balance of the shown type, with its trend as a word and a colour.
     */
    static final class Trend extends GuiInnerScreen {

        private final Source source;

        Trend(IGuiWrapper gui, int x, int y, int width, int height, Source source) {
            super(gui, x, y, width, height);
            this.source = source;
        }

        private record Line(String text, int colour) {}

        @Override
        public void renderForeground(GuiGraphics graphics, int mouseX, int mouseY) {
            super.renderForeground(graphics, mouseX, mouseY);
            Line line = line(source.view(), source.type());
            // Centres one 8-pixel line vertically: for a height of 20 the line starts at relativeY
            // + 6, and fitted lowers it a little more if it has to shrink to the width less 10.
            NetworkDraw.fitted(graphics, font(), line.text(), relativeX + 5,
                    relativeY + (getHeight() - 8) / 2, getWidth() - 10, line.colour());
        }

        private static Line line(CompoundTag view, String type) {
            CompoundTag net = view.getCompound("Net");
            // Measuring is shown only when the Net compound is absent and the view says it is
            // measuring; getCompound hands back an empty compound for a missing key, so net is
            // never null here.
            if (!view.contains("Net") && view.getBoolean("NetMeasuring")) {
                return new Line(Component.translatable("gui.mekanismengineering.controller.balance.measuring").getString(), NetworkDraw.DIM);
            }
            // A Net with no entry for this type, or a view with no FlowTrend byte, gives the
            // unknown text rather than a zero balance.
            if (!net.contains(type) || !view.contains("FlowTrend")) {
                return new Line(Component.translatable("gui.mekanismengineering.controller.balance.unknown").getString(), NetworkDraw.DIM);
            }
            int trend = view.getByte("FlowTrend");
            // Only the sign of the trend byte matters: 3 reads as rising in teal, -2 as falling in
            // amber, and 0 as steady in the caption colour.
            String direction = switch (Integer.signum(trend)) {
                case 1 -> "rising";
                case -1 -> "falling";
                default -> "steady";
            };
            double balance = net.getDouble(type);
            int colour = switch (Integer.signum(trend)) {
                case 1 -> NetworkDraw.TEAL;
                case -1 -> NetworkDraw.AMBER;
                default -> NetworkDraw.LABEL;
            };
            return new Line(Component.translatable("gui.mekanismengineering.controller.balance",
                    NetworkTexts.signed(type, trend, balance),
                    Component.translatable("gui.mekanismengineering.controller.trend." + direction)
            ).getString(), colour);
        }
    }

    /**
     * The total input or output rate, with a per-family breakdown in the
     * tooltip.
     */
    static final class Flow extends GuiInnerScreen {

        private final Source source;
        private final boolean input;

        Flow(IGuiWrapper gui, int x, int y, int width, int height, boolean input, Source source) {
            super(gui, x, y, width, height);
            this.source = source;
            this.input = input;
            // The tooltip supplier is registered once and reads the view again each time the
            // tooltip is built.
            tooltip(this::tooltipLines);
        }

        /**
         * Key prefix shared by the Rate, Partial and Quality entries, giving keys such as
         * FlowInputRate or FlowOutputQuality.
         */
        private String prefix() {
            return input ? "FlowInput" : "FlowOutput";
        }

        @Override
        public void renderForeground(GuiGraphics graphics, int mouseX, int mouseY) {
            super.renderForeground(graphics, mouseX, mouseY);
            CompoundTag view = source.view();
            Font font = font();
            graphics.drawString(font, Component.translatable(input
                            ? "gui.mekanismengineering.controller.flow.input"
                            : "gui.mekanismengineering.controller.flow.output"),
                    relativeX + CARD_NAME_X, relativeY + 6, NetworkDraw.LABEL, false);
            int color = input ? NetworkDraw.GREEN : NetworkDraw.OUT;
            String value;
            if (view.contains(prefix() + "Rate")) {
                double rate = view.getDouble(prefix() + "Rate");
                // A partial total is prefixed with "≥ " in place of the quality marker, marking
                // the figure as a lower bound.
                value = (view.getBoolean(prefix() + "Partial") ? "≥ " : NetworkTexts.quality(view.getByte(prefix() + "Quality")))
                        + NetworkTexts.rate(source.type(), rate);
                // A rate of exactly zero still shows its text but drops to the dim colour.
                if (rate == 0) {
                    color = NetworkDraw.DIM;
                }
            } else {
                // Without a rate entry the value is "…" while measuring and "?" otherwise, both
                // dim.
                value = view.getBoolean("FlowMeasuring") ? "…" : "?";
                color = NetworkDraw.DIM;
            }
            // The width less 16 leaves the 8-pixel inset on both sides of the value.
            NetworkDraw.fitted(graphics, font, value, relativeX + CARD_NAME_X, relativeY + 27, getWidth() - 16, color);
        }

        /** One line per family, then hints; a placeholder line when there is nothing else to show. */
        private List<Component> tooltipLines() {
            CompoundTag view = source.view();
            List<Component> lines = new ArrayList<>();
            // The tooltip lists every family in the view's input or output list, not only those on
            // the page of cards.
            ListTag cards = view.getList(input ? "FlowInputs" : "FlowOutputs", Tag.TAG_COMPOUND);
            for (int i = 0; i < cards.size(); i++) {
                CompoundTag card = cards.getCompound(i);
                lines.add(Component.translatable("gui.mekanismengineering.controller.at",
                        NetworkTexts.familyName(card.getString("Family")), rateOf(card, view)));
            }
            // Unmeasured and unloaded counts each add a line only when above zero.
            int unmeasured = view.getInt("FlowUnmeasured");
            if (unmeasured > 0) {
                lines.add(Component.translatable("gui.mekanismengineering.controller.unmeasured", unmeasured));
            }
            if (view.getInt("FlowUnloaded") > 0) {
                lines.add(Component.translatable("gui.mekanismengineering.controller.flow_unloaded"));
            }
            // Quality 1 adds the estimated hint and 2 the unknown hint; any other value adds
            // neither.
            byte quality = view.getByte(prefix() + "Quality");
            if (quality == 1) {
                lines.add(Component.translatable("gui.mekanismengineering.controller.estimated_hint"));
            }
            if (quality == 2) {
                lines.add(Component.translatable("gui.mekanismengineering.controller.unknown_hint"));
            }
            // The placeholder appears only when there are no families and none of the hints
            // applied.
            if (lines.isEmpty()) {
                lines.add(Component.translatable(input
                        ? "gui.mekanismengineering.controller.no_senders"
                        : "gui.mekanismengineering.controller.no_receivers"));
            }
            return lines;
        }

        /**
         * Uses the same fallbacks as the panel value: a card without a Rate reads "…" while the
         * view is measuring and "?" otherwise.
         */
        private String rateOf(CompoundTag card, CompoundTag view) {
            return card.contains("Rate")
                    ? NetworkTexts.quality(card.getByte("Quality")) + NetworkTexts.rate(source.type(), card.getDouble("Rate"))
                    : view.getBoolean("FlowMeasuring") ? "…" : "?";
        }
    }

    /** The stock held for the shown type, with a fill bar when the fill is known. */
    static final class Buffer extends GuiInnerScreen {

        private final Source source;

        Buffer(IGuiWrapper gui, int x, int y, int width, int height, Source source) {
            super(gui, x, y, width, height);
            this.source = source;
        }

        @Override
        public void renderForeground(GuiGraphics graphics, int mouseX, int mouseY) {
            super.renderForeground(graphics, mouseX, mouseY);
            Font font = font();
            int center = relativeX + getWidth() / 2;
            NetworkDraw.centered(graphics, font, Component.translatable("gui.mekanismengineering.controller.buffer").getString(),
                    center, relativeY + 6, getWidth() - 8, NetworkDraw.TEAL, 1f);
            // A null stock draws only "?" under the caption, with no content line or bar.
            NetworkTexts.Stock stock = NetworkTexts.stock(source.view(), source.type());
            if (stock == null) {
                NetworkDraw.centered(graphics, font, "?", center, relativeY + 26, getWidth() - 16, NetworkDraw.DIM, 1f);
                return;
            }
            // Shrink the amount so it fits the panel.
            String amount = stock.amount();
            // For a 60-pixel panel and an amount 92 pixels wide, scale is 46 / 92 = 0.5 and the
            // line drops by (int) (0.5 * 4) = 2 pixels; centered then clips against 60 / 0.5 =
            // 120, so the shrunken amount is not cut.
            float scale = Math.min(1f, (getWidth() - 14f) / Math.max(1, font.width(amount)));
            // Pushed down as the text shrinks so the line stays centred on the
            // slot rather than hanging from the top of it.
            NetworkDraw.centered(graphics, font, amount, center, relativeY + 24 + (int) ((1f - scale) * 4), getWidth(),
                    NetworkDraw.ON_FRAME, scale);
            // The content line is drawn smaller, at 0.75 scale, and skipped when empty.
            if (!stock.content().isEmpty()) {
                NetworkDraw.centered(graphics, font, stock.content(), center, relativeY + 36, getWidth() - 12,
                        NetworkDraw.DIM, 0.75f);
            }
            // A NaN fill means the fill is unknown, so the bar is left out; any other value draws
            // it.
            if (!Double.isNaN(stock.fill())) {
                NetworkPanels.bar(graphics, relativeX + 8, relativeY + 49, getWidth() - 16, 5, stock.fill(), NetworkDraw.TEAL);
            }
        }
    }

    /**
     * One output family: its name, rate, share as a percentage and a share bar.
     */
    static final class Card extends GuiInnerScreen {

        private final Source source;
        private final int slot;

        Card(IGuiWrapper gui, int x, int y, int width, int height, int slot, Source source) {
            super(gui, x, y, width, height);
            this.source = source;
            this.slot = slot;
            tooltip(this::tooltipLines);
        }

        /**
         * A fixed colour per family; receivers take their tier's colour.
         */
        static int colour(String family) {
            // getPackedColor supplies the tier colour, and ORing in 0xFF000000 forces the alpha
            // byte to full so it is opaque in 0xAARRGGBB form. Any family not listed shares one
            // fallback colour.
            return switch (family) {
                case "ENTANGLOPORTER" -> NetworkDraw.TEAL;
                case "RECEIVER_BASIC" -> BaseTier.BASIC.getPackedColor() | 0xFF000000;
                case "RECEIVER_ADVANCED" -> BaseTier.ADVANCED.getPackedColor() | 0xFF000000;
                case "RECEIVER_ELITE" -> BaseTier.ELITE.getPackedColor() | 0xFF000000;
                case "RECEIVER_ULTIMATE" -> BaseTier.ULTIMATE.getPackedColor() | 0xFF000000;
                case "DIGITAL_MINER" -> 0xFF4DA8E8;
                case "CHARGEPAD" -> 0xFFF2D45C;
                default -> 0xFF9AA6D0;
            };
        }

        @Override
        public void renderForeground(GuiGraphics graphics, int mouseX, int mouseY) {
            super.renderForeground(graphics, mouseX, mouseY);
            CompoundTag card = source.card(slot);
            // An empty slot, such as the tail of the last page, draws nothing past the inner
            // screen's own foreground.
            if (card == null) {
                return;
            }
            CompoundTag view = source.view();
            Font font = font();
            int family = colour(card.getString("Family"));
            boolean measuring = view.getBoolean("FlowMeasuring");
            // An unknown or still-measuring percentage is drawn dim instead of
            // in the family colour.
            String percent = percent(card, view, measuring);
            boolean known = !"?".equals(percent) && !"…".equals(percent);
            float percentScale = 1.25f;
            // The percentage is measured at its 1.25 scale so the name can be narrowed to leave
            // room: the name gets the width less the inset, the percentage and 16 more pixels.
            int percentWidth = (int) (font.width(percent) * percentScale);
            EngineeringText.scaled(this, graphics, Component.literal(NetworkTexts.familyName(card.getString("Family"))),
                    CARD_NAME_X, 3, IFancyFontRenderer.TextAlignment.LEFT, NetworkDraw.ON_FRAME,
                    getWidth() - CARD_NAME_X - percentWidth - 16, font.lineHeight, 0, false, 1f);
            graphics.drawString(font, rateText(card, measuring), relativeX + CARD_NAME_X, relativeY + 14,
                    card.contains("Rate") ? NetworkDraw.OUT : NetworkDraw.DIM, false);
            // The percentage ends 2 pixels plus the inset short of the right edge and is centred
            // for 10-pixel text; its clip width of percentWidth + 8 leaves slack so scaling
            // rounding does not cut it.
            NetworkDraw.text(graphics, font, percent,
                    relativeX + getWidth() - 2 - CARD_NAME_X - percentWidth, relativeY + (getHeight() - 10) / 2,
                    percentWidth + 8, known ? family : NetworkDraw.DIM, percentScale);
            // The share is the bar's fill fraction; a card with no Share reads as 0, so only the
            // track is drawn.
            NetworkPanels.bar(graphics, relativeX + CARD_NAME_X + 1, relativeY + getHeight() - 8,
                    getWidth() - CARD_NAME_X * 2 - 2, 4, card.getDouble("Share"), family);
        }

        private String rateText(CompoundTag card, boolean measuring) {
            if (!card.contains("Rate")) {
                return measuring ? "…" : "?";
            }
            return NetworkTexts.quality(card.getByte("Quality")) + NetworkTexts.rate(source.type(), card.getDouble("Rate"));
        }

        /**
         * The share as a percentage; "…" while measuring; 0% for a family
         * at rate zero when the output total is complete; otherwise "?".
         */
        private static String percent(CompoundTag card, CompoundTag view, boolean measuring) {
            // A stored Share wins even while the view is measuring.
            if (card.contains("Share")) {
                return NetworkTexts.share(card.getDouble("Share"), 1);
            }
            if (measuring) {
                return "…";
            }
            // A zero rate counts as 0% only when the output total is complete; with a partial
            // total the share stays unknown.
            if (card.contains("Rate") && card.getDouble("Rate") == 0 && !view.getBoolean("FlowOutputPartial")) {
                return NetworkTexts.share(0, 1);
            }
            return "?";
        }

        private List<Component> tooltipLines() {
            CompoundTag card = source.card(slot);
            List<Component> lines = new ArrayList<>();
            if (card == null) {
                return lines;
            }
            lines.add(Component.literal(NetworkTexts.familyName(card.getString("Family"))));
            lines.add(Component.translatable("gui.mekanismengineering.controller.devices", card.getInt("Devices")));
            // Quality 1 adds the estimated hint and 2 the unknown hint, as in the flow tooltip.
            if (card.getByte("Quality") == 1) {
                lines.add(Component.translatable("gui.mekanismengineering.controller.estimated_hint"));
            }
            if (card.getByte("Quality") == 2) {
                lines.add(Component.translatable("gui.mekanismengineering.controller.unknown_hint"));
            }
            // The share hint shows for a card that has a rate but no share while some devices
            // remain unmeasured.
            if (!card.contains("Share") && card.contains("Rate") && source.view().getInt("FlowUnmeasured") > 0) {
                lines.add(Component.translatable("gui.mekanismengineering.controller.share_hint"));
            }
            return lines;
        }
    }

    /** Draws the track, then the fill, at least two pixels wide when anything is filled. */
    private static void bar(GuiGraphics graphics, int x, int y, int width, int height, double fill, int colour) {
        // The track is drawn across the full width first, and the fill is drawn over it from the
        // left.
        graphics.fill(x, y, x + width, y + height, NetworkDraw.TRACK);
        if (fill > 0) {
            // Fill above 1 is capped, and any filled bar is at least 2 pixels wide: width 40 with
            // fill 0.01 rounds to 0 and widens to 2, while fill 1.5 gives 40. Zero, negative or
            // NaN fill fails the check above, leaving only the track.
            graphics.fill(x, y, x + Math.max(2, (int) Math.round(width * Math.min(1, fill))), y + height, colour);
        }
    }
}
