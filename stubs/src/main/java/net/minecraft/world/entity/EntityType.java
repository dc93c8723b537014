// Stand-in for Minecraft: a kind of entity.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

public final class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", 0.25F, 0.25F);
    public static final EntityType<Player> PLAYER = new EntityType<>("player", 0.6F, 1.8F);

    private final String name;
    private final float width;
    private final float height;

    private EntityType(String name, float width, float height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getDescriptionId() {
        return "entity.minecraft." + name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
