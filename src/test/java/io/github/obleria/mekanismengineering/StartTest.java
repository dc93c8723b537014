/*
 * Starts the shared test game, then checks two things. It looks up a block, an item, a menu and a
 * recipe serializer under the mod's namespace, and it checks that the loaded mod reports version
 * 1.4.0.
 */
package io.github.obleria.mekanismengineering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void theStartRegistersTheModsContent() {
        // The first call in a run loads the game and starts its server, and later calls reuse it,
        // so the registries are full whichever test runs first.
        TestGame.get();
        ResourceLocation miner = MekanismEngineering.rl("quantum_digital_miner");
        assertTrue(BuiltInRegistries.BLOCK.containsKey(miner));
        assertTrue(BuiltInRegistries.ITEM.containsKey(MekanismEngineering.rl("guide_book")));
        // The menu is registered under the same name as the miner block.
        assertTrue(BuiltInRegistries.MENU.containsKey(miner));
        assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(MekanismEngineering.rl("quantum_miner_crafting")));
        assertEquals("1.4.0", TestGame.get().mods().stream()
                .filter(mod -> mod.getModId().equals(MekanismEngineering.MOD_ID)).findFirst().orElseThrow()
                .getModInfo().getVersion().toString());
    }
}
