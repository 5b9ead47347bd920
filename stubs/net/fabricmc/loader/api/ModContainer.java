package net.fabricmc.loader.api;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

/** Stand-in for Fabric Loader's ModContainer: a loaded mod and the files it ships. */
public class ModContainer {

    private final ModMetadata metadata;
    /** Where the mod's files lie (a folder, or a jar's root); null for the built-in mods. */
    private final Path root;
    final JsonObject json;
    final ClassLoader classLoader;

    ModContainer(ModMetadata metadata, Path root, JsonObject json, ClassLoader classLoader) {
        this.metadata = metadata;
        this.root = root;
        this.json = json;
        this.classLoader = classLoader;
    }

    public ModMetadata getMetadata() {
        return metadata;
    }

    /** A file inside the mod, if it is there. */
    public Optional<Path> findPath(String file) {
        if (root == null) return Optional.empty();
        return Optional.of(root.resolve(file)).filter(Files::exists);
    }
}
