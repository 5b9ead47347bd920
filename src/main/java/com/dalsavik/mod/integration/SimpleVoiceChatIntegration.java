package com.dalsavik.mod.integration;

import com.dalsavik.mod.config.RecordingConfig;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Static helper that checks whether Simple Voice Chat is loaded and exposes
 * its recording volume and HUD visibility from the recording config.
 */
public class SimpleVoiceChatIntegration {

    /**
     * True if the Simple Voice Chat mod is loaded in the environment.
     */
    public static final boolean PRESENT = FabricLoader.getInstance().isModLoaded(ModDetector.SIMPLE_VOICE_CHAT_ID);

    /**
     * Returns the configured voice recording volume.
     * Returns 1.0f if the mod is not present.
     */
    public static float getRecordVolume() {
        // PRESENT is fixed when the class loads, so this never changes within a session.
        if (!PRESENT) return 1.0f;
        RecordingConfig cfg = RecordingConfig.get();
        RecordingConfig.ModRecordSettings settings = cfg.modOverrides.get(ModDetector.SIMPLE_VOICE_CHAT_ID);
        // With no per-mod entry yet, for example before any scan has merged it, the global voice
        // volume applies.
        if (settings == null) return cfg.voiceRecordVolume;
        return settings.audioVolume;
    }

    /**
     * Whether the voicechat HUD icons should be visible during recording.
     */
    public static boolean isHudVisible() {
        if (!PRESENT) return true;
        RecordingConfig cfg = RecordingConfig.get();
        RecordingConfig.ModRecordSettings settings = cfg.modOverrides.get(ModDetector.SIMPLE_VOICE_CHAT_ID);
        // A missing entry leaves the HUD shown, the same as when the mod is absent.
        if (settings == null) return true;
        return settings.visualVisible;
    }
}
