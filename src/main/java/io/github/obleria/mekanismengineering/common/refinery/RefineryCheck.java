package io.github.obleria.mekanismengineering.common.refinery;

import java.util.Arrays;

/**
 * Outcome of a check: whether the multiblock is formed, and if not, why.
 */
public sealed interface RefineryCheck permits RefineryCheck.Formed, RefineryCheck.Waiting, RefineryCheck.Failure {

    /** Lang keys shown for each failure reason. */
    String INCOMPLETE_KEY = "message.mekanismengineering.refinery.incomplete";
    String PORT_TAKEN_KEY = "message.mekanismengineering.refinery.port_taken";
    /** Waiting on chunks to arrive, not a problem with the build. */
    String WAITING_KEY = "message.mekanismengineering.refinery.waiting";
    String PORT_COUNT_KEY = "message.mekanismengineering.refinery.port_count";
    String PORT_MODE_KEY = "message.mekanismengineering.refinery.port_mode";
    String MODULE_PLACE_KEY = "message.mekanismengineering.refinery.module_place";
    String MODULE_COUNT_KEY = "message.mekanismengineering.refinery.module_count";
    String OVERLAP_KEY = "message.mekanismengineering.refinery.overlap";

    /** A formed structure with its detected ports. */
    record Formed(long[] ports, int inputs, boolean output,
                  int accelerators,
                  boolean module) implements RefineryCheck {
        /**
         * Copies the array so a caller that changes its own array afterwards cannot change this
         * result. A null array throws NullPointerException here.
         */
        public Formed {
            ports = ports.clone();
        }

        /** Slot of the output port within {@link #ports}, or {@code -1} when there is none. */
        public int outputIndex() {
            // The output is recorded right after the inputs, so with three inputs it sits at index
            // 3.
            return output ? inputs : -1;
        }

        /** The part taken by detected port {@code index}. Ports are recorded inputs first, output last. */
        public PortRole roleOf(int index) {
            // With inputs 2 and an output, indices 0 and 1 are INPUT, 2 is OUTPUT, and 3 and up
            // are ENERGY. Without an output, index 2 is already ENERGY.
            return index < inputs ? PortRole.INPUT : output && index == inputs ? PortRole.OUTPUT : PortRole.ENERGY;
        }

        /**
         * Hands out a copy for the same reason, so the stored ports cannot be changed from
         * outside.
         */
        public long[] ports() {
            return ports.clone();
        }

        /**
         * The generated equals would compare the array by reference, so two scans finding the same
         * ports would not be equal. This one compares the array contents and every other
         * component.
         */
        @Override
        public boolean equals(Object other) {
            return other instanceof Formed f && inputs == f.inputs && output == f.output
                    && accelerators == f.accelerators && module == f.module
                    && Arrays.equals(ports, f.ports);
        }

        @Override
        public int hashCode() {
            // Built from the same components equals reads, so equal results hash alike.
            int result = Arrays.hashCode(ports);
            result = 31 * result + inputs;
            result = 31 * result + Boolean.hashCode(output);
            result = 31 * result + accelerators;
            result = 31 * result + Boolean.hashCode(module);
            return result;
        }

        @Override
        public String toString() {
            return "Formed" + Arrays.toString(ports) + " inputs " + inputs
                    + (output ? " with the output port" : " without an output port")
                    + " accelerators " + accelerators
                    + (module ? " with the output module" : "");
        }
    }

    /**
     * Not formed, but only because the build reaches into chunks that have not loaded yet.
     *
     * @param chunkX the chunk column the reach is waiting on
     * @param chunkZ the chunk column the reach is waiting on
     */
    record Waiting(int chunkX, int chunkZ) implements RefineryCheck {}

    /** What is wrong, as a translation key. */
    enum Reason {
        /**
         * WRONG_BLOCK shows the incomplete message. WAITING_KEY has no Reason, since waiting is
         * its own result rather than a Failure.
         */
        WRONG_BLOCK(INCOMPLETE_KEY),
        PORT_TAKEN(PORT_TAKEN_KEY),
        PORT_COUNT(PORT_COUNT_KEY),
        PORT_MODE(PORT_MODE_KEY),
        MODULE_PLACE(MODULE_PLACE_KEY),
        MODULE_COUNT(MODULE_COUNT_KEY),
        OVERLAP(OVERLAP_KEY);

        private final String key;

        Reason(String key) {
            this.key = key;
        }

        public String key() {
            return key;
        }
    }

    /**
     * Why the scan stopped, and where.
     *
     * @param cell the template position that blocks the multiblock
     * @param x    world x of that position
     * @param y    world y of that position
     * @param z    world z of that position
     */
    record Failure(RefineryTemplate.Cell cell, Reason reason,
                   int x, int y, int z, long claimant) implements RefineryCheck {}
}
