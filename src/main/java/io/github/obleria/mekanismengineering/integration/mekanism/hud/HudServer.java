package io.github.obleria.mekanismengineering.integration.mekanism.hud;

import com.mojang.logging.LogUtils;

import io.github.obleria.mekanismengineering.common.hud.HudLines;
import io.github.obleria.mekanismengineering.common.hud.HudSnapshot;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The server side of the HUD: reads the rows a viewer may be shown from our
 * tiles and writes them into the sync data.
 */
public final class HudServer {
    private HudServer() {}

    /**
     * Reads one refinery part's HUD rows from the controller's module, or null
     * outside a server level.
     */
    @Nullable
    public static java.util.List<io.github.obleria.mekanismengineering.common.hud.HudRow> moduleRows(
            net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.player.Player viewer) {
        // Off the server this gives null, which callers can tell apart from an empty list of rows.
        if (!(level instanceof net.minecraft.server.level.ServerLevel server)) return null;
        // Null is the fallback handed over for a failed read, and the failure goes to
        // moduleUnreadable with this pos.
        return io.github.obleria.mekanismengineering.common.ForeignCall.get(
                HudServer::moduleLines, server, pos, viewer, null, HudServer::moduleUnreadable, pos);
    }

    /**
     * The module, read off the controller's permission: a controller the viewer
     * may not read shows only a restricted row.
     */
    private static java.util.List<io.github.obleria.mekanismengineering.common.hud.HudRow> moduleLines(
            net.minecraft.server.level.ServerLevel server, net.minecraft.core.BlockPos pos,
            net.minecraft.world.entity.player.Player viewer) {
        io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController controller =
                io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryLocator.controllerOf(server, pos);
        // The rights check applies only when a controller is found.
        if (controller != null && !HudAccess.block(controller, viewer)) {
            return HudLines.of(new io.github.obleria.mekanismengineering.common.hud.HudSnapshot.Restricted());
        }
        return HudLines.of(io.github.obleria.mekanismengineering.integration.mekanism.refinery.RefineryHud
                .module(server, pos, viewer.getUUID()));
    }

    private static void moduleUnreadable(net.minecraft.core.BlockPos pos, Throwable failure) {
        // CAUSE is the same key warnOnce uses, so once either path has warned, a later failure on
        // either path is not logged.
        if (io.github.obleria.mekanismengineering.common.WarnOnce.first(CAUSE)) {
            LOGGER.warn("A HUD could not read the refinery's module at {}; it shows nothing (said once)", pos, failure);
        }
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    /** The key under which a failed read is warned about only once. */
    private static final String CAUSE = "hud.read";

    /** The block-entity classes whose HUD rows are read here. */
    public static final java.util.List<Class<? extends net.minecraft.world.level.block.entity.BlockEntity>> TILES =
            java.util.List.of(
                    io.github.obleria.mekanismengineering.integration.mekanism.chargepad.TileEntityQuantumChargepad.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumEnergyReceiver.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityRadioactiveQuantumEntangloporter.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumNetworkController.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumFluidPump.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.pump.TileEntityQuantumDigitalPump.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.constructor.TileEntityPrecisionMultiblockConstructor.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicSynthesizer.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.petro.TileEntityPetrogenicPlant.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.distributor.TileEntityDistributor.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.upgrades.TileEntityUpgradeController.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.quantum.TileEntityQuantumDigitalMiner.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryController.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.refinery.TileEntityRefineryPort.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityAlloyForge.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityAlloyForgeFactory.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityRadiantForge.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy.TileEntityExoversalForge.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.TileEntityCircuitForge.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.forge.circuit.TileEntityCircuitForgeFactory.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityTimeOverclocker.class,
                    io.github.obleria.mekanismengineering.integration.mekanism.overclocker.TileEntityQuantumDigitalTimeOverclocker.class);

    /** The block classes the client-side HUD looks at. */
    public static final java.util.List<Class<? extends net.minecraft.world.level.block.Block>> CLIENT_BLOCKS =
            java.util.List.of(
                    mekanism.common.block.prefab.BlockTile.class,
                    io.github.obleria.mekanismengineering.common.refinery.block.FacingBlock.class);

    /** Mekanism's bounding block, which answers with its main tile's rows. */
    public static final Class<? extends net.minecraft.world.level.block.entity.BlockEntity> BOUNDING =
            mekanism.common.tile.TileEntityBoundingBlock.class;

    /** Writes the rows, or nothing. */
    public static void write(net.minecraft.nbt.CompoundTag data,
                             net.minecraft.world.level.block.entity.BlockEntity tile,
                             net.minecraft.world.entity.player.Player viewer) {
        // A bounding block shows the rows of the main tile it stands in for.
        net.minecraft.world.level.block.entity.BlockEntity main = main(tile);
        // A bounding block whose main tile cannot be found gives null, and nothing is written.
        java.util.List<io.github.obleria.mekanismengineering.common.hud.HudRow> rows =
                main == null ? null : rows(main, viewer);
        // Null leaves the tag untouched, so no HUD is sent. An empty list, from a silent source,
        // is still written.
        if (rows != null) data.put("mekanismengineering_hud",
                io.github.obleria.mekanismengineering.integration.hud.HudNbt.write(rows));
    }

    @Nullable
    private static net.minecraft.world.level.block.entity.BlockEntity main(
            net.minecraft.world.level.block.entity.BlockEntity tile) {
        // getMainTile is given the bounding block's own position.
        return tile instanceof mekanism.common.tile.TileEntityBoundingBlock bounding
                ? bounding.getMainTile(tile.getBlockPos()) : tile;
    }

    /**
     * The rows one viewer may be shown, or <b>null</b> for nothing at all — only
     * our own tiles, and only on the server.
     */
    @Nullable
    public static java.util.List<io.github.obleria.mekanismengineering.common.hud.HudRow> rows(
            net.minecraft.world.level.block.entity.BlockEntity tile, net.minecraft.world.entity.player.Player viewer) {
        net.minecraft.world.level.Level level = tile.getLevel();
        // These checks run before answer, whose cast to HudSource depends on isOurs having passed.
        // An unplaced or client-side tile never gets that far.
        if (level == null || level.isClientSide() || !isOurs(tile)) return null;
        return io.github.obleria.mekanismengineering.common.ForeignCall.get(
                HudServer::answer, level, tile, viewer, null, HudServer::warnOnce, tile);
    }

    /**
     * The source's rows for one viewer: none while it is silent, a restricted row
     * when the viewer lacks the rights, otherwise its snapshot, cached per viewer.
     */
    private static java.util.List<io.github.obleria.mekanismengineering.common.hud.HudRow> answer(
            net.minecraft.world.level.Level level, net.minecraft.world.level.block.entity.BlockEntity tile,
            net.minecraft.world.entity.player.Player viewer) {
        // This cast relies on rows having checked isOurs.
        HudSource source = (HudSource) tile;
        // Silence comes before any rights check, so even a permitted viewer gets an empty list,
        // not a restricted row.
        if (source.hudSilent()) return java.util.List.of();
        // The block's own rights first.
        if (!HudAccess.block(tile, viewer)) {
            return HudLines.of(new HudSnapshot.Restricted());
        }
        // Then the rights of the block whose state this tile shares, if any.
        net.minecraft.world.level.block.entity.BlockEntity holder = source.hudRightsHolder();
        // Each gate that fails gives the same restricted row, so the viewer cannot tell which
        // right was missing.
        if (holder != null && !HudAccess.block(holder, viewer)) {
            return HudLines.of(new HudSnapshot.Restricted());
        }
        HudLink link = source.hudLink();
        // The link gate is tested on the viewer's UUID, not on the block's rights.
        if (link != null && !link.mayUse().test(viewer.getUUID())) {
            return HudLines.of(new HudSnapshot.Restricted());
        }
        // The snapshot is built only through this supplier. The cache is keyed by level, viewer,
        // position and the link's token, which is null without a link.
        return HudCache.get(level, viewer.getUUID(), tile.getBlockPos(),
                link == null ? null : link.token(), tile, () -> HudLines.of(source.hudSnapshot()));
    }

    /** A HUD that failed to read its tile shows nothing, and says so once. */
    private static void warnOnce(net.minecraft.world.level.block.entity.BlockEntity tile, Throwable failure) {
        // This key is shared with the refinery module path, so only the first failure of either
        // kind is logged.
        if (!io.github.obleria.mekanismengineering.common.WarnOnce.first(CAUSE)) return;
        LOGGER.warn(io.github.obleria.mekanismengineering.common.LogText.format(
                "A HUD could not read {} at {}; it shows nothing (said once)",
                tile.getType(), tile.getBlockPos()), failure);
    }

    /** Whether a tile is a HUD source. */
    private static boolean isOurs(net.minecraft.world.level.block.entity.BlockEntity tile) {
        return tile instanceof HudSource;
    }
}
