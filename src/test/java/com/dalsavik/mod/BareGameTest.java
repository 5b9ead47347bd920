/*
 * Drives the mod through GameHarness and checks what it falls back to when its helpers are
 * missing: a note file in place of a video, the voice chat settings left neutral, and the
 * recordings library's paging and folder button. All three tests share the RecordingManager
 * singleton and the global RecordingConfig. Whatever one test changes is seen by the next, which
 * is why the voice chat override is removed in a finally block.
 */
package com.dalsavik.mod;

import static com.dalsavik.mod.GameHarness.click;
import static com.dalsavik.mod.GameHarness.frameText;
import static com.dalsavik.mod.GameHarness.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalsavik.mod.capture.RecordingManager;
import com.dalsavik.mod.capture.RecordingSession;
import com.dalsavik.mod.capture.RecordingState;
import com.dalsavik.mod.config.RecordingConfig;
import com.dalsavik.mod.config.RecordingConfig.ModRecordSettings;
import com.dalsavik.mod.gui.screens.RecordingsScreen;
import com.dalsavik.mod.integration.ModDetector;
import com.dalsavik.mod.integration.SimpleVoiceChatIntegration;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

/** DalsaVik alone in the stand-in game, on a machine without FFmpeg on PATH. */
class BareGameTest {

    /**
     * Shared by every caller of getInstance, so history and state left by earlier tests carry into
     * these.
     */
    private final RecordingManager recorder = RecordingManager.getInstance();

    @Test
    void withoutFfmpegANoteIsWrittenInsteadAndStopGoesBackToIdle() {
        // Boots the client if no earlier test has, whatever order the tests run in.
        GameHarness.client();
        recorder.startRecording();
        // Kept before stopping so its id and output path can be checked afterwards.
        RecordingSession session = recorder.getCurrent();
        recorder.stopRecording();

        // The note sits beside the intended video and is named from the session id: id X gives
        // X_FFMPEG_REQUIRED.txt in the same folder.
        assertTrue(Files.exists(session.outputFile.resolveSibling(session.id + "_FFMPEG_REQUIRED.txt")));
        assertFalse(Files.exists(session.outputFile));
        assertEquals(RecordingState.IDLE, recorder.getState());
    }

    @Test
    void withoutTheVoiceChatModItsVolumeIsOneAndItsHudVisible() {
        GameHarness.client();
        assertFalse(SimpleVoiceChatIntegration.PRESENT);
        // An override that, if honoured, would give volume 0.2 and a hidden HUD; the two
        // assertions show it is ignored while the mod is absent.
        ModRecordSettings settings = new ModRecordSettings("Simple Voice Chat", true, true);
        settings.audioVolume = 0.2f;
        settings.visualVisible = false;
        RecordingConfig.get().modOverrides.put(ModDetector.SIMPLE_VOICE_CHAT_ID, settings);
        try {
            assertEquals(1.0f, SimpleVoiceChatIntegration.getRecordVolume());
            assertTrue(SimpleVoiceChatIntegration.isHudVisible());
        } finally {
            // Removed so the shared config does not carry the override into later tests.
            RecordingConfig.get().modOverrides.remove(ModDetector.SIMPLE_VOICE_CHAT_ID);
        }
    }

    @Test
    void theLibraryShowsSixRecordingsAtATimeAndOpensTheOutputFolder() {
        class_310 game = GameHarness.atTitle();
        // Adds empty recordings until history holds at least seven, one more than a page, since
        // earlier tests may already have added some.
        while (recorder.getHistory().size() < 7) {
            recorder.startRecording();
            recorder.stopRecording();
        }
        int total = recorder.getHistory().size();
        game.method_1507(new RecordingsScreen(game.field_1755));
        // The counter reads first-last / total, e.g. 1-6 / 7 for seven recordings.
        assertTrue(frameText().contains("1-6 / " + total));

        // The down arrow moves the window by one card, not a page: 1-6 becomes 2-7.
        click(widget("▼"));
        assertTrue(frameText().contains("2-7 / " + total));
        // A scroll of +1 on the vertical axis moves back up by one card.
        game.field_1729.onMouseScroll(1L, 0, 1);
        assertTrue(frameText().contains("1-6 / " + total));
        // Counts card titles by splitting on their colour-coded prefix: n titles give n+1 pieces,
        // hence the minus one.
        assertEquals(6, frameText().split("§fDalsaVik_", -1).length - 1, "six cards");

        // A name made from nanoTime cannot exist before the click, so isDirectory shows that the
        // button created it.
        Path folder = Path.of("library-" + System.nanoTime()).toAbsolutePath();
        RecordingConfig.get().outputDirectory = folder.toString();
        click(widget("Open Output Folder"));
        assertTrue(Files.isDirectory(folder));
    }
}
