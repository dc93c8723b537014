package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.screen.FrameCache;

import mekanism.api.Upgrade;
import mekanism.common.util.UpgradeUtils;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Renderable handles for ids coming off a server.
 *
 * <p>A row arrives as ids and is drawn many times a second, so each id is turned into a render
 * item or name once and reused.
 */
final class RowAssets {
    /**
     * Machines and their names share an id but are cached apart, so reading a name never builds an
     * ItemStack.
     */
    private final FrameCache<ResourceLocation, ItemStack> machines =
            new FrameCache<>(id -> new ItemStack(BuiltInRegistries.BLOCK.get(id)), 256);
    private final FrameCache<ResourceLocation, Component> names =
            new FrameCache<>(id -> BuiltInRegistries.BLOCK.get(id).getName(), 256);
    /**
     * Upgrade keys come from an enum, so this cache is sized far smaller than the block-id ones.
     */
    private final FrameCache<Upgrade, ItemStack> upgrades =
            new FrameCache<>(UpgradeUtils::getStack, 16);

    ItemStack machine(ResourceLocation id) {
        return machines.get(id);
    }

    Component machineName(ResourceLocation id) {
        return names.get(id);
    }

    ItemStack upgrade(Upgrade upgrade) {
        return upgrades.get(upgrade);
    }
}
