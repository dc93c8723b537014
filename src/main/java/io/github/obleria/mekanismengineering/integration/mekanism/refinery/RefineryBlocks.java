package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.common.Ids;
import io.github.obleria.mekanismengineering.common.refinery.PortRole;
import io.github.obleria.mekanismengineering.common.refinery.RefineryPortMode;
import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;
import io.github.obleria.mekanismengineering.common.refinery.block.InputPortBlock;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Which blocks each cell of the refinery template accepts, and how a block in a cell is classified.
 *
 * Blocks are resolved by id at first use.
 */
public final class RefineryBlocks {

    /** {@link #look} bits: the port role and whether the block is the cell's accelerator. */
    public static final int LOOK_ROLE = 0b011;
    /**
     * The role takes the two low bits (0 to 3, indexing ROLES); the accelerator bit sits above
     * them, so both can combine, e.g. an input port accelerator is 0b101.
     */
    public static final int LOOK_ACCELERATOR = 0b100;

    /** The block is the refinery module. */
    public static final int LOOK_MODULE = 0b1000;
    /** An input port on an items-only cell that is not in item mode. */
    public static final int LOOK_PORT_MODE = 0b1_0000;
    /** A block the cell will not take. */
    public static final int LOOK_WRONG = 0b10_0000;

    private RefineryBlocks() {
    }

    /** Holds the resolved blocks so registry reads happen only on first use. */
    private static final class Holder {

        /** Per template cell; an id that names no registered block fails here. */
        static final Block[][] ACCEPTED = new Block[120][];
        /**
         * Free cells, which include optional-module cells, also take air.
         */
        static final boolean[] FREE = new boolean[120];
        /**
         * Free cells on the template surface take any block, air included.
         */
        static final boolean[] ANYTHING = new boolean[120];
        /**
         * Resolved on the first touch of Holder; an unregistered id throws here and fails class
         * initialisation.
         */
        static final Block MODULE = block("mekanismengineering:ore_refinery_module_quantum");
        static final Block INPUT = block("mekanismengineering:ore_refinery_input_port");
        static final Block OUTPUT = block("mekanismengineering:ore_refinery_output_port");
        static final Block ENERGY = block("mekanismengineering:ore_refinery_energy_port");
        /** The accelerator a cell accepts, or null when it takes none. */
        static final Block[] ACCELERATOR = new Block[120];

        static {
            final List<RefineryTemplate.Cell> cells = RefineryTemplate.cells();
            // The template may have at most 120 cells, the size of these arrays; more would throw
            // during initialisation.
            for (int index = 0; index < cells.size(); index++) {
                final List<String> ids = RefineryTemplate.accepted(cells.get(index));
                ACCEPTED[index] = ids.stream().map(Holder::block).toArray(Block[]::new);
                FREE[index] = cells.get(index).rule() == RefineryTemplate.Rule.FREE || cells.get(index).rule() == RefineryTemplate.Rule.OPTIONAL_MODULE;
                ANYTHING[index] = cells.get(index).rule() == RefineryTemplate.Rule.FREE && RefineryTemplate.onSurface(cells.get(index));
                // Takes the first accepted id as the accelerator, so such a cell's accepted list
                // must be non-empty and list the accelerator first.
                ACCELERATOR[index] = cells.get(index).rule() == RefineryTemplate.Rule.ACCELERATOR_OR_CASING ? ACCEPTED[index][0] : null;
            }
        }

        private static Block block(final String id) {
            return BuiltInRegistries.BLOCK.getOptional(Ids.parse(id))
                  .orElseThrow(() -> new IllegalStateException("Unregistered block " + id));
        }
    }

    /** Indexed by the role bits of a {@link #look} value. */
    private static final PortRole[] ROLES = {null, PortRole.INPUT, PortRole.OUTPUT, PortRole.ENERGY};

    /**
     * Classifies the block at a template cell: {@link #LOOK_PORT_MODE}, {@link #LOOK_WRONG}, or the role, accelerator and
     * module bits of an accepted block.
     */
    public static int look(final int index, final BlockState state) {
        final Block block = state.getBlock();
        // The mode check comes before acceptance, so an input port in the wrong mode reports
        // LOOK_PORT_MODE, not LOOK_WRONG, even though the block itself is accepted.
        if (block == Holder.INPUT && RefineryTemplate.itemsOnly(index) && state.getValue(InputPortBlock.MODE) != RefineryPortMode.ITEMS) {
            return LOOK_PORT_MODE;
        }
        return takes(index, block, state) ? kind(index, block) : LOOK_WRONG;
    }

    private static boolean takes(final int index, final Block block, final BlockState state) {
        if (Holder.ANYTHING[index]) {
            return true;
        }
        for (final Block accepted : Holder.ACCEPTED[index]) {
            if (accepted == block) {
                return true;
            }
        }
        return Holder.FREE[index] && state.isAir();
    }

    private static int kind(final int index, final Block block) {
        // Values 1 to 3 match the ROLES indices; 0 means the block is not a port.
        int look = block == Holder.INPUT ? 1 : block == Holder.OUTPUT ? 2
              : block == Holder.ENERGY ? 3 : 0;
        // The null test keeps a null block from matching a cell that takes no accelerator.
        if (Holder.ACCELERATOR[index] == block && block != null) {
            look |= LOOK_ACCELERATOR;
        }
        // The module bit is independent of the role and accelerator bits.
        return block == Holder.MODULE ? look | LOOK_MODULE : look;
    }

    /** The port role encoded in a {@link #look} value. */
    public static PortRole roleOf(final int look) {
        // Masking drops the other bits, so only the role decides; 0 gives null.
        return ROLES[look & LOOK_ROLE];
    }

    static boolean isModule(final BlockState state) {
        return state.getBlock() == Holder.MODULE;
    }

    static PortRole portRole(final BlockState state) {
        final Block block = state.getBlock();
        return block == Holder.INPUT ? PortRole.INPUT : block == Holder.OUTPUT ? PortRole.OUTPUT
              : block == Holder.ENERGY ? PortRole.ENERGY : null;
    }

    /** True for an input port on an items-only cell that is not in item mode. */
    static boolean isEndPortOutOfItems(final int index, final BlockState state) {
        // The same test look makes before its acceptance check.
        return state.getBlock() == Holder.INPUT && RefineryTemplate.itemsOnly(index) && state.getValue(InputPortBlock.MODE) != RefineryPortMode.ITEMS;
    }

    static boolean isAccelerator(final int index, final BlockState state) {
        return Holder.ACCELERATOR[index] != null && Holder.ACCELERATOR[index] == state.getBlock();
    }

    /**
     * Whether the cell takes this block: any block on a free surface cell, otherwise a template fit.
     */
    public static boolean accepts(final int index, final BlockState state) {
        // A free surface cell returns true here without the port-mode check that look and
        // ofTemplate make.
        return Holder.ANYTHING[index] || ofTemplate(index, state);
    }

    /** Whether the block is one the template names for the cell, or air on a free cell. */
    public static boolean ofTemplate(final int index, final BlockState state) {
        final Block block = state.getBlock();
        // Unlike accepts, this ignores ANYTHING, so on a free surface cell only named blocks or
        // air pass.
        if (block == Holder.INPUT && RefineryTemplate.itemsOnly(index) && state.getValue(InputPortBlock.MODE) != RefineryPortMode.ITEMS) {
            return false;
        }
        for (final Block accepted : Holder.ACCEPTED[index]) {
            if (accepted == block) {
                return true;
            }
        }
        return Holder.FREE[index] && state.isAir();
    }
}
