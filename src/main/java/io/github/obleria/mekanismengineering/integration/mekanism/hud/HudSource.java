package io.github.obleria.mekanismengineering.integration.mekanism.hud;

import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;

import org.jetbrains.annotations.Nullable;

/**
 * A tile that tells the HUD what to show; the server decides its rows and the
 * client only draws them.
 */
public interface HudSource {

    /** The tile's state, read on the server. */
    HudSnapshot hudSnapshot();

    /**
     * Whether right now nobody should see this source's rows at all.
     */
    default boolean hudSilent() {
        // By default a source is never silent.
        return false;
    }

    /**
     * The block whose rights stand behind this tile's rows, or {@code null} when
     * the tile answers for itself. A tile that shares another's state shares its
     * permission too.
     */
    @org.jetbrains.annotations.Nullable
    default net.minecraft.world.level.block.entity.BlockEntity hudRightsHolder() {
        // Null means only the tile's own block rights are checked.
        return null;
    }

    /**
     * Who may be shown this source's rows — or null, when only the viewer's rights
     * on the tile's block count.
     */
    default @Nullable HudLink hudLink() {
        // Null skips the link gate, and the cache entry gets a null token.
        return null;
    }
}
