package com.dalsavik.mod.integration;

import com.dalsavik.mod.config.RecordingConfig;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * Scans all loaded mods to find those that produce audio or HUD elements.
 * Results are cached in a map and merged into the recording config.
 */
public class ModDetector {

    // Hand-curated lists of mod ids known to produce audio or visuals
    private static final Set<String> KNOWN_AUDIO_MODS = Set.of(
        "voicechat", "plasmo_voice", "mca", "origins", "create",
        "ad_astra", "spectrum", "promenade", "sound_physics_remastered",
        "auditory"
    );

    /**
     * An id listed in either set skips the heuristics, so a listed mod is never also tested by
     * name or assets. An id in both sets gets both flags.
     */
    private static final Set<String> KNOWN_VISUAL_MODS = Set.of(
        "voicechat", "plasmo_voice", "minimap", "xaerosminimap", "journeymap",
        "origins", "epicfight", "betterf3", "appleskin", "waystones",
        "neoforge_api", "essential", "essential-container", "create",
        "sophisticatedbackpacks", "nei", "jei", "rei", "emi",
        "patchouli", "rpg_stats", "levelz"
    );

    public static final String SIMPLE_VOICE_CHAT_ID = "voicechat";

    /**
     * This map is replaced whole after each scan and never changed in place, so readers see either
     * the old or the new complete result. LinkedHashMap keeps the loader's mod order.
     */
    private static volatile Map<String, RecordingConfig.ModRecordSettings> detected = new LinkedHashMap<>();
    private static volatile boolean scanning = false;

    /** Returns the latest scan results. Never null. */
    public static Map<String, RecordingConfig.ModRecordSettings> getDetected() {
        // The view wraps the map current at call time, so a view taken before a scan keeps showing
        // the older results.
        return Collections.unmodifiableMap(detected);
    }

    public static boolean isScanning() { return scanning; }

    /** Runs scanning on a background thread so the game loop is not blocked. */
    public static CompletableFuture<Void> scanAsync() {
        // This is set on the calling thread before the task is queued, so isScanning reports true
        // as soon as this returns.
        scanning = true;
        return CompletableFuture.runAsync(() -> {
            try {
                Map<String, RecordingConfig.ModRecordSettings> result = new LinkedHashMap<>();
                Collection<ModContainer> mods = FabricLoader.getInstance().getAllMods();

                for (ModContainer container : mods) {
                    ModMetadata meta = container.getMetadata();
                    String id = meta.getId();

                    // Skip core / library mods
                    if (isCoreMod(id)) continue;

                    boolean hasAudio = KNOWN_AUDIO_MODS.contains(id);
                    boolean hasVisuals = KNOWN_VISUAL_MODS.contains(id);

                    // Unknown mods fall back to heuristics on id and asset paths
                    if (!hasAudio && !hasVisuals) {
                        hasAudio = heuristicAudio(id);
                        hasVisuals = heuristicVisuals(container);
                    }

                    // Only mods with audio or visuals are listed
                    if (hasAudio || hasVisuals) {
                        String displayName = meta.getName();
                        RecordingConfig.ModRecordSettings settings =
                            new RecordingConfig.ModRecordSettings(displayName, hasAudio, hasVisuals);
                        result.put(id, settings);
                    }
                }

                // Results are published before the config merge below runs.
                detected = result;

                // Ensure config has an entry/override for every detected mod
                RecordingConfig cfg = RecordingConfig.get();
                for (var entry : result.entrySet()) {
                    // When the key is absent, the config stores the same settings instance as the
                    // scan result, so the copies below change nothing for it.
                    cfg.modOverrides.putIfAbsent(entry.getKey(), entry.getValue());
                    // Keep config override name and flags in sync
                    RecordingConfig.ModRecordSettings existing = cfg.modOverrides.get(entry.getKey());
                    // Only the name and detection flags are refreshed, so per-mod choices such as
                    // audioVolume and visualVisible survive a rescan.
                    existing.displayName = entry.getValue().displayName;
                    existing.hasAudio = entry.getValue().hasAudio;
                    existing.hasVisuals = entry.getValue().hasVisuals;
                }

            } finally {
                // Cleared even if the scan or merge throws, so the flag cannot stay stuck on true.
                scanning = false;
            }
        });
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    private static boolean isCoreMod(String id) {
        return switch (id) {
            case "minecraft", "fabricloader", "fabric", "java",
                 "fabric-resource-loader-v0", "fabric-api", "dalsavik" -> true;
            // Any other id with this prefix also counts as core, e.g. "fabric-rendering-v1".
            default -> id.startsWith("fabric-");
        };
    }

    /** Lightweight check: looks for audio-related words in the mod id. */
    private static boolean heuristicAudio(String modId) {
        // This is a case-sensitive substring match, so "mysoundpack" counts but "MySound" does
        // not.
        return modId.contains("sound") || modId.contains("music")
            || modId.contains("voice") || modId.contains("audio");
    }

    /** Checks if a mod container contains a GUI or HUD asset directory. */
    private static boolean heuristicVisuals(ModContainer container) {
        String id = container.getMetadata().getId();
        // Only paths under the mod's own id namespace are checked.
        return container.findPath("assets/" + id + "/textures/gui").isPresent()
            || container.findPath("assets/" + id + "/textures/hud").isPresent()
            || container.findPath("assets/" + id + "/hud").isPresent();
    }
}
