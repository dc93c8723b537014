package io.github.obleria.mekanismengineering.constructor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.common.constructor.ConstructorCore;
import io.github.obleria.mekanismengineering.common.constructor.PlanCell;
import io.github.obleria.mekanismengineering.common.constructor.PlanOptions;
import io.github.obleria.mekanismengineering.common.constructor.PlanStock;
import io.github.obleria.mekanismengineering.common.constructor.StructureKind;
import io.github.obleria.mekanismengineering.common.constructor.StructurePlan;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Plan, port and stock rules, checked on the plan objects alone without a world.
 */
class ConstructorPlanTest {

    @Test
    void portsShapesAndTheStockFollowThePlanRules() {
        // Ports: too many asked for are capped at the wall places (one per face centre, the floor left out);
        // the master valve is port 0, so asking for none still keeps one.
        StructurePlan tank = StructurePlan.of(StructureKind.DYNAMIC_TANK, 3, 3, 3, 1, new PlanOptions(99, 0, 0));
        assertEquals(5, tank.portCount());
        assertEquals(tank.master(), tank.portCell(0));
        // A 3x3x3 shell has 26 cells (27 minus the centre): 5 valves and 21 tanks.
        assertEquals(Map.of("dynamic_valve", 5, "dynamic_tank", 21), tank.blocks());
        assertEquals(1, StructurePlan.of(StructureKind.DYNAMIC_TANK, 3, 3, 3, 1, new PlanOptions(0, 0, 0)).portCount());

        // Shapes: a boiler's middle column holds the elements on layer 1 and the disperser halfway up, air between;
        // the build order ends with the master, which stands on the front wall.
        StructurePlan boiler = StructurePlan.of(StructureKind.THERMOELECTRIC_BOILER, 3, 6, 3);
        // The middle column sits at dx 0, dz 3. Of the six layers (0 to 5), the elements are on 1,
        // the disperser on 3 and casing on the top.
        assertEquals("superheating_element", roleAt(boiler, 0, 1, 3));
        assertEquals("air", roleAt(boiler, 0, 2, 3));
        assertEquals("pressure_disperser", roleAt(boiler, 0, 3, 3));
        assertEquals("boiler_casing", roleAt(boiler, 0, 5, 3));
        assertTrue(boiler.cells().getLast().master());
        assertEquals(2, boiler.master().dz());

        // Stock: offers are held up to the role's need, items no role wants are refused.
        ConstructorCore core = new ConstructorCore();
        assertTrue(core.setPlan(StructureKind.DYNAMIC_TANK, 3, 3, 3));
        // 30 are offered and 25 are kept, which is the tank role's full need; the other 5 are
        // refused.
        assertEquals(25, core.offer("mekanism:dynamic_tank", 30));
        assertEquals(0, core.offer("minecraft:dirt", 1));
        // Only the valve is listed, since the tank role is already full.
        assertEquals(Map.of("dynamic_valve", 1), core.stock().missing());
        // Taking one out to place counts it as placed: no room for another until the placed one is released.
        PlanStock stock = new PlanStock(StructurePlan.of(StructureKind.DYNAMIC_TANK, 3, 3, 3).roles());
        // The valve role needs 1, so of 2 offered only 1 is held.
        assertEquals(1, stock.offer("mekanism:dynamic_valve", 2));
        assertTrue(stock.take("dynamic_valve"));
        assertFalse(stock.take("dynamic_valve"));
        // The taken valve still fills the role, so there is no room for another.
        assertEquals(0, stock.offer("mekanism:dynamic_valve", 1));
        stock.release("dynamic_valve");
        assertEquals(1, stock.offer("mekanism:dynamic_valve", 1));
        // A new kind sorts the held items into its roles; what it cannot use waits to be given back.
        assertTrue(core.setPlan(StructureKind.INDUCTION_MATRIX, 3, 3, 3));
        // The induction matrix has no role for dynamic tanks, so all 25 wait to be given back.
        assertEquals(Map.of("mekanism:dynamic_tank", 25), core.stock().toRemove());
        // At most what is waiting comes back: 25 of the 64 asked for.
        assertEquals(25, core.giveBack("mekanism:dynamic_tank", 64));
        assertEquals(Map.of(), core.stock().toRemove());
        assertEquals(0, core.giveBack("mekanism:dynamic_tank", 64));
    }

    /**
     * Fails, rather than returning null, when no cell stands at those offsets.
     */
    private static String roleAt(StructurePlan plan, int dx, int dy, int dz) {
        for (PlanCell cell : plan.cells()) {
            if (cell.dx() == dx && cell.dy() == dy && cell.dz() == dz) {
                return cell.role().id();
            }
        }
        throw new AssertionError("no cell at " + dx + " " + dy + " " + dz);
    }
}
