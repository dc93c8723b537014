/*
 * Builds a plan in one pass. It clamps the size, fits the options, assigns a role id to every box
 * position and lets PlanPorts rewrite some positions into ports. It then counts roles into
 * PlanRole needs and walks the box to emit cells in build order, appending the master last.
 * orderSize, master and outward rely on the master being the final cell and on cells being offset
 * by the centring shift and the gap. The run and removal code read the cells in this order.
 */
package io.github.obleria.mekanismengineering.common.constructor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The expanded schematic, a pure function of the kind, size, gap and options. Cells run in build
 * order, master last.
 */
public final class StructurePlan {
  /**
   * Role id for turbine blades, which are added as a needed role derived from the rotors rather
   * than as cells.
   */
  public static final String BLADE_ROLE = "turbine_blade";
  /** Default air gap in front of the frame. */
  public static final int DEFAULT_GAP = 1;

  public static final int MAX_GAP = 16;

  private final StructureKind kind;
  private final StructureKind.Dims dims;
  private final List<PlanCell> cells;
  private final List<PlanRole> roles;
  private final int gap;
  private final PlanOptions options;
  /**
   * For each port in port order, its position in cells; cell() fills this in during the walk.
   */
  private final int[] portCells; // cell index of each placed port
  private final Map<String, Integer> blocks;

  private StructurePlan(
      StructureKind kind, StructureKind.Dims dims, int gap, List<PlanCell> cells,
      List<PlanRole> roles, PlanOptions options, int[] portCells) {
    this.kind = kind;
    this.dims = dims;
    this.gap = gap;
    this.cells = Collections.unmodifiableList(cells);
    this.roles = Collections.unmodifiableList(roles);
    this.options = options;
    this.portCells = portCells;
    Map<String, Integer> needs = new LinkedHashMap<>();
    for (PlanRole role : roles) {
      // Roles with zero need, such as air and free, are left out of the block list.
      if (role.need() > 0) needs.put(role.id(), role.need());
    }
    this.blocks = Collections.unmodifiableMap(needs);
  }

  public static StructurePlan of(StructureKind kind, int w, int h, int d) {
    return of(kind, w, h, d, DEFAULT_GAP);
  }

  public static int clampGap(int gap) {
    return Math.max(0, Math.min(MAX_GAP, gap));
  }

  public boolean sameBox(StructureKind kind, StructureKind.Dims dims, int gap) {
    return kind == this.kind
        && dims.w() == width()
        && dims.h() == height()
        && dims.d() == depth()
        && clampGap(gap) == this.gap;
  }

  public static StructurePlan of(StructureKind kind, int w, int h, int d, int gap) {
    return of(kind, w, h, d, gap, PlanOptions.defaults(kind));
  }

  public static StructurePlan of(
      StructureKind kind, int w, int h, int d, int gap, PlanOptions requested) {
    // front is the z offset of the nearest row, the gap plus one, so gap 1 puts the frame's near
    // side at z=2.
    int front = clampGap(gap) + 1;
    StructureKind.Dims dims = kind.clamp(w, h, d);
    PlanOptions options = requested.fit(kind, dims);
    int[] master = PlanLayouts.masterAt(kind, dims.w(), dims.h(), dims.d());
    int masterAt = PlanPorts.index(dims, master[0], master[1], master[2]);
    String masterRole = PlanLayouts.masterRole(kind);

    // Flat index at = x + w*z + w*d*y, so x varies fastest, then z, then y. For example, with w=3
    // and d=3, at=13 decodes to x=1, z=1, y=1.
    String[] ids = new String[dims.w() * dims.h() * dims.d()];
    for (int at = 0; at < ids.length; at++) {
      ids[at] =
          PlanLayouts.filled(
              PlanLayouts.roleAt(
                  kind,
                  dims.w(),
                  dims.h(),
                  dims.d(),
                  at % dims.w(),
                  at / (dims.w() * dims.d()),
                  (at / dims.w()) % dims.d()),
              options);
    }
    int[] ports = PlanPorts.apply(kind, dims, options, ids);

    Map<String, Integer> counts = new LinkedHashMap<>();
    // The master role is counted once for the master position and the role at that index is
    // skipped, so the master replaces it in the tally.
    counts.merge(masterRole, 1, Integer::sum);
    for (int at = 0; at < ids.length; at++) {
      if (at != masterAt) counts.merge(ids[at], 1, Integer::sum);
    }
    Map<String, PlanRole> byId = new LinkedHashMap<>();
    List<PlanRole> roles = new ArrayList<>();
    counts.forEach(
        (id, count) -> {
          PlanRole role =
              PlanLayouts.role(id, options)
                  .withNeed("air".equals(id) || "free".equals(id) ? 0 : count);
          byId.put(id, role);
          roles.add(role);
        });
    PlanRole rotor = byId.get("turbine_rotor");
    if (rotor != null) {
      // Blades needed are rotors times blades per rotor; for example, 4 rotors with 2 blades each
      // need 8 blades.
      roles.add(PlanLayouts.role(BLADE_ROLE).withNeed(rotor.need() * rotor.blades()));
    }

    List<PlanCell> cells = new ArrayList<>(ids.length);
    int[] portCells = new int[ports.length];
    int[] modes = new int[ports.length];
    for (int port = 0; port < modes.length; port++) {
      // -1 marks a port whose mode is not configurable.
      modes[port] = kind.modesConfigurable() ? options.mode(port) : -1;
    }
    // Cells are centred on x=0 and pushed out along z by front cells.
    walk(
        dims,
        master,
        (x, y, z) -> {
          int at = PlanPorts.index(dims, x, y, z);
          cells.add(
              cell(dims, front, x, y, z, byId.get(ids[at]), false, portCells, ports, at, modes,
                  cells.size()));
        });
    // The master is appended after the walk, which skips it, so it is always the last cell;
    // orderSize and master() depend on this.
    cells.add(
        cell(
            dims, front, master[0], master[1], master[2], byId.get(masterRole), true, portCells,
            ports, masterAt, modes, cells.size()));
    return new StructurePlan(
        kind, dims, front - 1, List.copyOf(cells), List.copyOf(roles), options, portCells);
  }

  private static PlanCell cell(
      StructureKind.Dims dims, int front, int x, int y, int z, PlanRole role, boolean master,
      int[] portCells, int[] ports, int at, int[] modes, int position) {
    // A linear search maps this box index to its port slot and records the cell's list position in
    // portCells; non-port cells keep mode -1.
    int mode = -1;
    for (int i = 0; i < ports.length; i++) {
      if (ports[i] == at) {
        mode = modes[i];
        portCells[i] = position;
        break;
      }
    }
    // x is shifted to centre the box: for w=5 the shift is 2, giving dx from -2 to 2; for w=4 it
    // is 1, giving -1 to 2.
    return new PlanCell(x - (dims.w() - 1) / 2, y, front + z, role, master, mode);
  }

  /** Build order: bottom up, each row serpentine, the master skipped. */
  private static void walk(StructureKind.Dims dims, int[] master, Visit visit) {
    // Even z rows run x upward and odd rows downward. With w=3, row z=0 visits x 0,1,2 and row z=1
    // visits 2,1,0, so consecutive cells stay adjacent.
    int perLayer = dims.w() * dims.d();
    for (int i = 0; i < perLayer * dims.h(); i++) {
      int along = i % dims.w();
      int z = (i / dims.w()) % dims.d();
      int x = z % 2 == 0 ? along : dims.w() - 1 - along;
      int y = i / perLayer;
      if (x == master[0] && y == master[1] && z == master[2]) continue; // added last
      visit.at(x, y, z);
    }
  }

  public PlanOptions options() {
    return options;
  }

  public int portCount() {
    return portCells.length;
  }

  public PlanCell portCell(int port) {
    return cells.get(portCells[port]);
  }

  public int[] portsByMode() {
    int[] counts = new int[kind.portModes()];
    for (int port = 0; port < portCells.length; port++) {
      // Modes at or beyond the kind's mode count are folded into the last bucket.
      counts[Math.min(counts.length - 1, options.mode(port))]++;
    }
    return counts;
  }

  public Map<String, Integer> blocks() {
    return blocks;
  }

  public int gap() {
    return gap;
  }

  public StructureKind kind() {
    return kind;
  }

  public int width() {
    return dims.w();
  }

  public int height() {
    return dims.h();
  }

  public int depth() {
    return dims.d();
  }

  /** The outward face of a cell within the box. */
  public PlanFace outward(PlanCell cell) {
    // Undoes the offsets from cell() by adding back the centring shift and subtracting gap+1,
    // which recovers box coordinates.
    return PlanFace.outward(
        dims.w(), dims.h(), dims.d(), cell.dx() + (dims.w() - 1) / 2, cell.dy(),
        cell.dz() - gap - 1);
  }

  public List<PlanCell> cells() {
    return cells;
  }

  public int orderSize() {
    // Number of cells before the master, which is how many the final check reads.
    return cells.size() - 1;
  }

  public PlanCell master() {
    return cells.get(cells.size() - 1);
  }

  public List<PlanRole> roles() {
    return roles;
  }

  public PlanRole role(String id) {
    // A linear search that returns null for an unknown id, including the blade role when the plan
    // has no rotor.
    for (PlanRole role : roles) {
      if (role.id().equals(id)) return role;
    }
    return null;
  }

  @FunctionalInterface
  private interface Visit {
    void at(int x, int y, int z);
  }
}
