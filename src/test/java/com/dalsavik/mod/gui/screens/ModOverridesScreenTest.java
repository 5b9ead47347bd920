/*
 * Checks the mod overrides screen against what ModDetector finds: the scan result, one Audio:
 * slider per audio mod and one Visible checkbox per visual mod, a click saved per mod, rows added
 * by the screen's own scan, and rows following the arrows, the wheel and a rescan.
 * expectedRowControls works out from the config the y each visible row should give its controls,
 * and rowControls reads the live widgets. Each check compares the two lists in order.
 */
package com.dalsavik.mod.gui.screens;

import static com.dalsavik.mod.GameHarness.click;
import static com.dalsavik.mod.GameHarness.frameText;
import static com.dalsavik.mod.GameHarness.savedConfig;
import static com.dalsavik.mod.GameHarness.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalsavik.mod.GameHarness;
import com.dalsavik.mod.config.RecordingConfig;
import com.dalsavik.mod.config.RecordingConfig.ModRecordSettings;
import com.dalsavik.mod.integration.ModDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_310;
import net.minecraft.class_339;

import org.junit.jupiter.api.Test;

class ModOverridesScreenTest {

    /**
     * Polls every 10 ms with no timeout until the scan ends, so the rows come from a finished
     * scan.
     */
    private static ModOverridesScreen open() throws InterruptedException {
        class_310 game = GameHarness.atTitle();
        ModOverridesScreen screen = new ModOverridesScreen(game.field_1755);
        game.method_1507(screen);
        while (ModDetector.isScanning()) Thread.sleep(10);
        return screen;
    }

    /** The y of each row's controls, as the rows in view from this offset ask. */
    private static List<Integer> expectedRowControls(int offset) {
        List<Integer> ys = new ArrayList<>();
        int idx = 0;
        // This relies on modOverrides iterating in the same order in which the screen lays out its
        // rows.
        for (ModRecordSettings settings : RecordingConfig.get().modOverrides.values()) {
            // With offset 1, mod index 0 gives row -1 and index 7 gives row 6. Only rows 0 to 5
            // are in view, so both are skipped; row 2 puts a slider at 144 and a checkbox at 146.
            int row = idx++ - offset;
            if (row < 0 || row >= 6) continue;
            // The list starts at panelY + 68 = 88; rows are 28 apart, the checkbox 2 lower.
            if (settings.hasAudio) ys.add(88 + row * 28);
            if (settings.hasVisuals) ys.add(88 + row * 28 + 2);
        }
        return ys;
    }

    private static List<Integer> rowControls() {
        List<Integer> ys = new ArrayList<>();
        // Widget order counts in the list comparison: row by row, a row's slider must come before
        // its checkbox.
        for (class_339 w : GameHarness.client().field_1755.widgets) {
            String label = w.method_25369().getString();
            if (label.startsWith("Audio:") || label.equals("Visible")) ys.add(w.method_46427());
        }
        return ys;
    }

    @Test
    void theScanListsKnownAndHeuristicModsAndSkipsCoreOnes() {
        // Called only so that the harness game is running before the scan result is read.
        GameHarness.client();
        Map<String, ModRecordSettings> detected = ModDetector.getDetected();

        // Exactly the three test mods; the built-in minecraft, java and fabricloader entries that
        // the loader stub adds must not appear.
        assertEquals(3, detected.size(), detected.keySet().toString());
        ModRecordSettings voiceChat = detected.get("voicechat");
        assertEquals("Simple Voice Chat", voiceChat.displayName);
        assertTrue(voiceChat.hasAudio && voiceChat.hasVisuals, "known id");
        assertTrue(detected.get("ambientsounds").hasAudio && !detected.get("ambientsounds").hasVisuals, "sound in the id");
        assertTrue(detected.get("minihud").hasVisuals && !detected.get("minihud").hasAudio, "a gui textures folder");
    }

    @Test
    void rowsGiveAudioModsAVolumeSliderAndVisualModsACheckboxSavedPerMod() throws InterruptedException {
        open();
        String text = frameText();
        for (String name : List.of("Simple Voice Chat", "Ambient Sounds", "MiniHUD")) assertTrue(text.contains(name), text);
        assertEquals(expectedRowControls(0), rowControls());

        // The test takes widget("Visible") to be this mod's checkbox, because rows follow map
        // order.
        String firstVisual = RecordingConfig.get().modOverrides.entrySet().stream()
                .filter(e -> e.getValue().hasVisuals).findFirst().orElseThrow().getKey();
        click(widget("Visible"));
        assertFalse(savedConfig().getAsJsonObject("modOverrides").getAsJsonObject(firstVisual)
                .get("visualVisible").getAsBoolean());
        // The flag is put back in memory only; the saved file keeps false.
        RecordingConfig.get().modOverrides.get(firstVisual).visualVisible = true;
    }

    @Test
    void aModThatTheScreensOwnScanAddsGetsItsControls() throws InterruptedException {
        // With minihud gone, the screen first lists two mods. The sleep and tick then give its own
        // scan time to add minihud back and the screen time to rebuild its rows.
        RecordingConfig.get().modOverrides.remove("minihud");
        open();
        Thread.sleep(50);
        GameHarness.client().tick();
        assertEquals(expectedRowControls(0), rowControls());
    }

    @Test
    void theRowControlsFollowTheArrowsTheWheelAndARescan() throws InterruptedException {
        Map<String, ModRecordSettings> overrides = RecordingConfig.get().modOverrides;
        // Nine mods in all, more than the six rows shown, so the list can scroll. extraN has audio
        // when N is even and visuals when N is divisible by 3, so extra1 and extra5 add rows with
        // no controls.
        for (int i = 0; i < 6; i++) overrides.put("extra" + i, new ModRecordSettings("Extra " + i, i % 2 == 0, i % 3 == 0));
        try {
            open();
            click(widget("▼"));
            assertEquals(expectedRowControls(1), rowControls());
            // 1L matches the window handle that the class_1041 stub returns. The pointer is moved
            // first so that the wheel turn lands over the list.
            GameHarness.moveTo(400, 200);
            GameHarness.client().field_1729.onMouseScroll(1L, 0, -1);
            assertEquals(expectedRowControls(2), rowControls());
            click(widget("▲"));
            assertEquals(expectedRowControls(1), rowControls());

            click(widget("Rescan"));
            while (ModDetector.isScanning()) Thread.sleep(10);
            Thread.sleep(50);
            GameHarness.client().tick();
            // The rescan must keep the scroll offset at 1.
            assertEquals(expectedRowControls(1), rowControls());
        } finally {
            // The finally block clears the extras even when an assertion fails, since the config
            // object outlives this test.
            overrides.keySet().removeIf(id -> id.startsWith("extra"));
        }
    }
}
