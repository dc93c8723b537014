package io.github.obleria.mekanismengineering.common.constructor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The constructor's material stock. Items are held by id; each item belongs to the first role
 * listing it. Per role it counts what was taken out and placed, so a role has room for its need
 * less what is taken and held. Items no role wants wait to be removed; the retire list is what
 * the last verification found in the way.
 */
public final class PlanStock implements StockReading {
    /** The plan's roles by id, in plan order. */
    private final Map<String, PlanRole> roles = new LinkedHashMap<>();
    /** Held items: item id to count. */
    private final Map<String, Integer> held = new LinkedHashMap<>();
    /** Taken and placed: role id to count. */
    private final Map<String, Integer> taken = new LinkedHashMap<>();
    /** Items waiting to be handed back: item id to count. */
    private final Map<String, Integer> toRemove = new LinkedHashMap<>();
    /** Blocks found in the way: block id to count. */
    private final Map<String, Integer> toRetire = new LinkedHashMap<>();

    public PlanStock(List<PlanRole> roles) {
        for (PlanRole role : roles) {
            this.roles.putIfAbsent(role.id(), role);
        }
    }

    /** The role an item fills: the first one listing it, or null. */
    private String owner(String item) {
        for (PlanRole role : roles.values()) {
            if (role.accepted().contains(item)) {
                return role.id();
            }
        }
        return null;
    }

    private static void add(Map<String, Integer> counts, String key, int count) {
        if (count > 0) {
            counts.merge(key, count, Integer::sum);
        }
    }

    private static void remove(Map<String, Integer> counts, String key, int count) {
        int left = counts.getOrDefault(key, 0) - count;
        if (left > 0) {
            counts.put(key, left);
        } else {
            counts.remove(key);
        }
    }

    // Reading

    @Override
    public int room(String roleId) {
        PlanRole role = roles.get(roleId);
        return role == null ? 0 : Math.max(0, role.need() - taken(roleId) - held(roleId));
    }

    @Override
    public Map<String, Integer> missing() {
        Map<String, Integer> missing = new LinkedHashMap<>();
        for (PlanRole role : roles.values()) {
            int lack = room(role.id());
            if (lack > 0) {
                missing.put(role.id(), lack);
            }
        }
        return missing;
    }

    @Override
    public int held(String roleId) {
        int count = 0;
        for (Map.Entry<String, Integer> entry : held.entrySet()) {
            if (roleId.equals(owner(entry.getKey()))) {
                count += entry.getValue();
            }
        }
        return count;
    }

    @Override
    public int taken(String roleId) {
        return taken.getOrDefault(roleId, 0);
    }

    @Override
    public Map<String, Integer> heldItems() {
        return Collections.unmodifiableMap(held);
    }

    @Override
    public Map<String, Integer> takenCounts() {
        return Collections.unmodifiableMap(taken);
    }

    @Override
    public Map<String, Integer> toRemove() {
        return Collections.unmodifiableMap(toRemove);
    }

    @Override
    public Map<String, Integer> toRetire() {
        return Collections.unmodifiableMap(toRetire);
    }

    // Queries

    /** Whether an item for the role is held. */
    public boolean has(String roleId) {
        return peek(roleId).isPresent();
    }

    /** The held item the role would place next, preferring its first accepted id. */
    public Optional<String> peek(String roleId) {
        PlanRole role = roles.get(roleId);
        if (role != null) {
            for (String item : role.accepted()) {
                if (held.getOrDefault(item, 0) > 0 && roleId.equals(owner(item))) {
                    return Optional.of(item);
                }
            }
        }
        return Optional.empty();
    }

    // Taking and returning

    /** Takes one held item of the role out to be placed; false when none is held. */
    public boolean take(String roleId) {
        Optional<String> item = peek(roleId);
        if (item.isEmpty()) {
            return false;
        }
        remove(held, item.get(), 1);
        add(taken, roleId, 1);
        return true;
    }

    /** Forgets one placed block of the role, making room for another. */
    public void release(String roleId) {
        remove(taken, roleId, 1);
    }

    /** Holds as many of the items as their role has room for; returns how many were accepted. */
    public int offer(String item, int count) {
        String owner = owner(item);
        if (owner == null || count <= 0) {
            return 0;
        }
        int accepted = Math.min(count, room(owner));
        add(held, item, accepted);
        return accepted;
    }

    /** Hands back up to {@code count} of an item waiting for removal; returns how many. */
    public int giveBack(String item, int count) {
        int given = Math.max(0, Math.min(count, toRemove.getOrDefault(item, 0)));
        remove(toRemove, item, given);
        return given;
    }

    /** Takes up to {@code count} of a held item out of the stock; returns how many. */
    public int withdraw(String item, int count) {
        int given = Math.max(0, Math.min(count, held.getOrDefault(item, 0)));
        remove(held, item, given);
        return given;
    }

    // Lists

    public void toRemoveAdd(String item, int count) {
        add(toRemove, item, count);
    }

    public void setToRetire(Map<String, Integer> found) {
        toRetire.clear();
        found.forEach((block, count) -> add(toRetire, block, count));
    }

    // Restoring on load

    public void restoreHeld(String item, int count) {
        add(held, item, count);
    }

    public void restoreTaken(String roleId, int count) {
        add(taken, roleId, count);
    }

    public void restoreToRetire(String block, int count) {
        add(toRetire, block, count);
    }

    // Replanning

    /** Switches to a new plan's roles: the placed counts start over. */
    public void replan(List<PlanRole> next) {
        replan(next, false);
    }

    /**
     * Switches to a new plan's roles. The held items are sorted into the new roles as far as they
     * have room, the rest wait for removal; {@code keepTaken} keeps the placed counts of the roles
     * that stay.
     */
    public void replan(List<PlanRole> next, boolean keepTaken) {
        Map<String, Integer> before = new LinkedHashMap<>(held);
        held.clear();
        roles.clear();
        for (PlanRole role : next) {
            roles.putIfAbsent(role.id(), role);
        }
        if (keepTaken) {
            taken.keySet().retainAll(roles.keySet());
        } else {
            taken.clear();
        }
        before.forEach((item, count) -> toRemoveAdd(item, count - offer(item, count)));
    }
}
