package io.github.obleria.mekanismengineering.quantumlink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.obleria.mekanismengineering.TestGame;
import io.github.obleria.mekanismengineering.integration.mekanism.chargepad.ChargepadContainer;
import io.github.obleria.mekanismengineering.integration.mekanism.chargepad.ChargepadModePayload;
import io.github.obleria.mekanismengineering.integration.mekanism.chargepad.TileEntityQuantumChargepad;
import io.github.obleria.mekanismengineering.integration.mekanism.quantum.QuantumSource;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;
import io.github.obleria.mekanismengineering.registry.ModItems;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.content.entangloporter.InventoryFrequency;
import mekanism.common.integration.energy.EnergyCompatUtils;
import mekanism.common.lib.frequency.FrequencyType;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** M5: the quantum chargepad charges the energy item of a player standing on it from its linked frequency. */
class ChargepadTest {

    @Test
    void padChargesThePlayersItemFromItsLinkedFrequency() {
        ServerPlayer player = TestGame.get().join("p6_pad");
        BlockPos at = new BlockPos(6030, -60, 10);
        TileEntityQuantumChargepad pad = Hands.place(player, EngineeringBlocks.QUANTUM_CHARGEPAD, at, TileEntityQuantumChargepad.class);
        Hands.use(player, at);
        ChargepadContainer menu = assertInstanceOf(ChargepadContainer.class, player.containerMenu);
        assertTrue(Hands.send(player, new ChargepadModePayload(menu.containerId, QuantumSource.QUANTUM)));
        assertEquals(QuantumSource.QUANTUM, pad.source());

        InventoryFrequency frequency = Hands.inventory("p6 pad", player);
        pad.setFrequency(FrequencyType.INVENTORY, Hands.publicName("p6 pad"), player.getUUID());
        ItemStack surveyor = new ItemStack(ModItems.COMPANION.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, surveyor);
        player.teleportTo(at.getX() + 0.5, at.getY() + 0.1, at.getZ() + 0.5);

        // no energy on the frequency: the pad says its supply is empty and charges nothing
        TestGame.get().tick(2);
        assertTrue(pad.reserveEmpty());
        assertEquals(0, energy(surveyor));

        frequency.storedEnergy.insert(5_000_000, Action.EXECUTE, AutomationType.EXTERNAL);
        TestGame.get().tick(3);
        long charged = energy(surveyor);
        assertTrue(charged > 0, "the surveyor in hand was charged");
        assertEquals(5_000_000 - charged, frequency.storedEnergy.getEnergy());
        assertTrue(pad.getActive());
    }

    private static long energy(ItemStack stack) {
        IStrictEnergyHandler handler = EnergyCompatUtils.getStrictEnergyHandler(stack);
        return handler.getEnergy(0);
    }
}
