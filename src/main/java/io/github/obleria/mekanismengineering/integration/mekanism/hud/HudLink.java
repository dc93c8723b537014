package io.github.obleria.mekanismengineering.integration.mekanism.hud;

import java.util.UUID;
import java.util.function.Predicate;

/** One linked address as the HUD sees it. */
public record HudLink(
        /**
         * What the rows describe, as their cache dependency — a {@code FrequencyKey} for an inventory
         * frequency or for a gas link.
         */
        Object token,
        /** Whether a viewer may see the link. */
        Predicate<UUID> mayUse) {}
