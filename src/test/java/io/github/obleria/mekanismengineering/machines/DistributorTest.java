/*
 * Places an east-facing distributor and feeds it 40 cobblestone from the west with nothing behind
 * its outputs. It must report BLOCKED and keep all 40 in its buffer. Three more distributors are
 * then placed with their backs against its FRONT, LEFT and RIGHT faces. In weighted mode with
 * FRONT at weight 2, the 40 split 20/10/10.
 */
package io.github.obleria.mekanismengineering.machines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.common.distribution.DistributionMode;
import io.github.obleria.mekanismengineering.common.distribution.DistributorStatus;
import io.github.obleria.mekanismengineering.integration.mekanism.distributor.TileEntityDistributor;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import mekanism.api.RelativeSide;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The Precision Logistical Distributor splits its buffer across its output faces. */
class DistributorTest {

    @Test
    void weightedSplitAcrossOutputFacesAndNoDestinationBlocks() {
        ServerPlayer player = MachineWorld.player("distrib_user");
        BlockPos at = new BlockPos(7010, -60, 10);
        TileEntityDistributor distributor = MachineWorld.place(player, EngineeringBlocks.DISTRIBUTOR, at, Direction.EAST);
        // Mistake first: items but no machine behind any output face.
        assertEquals(0, MachineWorld.feed(at, Direction.WEST, new ItemStack(Items.COBBLESTONE, 40)));
        TestGame.get().tick(45);
        assertEquals(DistributorStatus.BLOCKED, distributor.getStatus());
        assertEquals(40, distributor.getBufferedCount());

        // Three receiving distributors, each with its input (back) against an output face.
        RelativeSide[] outs = {RelativeSide.FRONT, RelativeSide.LEFT, RelativeSide.RIGHT};
        TileEntityDistributor[] targets = new TileEntityDistributor[3];
        for (int i = 0; i < 3; i++) {
            // Turns the relative side into a world direction for an east-facing machine. The
            // target faces that same way, which puts its back against the source's output face.
            Direction away = outs[i].getDirection(Direction.EAST);
            targets[i] = MachineWorld.place(player, EngineeringBlocks.DISTRIBUTOR, at.relative(away), away);
        }
        distributor.setMode(DistributionMode.WEIGHTED);
        distributor.setWeight(RelativeSide.FRONT, 2);
        TestGame.get().tick(400);
        assertEquals(0, distributor.getBufferedCount());
        // 40 split at 2:1:1 gives 20, 10 and 10. The split checked below implies LEFT and RIGHT
        // are at weight 1.
        assertEquals(20, targets[0].getBufferedCount());
        assertEquals(10, targets[1].getBufferedCount());
        assertEquals(10, targets[2].getBufferedCount());
        assertEquals(20, distributor.getDelivered(RelativeSide.FRONT));
        // With the buffer empty, either IDLE or ACTIVE is accepted.
        assertTrue(distributor.getStatus() == DistributorStatus.IDLE || distributor.getStatus() == DistributorStatus.ACTIVE);
    }
}
