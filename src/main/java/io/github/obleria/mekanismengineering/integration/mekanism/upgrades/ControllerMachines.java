package io.github.obleria.mekanismengineering.integration.mekanism.upgrades;

import io.github.obleria.mekanismengineering.integration.mekanism.WorldRights;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.tile.component.TileComponentUpgrade;
import mekanism.common.tile.interfaces.IUpgradeTile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves the controller's index into the machines it may actually touch. Every check is made
 * against the world as it is now rather than remembered.
 */
final class ControllerMachines {

    private ControllerMachines() {
    }

    /**
     * Keeps a position only if it resolves for the owner, the actor may use it, and no other
     * controller holds it. The final block-entity lookup runs only after component has already
     * confirmed the position is loaded.
     */
    static List<IUpgradeTile> reachable(ServerLevel level, UpgradeControllerCore controller, ControllerIndex.Entry entry, UUID actor) {
        List<IUpgradeTile> out = new ArrayList<>();
        WorldRights ownerRights = controller.ownerRights;
        WorldRights actorRights  = controller.actorRights;
        entry.forEachPosition(pos -> {
            if (component(level, pos, entry.id(), controller.getOwnerUUID(), ownerRights) != null
                    && actorMayReach(level, pos, actor, actorRights)
                    && !ControllerClaims.heldByAnother(level, pos, controller.getBlockPos())
                    && level.getBlockEntity(BlockPos.of(pos)) instanceof IUpgradeTile tile) {
                out.add(tile);
            }
        });
        return out;
    }

    /**
     * Asks the actor's rights, as capped by cap, for USE at the machine itself and not at the
     * controller.
     */
    static boolean actorMayReach(ServerLevel level, long pos, UUID actor, WorldRights cap) {
        BlockPos machine = BlockPos.of(pos);
        return cap.at(level, machine, actor).permits(level, machine, WorldRights.Act.USE);
    }

    /**
     * Whether the actor may open the controller, as Mekanism's own security decides for the
     * controller's tile.
     */
    static boolean actorMayOpen(ServerLevel level, UpgradeControllerCore controller, UUID actor) {
        return IBlockSecurityUtils.INSTANCE.canAccess(actor, level, controller.getBlockPos(), controller);
    }

    /**
     * Null when the position is unloaded, holds no upgrade tile, has no upgrade support or
     * component, now holds a different block kind, or the owner lacks USE there. The owner may be
     * null and is passed on as it is.
     */
    @Nullable
    static TileComponentUpgrade component(ServerLevel level, long pos, ResourceLocation id, @Nullable UUID owner, WorldRights cap) {
        BlockPos machine = BlockPos.of(pos);
        // isLoaded is checked first, so an unloaded position is never looked up at all.
        if (!level.isLoaded(machine) || !(level.getBlockEntity(machine) instanceof IUpgradeTile tile)
                || !tile.supportsUpgrades() || tile.getComponent() == null) {
            return null;
        }
        // The block at the position must still be of the indexed kind, and the owner must be
        // allowed to use it.
        if (!id.equals(BuiltInRegistries.BLOCK.getKey(level.getBlockState(machine).getBlock()))
                || !cap.at(level, machine, owner).permits(level, machine, WorldRights.Act.USE)) {
            return null;
        }
        return tile.getComponent();
    }
}
