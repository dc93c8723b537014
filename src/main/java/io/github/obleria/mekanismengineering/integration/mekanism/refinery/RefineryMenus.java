package io.github.obleria.mekanismengineering.integration.mekanism.refinery;

import io.github.obleria.mekanismengineering.EngineeringLang;

import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Shared menu-button ids and helpers for the refinery controller's sheets: the validity test every
 * sheet runs and the way one sheet opens another.
 */
public final class RefineryMenus {

    /** Menu-button ids. The container answers to these numbers, so they are its wire format. */
    public static final int OPEN_BUFFERS = 0;

    /**
     * Ids must stay distinct. Level-cap ids run upward from LEVEL_CAP_FIRST, so level 5 takes 12
     * and a sixth level would land on MODULE_OFF's 13.
     */
    public static final int OPEN_HOME = 1;
    public static final int ALWAYS_RUN_OFF = 2;
    public static final int ALWAYS_RUN_ON = 3;
    public static final int OPEN_STATS = 4;

    /** The first level-cap button id; level 1 maps to this id, each further level to the next. */
    public static final int LEVEL_CAP_FIRST = 8;

    public static final int OPEN_MODULE = 5;
    public static final int DESTINATION_QUANTUM = 6;
    public static final int DESTINATION_QIO = 7;

    /**
     * Level 1 gives 8 and level 3 gives 10. Level 0 or below falls under 8, into the other
     * buttons' ids.
     */
    public static int levelCapButton(int level) {
        return LEVEL_CAP_FIRST + level - 1;
    }

    public static final int MODULE_OFF = 13;
    public static final int MODULE_ON = 14;

    /** How far, in blocks, a player may be from the controller and still use its menus. */
    public static final double REACH = 16.0;

    private RefineryMenus() {}

    /**
     * The test a menu runs before it lets anyone act: the player is alive, the controller still exists,
     * both are in the same level, and the player is within {@link #REACH}.
     */
    static boolean valid(TileEntityRefineryController tile, Player player) {
        // The same-level check comes before the distance, so a player in another dimension is
        // never measured against this position.
        return player.isAlive() && !tile.isRemoved() && player.level() == tile.getLevel()
                && withinReach(tile, player);
    }

    public static boolean withinReach(TileEntityRefineryController tile, Player player) {
        // Squared distances avoid a square root. A reach of 16 allows up to 256, measured to the
        // block's centre.
        return player.distanceToSqr(Vec3.atCenterOf(tile.getBlockPos())) <= REACH * REACH;
    }

    /** Opens a sheet of the given type for this controller. */
    static void open(
            ServerPlayer player,
            ContainerTypeRegistryObject<? extends MekanismTileContainer<TileEntityRefineryController>>
                    type,
            TileEntityRefineryController tile) {
        // The controller's position goes with the open request, so the receiving side can find the
        // same tile.
        player.openMenu(
                type.getProvider(EngineeringLang.REFINERY_TITLE, tile, false),
                buffer -> buffer.writeBlockPos(tile.getBlockPos()));
    }
}
