/*
 * Fabric Loader's FabricLoader is an interface; here it is a final class whose one instance is
 * built eagerly.
 */
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * Stand-in for Fabric Loader: the game dir is the run directory; the mods are the
 * fabric.mod.json files found on the class path and in the jars of game dir/mods, beside the
 * built-in minecraft, java and fabricloader. The first mod found with an id wins.
 */
public final class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Path gameDir = Path.of("").toAbsolutePath();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private FabricLoader() {
        for (String id : List.of("minecraft", "java", "fabricloader")) {
            mods.put(id, new ModContainer(new ModMetadata(id, id), null, new JsonObject(), null));
        }
        try {
            ClassLoader classPath = Thread.currentThread().getContextClassLoader();
            for (URL url : Collections.list(classPath.getResources("fabric.mod.json"))) {
                URI uri = url.toURI();
                if ("jar".equals(uri.getScheme())) {
                    try { FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException ignored) {}
                }
                addMod(Path.of(uri).getParent(), classPath);
            }
            Path modsDir = gameDir.resolve("mods");
            if (!Files.isDirectory(modsDir)) return;
            List<Path> jars;
            try (Stream<Path> files = Files.list(modsDir)) {
                jars = files.filter(f -> f.toString().endsWith(".jar")).sorted().toList();
            }
            List<URL> urls = new ArrayList<>();
            for (Path jar : jars) urls.add(jar.toUri().toURL());
            ClassLoader modsLoader = new URLClassLoader(urls.toArray(URL[]::new), classPath);
            for (Path jar : jars) addMod(FileSystems.newFileSystem(jar).getPath("/"), modsLoader);
        } catch (Exception e) {
            throw new IllegalStateException("Could not find the mods", e);
        }
    }

    private void addMod(Path root, ClassLoader classLoader) throws IOException {
        Path file = root.resolve("fabric.mod.json");
        if (!Files.exists(file)) return;
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        String id = json.get("id").getAsString();
        String name = json.has("name") ? json.get("name").getAsString() : id;
        mods.putIfAbsent(id, new ModContainer(new ModMetadata(id, name), root, json, classLoader));
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public Collection<ModContainer> getAllMods() {
        return Collections.unmodifiableCollection(mods.values());
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    /** A new instance of each class listed under this entrypoint key, mod by mod. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (ModContainer mod : mods.values()) {
            JsonObject all = mod.json.getAsJsonObject("entrypoints");
            if (all == null || !all.has(key)) continue;
            // An entrypoint entry written as a JSON object with adapter and value, which Fabric
            // Loader accepts, throws here, because getAsString on a JSON object throws an
            // UnsupportedOperationException that the catch below does not take.
            for (JsonElement className : all.getAsJsonArray(key)) {
                try {
                    Class<?> entrypoint = Class.forName(className.getAsString(), true, mod.classLoader);
                    entrypoints.add(type.cast(entrypoint.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create entrypoint " + className, e);
                }
            }
        }
        return entrypoints;
    }
}
