// Stand-in for Fabric Loader's FabricLoader (net.fabricmc.loader.api.FabricLoader): the game directory (the host's
// run directory) and the mods read from every fabric.mod.json on the classpath, with their entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    private final Map<String, JsonObject> mods = new LinkedHashMap<>();

    private FabricLoader(Path gameDir) {
        this.gameDir = gameDir;
        try {
            for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources("fabric.mod.json"))) {
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    mods.put(json.get("id").getAsString(), json);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Sets the loader up for a game run in {@code gameDir} (the host does this first). */
    public static synchronized FabricLoader setUp(Path gameDir) {
        instance = new FabricLoader(gameDir);
        return instance;
    }

    /**
     * Returns null until setUp runs, unlike Fabric Loader, whose getInstance never returns null.
     */
    public static FabricLoader getInstance() { return instance; }

    public Path getGameDir() { return gameDir; }

    public Optional<ModContainer> getModContainer(String id) {
        JsonObject json = mods.get(id);
        if (json == null) return Optional.empty();
        ModMetadata metadata = new ModMetadata() {
            public Version getVersion() { return () -> json.get("version").getAsString(); }
        };
        return Optional.of(() -> metadata);
    }

    /** Creates the entrypoint classes of every mod listed under {@code key}. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (JsonObject mod : mods.values()) {
            if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has(key)) continue;
            for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
                // Only plain class names are handled: an entry's adapter is ignored, and a
                // Class::member reference, which Fabric Loader's default adapter accepts, fails in
                // Class.forName.
                String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                try {
                    result.add(type.cast(Class.forName(className, true, Thread.currentThread().getContextClassLoader())
                            .getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    // Fabric Loader reports this failure as an EntrypointException instead.
                    throw new IllegalStateException("Could not create entrypoint " + className, e);
                }
            }
        }
        return result;
    }
}
