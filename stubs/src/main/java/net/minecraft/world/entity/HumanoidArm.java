// Stand-in for Minecraft: HumanoidArm, the left or right arm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
