// Stand-in for NeoForge's loader and a dedicated server: finds the mods, builds their buses and fires the
// loading events in NeoForge's order, then runs a server with an overworld, ticking 20 times a second.
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSource;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RecipesUpdatedEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ModMismatchEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;
import net.neoforged.neoforgespi.language.IModInfo;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public final class Game {

    /** The loader and game versions this stand-in host answers for. */
    private static final Map<String, String> HOST = Map.of("minecraft", "1.21.1", "neoforge", "21.1.0-standin");
    private static final List<String> VIEWERS = List.of("jei", "emi", "jade", "wthit");

    private final Path folder;
    private final List<ModContainer> mods = new ArrayList<>();
    /** Every loaded container: the mods and the host's own (game and loader). */
    private final List<ModContainer> loaded = new ArrayList<>();
    private MinecraftServer server;

    private Game(Path folder) {
        this.folder = folder;
    }

    /** Loads every mod on the class path and fires the loading events, client ones included. */
    public static Game load(Path folder) {
        Game game = new Game(folder);
        game.loadMods();
        return game;
    }

    public MinecraftServer server() {
        return server;
    }

    public List<ModContainer> mods() {
        return mods;
    }

    private void loadMods() {
        // No window opens here, so its handle is 0: LWJGL's argument checks, which refuse it, are off before GLFW loads.
        System.setProperty("org.lwjgl.util.NoChecks", "true");
        new Minecraft(folder.toFile());
        List<Found> found = find();
        List<ModContainer> containers = new ArrayList<>();
        HOST.forEach((id, version) -> containers.add(new ModContainer(info(id, id, version), BusBuilder.builder().build())));
        // The recipe-viewer and HUD mods whose plugin hosts run here (host.Plugins) are installed mods too.
        VIEWERS.forEach(id -> containers.add(new ModContainer(info(id, id, "standin"), BusBuilder.builder().build())));
        for (Found mod : found) {
            containers.add(mod.container);
        }
        ModList.of(containers);
        loaded.addAll(containers);
        // As NeoForge does before any mod is constructed: the constants the mods' enum extensions files add.
        Map<Class<?>, Integer> added = new HashMap<>();
        found.forEach(mod -> mod.enumExtensions.forEach(entry -> extendEnum(entry, added)));
        for (Found mod : found) {
            mods.add(mod.container);
            try {
                mod.main.getConstructor(IEventBus.class, ModContainer.class).newInstance(mod.container.getEventBus(), mod.container);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct mod " + mod.container.getModId(), e);
            }
            mod.subscribers.forEach(type -> subscribe(type, mod.container.getEventBus()));
        }
        // NeoForge's and Mekanism's own registries join the root registry when their holders load.
        List.of(net.neoforged.neoforge.registries.NeoForgeRegistries.CONDITION_SERIALIZERS, mekanism.api.MekanismAPI.CHEMICAL_REGISTRY);
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            postAll(new net.neoforged.neoforge.registries.RegisterEvent(registry.key(), registry));
        }
        postAll(new RegisterPayloadHandlersEvent());
        postAll(new RegisterCapabilitiesEvent());
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, folder.resolve("config"));
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, folder.resolve("config"));
        postAll(new FMLCommonSetupEvent());
        postAll(new FMLClientSetupEvent());
        postAll(new RegisterMenuScreensEvent());
        Minecraft.getInstance().getBlockEntityRenderDispatcher().build(
                postAll(new EntityRenderersEvent.RegisterRenderers()).getBlockEntityRenderers());
        postAll(new RegisterColorHandlersEvent.Block());
        postAll(new RegisterClientExtensionsEvent());
        postAll(new ModelEvent.RegisterAdditional(new java.util.HashSet<>()));
        postAll(new ModelEvent.ModifyBakingResult(Minecraft.getInstance().getModelManager().getBakedRegistry()));
        Plugins.load(this);
    }

    /** Fires an event on every mod's bus, then runs the work a setup event enqueued. */
    public <E extends Event & IModBusEvent> E postAll(E event) {
        // As NeoForge does: each priority phase runs on every mod's bus before the next phase.
        for (EventPriority phase : EventPriority.values()) {
            for (ModContainer mod : mods) {
                mod.getEventBus().post(phase, event);
            }
        }
        if (event instanceof ParallelDispatchEvent dispatch) {
            dispatch.runEnqueuedWork();
        }
        return event;
    }

    /** Starts the server with an overworld, loads the server configs and fires the start events. */
    public MinecraftServer startServer() {
        Path world = folder.resolve("world");
        recordModVersions(world);
        server = new MinecraftServer(world);
        server.createLevels();
        NeoForge.EVENT_BUS.post(new PermissionGatherEvent.Nodes());
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, folder.resolve("world").resolve("serverconfig"));
        ServerLifecycleHooks.handleServerAboutToStart(server);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        server.overworld().loadForcedChunks();
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    /**
     * One tick: the server's (the tick events around the queued tasks and the levels' ticks), then the client's, and the
     * frame the client draws after it.
     */
    public void tick() {
        server.tickServer(() -> true);
        Minecraft.getInstance().tick();
        Minecraft.getInstance().gameRenderer.render(DeltaTracker.ZERO, true);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Runs a console command now, on this thread, and returns its replies as the console prints them. */
    public List<String> command(String line) {
        List<String> replies = new ArrayList<>();
        CommandSource console = new CommandSource() {
            @Override
            public void sendSystemMessage(Component message) {
                replies.add(message.getString());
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
                return false;
            }
        };
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withSource(console), line);
        return replies;
    }

    /**
     * A player logs in to the overworld, as the server accepts a connection. As in single player, the first player to
     * join is the client's player: the client enters the world with them.
     */
    public ServerPlayer join(String name) {
        ServerLevel overworld = server.overworld();
        ServerPlayer player = new ServerPlayer(server, overworld,
                new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name),
                ClientInformation.createDefault());
        server.getPlayerList().addPlayer(player);
        overworld.addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        if (Minecraft.getInstance().player == null) {
            clientJoins(player);
        }
        return player;
    }

    /**
     * A player leaves, as the server handles a closed connection: when it is the client's player, the client leaves
     * first; then the player's data is saved and the server lets go of them (NeoForge's logged-out event first).
     */
    public void leave(ServerPlayer player) {
        if (Minecraft.getInstance().player != null && Minecraft.getInstance().player.getUUID().equals(player.getUUID())) {
            clientLeaves();
        }
        player.disconnect();
        server.getPlayerList().remove(player);
    }

    /**
     * The client enters the world as the player: it gets its own player and a level viewing the player's, its game mode,
     * its payloads go to the server as that player, and it receives the recipes (JEI and EMI load from them).
     */
    private void clientJoins(ServerPlayer player) {
        Minecraft client = Minecraft.getInstance();
        client.level = new ClientLevel(player.serverLevel());
        client.gameMode = new MultiPlayerGameMode();
        client.player = new LocalPlayer(client, client.level, player.getGameProfile());
        client.player.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        NetworkRegistry.setLocalPlayer(player);
        NeoForge.EVENT_BUS.post(new RecipesUpdatedEvent(server.getRecipeManager()));
    }

    /** The client leaves the world: its screen closes, and it lets go of its player and level. */
    private void clientLeaves() {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) {
            return;
        }
        client.setScreen(null);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(client.player));
        NetworkRegistry.setLocalPlayer(null);
        client.player = null;
        client.level = null;
        client.gameMode = null;
    }

    /** Stops the server: every player still on leaves first, then the stop events, saving and config unloading. */
    public void stopServer() {
        List.copyOf(server.getPlayerList().getPlayers()).forEach(this::leave);
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.saveEverything(false, true, true);
        server.halt(false);
        ServerLifecycleHooks.handleServerStopped(server);
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
    }

    /**
     * Compares the mod versions the world was last saved with (in its level.dat) with the loaded ones, fires the
     * mismatch event on the mod buses when one changed, and records the loaded ones.
     */
    private void recordModVersions(Path world) {
        Path levelDat = world.resolve("level.dat");
        Map<String, ArtifactVersion> current = new HashMap<>();
        loaded.forEach(mod -> current.put(mod.getModId(), mod.getModInfo().getVersion()));
        try {
            CompoundTag level = Files.exists(levelDat) ? NbtIo.readCompressed(levelDat, NbtAccounter.unlimitedHeap()) : new CompoundTag();
            Map<String, ArtifactVersion> previous = new HashMap<>();
            ListTag saved = level.getCompound("fml").getList("LoadingModList", Tag.TAG_COMPOUND);
            for (int i = 0; i < saved.size(); i++) {
                previous.put(saved.getCompound(i).getString("ModId"), new DefaultArtifactVersion(saved.getCompound(i).getString("ModVersion")));
            }
            if (previous.entrySet().stream().anyMatch(entry -> current.containsKey(entry.getKey())
                    && !current.get(entry.getKey()).equals(entry.getValue()))) {
                postAll(new ModMismatchEvent(new LevelStorageSource.LevelDirectory(world), previous, current));
            }
            ListTag list = new ListTag();
            current.forEach((id, version) -> {
                CompoundTag mod = new CompoundTag();
                mod.putString("ModId", id);
                mod.putString("ModVersion", version.toString());
                list.add(mod);
            });
            CompoundTag fml = new CompoundTag();
            fml.put("LoadingModList", list);
            level.put("fml", fml);
            Files.createDirectories(world);
            NbtIo.writeCompressed(level, levelDat);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read or write " + levelDat, e);
        }
    }

    /** Registers a subscriber's static listeners, each on the bus its event belongs to. */
    private static void subscribe(Class<?> type, IEventBus modBus) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) {
                continue;
            }
            method.setAccessible(true);
            Class<?> event = method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS;
            listen(bus, annotation, event, method);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Event> void listen(IEventBus bus, SubscribeEvent annotation, Class<?> event, Method method) {
        Consumer<E> call = e -> {
            try {
                method.invoke(null, e);
            } catch (ReflectiveOperationException failure) {
                throw new IllegalStateException("Listener " + method + " failed", failure.getCause() == null ? failure : failure.getCause());
            }
        };
        bus.addListener(annotation.priority(), annotation.receiveCanceled(), (Class<E>) event, call);
    }

    private record Found(ModContainer container, Class<?> main, List<Class<?>> subscribers, List<String> needs,
                         List<JsonObject> enumExtensions) {}

    /**
     * Adds an entry's constant to its enum, after the constants already there, built with the arguments of the
     * EnumProxy field the entry names, and fills that proxy with it.
     */
    private static void extendEnum(JsonObject entry, Map<Class<?>, Integer> added) {
        ClassLoader loader = Game.class.getClassLoader();
        try {
            Class<?> type = Class.forName(entry.get("enum").getAsString().replace('/', '.'), true, loader);
            MethodType constructor = MethodType.fromMethodDescriptorString(entry.get("constructor").getAsString(), loader);
            JsonObject field = entry.getAsJsonObject("parameters");
            EnumProxy<?> proxy = (EnumProxy<?>) Class.forName(field.get("class").getAsString().replace('/', '.'), true, loader)
                    .getField(field.get("field").getAsString()).get(null);
            List<Object> arguments = new ArrayList<>(List.of(entry.get("name").getAsString(),
                    type.getEnumConstants().length + added.merge(type, 1, Integer::sum) - 1));
            for (int i = 0; i < constructor.parameterCount(); i++) {
                arguments.add(proxy.getParameter(i));
            }
            proxy.init(MethodHandles.privateLookupIn(type, MethodHandles.lookup())
                    .findConstructor(type, constructor.insertParameterTypes(0, String.class, int.class)).invokeWithArguments(arguments));
        } catch (Throwable e) {
            throw new IllegalStateException("Could not add the enum constant " + entry, e);
        }
    }

    /** Reads every mods.toml on the class path and finds, in the same root, each mod's main and subscriber classes. */
    private static List<Found> find() {
        List<Found> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(Game.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                Config toml;
                try (InputStream in = url.openStream()) {
                    toml = new TomlParser().parse(in);
                }
                List<Class<?>> classes = classesBeside(url);
                for (Config entry : toml.<List<Config>>get("mods")) {
                    String id = entry.get("modId");
                    Class<?> main = classes.stream()
                            .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(id))
                            .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod class for " + id));
                    List<Class<?>> subscribers = classes.stream().filter(c -> {
                        EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
                        return subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(id));
                    }).toList();
                    String name = entry.getOrElse("displayName", id);
                    List<Config> needs = toml.getOrElse(List.of("dependencies", id), List.of());
                    String extensions = entry.get("enumExtensions");
                    List<JsonObject> enums = new ArrayList<>();
                    if (extensions != null) {
                        ClassPath.read(url, "META-INF/neoforge.mods.toml", root -> JsonParser.parseString(Files.readString(root.resolve(extensions)))
                                .getAsJsonObject().getAsJsonArray("entries")).forEach(e -> enums.add(e.getAsJsonObject()));
                    }
                    found.add(new Found(new ModContainer(info(id, name, entry.get("version")), BusBuilder.builder().allowPerPhasePost().build()),
                            main, subscribers, needs.stream().map(need -> need.<String>get("modId")).toList(), enums));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the mods", e);
        }
        // Each mod after the found mods it depends on.
        List<Found> ordered = new ArrayList<>();
        while (ordered.size() < found.size()) {
            Found next = found.stream().filter(mod -> !ordered.contains(mod) && mod.needs.stream().allMatch(id ->
                    ordered.stream().anyMatch(done -> done.container.getModId().equals(id))
                            || found.stream().noneMatch(other -> other.container.getModId().equals(id))))
                    .findFirst().orElseThrow(() -> new IllegalStateException("Mods depend on each other in a circle"));
            ordered.add(next);
        }
        return ordered;
    }

    /** The classes in the class-path root that holds the given resource (a folder or a jar). */
    static List<Class<?>> classesBeside(URL resource) throws IOException {
        return ClassPath.read(resource, "META-INF/neoforge.mods.toml", root -> {
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String relative = root.relativize(file).toString().replace('\\', '/');
                    if (!relative.endsWith(".class") || relative.contains("-")) {
                        continue;
                    }
                    try {
                        classes.add(Class.forName(relative.substring(0, relative.length() - 6).replace('/', '.'), false,
                                Game.class.getClassLoader()));
                    } catch (ClassNotFoundException | LinkageError ignored) {
                        // not loadable here: not a mod class
                    }
                }
            }
            return classes;
        });
    }

    private static IModInfo info(String id, String name, String version) {
        ArtifactVersion parsed = new DefaultArtifactVersion(version);
        return new IModInfo() {
            @Override
            public String getModId() {
                return id;
            }

            @Override
            public String getDisplayName() {
                return name;
            }

            @Override
            public ArtifactVersion getVersion() {
                return parsed;
            }
        };
    }
}
