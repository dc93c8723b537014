// Stand-in for Minecraft: net.minecraft.locale.Language, the current translation table (en_us files found on the classpath).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import org.slf4j.Logger;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public abstract class Language {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static volatile Language instance;

    public static Language getInstance() {
        Language current = instance;
        if (current == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = loadDefault();
                }
                current = instance;
            }
        }
        return current;
    }

    /**
     * The game's default reads only the minecraft namespace's en_us.json and rewrites unsupported
     * format specifiers to %s; this merges en_us.json from every namespace under every assets
     * root, later files winning on equal keys, and stores values unchanged.
     */
    private static Language loadDefault() {
        Map<String, String> table = new HashMap<>();
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                host.ClassPath.read(roots.nextElement(), "assets", root -> {
                    readAll(root.resolve("assets"), table);
                    return null;
                });
            }
        } catch (Exception e) {
            LOGGER.warn("Couldn't read language files", e);
        }
        Map<String, String> loaded = Map.copyOf(table);
        return new Language() {
            public String getOrDefault(String key, String fallback) {
                return loaded.getOrDefault(key, fallback);
            }

            public boolean has(String key) {
                return loaded.containsKey(key);
            }
        };
    }

    private static void readAll(Path assets, Map<String, String> table) throws IOException {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path namespace : namespaces.toList()) {
                Path file = namespace.resolve("lang").resolve("en_us.json");
                if (Files.isRegularFile(file)) {
                    try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                            table.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
            }
        }
    }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }
}
