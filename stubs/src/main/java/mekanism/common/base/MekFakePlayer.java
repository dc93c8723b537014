// Stand-in for the Mekanism mod: a server player with no connection, placed at a machine to break or place blocks for it, optionally acting as the machine's owner.
package mekanism.common.base;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

public class MekFakePlayer extends ServerPlayer {

    private static final GameProfile PROFILE = new GameProfile(UUID.fromString("46383d58-0e96-4e1a-b31f-c4d0c5b5f00c"), "[Mekanism]");

    @Nullable
    private UUID emulatingUUID;

    private MekFakePlayer(ServerLevel level) {
        super(level.getServer(), level, PROFILE, ClientInformation.createDefault());
    }

    public static MekFakePlayer setupFakePlayer(ServerLevel level, double x, double y, double z) {
        MekFakePlayer player = new MekFakePlayer(level);
        player.emulatingUUID = null;
        player.setPos(x, y, z);
        return player;
    }

    public void setEmulatingUUID(@Nullable UUID uuid) {
        this.emulatingUUID = uuid;
    }

    @Override
    public UUID getUUID() {
        return emulatingUUID == null ? super.getUUID() : emulatingUUID;
    }

    public void cleanupFakePlayer(ServerLevel level) {
        emulatingUUID = null;
    }
}
