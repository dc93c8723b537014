/*
 * Turns a HUD icon into one item stack by looking it up in the item registry according to its
 * kind: an item id, an item tag or a mod namespace. Any miss yields air, so callers check for an
 * empty stack.
 */
package io.github.obleria.mekanismengineering.integration.hud;

import io.github.obleria.mekanismengineering.common.hud.HudIcon;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Resolves a HUD icon to the item stack drawn for it on the client; an empty stack means there is nothing to draw. */
public final class HudIcons {

    private HudIcons() {
    }

    public static ItemStack stack(HudIcon icon) {
        Item item = switch (icon.kind()) {
            case ITEM -> {
                // tryParse returns null instead of throwing for a malformed id, and that case maps
                // to air. A well-formed id that is not registered gets the registry's default
                // entry.
                ResourceLocation id = ResourceLocation.tryParse(icon.id());
                yield id == null ? Items.AIR : BuiltInRegistries.ITEM.get(id);
            }
            case TAG -> {
                ResourceLocation id = ResourceLocation.tryParse(icon.id());
                // Uses the first item the tag yields; a tag with no binding gives air.
                yield id == null ? Items.AIR : BuiltInRegistries.ITEM.getTag(TagKey.create(Registries.ITEM, id))
                        .flatMap(set -> set.stream().map(holder -> holder.value()).findFirst())
                        .orElse(Items.AIR);
            }
            // Picks the first item that the registry key set yields in the namespace equal to the
            // icon id, and gives air when that namespace has no items.
            case MOD -> BuiltInRegistries.ITEM.keySet().stream()
                    .filter(key -> key.getNamespace().equals(icon.id()))
                    .map(BuiltInRegistries.ITEM::get)
                    .findFirst().orElse(Items.AIR);
        };
        return new ItemStack(item);
    }
}
