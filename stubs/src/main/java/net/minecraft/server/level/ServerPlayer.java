// Stand-in for Minecraft: a player on the server — its level, game mode, open menu and the messages sent to it; the
// client's player has its menus opened and closed, its inventory and its teleports, on the client too, as the packets do.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ServerPlayer extends net.minecraft.world.entity.player.Player implements CommandSource {
    private static final Logger LOGGER = LoggerFactory.getLogger("ServerPlayer");
    public final MinecraftServer server;
    private final ClientInformation clientInformation;
    private GameType gameType = GameType.SURVIVAL;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private int containerCounter;
    private long lastActionTime;
    private boolean disconnected;
    private int permissionLevel;
    private final List<Component> receivedMessages = new ArrayList<>();
    private net.minecraft.server.PlayerAdvancements advancements;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation clientInformation) {
        super(level, BlockPos.ZERO.above(level.getMinBuildHeight() + 8), 0.0F, profile);
        this.server = server;
        this.clientInformation = clientInformation;
        this.lastActionTime = System.currentTimeMillis();
        gameType.updatePlayerAbilities(getAbilities());
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ClientInformation clientInformation() {
        return clientInformation;
    }

    public GameType gameMode() {
        return gameType;
    }

    @Override
    public boolean isCreative() {
        return gameType == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameType == GameType.SPECTATOR;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    @Override
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    /** This player's advancement progress, listening to the server's advancements from the first call. */
    public net.minecraft.server.PlayerAdvancements getAdvancements() {
        if (advancements == null) {
            advancements = new net.minecraft.server.PlayerAdvancements(server.getAdvancements(), this);
        }
        return advancements;
    }

    /**
     * One tick of this player on the server: its items and cooldowns, then the open menu closes if it is no longer valid
     * for them (out of reach, its block gone, no access) or sends its changes; the client's player gets each inventory
     * slot that changed, and the selected slot, as the slot packets carry them.
     */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) {
            closeContainer();
        }
        containerMenu.broadcastChanges();
        if (isClients()) {
            syncClientInventory();
        }
    }

    /** The client's player gets each inventory slot that changed, and the selected slot. */
    private void syncClientInventory() {
        Inventory client = Minecraft.getInstance().player.getInventory();
        for (int slot = 0; slot < getInventory().getContainerSize(); slot++) {
            if (!ItemStack.matches(getInventory().getItem(slot), client.getItem(slot))) {
                client.setItem(slot, getInventory().getItem(slot).copy());
            }
        }
        client.selected = getInventory().selected;
    }

    // messages

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /** Kept and logged; the client connected as this player shows it, as the system chat packet hands it on. */
    public void sendSystemMessage(Component message, boolean overlay) {
        receivedMessages.add(message);
        LOGGER.info("[to {}] {}", getScoreboardName(), message.getString());
        if (NetworkRegistry.localPlayer() == this && Minecraft.getInstance().player != null) {
            Minecraft.getInstance().player.displayClientMessage(message, overlay);
        }
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    public List<Component> getReceivedMessages() {
        return receivedMessages;
    }

    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }

    @Override
    public boolean shouldInformAdmins() {
        return true;
    }

    // menus

    private void nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) null);
    }

    /**
     * Opens the provider's menu; for the client's player the client builds its own menu from the menu's type with the
     * same container id and the extra data written here, and shows the screen registered for it, as the open-screen
     * packet does. The server's menu then sends it everything once, and each tick what changed.
     */
    public OptionalInt openMenu(@Nullable MenuProvider provider, @Nullable Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        nextContainerCounter();
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        // Open before the client's screen, whose first payloads (sent as it opens) reach this menu.
        containerMenu = menu;
        if (isClients()) {
            syncClientInventory();
            RegistryFriendlyByteBuf data = null;
            if (extraDataWriter != null) {
                data = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
                extraDataWriter.accept(data);
            }
            MenuScreens.create(menu.getType(), Minecraft.getInstance(), containerCounter, provider.getDisplayName(), data);
        }
        menu.setSynchronizer(synchronizer);
        return OptionalInt.of(containerCounter);
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider, BlockPos pos) {
        return openMenu(provider, buf -> buf.writeBlockPos(pos));
    }

    /**
     * The menu the client holds for this player's open menu, as the packets for a container id reach it: the client's
     * player's open menu when this is the client's player, the menu is its open one and the client's has the same id.
     */
    @Nullable
    public AbstractContainerMenu clientMenu(AbstractContainerMenu served) {
        if (!isClients() || served != containerMenu || served == inventoryMenu) {
            return null;
        }
        AbstractContainerMenu menu = Minecraft.getInstance().player.containerMenu;
        return menu.containerId == served.containerId ? menu : null;
    }

    /** The slot packets: the client's menu takes copies of the server's stacks. */
    private final ContainerSynchronizer synchronizer = new ContainerSynchronizer() {
        @Override
        public void sendInitialData(AbstractContainerMenu menu, NonNullList<ItemStack> items, ItemStack carried) {
            for (int slot = 0; slot < items.size(); slot++) {
                sendSlotChange(menu, slot, items.get(slot));
            }
            sendCarriedChange(menu, carried);
        }

        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            AbstractContainerMenu client = clientMenu(menu);
            if (client != null && slot < client.slots.size()) {
                client.slots.get(slot).set(stack.copy());
            }
        }

        @Override
        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            AbstractContainerMenu client = clientMenu(menu);
            if (client != null) {
                client.setCarried(stack.copy());
            }
        }
    };

    /** The server closes the menu, and the client's player's screen closes with it. */
    @Override
    public void closeContainer() {
        doCloseContainer();
        if (isClients()) {
            Minecraft.getInstance().player.clientSideCloseContainer();
        }
    }

    /** Closes the menu on the server only (as when the client's close packet arrives). */
    public void doCloseContainer() {
        containerMenu.removed(this);
        super.closeContainer();
    }

    /** Whether this is the player of the client in this process (and the client is in the world with it). */
    private boolean isClients() {
        return NetworkRegistry.localPlayer() == this && Minecraft.getInstance().player != null;
    }

    // connection and movement

    public void resetLastActionTime() {
        lastActionTime = System.currentTimeMillis();
    }

    /** The connection closed: the player is gone, before the server lets go of them. */
    public void disconnect() {
        disconnected = true;
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        if (from != level) {
            from.removePlayerImmediately(this);
            level.addNewPlayer(this);
        }
        moveTo(x, y, z, yRot, xRot);
        clientFollows();
    }

    @Override
    public void teleportTo(double x, double y, double z) {
        super.teleportTo(x, y, z);
        clientFollows();
    }

    /** The teleport packet: the client's player is put where the server put this one. */
    private void clientFollows() {
        if (isClients()) {
            Minecraft.getInstance().player.moveTo(getX(), getY(), getZ(), getYRot(), getXRot());
        }
    }
}
