/*
 * A recipe condition tied to the overclocker config switch, plus a check that reloads server
 * resources when loaded recipes no longer match the overclocker or forge switches.
 */
package io.github.obleria.mekanismengineering.recipe;

import com.mojang.serialization.MapCodec;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.config.ServerConfig;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.conditions.ICondition;

public final class OverclockerEnabledCondition implements ICondition {

    public static final OverclockerEnabledCondition INSTANCE = new OverclockerEnabledCondition();
    /**
     * The unit codec reads no fields and always yields INSTANCE.
     */
    public static final MapCodec<OverclockerEnabledCondition> MAP_CODEC = MapCodec.unit(INSTANCE).stable();

    private static final String RECIPE = "basic_time_overclocker";

    private OverclockerEnabledCondition() {
    }

    @Override
    public boolean test(IContext context) {
        return ServerConfig.get(ServerConfig.OVERCLOCKER_ENABLED);
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return MAP_CODEC;
    }

    public static boolean recipeLoaded(MinecraftServer server) {
        return server.getRecipeManager().byKey(MekanismEngineering.rl(RECIPE)).isPresent();
    }

    /**
     * Reloads when the overclocker is off but its recipe is loaded, or when any forge family is
     * stale, and keeps the currently selected packs. It returns whether a reload started. A switch
     * that is on but whose recipe is missing does not trigger a reload.
     */
    public static boolean reloadIfStale(MinecraftServer server) {
        boolean overclockerStale = !ServerConfig.get(ServerConfig.OVERCLOCKER_ENABLED) && recipeLoaded(server);
        if (!overclockerStale && !ForgeEnabledCondition.stale(server)) {
            return false;
        }

        server.reloadResources(server.getPackRepository().getSelectedIds());
        return true;
    }
}
