// Stand-in for the Mekanism mod: the energy stored in an item's energy containers, as a data component.
package mekanism.common.attachments.containers.energy;

import com.mojang.serialization.Codec;
import java.util.List;

public record AttachedEnergy(List<Long> containers) {

    public static final AttachedEnergy EMPTY = new AttachedEnergy(List.of());
    public static final Codec<AttachedEnergy> CODEC = Codec.LONG.listOf().xmap(AttachedEnergy::new, AttachedEnergy::containers);

    public AttachedEnergy {
        containers = List.copyOf(containers);
    }

    public long get(int index) {
        return index < containers.size() ? containers.get(index) : 0L;
    }
}
