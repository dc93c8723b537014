// Stand-in for the Mekanism mod: a logistical transporter, which takes item stacks into its travelling contents.
package mekanism.common.content.network.transmitter;

import mekanism.api.text.EnumColor;
import mekanism.common.lib.inventory.TransitRequest;
import mekanism.common.lib.inventory.TransitRequest.TransitResponse;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;

/**
 * Acceptor and network types are Object here, where Mekanism uses item handlers and an inventory
 * network.
 */
public abstract class LogisticalTransporterBase extends Transmitter<Object, Object, LogisticalTransporterBase> {

    @Nullable
    private EnumColor color;

    protected LogisticalTransporterBase(BlockEntity tile) {
        super(tile);
    }

    @Nullable
    public EnumColor getColor() {
        return color;
    }

    public void setColor(@Nullable EnumColor color) {
        this.color = color;
    }

    public abstract TransitResponse insert(BlockEntity outputter, BlockPos outputterPos, TransitRequest request, @Nullable EnumColor color, boolean doEmit, int min);
}
