package io.github.obleria.mekanismengineering.common.constructor;

import java.util.List;

/**
 * One block role of a plan: the block ids it accepts (the first is the one placed), how many
 * the plan needs, and the turbine blades each placed block carries.
 *
 * @param id       role id
 * @param accepted accepted block ids, preferred first; empty for the free role
 * @param need     blocks the plan needs
 * @param blades   blades carried per placed block
 */
public record PlanRole(String id, List<String> accepted, int need, int blades) {
    /** The role that clears its position. */
    static final String AIR = "air";
    /** The role that leaves its position as it is. */
    static final String FREE = "free";

    public PlanRole {
        accepted = List.copyOf(accepted);
    }

    /** The block placed for this role: the first accepted id, or air when none is listed. */
    public String block() {
        return accepted.isEmpty() ? "minecraft:air" : accepted.get(0);
    }

    /** Whether a block standing at the position fills this role; a free position takes anything. */
    public boolean accepts(String blockId) {
        return isFree() || accepted.contains(blockId);
    }

    public boolean isAir() {
        return AIR.equals(id);
    }

    public boolean isFree() {
        return FREE.equals(id);
    }

    public PlanRole withNeed(int need) {
        return new PlanRole(id, accepted, need, blades);
    }

    /**
     * Narrows a tiered role to the tier picked for the inside, an index into the accepted ids;
     * any other pick leaves it as it is.
     */
    public PlanRole tier(int inside) {
        return inside >= 0 && inside < accepted.size()
                ? new PlanRole(id, List.of(accepted.get(inside)), need, blades)
                : this;
    }
}
