/*
 * A recipe load condition that lets a recipe load only while the server config switch for its
 * forge family is on. The family is read from a "forge" field by its serialized name. The static
 * stale check looks at each family for a disabled switch whose named recipe is still loaded, and
 * OverclockerEnabledCondition.reloadIfStale uses it to decide whether to reload.
 */
package io.github.obleria.mekanismengineering.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.config.ServerConfig;

import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.StringRepresentable;
import net.neoforged.neoforge.common.conditions.ICondition;

public record ForgeEnabledCondition(ForgeEnabledCondition.Family forge) implements ICondition {

    public static final MapCodec<ForgeEnabledCondition> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            StringRepresentable.fromEnum(Family::values).fieldOf("forge").forGetter(ForgeEnabledCondition::forge)
    ).apply(instance, ForgeEnabledCondition::new));

    @Override
    public boolean test(IContext context) {
        // The config is read each time test runs, so the result follows the current switch value.
        return forge.enabled();
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return MAP_CODEC;
    }

    /**
     * Each family carries its serialized name, a recipe path under this mod's namespace and a
     * supplier for its config switch.
     */
    public enum Family implements StringRepresentable {
        ALLOY("alloy", "alloy_forge", () -> ServerConfig.get(ServerConfig.ALLOY_FORGE_ENABLED)),
        CIRCUIT("circuit", "circuit_forge", () -> ServerConfig.get(ServerConfig.CIRCUIT_FORGE_ENABLED));

        private final String name;
        private final String recipe;
        private final BooleanSupplier switchOn;

        Family(String name, String recipe, BooleanSupplier switchOn) {
            this.name = name;
            this.recipe = recipe;
            this.switchOn = switchOn;
        }

        @Override
        public String getSerializedName() {
            return name;
        }

        public boolean enabled() {
            return switchOn.getAsBoolean();
        }

        /**
         * Looks up the recipe id that MekanismEngineering.rl builds from the family's recipe path.
         */
        public boolean recipeLoaded(MinecraftServer server) {
            return server.getRecipeManager().byKey(MekanismEngineering.rl(recipe)).isPresent();
        }

        /**
         * Matches the serialized name, not the enum constant name. An unknown name throws, and the
         * message lists the accepted names.
         */
        public static Family byName(String name) {
            for (Family family : values()) {
                if (family.name.equals(name)) {
                    return family;
                }
            }
            throw new IllegalArgumentException("Unknown forge family \"" + name + "\" (alloy or circuit)");
        }
    }

    /**
     * Returns true if any family is switched off while its recipe is still loaded, meaning the
     * loaded recipes no longer match the config.
     */
    public static boolean stale(MinecraftServer server) {
        for (Family family : Family.values()) {
            if (!family.enabled() && family.recipeLoaded(server)) {
                return true;
            }
        }
        return false;
    }
}
