package io.github.obleria.mekanismengineering.common.constructor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Port placement and the cell index maths of a plan. Ports go on the walls, front face first and
 * nearest the master first; where the port role is the master's own, the master is port 0. The
 * chosen modules are laid over the walls after the ports.
 */
final class PlanPorts {

    /** Faces in the order ports fill them: front, the two sides, back, then the roof. */
    private static final PlanFace[] FACE_ORDER = {
            PlanFace.NORTH, PlanFace.WEST, PlanFace.EAST, PlanFace.SOUTH, PlanFace.UP};

    private PlanPorts() {
    }

    /** The index of a cell in a plan's id array: x fastest, then z, then y. */
    static int index(StructureKind.Dims dims, int x, int y, int z) {
        return x + dims.w() * (z + dims.d() * y);
    }

    /** The most ports the kind can take at these dimensions, the master's own port included. */
    static int maxPorts(StructureKind kind, StructureKind.Dims dims) {
        if (PlanLayouts.portRole(kind) == null) {
            return 0;
        }
        int places = places(kind, dims).size() + (masterIsPort(kind) ? 1 : 0);
        return Math.min(PlanOptions.MAX_PORTS, places);
    }

    /**
     * Puts the options' ports and modules into {@code ids}.
     *
     * @return the id index of each port, in port order
     */
    static int[] apply(StructureKind kind, StructureKind.Dims dims, PlanOptions options, String[] ids) {
        String port = PlanLayouts.portRole(kind);
        if (port == null) {
            return new int[0];
        }
        List<Integer> places = places(kind, dims);
        int count = Math.max(0, Math.min(options.ports(), maxPorts(kind, dims)));
        int[] ports = new int[count];
        int next = 0;
        for (int i = 0; i < count; i++) {
            if (i == 0 && masterIsPort(kind)) {
                int[] master = PlanLayouts.masterAt(kind, dims.w(), dims.h(), dims.d());
                ports[i] = index(dims, master[0], master[1], master[2]);
            } else {
                ports[i] = places.get(next++);
                ids[ports[i]] = port;
            }
        }
        modules(kind, dims, options, ids, places.subList(next, places.size()), ports);
        return ports;
    }

    /**
     * Lays each chosen module: wall modules first, over the free side-wall places, then the
     * single-block ones on the next free places, then those behind the ports.
     */
    private static void modules(StructureKind kind, StructureKind.Dims dims, PlanOptions options, String[] ids,
                                List<Integer> free, int[] ports) {
        List<PlanModule> all = kind.modules();
        int single = 0;
        for (PlanModule.Place place : PlanModule.Place.values()) {
            for (int m = 0; m < all.size(); m++) {
                PlanModule module = all.get(m);
                if (!options.module(m) || module.place() != place) {
                    continue;
                }
                switch (place) {
                    case WALL -> {
                        for (int at : free) {
                            // Windows go on the side walls only.
                            if (at / (dims.w() * dims.d()) < dims.h() - 1) {
                                ids[at] = module.role();
                            }
                        }
                    }
                    case FACE -> {
                        if (single < free.size()) {
                            ids[free.get(single++)] = module.role();
                        }
                    }
                    case BEHIND_PORT -> {
                        for (int at : ports) {
                            int inward = inward(dims, at);
                            if (inward >= 0 && "air".equals(ids[inward])) {
                                ids[inward] = module.role();
                            }
                        }
                    }
                }
            }
        }
    }

    /** The cell behind a wall cell, one step into the box, or -1 when there is none. */
    private static int inward(StructureKind.Dims dims, int at) {
        int x = at % dims.w();
        int y = at / (dims.w() * dims.d());
        int z = (at / dims.w()) % dims.d();
        PlanFace face = PlanFace.outward(dims.w(), dims.h(), dims.d(), x, y, z);
        switch (face) {
            case WEST -> x++;
            case EAST -> x--;
            case NORTH -> z++;
            case SOUTH -> z--;
            case UP -> y--;
            case DOWN -> y++;
        }
        boolean inside = x >= 0 && x < dims.w() && y >= 0 && y < dims.h() && z >= 0 && z < dims.d();
        return inside ? index(dims, x, y, z) : -1;
    }

    /** Whether the master block is itself a port, and so the first one. */
    private static boolean masterIsPort(StructureKind kind) {
        String port = PlanLayouts.portRole(kind);
        return port != null && port.equals(PlanLayouts.masterRole(kind));
    }

    /**
     * The wall cells that may take a port, master excluded: casing on one face only, ordered by
     * face and then by distance from the master.
     */
    private static List<Integer> places(StructureKind kind, StructureKind.Dims dims) {
        int w = dims.w();
        int h = dims.h();
        int d = dims.d();
        String casing = PlanShapes.casing(kind);
        int[] master = PlanLayouts.masterAt(kind, w, h, d);
        List<int[]> found = new ArrayList<>();
        for (int y = 0; y < h; y++) {
            for (int z = 0; z < d; z++) {
                for (int x = 0; x < w; x++) {
                    boolean isMaster = x == master[0] && y == master[1] && z == master[2];
                    PlanFace face = PlanFace.outward(w, h, d, x, y, z);
                    int rank = rank(face);
                    if (!isMaster && rank >= 0 && casing != null
                            && casing.equals(PlanShapes.roleAt(kind, w, h, d, x, y, z))
                            && PlanShapes.portable(kind, w, h, d, x, y, z)) {
                        int distance = Math.abs(x - master[0]) + Math.abs(y - master[1]) + Math.abs(z - master[2]);
                        found.add(new int[] {rank, distance, index(dims, x, y, z)});
                    }
                }
            }
        }
        found.sort(Comparator.<int[]>comparingInt(place -> place[0])
                .thenComparingInt(place -> place[1])
                .thenComparingInt(place -> place[2]));
        List<Integer> places = new ArrayList<>(found.size());
        for (int[] place : found) {
            places.add(place[2]);
        }
        return places;
    }

    private static int rank(PlanFace face) {
        for (int i = 0; i < FACE_ORDER.length; i++) {
            if (FACE_ORDER[i] == face) {
                return i;
            }
        }
        return -1;
    }
}
