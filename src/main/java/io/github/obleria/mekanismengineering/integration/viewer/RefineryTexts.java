/*
 * Turns refinery data into translatable texts for the preview by passing fixed translation keys
 * and their arguments to JeiText.tr; it keeps no state beyond its constant lookup tables. The
 * headline for a focus comes from title(), which shows a piece, a layer line or an idle text.
 * place() turns the RefineryPlacement of a piece into a build instruction by combining a layer, a
 * row word, offset phrases and a count. summary() reports the overall size and block total from
 * RefinerySheet.
 */
package io.github.obleria.mekanismengineering.integration.viewer;

import io.github.obleria.mekanismengineering.common.refinery.RefineryLook;
import io.github.obleria.mekanismengineering.common.refinery.RefineryPieces;
import io.github.obleria.mekanismengineering.common.refinery.RefineryPlacement;
import io.github.obleria.mekanismengineering.common.refinery.RefinerySheet;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The texts the refinery preview shows: the headline for the focus, a piece's
 * build guide, and the summary line.
 */
public final class RefineryTexts {

    private RefineryTexts() {}

    /**
     * Short-name keys by block id, used by name(); a piece whose id is not listed here gets a null
     * key.
     */
    private static final Map<String, String> SHORT = Map.ofEntries(
            Map.entry("ore_refinery_controller", "refinery.short.controller"),
            Map.entry("ore_refinery_pillar", "refinery.short.pillar"),
            Map.entry("ore_refinery_girder", "refinery.short.girder"),
            Map.entry("ore_refinery_casing", "refinery.short.casing"),
            Map.entry("ore_refinery_conveyor", "refinery.short.conveyor"),
            Map.entry("ore_refinery_accelerator", "refinery.short.accelerator"),
            Map.entry("ore_refinery_input_port", "refinery.short.input_port"),
            Map.entry("ore_refinery_output_port", "refinery.short.output_port"),
            Map.entry("ore_refinery_energy_port", "refinery.short.energy_port"),
            Map.entry("ore_refinery_module_dissolution", "refinery.short.module_dissolution"),
            Map.entry("ore_refinery_module_washing", "refinery.short.module_washing"),
            Map.entry("ore_refinery_module_crystallization", "refinery.short.module_crystallization"),
            Map.entry("ore_refinery_module_injection", "refinery.short.module_injection"),
            Map.entry("ore_refinery_module_purification", "refinery.short.module_purification"),
            Map.entry("ore_refinery_module_enrichment", "refinery.short.module_enrichment"),
            Map.entry("ore_refinery_module_smelting", "refinery.short.module_smelting"),
            Map.entry("ore_refinery_tank_sulfuric_acid", "refinery.short.tank_sulfuric_acid"),
            Map.entry("ore_refinery_tank_water", "refinery.short.tank_water"),
            Map.entry("ore_refinery_tank_hydrogen_chloride", "refinery.short.tank_hydrogen_chloride"),
            Map.entry("ore_refinery_tank_oxygen", "refinery.short.tank_oxygen"),
            Map.entry("ore_refinery_module_quantum", "refinery.short.module_quantum"),
            Map.entry("ore_refinery_glass", "refinery.short.glass"));

    /**
     * Indexed directly by placement.row(), so rows must be 0 to 2; any other index makes List.get
     * throw.
     */
    private static final List<String> ROWS = List.of(
            "refinery.row.0", "refinery.row.1", "refinery.row.2");

    /**
     * Number words for 1 to 12, where index i holds the key for i + 1; number() relies on this
     * offset.
     */
    private static final List<String> WORDS = List.of(
            "refinery.n.1", "refinery.n.2", "refinery.n.3", "refinery.n.4",
            "refinery.n.5", "refinery.n.6", "refinery.n.7", "refinery.n.8",
            "refinery.n.9", "refinery.n.10", "refinery.n.11", "refinery.n.12");

    /**
     * Layer-summary keys per sheet kind; kind() passes a count argument only for TANKS.
     */
    private static final Map<RefinerySheet.Kind, String> KINDS = new EnumMap<>(Map.of(
            RefinerySheet.Kind.PILLARS, "refinery.layer.pillars",
            RefinerySheet.Kind.GIRDERS, "refinery.layer.girders",
            RefinerySheet.Kind.CASING, "refinery.layer.casing",
            RefinerySheet.Kind.ACCELERATORS, "refinery.layer.accelerators",
            RefinerySheet.Kind.CONVEYOR, "refinery.layer.conveyor",
            RefinerySheet.Kind.PORTS, "refinery.layer.ports",
            RefinerySheet.Kind.MODULES, "refinery.layer.modules",
            RefinerySheet.Kind.CONTROLLER, "refinery.layer.controller",
            RefinerySheet.Kind.TANKS, "refinery.layer.tanks"));

    static Component name(RefineryPieces.Piece piece) {
        return JeiText.tr(SHORT.get(piece.blockId()));
    }

    /**
     * Glass, the quantum module and the accelerator each have their own rule text, and every other
     * block id falls back to the exact-match rule.
     */
    static Component rule(RefineryPieces.Piece piece) {
        return JeiText.tr(switch (piece.blockId()) {
            case "ore_refinery_glass" -> "refinery.rule.free";
            case "ore_refinery_module_quantum" -> "refinery.rule.module";
            case "ore_refinery_accelerator" -> "refinery.rule.accelerator";
            default -> "refinery.rule.exact";
        });
    }

    /**
     * The key is built from the id, so a pillar reads "info.ore_refinery_pillar.role.1".
     */
    static Component description(RefineryPieces.Piece piece) {
        return JeiText.tr("info." + piece.blockId() + ".role.1");
    }

    /**
     * A focused piece takes priority over the layer. A piece with alternatives uses the choice key
     * with name, count and number of alternatives; otherwise a count of 1 picks the singular key,
     * so 4 pillars give "refinery.view.lit" with the name and 4. Without a piece, a negative layer
     * means nothing is focused.
     */
    static Component title(RefineryLook.Focus focus) {
        if (focus.piece() != null) {
            int alternatives = focus.piece().choices().size();
            return alternatives > 0
                    ? JeiText.tr("refinery.view.lit.choice", name(focus.piece()), focus.piece().count(), alternatives)
                    : JeiText.tr(focus.piece().count() == 1 ? "refinery.view.lit.one"
                            : "refinery.view.lit", name(focus.piece()), focus.piece().count());
        }
        return focus.layer() >= 0 ? layerLine(focus.layer()) : JeiText.tr("refinery.view.idle");
    }

    /**
     * Kind phrases appear in the iteration order of the map from RefinerySheet.layer, joined by ",
     * "; an empty map leaves the counts empty. The layer is zero-based and shown plus one, so
     * layer 0 reads as 1.
     */
    static Component layerLine(int layer) {
        MutableComponent counts = net.minecraft.network.chat.Component.empty();
        // Keeps the separator off the first phrase only.
        boolean first = true;
        for (var entry : RefinerySheet.layer(layer).entrySet()) {
            counts.append(first ? kind(entry.getKey(), entry.getValue())
                    : net.minecraft.network.chat.Component.literal(", ").append(kind(entry.getKey(), entry.getValue())));
            first = false;
        }
        return JeiText.tr("refinery.layer.line", layer + 1, counts);
    }

    private static Component kind(RefinerySheet.Kind kind, int count) {
        String key = KINDS.get(kind);
        return kind == RefinerySheet.Kind.TANKS ? JeiText.tr(key, count) : JeiText.tr(key);
    }

    /**
     * A line or column counts the pieces beyond the first: a row of 5 gives others = 4, which
     * number(4) turns into "refinery.n.4", while a row of 2 switches to the ".one" key. A single
     * piece at the origin uses the controller key and drops the offset. Scattered pieces state the
     * layer range, or a single-layer key when the first and last layers match.
     */
    static Component place(RefineryPieces.Piece piece) {
        RefineryPlacement.Placement placement = RefineryPlacement.of(piece);
        Component row = JeiText.tr(ROWS.get(placement.row()));
        Component where = offsets(placement.first());
        int others = placement.count() - 1;
        return switch (placement.shape()) {
            case SINGLE -> placement.first().isOrigin()
                    ? JeiText.tr("refinery.place.controller", placement.layer(), row)
                    : JeiText.tr("refinery.place.single", placement.layer(), row, where);
            case ROW -> JeiText.tr(others == 1 ? "refinery.place.row.one" : "refinery.place.row",
                    placement.layer(), row, where, number(others));
            case COLUMN -> JeiText.tr(others == 1 ? "refinery.place.column.one" : "refinery.place.column",
                    placement.layer(), row, where, number(others));
            case SCATTERED -> placement.layer() == placement.lastLayer()
                    ? JeiText.tr("refinery.place.scattered.layer", placement.count(), placement.layer())
                    : JeiText.tr("refinery.place.scattered", placement.count(), placement.layer(), placement.lastLayer());
        };
    }

    /**
     * Each nonzero axis adds one phrase, in x, y, z order, with a negative x or y turned into a
     * positive left or down distance; z only ever uses the back keys. For example, (2, -1, 0)
     * becomes the right phrase with 2, then the down.one phrase, joined by ", ". An offset of all
     * zeros gives an empty text.
     */
    private static Component offsets(RefineryPlacement.Offset offset) {
        List<Component> parts = new java.util.ArrayList<>();
        if (offset.x() != 0) {
            parts.add(offset.x() > 0 ? blocks(offset.x(), "refinery.offset.right", "refinery.offset.right.one")
                    : blocks(-offset.x(), "refinery.offset.left", "refinery.offset.left.one"));
        }
        if (offset.y() != 0) {
            parts.add(offset.y() > 0 ? blocks(offset.y(), "refinery.offset.up", "refinery.offset.up.one")
                    : blocks(-offset.y(), "refinery.offset.down", "refinery.offset.down.one"));
        }
        if (offset.z() != 0) {
            parts.add(blocks(offset.z(), "refinery.offset.back", "refinery.offset.back.one"));
        }
        MutableComponent joined = net.minecraft.network.chat.Component.empty();
        for (int i = 0; i < parts.size(); i++) {
            joined.append(i == 0 ? parts.get(i) : net.minecraft.network.chat.Component.literal(", ").append(parts.get(i)));
        }
        return joined;
    }

    /**
     * The value is passed as the argument either way; only a value of exactly 1 selects the
     * singular key.
     */
    private static Component blocks(int value, String many, String one) {
        return JeiText.tr(value == 1 ? one : many, value);
    }

    /**
     * Values from 1 to 12 become words, so 3 reads "refinery.n.3"; zero, negative numbers and
     * values of 13 or more fall back to plain digits.
     */
    private static Component number(int value) {
        return value >= 1 && value <= WORDS.size()
                ? JeiText.tr(WORDS.get(value - 1))
                : net.minecraft.network.chat.Component.literal(Integer.toString(value));
    }

    /**
     * The three size entries are passed as three separate arguments, followed by the total block
     * count.
     */
    static Component summary() {
        int[] size = RefinerySheet.size();
        return JeiText.tr("refinery.summary", size[0], size[1], size[2], RefinerySheet.blocks());
    }
}
