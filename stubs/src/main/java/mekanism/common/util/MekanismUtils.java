// Stand-in for the Mekanism mod: upgrade scaling of machine speed and energy, energy text, resources, small block helpers and
// players' last known names.
package mekanism.common.util;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import mekanism.api.Upgrade;
import mekanism.api.inventory.IInventorySlot;
import mekanism.api.math.MathUtils;
import mekanism.common.Mekanism;
import mekanism.common.config.MekanismConfig;
import mekanism.common.item.ItemConfigurator;
import mekanism.common.tile.interfaces.IUpgradeTile;
import mekanism.common.util.text.EnergyDisplay;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MekanismUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger("Mekanism");

    private MekanismUtils() {
    }

    public static ResourceLocation getResource(ResourceType type, String name) {
        return Mekanism.rl(type.getPrefix() + name);
    }

    public static Component getEnergyDisplayShort(long energy) {
        return EnergyDisplay.of(energy).getTextComponent();
    }

    private static int upgrades(IUpgradeTile tile, Upgrade upgrade) {
        return tile.supportsUpgrades() ? tile.getComponent().getUpgrades(upgrade) : 0;
    }

    private static double fraction(int upgrades, Upgrade upgrade) {
        return (double) upgrades / upgrade.getMax();
    }

    public static long getEnergyPerTick(IUpgradeTile tile, long def) {
        if (!tile.supportsUpgrades()) {
            return def;
        }
        double multiplier = MekanismConfig.general.maxUpgradeMultiplier.get();
        double exponent = 2 * fraction(upgrades(tile, Upgrade.SPEED), Upgrade.SPEED) - fraction(upgrades(tile, Upgrade.ENERGY), Upgrade.ENERGY);
        return MathUtils.clampToLong(def * Math.pow(multiplier, exponent));
    }

    public static long getMaxEnergy(IUpgradeTile tile, long def) {
        return tile.supportsUpgrades() ? getMaxEnergy(upgrades(tile, Upgrade.ENERGY), def) : def;
    }

    public static long getMaxEnergy(int energyUpgrades, long def) {
        return MathUtils.clampToLong(def * Math.pow(MekanismConfig.general.maxUpgradeMultiplier.get(), fraction(energyUpgrades, Upgrade.ENERGY)));
    }

    public static double getTicksD(IUpgradeTile tile, int def) {
        if (!tile.supportsUpgrades()) {
            return def;
        }
        return def * Math.pow(MekanismConfig.general.maxUpgradeMultiplier.get(), -fraction(upgrades(tile, Upgrade.SPEED), Upgrade.SPEED));
    }

    public static int getTicks(IUpgradeTile tile, int def) {
        return Math.max(1, (int) getTicksD(tile, def));
    }

    public static int redstoneLevelFromContents(long amount, long capacity) {
        if (amount <= 0 || capacity <= 0) {
            return 0;
        }
        return 1 + (int) ((double) amount / capacity * 14);
    }

    public static int redstoneLevelFromContents(List<IInventorySlot> slots) {
        if (slots.isEmpty()) {
            return 0;
        }
        float fullness = 0;
        boolean any = false;
        for (IInventorySlot slot : slots) {
            ItemStack stack = slot.getStack();
            if (!stack.isEmpty()) {
                fullness += (float) stack.getCount() / slot.getLimit(stack);
                any = true;
            }
        }
        return any ? 1 + (int) (fullness / slots.size() * 14) : 0;
    }

    public static boolean isLiquidBlock(Block block) {
        return block instanceof LiquidBlock;
    }

    public static void logMismatchedStackSize(long actual, long expected) {
        if (actual != expected) {
            LOGGER.error("Stack size changed by a different amount ({}) than requested ({}).", actual, expected, new Exception());
        }
    }

    /** The name the running server's profile cache knows for the player, or the id for a player never seen there. */
    public static String getLastKnownUsername(UUID uuid) {
        // Mekanism asks NeoForge's UsernameCache before the profile cache and gives a placeholder,
        // not the id, for an unknown player; this stub asks only the profile cache.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? uuid.toString() : server.getProfileCache().get(uuid).map(GameProfile::getName).orElse(uuid.toString());
    }

    public static boolean canUseAsWrench(ItemStack stack) {
        // Any non-empty configurator counts here whatever its mode, while Mekanism lets a
        // configurator act as a wrench only in its wrench mode.
        return !stack.isEmpty() && stack.getItem() instanceof ItemConfigurator;
    }

    public enum ResourceType {
        GUI("gui"),
        GUI_BUTTON("gui/button"),
        GUI_BAR("gui/bar"),
        GUI_GAUGE("gui/gauge"),
        GUI_HUD("gui/hud"),
        GUI_ICONS("gui/icons"),
        GUI_PROGRESS("gui/progress"),
        GUI_RADIAL("gui/radial"),
        GUI_SLOT("gui/slot"),
        GUI_TAB("gui/tabs"),
        SOUND("sound"),
        RENDER("render"),
        TEXTURE_BLOCKS("textures/block"),
        TEXTURE_ITEMS("textures/item"),
        MODEL("models"),
        INFUSE("infuse");

        private final String prefix;

        ResourceType(String prefix) {
            this.prefix = prefix;
        }

        public String getPrefix() {
            return prefix + "/";
        }
    }
}
