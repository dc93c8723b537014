// Stand-in for NeoForge: ICondition, a load condition a recipe or other data entry can carry.
package net.neoforged.neoforge.common.conditions;

import com.mojang.serialization.MapCodec;

public interface ICondition {
    boolean test(IContext context);

    MapCodec<? extends ICondition> codec();

    interface IContext {
    }
}
