// Stand-in for the Mekanism mod: a frequency (named shared channel) with owner, security mode and the block entities on it.
package mekanism.common.lib.frequency;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import mekanism.api.security.SecurityMode;
import mekanism.common.util.MekanismUtils;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;

public class Frequency {

    private final FrequencyType<?> type;
    private String name;
    @Nullable
    private UUID ownerUUID;
    private String ownerName;
    private SecurityMode securityMode = SecurityMode.PUBLIC;
    private boolean valid = true;
    private boolean removed;
    protected final Set<GlobalPos> activeCoords = new HashSet<>();

    public Frequency(FrequencyType<?> type, String name, @Nullable UUID owner, String ownerName, SecurityMode securityMode) {
        this.type = type;
        this.name = name;
        this.ownerUUID = owner;
        this.ownerName = ownerName;
        this.securityMode = securityMode;
    }

    public Frequency(FrequencyType<?> type, String name, @Nullable UUID owner, SecurityMode securityMode) {
        this(type, name, owner, owner == null ? "" : MekanismUtils.getLastKnownUsername(owner), securityMode);
    }

    public FrequencyType<?> getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Object getKey() {
        return name;
    }

    public FrequencyIdentity getIdentity() {
        return new FrequencyIdentity(getKey(), securityMode, ownerUUID);
    }

    public SecurityMode getSecurity() {
        return securityMode;
    }

    public boolean isPublic() {
        return securityMode == SecurityMode.PUBLIC;
    }

    @Nullable
    public UUID getOwner() {
        return ownerUUID;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public boolean ownerMatches(UUID player) {
        return Objects.equals(ownerUUID, player);
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void onRemove() {
        removed = true;
        valid = false;
    }

    public boolean update(BlockEntity tile) {
        return tile.getLevel() != null && activeCoords.add(GlobalPos.of(tile.getLevel().dimension(), tile.getBlockPos()));
    }

    public boolean onDeactivate(BlockEntity tile) {
        return tile.getLevel() != null && activeCoords.remove(GlobalPos.of(tile.getLevel().dimension(), tile.getBlockPos()));
    }

    public boolean tick() {
        return false;
    }

    public void write(CompoundTag tag) {
        tag.putString("name", name);
        if (ownerUUID != null) {
            tag.putUUID("owner", ownerUUID);
        }
        tag.putString("ownerName", ownerName);
        tag.putInt("security", securityMode.ordinal());
    }

    public void read(CompoundTag tag) {
        name = tag.getString("name");
        ownerUUID = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
        ownerName = tag.getString("ownerName");
        securityMode = SecurityMode.values()[tag.getInt("security")];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Frequency other && other.type == type && Objects.equals(other.getKey(), getKey())
              && other.securityMode == securityMode && Objects.equals(other.ownerUUID, ownerUUID);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type.getName(), getKey(), securityMode, ownerUUID);
    }

    public record FrequencyIdentity(Object key, SecurityMode securityMode, @Nullable UUID ownerUUID) {

        public static FrequencyIdentity load(FrequencyType<?> type, CompoundTag tag) {
            return type.getIdentitySerializer().load(tag);
        }
    }
}
