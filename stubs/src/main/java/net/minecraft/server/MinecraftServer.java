// Stand-in for Minecraft: net.minecraft.server.MinecraftServer, the server: its levels, players, tick count, tasks and commands.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

public class MinecraftServer implements CommandSource {
    private final Path worldRoot;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final RegistryAccess.Frozen registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final PackRepository packRepository = new PackRepository();
    private RecipeManager recipeManager = new RecipeManager();
    private Map<net.minecraft.resources.ResourceLocation, net.minecraft.world.level.storage.loot.LootTable> lootTables = Map.of();
    private ServerAdvancementManager advancements;
    private final GameRules gameRules = new GameRules();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread serverThread;
    private volatile boolean running = true;
    private int tickCount;

    public MinecraftServer(Path worldRoot) {
        this.worldRoot = worldRoot;
        this.serverThread = Thread.currentThread();
        loadData();
    }

    /**
     * Only the overworld is created here, unlike Minecraft, which also creates the nether and the
     * end and any other configured dimensions.
     */
    public void createLevels() {
        addLevel(new ServerLevel(this, Level.OVERWORLD));
    }

    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public int getTickCount() {
        return tickCount;
    }

    /**
     * The task queue is drained inside each tick here. Minecraft runs queued tasks in its main
     * loop between ticks, and its tick also does autosaves and tick-rate handling that are absent
     * here.
     */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        tickCount++;
        runAllTasks();
        tickChildren(hasTimeLeft);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void tickChildren(BooleanSupplier hasTimeLeft) {
        for (ServerLevel level : levels.values()) {
            level.tick(hasTimeLeft);
        }
    }

    public void execute(Runnable task) {
        if (isSameThread()) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /**
     * The task is always queued here, even on the server thread, so it waits for the next
     * runAllTasks. Minecraft's submit goes through execute and so runs the task at once when
     * called on the server thread.
     */
    public CompletableFuture<Void> submit(Runnable task) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        tasks.add(() -> {
            try {
                task.run();
                future.complete(null);
            } catch (RuntimeException e) {
                future.completeExceptionally(e);
            }
        });
        return future;
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Only the running flag is cleared here, and waitForShutdown is ignored, unlike Minecraft,
     * which also joins the server thread when it is true.
     */
    public void halt(boolean waitForShutdown) {
        running = false;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel overworld = overworld();
        // The position is always the origin here, unlike Minecraft, which uses the overworld's
        // shared spawn position when the overworld exists.
        return new CommandSourceStack(this, Vec3.ZERO, Vec2.ZERO, overworld, 4, "Server", Component.literal("Server"), this, null);
    }

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public WorldData getWorldData() {
        return new WorldData() {
            public CompoundTag getLoadedPlayerTag() {
                return null;
            }

            public ServerLevelData overworldData() {
                return () -> overworld() == null ? 0L : overworld().getGameTime();
            }
        };
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public PackRepository getPackRepository() {
        return packRepository;
    }

    /**
     * The reload here finishes before this returns, and the future is already completed. In
     * Minecraft the reload runs asynchronously and the future completes later.
     */
    public CompletableFuture<Void> reloadResources(Collection<String> selectedIds) {
        packRepository.setSelected(selectedIds);
        loadData();
        // The recipes go to the clients, here the one in this process once it is in a world.
        if (net.minecraft.client.Minecraft.getInstance().level != null) {
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RecipesUpdatedEvent(getRecipeManager()));
        }
        return CompletableFuture.completedFuture(null);
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    /** The loaded loot table with this id, or null. */
    public net.minecraft.world.level.storage.loot.LootTable getLootTable(net.minecraft.resources.ResourceLocation id) {
        return lootTables.get(id);
    }

    /** Loads the data of the packs (each class-path root's data/ folder): a new recipe manager, the loot tables and the advancements. */
    private void loadData() {
        net.minecraft.tags.TagLoader.loadAll(MinecraftServer::readData);
        RecipeManager recipes = new RecipeManager();
        recipes.apply(readData("recipe"), registryAccess);
        recipeManager = recipes;
        Map<net.minecraft.resources.ResourceLocation, net.minecraft.world.level.storage.loot.LootTable> tables = new LinkedHashMap<>();
        readData("loot_table").forEach((id, json) -> {
            try {
                tables.put(id, net.minecraft.world.level.storage.loot.LootTable.fromJson(json.getAsJsonObject()));
            } catch (RuntimeException e) {
                org.slf4j.LoggerFactory.getLogger("LootTables").error("Couldn't parse loot table {}", id, e);
            }
        });
        lootTables = tables;
        ServerAdvancementManager loaded = new ServerAdvancementManager();
        loaded.apply(readData("advancement"));
        advancements = loaded;
    }

    /** Every data/<namespace>/<folder>/<path>.json on the class path, by id <namespace>:<path>. */
    private static Map<net.minecraft.resources.ResourceLocation, com.google.gson.JsonElement> readData(String folder) {
        Map<net.minecraft.resources.ResourceLocation, com.google.gson.JsonElement> found = new java.util.TreeMap<>(
                java.util.Comparator.comparing(net.minecraft.resources.ResourceLocation::toString));
        try {
            for (java.net.URL url : java.util.Collections.list(MinecraftServer.class.getClassLoader().getResources("data"))) {
                host.ClassPath.read(url, "data", root -> {
                    Path data = root.resolve("data");
                    try (java.util.stream.Stream<Path> namespaces = java.nio.file.Files.list(data)) {
                        for (Path namespace : namespaces.toList()) {
                            Path folderRoot = namespace.resolve(folder);
                            if (!java.nio.file.Files.isDirectory(folderRoot)) {
                                continue;
                            }
                            try (java.util.stream.Stream<Path> files = java.nio.file.Files.walk(folderRoot)) {
                                for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                                    String path = folderRoot.relativize(file).toString().replace('\\', '/');
                                    found.put(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString().replace("/", ""),
                                                    path.substring(0, path.length() - ".json".length())),
                                            com.google.gson.JsonParser.parseString(java.nio.file.Files.readString(file)));
                                }
                            }
                        }
                    }
                    return null;
                });
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Could not read the data packs", e);
        }
        return found;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldRoot.resolve(resource.getId()).normalize();
    }

    public boolean isDedicatedServer() {
        return true;
    }

    public boolean isSingleplayer() {
        return false;
    }

    public boolean isSingleplayerOwner(GameProfile profile) {
        return false;
    }

    public boolean saveEverything(boolean suppressLogs, boolean flush, boolean forced) {
        playerList.saveAll();
        for (ServerLevel level : levels.values()) {
            level.save(flush);
        }
        return true;
    }

    @Override
    public void sendSystemMessage(Component message) {
        // Messages go to standard output here, unlike Minecraft, which writes them to its logger.
        System.out.println(message.getString());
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
}
