// Stand-in for the recipe-viewer and HUD mods' loaders (JEI, EMI, Jade, WTHIT): finds the plugins as each host does
// (by annotation, or WTHIT's waila_plugins.json) and hands them the registration objects their host would.
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.registry.EmiRegistryImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mcp.mobius.waila.api.IWailaClientPlugin;
import mcp.mobius.waila.api.IWailaCommonPlugin;
import mcp.mobius.waila.registry.ClientRegistrar;
import mcp.mobius.waila.registry.CommonRegistrar;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.library.load.JeiStarter;

import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RecipesUpdatedEvent;
import net.neoforged.neoforge.common.NeoForge;

import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.impl.WailaClientRegistration;
import snownee.jade.impl.WailaCommonRegistration;

public final class Plugins {
    private static final List<IModPlugin> JEI_PLUGINS = new ArrayList<>();
    private static final List<EmiPlugin> EMI_PLUGINS = new ArrayList<>();
    private static final WailaCommonRegistration JADE_COMMON = new WailaCommonRegistration();
    private static final WailaClientRegistration JADE_CLIENT = new WailaClientRegistration();
    private static final CommonRegistrar WTHIT_COMMON = new CommonRegistrar();
    private static final ClientRegistrar WTHIT_CLIENT = new ClientRegistrar();
    private static JeiStarter jei;
    private static EmiRegistryImpl emi;
    private static boolean loaded;
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger("Plugins");

    private Plugins() {
    }

    /**
     * Jade and WTHIT register their plugins while the game loads; JEI and EMI (re)load theirs each time the client
     * receives the recipes, which is when it enters a world (and again when the server reloads its data).
     */
    static synchronized void load(Game game) {
        if (loaded) {
            return;
        }
        loaded = true;
        List<Class<?>> classes = modClasses();
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(JeiPlugin.class) && IModPlugin.class.isAssignableFrom(type)) {
                JEI_PLUGINS.add((IModPlugin) create(type));
            }
            if (type.isAnnotationPresent(EmiEntrypoint.class) && EmiPlugin.class.isAssignableFrom(type)) {
                EMI_PLUGINS.add((EmiPlugin) create(type));
            }
            if (type.isAnnotationPresent(WailaPlugin.class) && IWailaPlugin.class.isAssignableFrom(type)) {
                IWailaPlugin plugin = (IWailaPlugin) create(type);
                plugin.register(JADE_COMMON);
                plugin.registerClient(JADE_CLIENT);
            }
        }
        wthitPlugins();
        LOGGER.info("Jade: {} server and {} client providers; WTHIT: {} data and {} body providers",
                JADE_COMMON.blockDataProviders.size(), JADE_CLIENT.blockComponentProviders.size(), WTHIT_COMMON.blockData.size(),
                WTHIT_CLIENT.body.size());
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, RecipesUpdatedEvent.class,
                event -> reloadViewers(event.getRecipeManager()));
    }

    private static synchronized void reloadViewers(RecipeManager recipes) {
        if (jei != null) {
            jei.stop();
        }
        jei = new JeiStarter(JEI_PLUGINS);
        jei.start();
        emi = new EmiRegistryImpl(recipes);
        // A plugin whose register call throws stops the whole reload in this stub, unlike EMI,
        // which catches and logs each failing plugin and goes on with the rest.
        EMI_PLUGINS.forEach(plugin -> plugin.register(emi));
        LOGGER.info("JEI: {} plugins, {} categories, {} recipes; EMI: {} plugins, {} categories, {} recipes", JEI_PLUGINS.size(),
                jei.getRecipeManager().getCategories().size(), jei.layoutAll().size(), EMI_PLUGINS.size(), emi.categories().size(),
                emi.recipes().size());
    }

    /** WTHIT reads each mod's waila_plugins.json: plugin id -> initializer class and the side it runs on. */
    private static void wthitPlugins() {
        try {
            for (URL url : Collections.list(Plugins.class.getClassLoader().getResources("waila_plugins.json"))) {
                JsonObject plugins;
                try (InputStream in = url.openStream()) {
                    plugins = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                }
                for (String id : plugins.keySet()) {
                    JsonObject entry = plugins.getAsJsonObject(id);
                    String side = entry.has("side") ? entry.get("side").getAsString() : "*";
                    if (!side.equals("*") && !side.equals("client")) {
                        continue;
                    }
                    Object plugin = create(Class.forName(entry.get("initializer").getAsString()));
                    if (plugin instanceof IWailaCommonPlugin common) {
                        common.register(WTHIT_COMMON);
                    }
                    if (plugin instanceof IWailaClientPlugin client) {
                        client.register(WTHIT_CLIENT);
                    }
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not load the WTHIT plugins", e);
        }
    }

    private static Object create(Class<?> type) {
        try {
            var constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create plugin " + type.getName(), e);
        }
    }

    /** The classes beside every mods.toml on the class path (each mod's own classes). */
    private static List<Class<?>> modClasses() {
        List<Class<?>> classes = new ArrayList<>();
        try {
            for (URL url : Collections.list(Plugins.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                classes.addAll(Game.classesBeside(url));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the mods", e);
        }
        return classes;
    }

    /** JEI as last loaded, or null before the client had recipes. */
    public static JeiStarter jei() {
        return jei;
    }

    /** EMI's registry as last loaded, or null before the client had recipes. */
    public static EmiRegistryImpl emi() {
        return emi;
    }

    public static WailaCommonRegistration jadeCommon() {
        return JADE_COMMON;
    }

    public static WailaClientRegistration jadeClient() {
        return JADE_CLIENT;
    }

    public static CommonRegistrar wthitCommon() {
        return WTHIT_COMMON;
    }

    public static ClientRegistrar wthitClient() {
        return WTHIT_CLIENT;
    }
}
