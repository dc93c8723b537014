// Stand-in for the Mekanism mod: a machine's owner and security mode.
package mekanism.common.tile.component;

import java.util.UUID;
import mekanism.api.security.SecurityMode;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableEnum;
import mekanism.common.inventory.container.sync.SyncableValue;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import org.jetbrains.annotations.Nullable;

public class TileComponentSecurity implements ITileComponent {
    private final TileEntityMekanism tile;
    @Nullable
    private UUID ownerUUID;
    private String ownerName = "";
    private SecurityMode securityMode = SecurityMode.PUBLIC;

    public TileComponentSecurity(TileEntityMekanism tile) {
        this.tile = tile;
        tile.addComponent(this);
    }

    @Nullable
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerUUID(@Nullable UUID ownerUUID, String ownerName) {
        this.ownerUUID = ownerUUID;
        this.ownerName = ownerName;
        tile.markForSave();
    }

    public SecurityMode getMode() {
        return securityMode;
    }

    public void setMode(SecurityMode mode) {
        this.securityMode = mode;
        tile.markForSave();
    }

    /** The owner and the mode reach the client's copy through the open menu (its private and trusted frequency lists follow the owner). */
    @Override
    public void trackForMainContainer(MekanismContainer container) {
        container.track(new SyncableValue<UUID>(this::getOwnerUUID, owner -> ownerUUID = owner) {
        });
        container.track(SyncableEnum.create(SecurityMode::byIndex, SecurityMode.PUBLIC, this::getMode, mode -> securityMode = mode));
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider provider) {
        CompoundTag security = tag.getCompound("componentSecurity");
        ownerUUID = security.hasUUID("owner") ? security.getUUID("owner") : null;
        ownerName = security.getString("ownerName");
        securityMode = security.contains("mode") ? SecurityMode.valueOf(security.getString("mode")) : SecurityMode.PUBLIC;
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider provider) {
        CompoundTag security = new CompoundTag();
        if (ownerUUID != null) {
            security.putUUID("owner", ownerUUID);
            security.putString("ownerName", ownerName);
        }
        security.putString("mode", securityMode.name());
        tag.put("componentSecurity", security);
    }
}
