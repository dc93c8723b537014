// Stand-in for the Mekanism mod: the cancellable event fired before a Mekanism teleport.
package mekanism.api.event;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class MekanismTeleportEvent extends Event implements ICancellableEvent {
    private final Player player;
    private final double targetX;
    private final double targetY;
    private final double targetZ;

    protected MekanismTeleportEvent(Player player, double targetX, double targetY, double targetZ) {
        this.player = player;
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
    }

    public Player getPlayer() {
        return player;
    }

    public static class PortableTeleporter extends MekanismTeleportEvent {
        private final ResourceKey<Level> targetDimension;
        private final ItemStack teleporter;
        private final long energyCost;

        public PortableTeleporter(Player player, BlockPos target, ResourceKey<Level> targetDimension, ItemStack teleporter, long energyCost) {
            super(player, target.getX() + 0.5, target.getY(), target.getZ() + 0.5);
            this.targetDimension = targetDimension;
            this.teleporter = teleporter;
            this.energyCost = energyCost;
        }
    }

    public static class GlobalTeleport extends MekanismTeleportEvent {
        private final ResourceKey<Level> targetDimension;

        public GlobalTeleport(Player player, double targetX, double targetY, double targetZ, ResourceKey<Level> targetDimension) {
            super(player, targetX, targetY, targetZ);
            this.targetDimension = targetDimension;
        }
    }
}
