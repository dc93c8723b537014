// Stand-in for the Mekanism mod: the configurator tool, whose mode is kept on the stack; in a configurating mode,
// a click on a side-configurable machine tells the face's data type and a sneak-click moves it to the next one; any other
// block answers through its configurable capability. In wrench mode a sneak-click reaches the block first.
package mekanism.common.item;

import mekanism.api.IConfigurable;
import mekanism.api.RelativeSide;
import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.interfaces.ISideConfiguration;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import mekanism.common.registries.MekanismDataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class ItemConfigurator extends Item {

    public ItemConfigurator(Item.Properties properties) {
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        TransmissionType transmission = getMode(context.getItemInHand()).getTransmission();
        // Rotate and empty modes also return PASS here, so in this stub they do nothing to the
        // clicked block, unlike Mekanism, where rotate mode turns the block and empty mode dumps
        // the machine's inventory.
        if (transmission == null) {
            return InteractionResult.PASS;
        }
        BlockEntity tile = context.getLevel().getBlockEntity(context.getClickedPos());
        ConfigInfo info = tile instanceof ISideConfiguration sided ? sided.getConfig().getConfig(transmission) : null;
        if (info == null) {
            return useConfigurable(context);
        }
        ISideConfiguration configurable = (ISideConfiguration) tile;
        if (context.getLevel().isClientSide) {
            return InteractionResult.SUCCESS;
        }
        Player player = context.getPlayer();
        RelativeSide side = RelativeSide.fromDirections(configurable.getDirection(), context.getClickedFace());
        DataType type = info.getDataType(side);
        if (player != null && player.isShiftKeyDown()) {
            if (!IBlockSecurityUtils.INSTANCE.canAccessOrDisplayError(player, context.getLevel(), context.getClickedPos(), tile)) {
                return InteractionResult.FAIL;
            }
            DataType next = configurable.getConfig().stepDataType(transmission, side, true);
            if (next != type) {
                // These chat lines are fixed English text built from enum names, whereas Mekanism
                // sends translated messages.
                player.displayClientMessage(Component.literal("Changed " + transmission.name().toLowerCase() + " side to " + next.name().toLowerCase()), true);
            }
        } else if (player != null) {
            player.displayClientMessage(Component.literal("Current " + transmission.name().toLowerCase() + " side: " + type.name().toLowerCase()), true);
        }
        return InteractionResult.SUCCESS;
    }

    /** A block without side configuration of that type answers through its configurable capability. */
    private static InteractionResult useConfigurable(UseOnContext context) {
        IConfigurable config = context.getLevel().getCapability(Capabilities.CONFIGURABLE, context.getClickedPos(), context.getClickedFace());
        Player player = context.getPlayer();
        if (config == null || player == null) {
            return InteractionResult.PASS;
        }
        return player.isShiftKeyDown() ? config.onSneakRightClick(player) : config.onRightClick(player);
    }

    @Override
    public boolean doesSneakBypassUse(ItemStack stack, LevelReader level, BlockPos pos, Player player) {
        return getMode(stack) == ConfiguratorMode.WRENCH;
    }

    public ConfiguratorMode getMode(ItemStack stack) {
        return stack.getOrDefault(MekanismDataComponents.CONFIGURATOR_MODE, ConfiguratorMode.CONFIGURATE_ITEMS);
    }

    public void setMode(ItemStack stack, ConfiguratorMode mode) {
        stack.set(MekanismDataComponents.CONFIGURATOR_MODE, mode);
    }

    public enum ConfiguratorMode {
        CONFIGURATE_ITEMS(TransmissionType.ITEM),
        CONFIGURATE_FLUIDS(TransmissionType.FLUID),
        CONFIGURATE_CHEMICALS(TransmissionType.CHEMICAL),
        CONFIGURATE_HEAT(TransmissionType.HEAT),
        CONFIGURATE_ENERGY(TransmissionType.ENERGY),
        EMPTY(null),
        ROTATE(null),
        WRENCH(null);

        @Nullable
        private final TransmissionType transmissionType;

        ConfiguratorMode(@Nullable TransmissionType transmissionType) {
            this.transmissionType = transmissionType;
        }

        public boolean isConfigurating() {
            return transmissionType != null;
        }

        @Nullable
        public TransmissionType getTransmission() {
            return transmissionType;
        }
    }
}
