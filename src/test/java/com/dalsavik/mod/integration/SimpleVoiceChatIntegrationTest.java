/*
 * Checks where the voice chat integration takes its record volume and HUD visibility. With no
 * override entry under the Simple Voice Chat id, it must use the global voiceRecordVolume and show
 * the HUD; once an entry is present, that entry's audioVolume and visualVisible win.
 */
package com.dalsavik.mod.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalsavik.mod.GameHarness;
import com.dalsavik.mod.config.RecordingConfig;
import com.dalsavik.mod.config.RecordingConfig.ModRecordSettings;

import org.junit.jupiter.api.Test;

class SimpleVoiceChatIntegrationTest {

    @Test
    void withTheModLoadedItsEntryGovernsElseTheGlobalVoiceVolume() {
        GameHarness.client();
        RecordingConfig cfg = RecordingConfig.get();
        assertTrue(SimpleVoiceChatIntegration.PRESENT);
        // The scanned entry is taken out so that the global value is the one in effect, and the
        // finally block puts it back and resets the global volume to 1.0.
        ModRecordSettings scanned = cfg.modOverrides.remove(ModDetector.SIMPLE_VOICE_CHAT_ID);
        try {
            cfg.voiceRecordVolume = 0.4f;
            assertEquals(0.4f, SimpleVoiceChatIntegration.getRecordVolume());
            assertTrue(SimpleVoiceChatIntegration.isHudVisible());

            ModRecordSettings own = new ModRecordSettings("Simple Voice Chat", true, true);
            own.audioVolume = 1.7f;
            own.visualVisible = false;
            cfg.modOverrides.put(ModDetector.SIMPLE_VOICE_CHAT_ID, own);
            assertEquals(1.7f, SimpleVoiceChatIntegration.getRecordVolume());
            assertFalse(SimpleVoiceChatIntegration.isHudVisible());
        } finally {
            cfg.voiceRecordVolume = 1.0f;
            cfg.modOverrides.put(ModDetector.SIMPLE_VOICE_CHAT_ID, scanned);
        }
    }
}
