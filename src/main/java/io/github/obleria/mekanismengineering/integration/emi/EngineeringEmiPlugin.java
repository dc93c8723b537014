/*
 * Acts as the entry point EMI finds through the annotation. Its register call passes the registry
 * to five fixed hooks through EmiHooks.runAll, so a hook that throws is logged by logFailure and
 * the hooks after it still run.
 */
package io.github.obleria.mekanismengineering.integration.emi;

import com.mojang.logging.LogUtils;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;

import io.github.obleria.mekanismengineering.integration.emi.forge.ForgeEmi;
import io.github.obleria.mekanismengineering.integration.emi.info.InfoEmi;
import io.github.obleria.mekanismengineering.integration.emi.overclocker.OverclockerEmi;
import io.github.obleria.mekanismengineering.integration.emi.petro.PetrogenicEmi;
import io.github.obleria.mekanismengineering.integration.emi.refinery.RefineryEmi;

import java.util.List;

/**
 * EMI entrypoint of the mod.
 */
@EmiEntrypoint
public final class EngineeringEmiPlugin implements EmiPlugin {

    /**
     * Hooks run in the order of this list, forge first and overclocker last, and each name is what
     * runAll records when that hook fails.
     */
    private static final List<EmiHooks.Hook<EmiRegistry>> HOOKS = List.of(
            new EmiHooks.Hook<>("forge", ForgeEmi::register),
            new EmiHooks.Hook<>("petro", PetrogenicEmi::register),
            new EmiHooks.Hook<>("refinery", RefineryEmi::register),
            new EmiHooks.Hook<>("info", InfoEmi::register),
            new EmiHooks.Hook<>("overclocker", OverclockerEmi::register));

    @Override
    public void register(EmiRegistry registry) {
        // The list of failed names that runAll returns is not kept, because each failure has
        // already been logged through logFailure as it happened.
        EmiHooks.runAll(registry, HOOKS, EngineeringEmiPlugin::logFailure);
    }

    private static void logFailure(Throwable cause) {
        LogUtils.getLogger()
                .error("A hook of the EMI plugin of Mekanism: Engineering failed; the other hooks went on", cause);
    }
}
