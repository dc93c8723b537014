// Stand-in for Minecraft: an enchantment (data-driven; only its identity matters here).
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
