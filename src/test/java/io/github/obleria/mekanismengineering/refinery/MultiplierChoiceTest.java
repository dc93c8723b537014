package io.github.obleria.mekanismengineering.refinery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.common.refinery.MultiplierChoice;
import io.github.obleria.mekanismengineering.common.refinery.MultiplierChoice.LevelState;

import org.junit.jupiter.api.Test;

/** How the refinery picks its level from the chemicals on hand (acid 1, water 2, HCl 4, oxygen 8), the cap and always-run. */
class MultiplierChoiceTest {

    /**
     * Every reagent bit set: 1 + 2 + 4 + 8 = 15.
     */
    private static final int ALL = 1 | 2 | 4 | 8;

    @Test
    void theLevelIsTheHighestTheChemicalsAllowUnderTheCap() {
        assertEquals(5, MultiplierChoice.choose(false, ALL, MultiplierChoice.DELIVERED, 5).level());
        MultiplierChoice.Choice capped = MultiplierChoice.choose(false, ALL, MultiplierChoice.DELIVERED, 3);
        assertEquals(3, capped.level());
        // The cap lowers the level but not readiness: x5 is still READY, it is only above the cap
        // of 3.
        assertEquals(LevelState.READY, capped.stateOf(5));
        assertTrue(capped.aboveCap(5));

        // No sulfuric acid: without always-run the refinery waits for x5 and names the acid; with it, it runs at x4.
        MultiplierChoice.Choice waiting = MultiplierChoice.choose(false, ALL & ~1, MultiplierChoice.DELIVERED, 5);
        assertTrue(waiting.waits());
        // missingForX5 gives the bit of the absent chemical, here the acid's 1.
        assertEquals(1, waiting.missingForX5());
        assertEquals(LevelState.WAITING, waiting.stateOf(5));
        assertEquals(4, MultiplierChoice.choose(true, ALL & ~1, MultiplierChoice.DELIVERED, 5).level());

        // Nothing on hand: always-run still enriches at x2, or smelts at x1 under a cap of 1.
        assertEquals(2, MultiplierChoice.choose(true, 0, MultiplierChoice.DELIVERED, 5).level());
        // A cap of 1 wins over always-run's x2 floor.
        assertEquals(1, MultiplierChoice.choose(true, 0, MultiplierChoice.DELIVERED, 1).level());
    }
}
