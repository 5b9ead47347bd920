/*
 * Exercises the full record path of the RecordingManager singleton in the booted game. Start,
 * pause, resume and stop must produce an MP4 with H.264 video and AAC audio, both streams leaving
 * out the paused time. The elapsed-time counter must freeze while paused, and a start that fails
 * must leave no audio thread behind. The first test reads the file back with ffprobe. All tests
 * share one manager and the global config, so the failing-start test restores fps in a finally
 * block.
 */
package com.dalsavik.mod.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalsavik.mod.GameHarness;
import com.dalsavik.mod.config.RecordingConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RecordingManagerTest {

    private final RecordingManager recorder = RecordingManager.getInstance();

    @BeforeAll
    static void startGame() {
        // Boots the client once before any test, so recordings use the harness config of 320x180
        // at 10 fps.
        GameHarness.client();
    }

    @Test
    void aRecordingLandsAsVideoAndAudioWithoutThePauseAndHeadsTheHistory() throws Exception {
        recorder.startRecording();
        // Kept so it can be compared with the head of history and its file read after stopping.
        RecordingSession session = recorder.getCurrent();
        Thread.sleep(1500);
        recorder.pauseRecording();
        Thread.sleep(1500);
        recorder.resumeRecording();
        Thread.sleep(1500);
        recorder.stopRecording();

        assertEquals(RecordingState.IDLE, recorder.getState());
        // The newest recording goes first in history, as the same object.
        assertSame(session, recorder.getHistory().get(0));
        Path file = session.outputFile;
        // Checks the name shape: DalsaVik_, a date with hyphens, an underscore, a time with
        // hyphens, then .mp4.
        assertTrue(file.getFileName().toString().matches("DalsaVik_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.mp4"), file.toString());
        // The size stored on the session must match the final file on disk.
        assertEquals(Files.size(file), session.sizeBytes);
        // The temporary video-only file, named with _video_tmp before .mp4, must be gone once the
        // recording is stopped.
        assertFalse(Files.exists(file.resolveSibling(file.getFileName().toString().replace(".mp4", "_video_tmp.mp4"))));

        Map<String, JsonObject> streams = streams(file);
        JsonObject video = streams.get("video"), audio = streams.get("audio");
        assertEquals("h264", video.get("codec_name").getAsString());
        assertEquals(320, video.get("width").getAsInt());
        assertEquals(180, video.get("height").getAsInt());
        assertEquals("aac", audio.get("codec_name").getAsString());
        // 3 s recorded; the 1.5 s pause is in neither stream.
        for (JsonObject stream : streams.values()) {
            double seconds = stream.get("duration").getAsDouble();
            // 2.0 to 3.9 s brackets the 3 s recorded with room for start and stop delays, yet
            // excludes the 4.5 s a stream keeping the pause would last.
            assertTrue(seconds > 2.0 && seconds < 3.9, stream.toString());
        }
    }

    /** The file's streams by type, as ffprobe reads them. */
    private static Map<String, JsonObject> streams(Path file) throws IOException, InterruptedException {
        // Stderr is merged into stdout, so a failing probe's message ends up in the assertion
        // text.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_streams", "-of", "json", file.toString())
                .redirectErrorStream(true).start();
        // Reads all output before waitFor, so a full pipe cannot stall the process.
        String out = new String(probe.getInputStream().readAllBytes());
        assertEquals(0, probe.waitFor(), out);
        Map<String, JsonObject> streams = new HashMap<>();
        for (JsonElement stream : JsonParser.parseString(out).getAsJsonObject().getAsJsonArray("streams")) {
            // Keyed by codec_type; a second stream of the same type would replace the first.
            streams.put(stream.getAsJsonObject().get("codec_type").getAsString(), stream.getAsJsonObject());
        }
        return streams;
    }

    @Test
    void theTimerStandsStillWhilePaused() throws InterruptedException {
        recorder.startRecording();
        Thread.sleep(300);
        recorder.pauseRecording();
        // Read after pausing; 400 ms later the value must be identical.
        long atPause = recorder.getRecordingMillis();
        Thread.sleep(400);
        assertEquals(atPause, recorder.getRecordingMillis());

        recorder.resumeRecording();
        Thread.sleep(200);
        long afterResume = recorder.getRecordingMillis();
        recorder.stopRecording();
        // 200 ms more of recording must add between 150 and 399 ms, e.g. 300 at pause allows 450
        // to 699.
        assertTrue(afterResume >= atPause + 150 && afterResume < atPause + 400, atPause + " then " + afterResume);
    }

    @Test
    void aStartThatFailsLeavesNoAudioThreadRunning() throws InterruptedException {
        RecordingConfig cfg = RecordingConfig.get();
        // Used here to make the start fail; restored in finally because the config is shared.
        cfg.fps = 0;
        try {
            recorder.startRecording();
        } finally {
            cfg.fps = 10;
        }
        assertEquals(RecordingState.IDLE, recorder.getState());
        // Half a second gives any thread begun before the failure time to end.
        Thread.sleep(500);
        // Looks for a live thread by the name DalsaVik-Audio.
        assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("DalsaVik-Audio")));
    }
}
