package com.dalsavik.mod.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Persisted mod configuration — settings the user can change in the GUI.
 * Saved to  config/dalsavik.json
 */
public class RecordingConfig {

    // ---- Video ----
    public int resolutionWidth  = 1920;
    public int resolutionHeight = 1080;
    public int fps              = 60;
    public String codec         = "H264";
    public String container     = "MP4";
    public int videoBitrate     = 8000;

    /** Output directory. Defaults to game dir / dalsavik_recordings when no config exists. */
    public String outputDirectory = "";

    // ---- Audio ----
    /** Master recording volume 0.0 – 2.0 (1.0 = unity) */
    public float masterRecordVolume  = 1.0f;
    public float musicRecordVolume   = 1.0f;
    public float soundRecordVolume   = 1.0f;
    public float ambientRecordVolume = 1.0f;
    /** Voice Chat mod channel volume (0.0 = mute from recording only) */
    public float voiceRecordVolume   = 1.0f;

    // ---- External audio inputs ----
    public float micVolume          = 1.0f;
    public float systemAudioVolume  = 0f;  // off by default
    /** Name of the microphone chosen on the Audio screen; empty tries the name hints instead. */
    public String micDevice         = "";

    // ---- Visual options ----
    public boolean showParticles         = true;
    public boolean showHud               = true;
    public boolean showChatMessages      = true;
    public boolean showBossBar           = true;
    public boolean showScoreboard        = true;
    public boolean showPlayerNametags    = true;
    public boolean showDebugOverlay      = false;

    // ---- Per-mod overrides ----
    public Map<String, ModRecordSettings> modOverrides = new LinkedHashMap<>();

    // ---- Keybind ----
    public String openMenuKey = "key.keyboard.o";

    /**
     * Stored in modOverrides under the map key. Gson uses the no-arg constructor, so fields
     * missing from the file keep these defaults.
     */
    public static class ModRecordSettings {
        /** Human-readable mod name shown in the settings list. */
        public String displayName = "";
        /** True if this mod adds recordable audio. */
        public boolean hasAudio = false;
        /** True if this mod adds recordable visuals (HUD, overlays, etc.). */
        public boolean hasVisuals = false;
        /** Volume multiplier applied to the mod's sounds in recording. */
        public float audioVolume = 1.0f;
        /** Whether the mod's visual output is captured in the recording. */
        public boolean visualVisible = true;

        public ModRecordSettings() {}

        public ModRecordSettings(String displayName, boolean hasAudio, boolean hasVisuals) {
            this.displayName = displayName;
            this.hasAudio    = hasAudio;
            this.hasVisuals  = hasVisuals;
        }
    }

    // -------- Singleton / Persistence --------

    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir().resolve("dalsavik.json");

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static RecordingConfig INSTANCE;

    /**
     * Loads on the first call and returns that same object afterwards. The null check is not
     * synchronized.
     */
    public static RecordingConfig get() {
        if (INSTANCE == null) INSTANCE = load();
        return INSTANCE;
    }

    /**
     * Returns a new object on every call, not the shared instance. A missing, unreadable or
     * malformed file is swallowed and falls back to defaults, and so does an empty file, which
     * Gson parses to null.
     */
    public static RecordingConfig load() {
        if (Files.exists(CONFIG_PATH)) {
            try (Reader r = Files.newBufferedReader(CONFIG_PATH)) {
                // Keys absent from the file keep their field defaults, so outputDirectory stays
                // empty here; only the fallback below fills in the game-dir path.
                RecordingConfig cfg = GSON.fromJson(r, RecordingConfig.class);
                if (cfg != null) return cfg;
            } catch (Exception ignored) {}
        }
        RecordingConfig def = new RecordingConfig();
        // Default output dir = game dir / dalsavik_recordings
        def.outputDirectory = FabricLoader.getInstance().getGameDir()
                .resolve("dalsavik_recordings").toString();
        return def;
    }

    /**
     * Writes every public field, modOverrides included, as pretty-printed JSON. An I/O failure is
     * only printed and not rethrown, so callers cannot tell that a save failed.
     */
    public void save() {
        try {
            // The config directory may not exist yet on the first save.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer w = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(this, w);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
