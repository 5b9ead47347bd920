/*
 * Checks RecordingConfig.load and save against the real config file in the Fabric config dir. That
 * file is also the one the game booted with, so each test keeps its bytes first and afterwards
 * writes them back, or deletes the file if there was none. The cases are a partial file keeping
 * defaults for missing keys, empty, malformed and absent files giving full defaults, and a
 * save/load round trip with pretty-printed JSON and a mod override.
 */
package com.dalsavik.mod.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RecordingConfigTest {

    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("dalsavik.json");
    private byte[] kept;

    @BeforeEach
    void keepTheGamesConfig() throws IOException {
        Files.createDirectories(FILE.getParent());
        // null marks that no file existed, so cleanup deletes instead of restoring.
        kept = Files.exists(FILE) ? Files.readAllBytes(FILE) : null;
    }

    @AfterEach
    void restoreTheGamesConfig() throws IOException {
        if (kept != null) Files.write(FILE, kept);
        else Files.deleteIfExists(FILE);
    }

    @Test
    void missingKeysKeepTheirDefaultsAndAnAbsentEmptyOrMalformedFileGivesDefaults() throws IOException {
        Files.writeString(FILE, "{\"fps\": 30, \"codec\": \"VP9\"}");
        RecordingConfig partial = RecordingConfig.load();
        assertEquals(30, partial.fps);
        assertEquals("VP9", partial.codec);
        assertEquals(1920, partial.resolutionWidth);
        assertEquals(1.0f, partial.masterRecordVolume);
        // From a partial file the missing outputDirectory stays empty, while a fully default load
        // fills in the game dir path checked below.
        assertEquals("", partial.outputDirectory);

        String defaultDirectory = FabricLoader.getInstance().getGameDir().resolve("dalsavik_recordings").toString();
        // Empty text, a cut-off object and, through null, a deleted file; each must load as
        // defaults.
        for (String content : new String[] {"", "{\"fps\": ", null}) {
            if (content == null) Files.delete(FILE);
            else Files.writeString(FILE, content);
            RecordingConfig defaults = RecordingConfig.load();
            assertEquals(60, defaults.fps);
            assertEquals(defaultDirectory, defaults.outputDirectory);
        }
    }

    @Test
    void saveWritesEveryFieldPrettyPrintedAndLoadReadsItBack() throws IOException {
        RecordingConfig cfg = RecordingConfig.load();
        cfg.codec = "AV1";
        cfg.modOverrides.put("somemod", new RecordingConfig.ModRecordSettings("Some Mod", true, false));
        cfg.save();

        String text = Files.readString(FILE);
        // The two-space indent and one key a line show the output is pretty-printed.
        assertTrue(text.contains("\n  \"codec\": \"AV1\",\n"), text);
        assertTrue(text.contains("\"showDebugOverlay\": false"), text);
        RecordingConfig loaded = RecordingConfig.load();
        assertEquals("AV1", loaded.codec);
        assertEquals("Some Mod", loaded.modOverrides.get("somemod").displayName);
        // The override comes back with audioVolume 1.0 even though the test never set it.
        assertEquals(1.0f, loaded.modOverrides.get("somemod").audioVolume);
    }
}
