package io.github.obleria.mekanismengineering.client;

import io.github.obleria.mekanismengineering.MekanismEngineering;
import io.github.obleria.mekanismengineering.registry.EngineeringBlocks;

import java.util.List;

import mekanism.common.registration.impl.BlockRegistryObject;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.IArmPoseTransformer;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * Carry pose for the items of the Quantum Digital Miner, Quantum Fluid Pump and Petrogenic
 * Synthesis Plant: both arms raised forward, so the held block sits in front of the player.
 */
@EventBusSubscriber(modid = MekanismEngineering.MOD_ID, value = Dist.CLIENT)
public final class CarryPose {

    /**
     * The boolean is the pose's two-handed flag; the transformer sets the arm angles each time the
     * pose is applied.
     */
    public static final EnumProxy<HumanoidModel.ArmPose> POSE = new EnumProxy<>(HumanoidModel.ArmPose.class, true,
            (IArmPoseTransformer) (model, entity, arm) -> {
                // Angles are in radians: -1.2 is about 69 degrees, raising both arms forward.
                model.rightArm.xRot = -1.2F;
                model.leftArm.xRot = -1.2F;
                // Mirrored signs angle the two arms symmetrically, by about 6 degrees each.
                model.rightArm.yRot = -0.1F;
                model.leftArm.yRot = 0.1F;
            });

    private CarryPose() {}

    @SubscribeEvent
    static void register(final RegisterClientExtensionsEvent event) {
        // One stateless instance is shared by all three items.
        final IClientItemExtensions carried = new IClientItemExtensions() {
            @Override
            public HumanoidModel.ArmPose getArmPose(final LivingEntity entity, final InteractionHand hand,
                    final ItemStack stack) {
                // The same pose is returned for either hand and any entity or stack.
                return POSE.getValue();
            }
        };
        // Only these three machine items get the carry pose.
        for (final BlockRegistryObject<?, ?> machine : List.of(
                EngineeringBlocks.QUANTUM_DIGITAL_MINER,
                EngineeringBlocks.QUANTUM_FLUID_PUMP,
                EngineeringBlocks.PETROGENIC_SYNTHESIS_PLANT)) {
            // An item can carry only one client extension; skip any that already has one.
            if (!event.isItemRegistered(machine.asItem())) {
                event.registerItem(carried, machine.asItem());
            }
        }
    }
}
