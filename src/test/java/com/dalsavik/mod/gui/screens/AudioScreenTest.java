/*
 * Drives the audio screen through GameHarness and expects each change in the saved config at once:
 * a click on the master slider, stepping the device arrows to the headset, the device shown again
 * on reopen, and then a mix scaled by the saved volumes. The after-each hook writes master 1.0 and
 * an empty device back and saves them, so later tests do not inherit them.
 */
package com.dalsavik.mod.gui.screens;

import static com.dalsavik.mod.GameHarness.click;
import static com.dalsavik.mod.GameHarness.clickAt;
import static com.dalsavik.mod.GameHarness.frameText;
import static com.dalsavik.mod.GameHarness.savedConfig;
import static com.dalsavik.mod.GameHarness.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalsavik.mod.GameHarness;
import com.dalsavik.mod.audio.AudioMixerTest;
import com.dalsavik.mod.audio.TestAudioDevices;
import com.dalsavik.mod.config.RecordingConfig;

import net.minecraft.class_310;
import net.minecraft.class_339;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AudioScreenTest {

    @AfterEach
    void backToDefaults() {
        RecordingConfig cfg = RecordingConfig.get();
        cfg.masterRecordVolume = 1.0f;
        cfg.micDevice = "";
        cfg.save();
    }

    @Test
    void theVolumeSlidersAreSavedAndTheChosenDeviceIsTheOneRecorded() throws InterruptedException {
        class_310 game = GameHarness.atTitle();
        game.method_1507(new AudioScreen(game.field_1755));

        // A quarter of the way along 0 to 2.
        class_339 master = widget("Master");
        // The test takes the track to run from 4 px inside each edge. A 208 px slider is therefore
        // clicked 4 + 200/4 = 54 px in, and y + 5 falls inside the widget.
        clickAt(master.method_46426() + 4 + (master.method_25368() - 8) / 4.0, master.method_46427() + 5);
        assertEquals(0.5, savedConfig().get("masterRecordVolume").getAsDouble(), 1e-6);

        while (!frameText().contains("USB Headset")) click(widget("▶"));
        assertEquals("USB Headset", savedConfig().get("micDevice").getAsString());
        game.method_1507(new AudioScreen(game.field_1755));
        assertTrue(frameText().contains("USB Headset"), "shown again when the screen reopens");

        // The monitor is silenced so the mixed sample comes only from the headset.
        TestAudioDevices.MONITOR.sample = 0;
        TestAudioDevices.HEADSET.sample = 3000;
        // 3000 x micVolume 1.0 x master 0.5
        assertEquals(1500, AudioMixerTest.sample(AudioMixerTest.mix(RecordingConfig.get(), 300)));
    }
}
