// Stand-in for Minecraft: the biped model with its arm poses.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.IArmPoseTransformer;

public class HumanoidModel<T extends LivingEntity> {
    public final ModelPart rightArm = new ModelPart();
    public final ModelPart leftArm = new ModelPart();

    public enum ArmPose {
        EMPTY,
        ITEM,
        BLOCK,
        BOW_AND_ARROW,
        THROW_SPEAR,
        CROSSBOW_CHARGE,
        CROSSBOW_HOLD,
        SPYGLASS,
        TOOT_HORN,
        BRUSH;

        ArmPose() {
        }

        /** The constructor NeoForge's enum extensions build an added pose with; nothing is drawn, so it keeps no arm data. */
        ArmPose(boolean twoHanded, IArmPoseTransformer transformer) {
        }
    }
}
