// Stand-in for Minecraft: the client. One instance with a font, window, mouse, keyboard, options, managers and a frame
// renderer, ticking with the server; no player, level or connection until a game is joined (as on the title screen).
package net.minecraft.client;

import java.io.File;
import java.util.Optional;
import java.util.function.Function;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.InactiveProfiler;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.jetbrains.annotations.Nullable;

public class Minecraft {
    public static final boolean ON_OSX = System.getProperty("os.name", "").toLowerCase().contains("mac");
    private static Minecraft instance;

    public final Font font = new Font();
    public final Options options = new Options();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final File gameDirectory;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    public HitResult hitResult;
    @Nullable
    public Screen screen;
    @Nullable
    private ClientPacketListener connection;
    private boolean pause;
    private final Window window = new Window(854, 480, 2);
    private final User user = User.offline("Player");
    private final LanguageManager languageManager = new LanguageManager(options.languageCode);
    private final SoundManager soundManager = new SoundManager();
    private final ToastComponent toasts = new ToastComponent(this);
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(new BlockModelShaper(modelManager));
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(font, blockRenderer);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final Gui gui = new Gui(this);
    private final java.util.Map<ResourceLocation, TextureAtlas> atlases = new java.util.concurrent.ConcurrentHashMap<>();

    /** Client resources are the assets/ folders on the class path (the game's and every mod's). */
    private final ResourceManager resourceManager = location -> Optional.ofNullable(Minecraft.class.getClassLoader()
            .getResource("assets/" + location.getNamespace() + "/" + location.getPath()))
            .map(url -> new Resource(url::openStream));

    /** The launcher starts the client with the game's folder (where its config and the mods' files go). */
    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * Opens a screen (or closes the current one with {@code null}); the old screen goes with NeoForge's closing event
     * and is told it was removed. Closing the screen of the player's open menu closes that menu, on the server too.
     */
    public void setScreen(@Nullable Screen screen) {
        if (screen == null && this.screen instanceof MenuAccess<?> shown && player != null && player.containerMenu == shown.getMenu()) {
            player.closeContainer();
            return;
        }
        if (this.screen != null && screen != this.screen) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(this.screen));
        }
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /**
     * The use key, as the player right-clicks: for each hand in turn, NeoForge's event (its listeners may aim the click
     * elsewhere, or cancel it), then a click on the aimed block through the game mode, else the item used in the air,
     * until one of them is used; a click the block refuses ends it.
     */
    public void startUseItem() {
        if (player == null || gameMode == null) {
            return;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            if (NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(InputEvent.InteractionKeyMappingTriggered.Kind.USE_ITEM, hand)).isCanceled()) {
                return;
            }
            if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
                InteractionResult result = gameMode.useItemOn(player, hand, hit);
                if (result.consumesAction() || result == InteractionResult.FAIL) {
                    return;
                }
            }
            if (!player.getItemInHand(hand).isEmpty() && gameMode.useItem(player, hand).consumesAction()) {
                return;
            }
        }
    }

    /** One client tick: NeoForge's tick events around the in-game GUI's and the open screen's tick. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (player != null) {
            gui.tick();
        }
        if (screen != null) {
            screen.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public boolean isPaused() {
        return pause;
    }

    /** No profiler runs, so sections are entered and left without recording. */
    public ProfilerFiller getProfiler() {
        return InactiveProfiler.INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public User getUser() {
        return user;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ToastComponent getToasts() {
        return toasts;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation location) {
        return atlases.computeIfAbsent(location, TextureAtlas::new)::getSprite;
    }
}
