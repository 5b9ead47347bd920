package com.dalsavik.mod.capture;

import com.dalsavik.mod.audio.AudioMixer;
import com.dalsavik.mod.config.RecordingConfig;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Central singleton that owns the lifecycle of a recording session.
 *
 * Frames are grabbed from the screen with an AWT {@link Robot} on a
 * dedicated capture thread and piped to FFmpeg as raw BGR24; audio is
 * written to a temporary PCM file and muxed in after the video is done.
 */
public class RecordingManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("DalsaVik");

    /**
     * Created eagerly, so every caller shares one instance.
     */
    private static final RecordingManager INSTANCE = new RecordingManager();

    public static RecordingManager getInstance() { return INSTANCE; }

    // ── Session ───────────────────────────────────────────────────────────────

    private volatile RecordingState state = RecordingState.IDLE;
    /**
     * cleanup does not clear this, so getCurrent keeps returning the last session until the next
     * start.
     */
    private RecordingSession    currentSession;
    private final List<RecordingSession> history = new ArrayList<>();

    // Single-thread capture executor.
    private ScheduledExecutorService captureExecutor;

    private Process        ffmpegProcess;
    private OutputStream   ffmpegVideoIn;
    private Robot          robot;
    private AudioMixer     audioMixer;
    private long           recordingStartNanos;
    private long           pausedDurationNanos;
    private long           pauseStartNanos;
    private Path           audioPcmTemp;

    private RecordingManager() {}

    // ── Public state queries ──────────────────────────────────────────────────

    public RecordingState    getState()   { return state; }
    public RecordingSession  getCurrent() { return currentSession; }
    public List<RecordingSession> getHistory() { return Collections.unmodifiableList(history); }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    /**
     * Starts a new recording.
     */
    public void startRecording() {
        // Only runs from IDLE; calls while starting, recording or stopping return here.
        if (state != RecordingState.IDLE) return;

        RecordingConfig cfg = RecordingConfig.get();

        try {
            String outDirStr = cfg.outputDirectory;
            // A blank directory falls back to dalsavik_recordings under the game dir. The result
            // is written back into cfg, so later sessions use the same path.
            if (outDirStr == null || outDirStr.isBlank()) {
                outDirStr = FabricLoader.getInstance().getGameDir().resolve("dalsavik_recordings").toString();
                cfg.outputDirectory = outDirStr;
            }
            Path outDir = Path.of(outDirStr);
            Files.createDirectories(outDir);

            currentSession = new RecordingSession(outDir, cfg.codec, cfg.container);
            // Set before the setup steps, so a second startRecording returns early and
            // stopRecording accepts this state.
            state = RecordingState.STARTING;

            robot = new Robot();
            audioMixer = new AudioMixer(cfg);
            // The mixer starts before startFFmpeg attaches its PCM file, so the first mixed blocks
            // are discarded.
            audioMixer.start();

            // This does not throw if FFmpeg cannot be launched. In that case ffmpegVideoIn stays
            // null, frames are captured but never written, and only a placeholder text file is
            // produced.
            startFFmpeg(cfg);

            captureExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "DalsaVik-Capture");
                t.setDaemon(true);
                return t;
            });

            recordingStartNanos = System.nanoTime();
            pausedDurationNanos = 0;

            // fps must be positive. 60 gives 16,666,666 ns; 0 throws ArithmeticException and lands
            // in the catch below.
            long intervalNanos = 1_000_000_000L / cfg.fps;
            // A delay of 0 captures the first frame at once. With one thread, a slow capture
            // delays later runs instead of overlapping with them.
            captureExecutor.scheduleAtFixedRate(this::captureFrame,
                    0, intervalNanos, TimeUnit.NANOSECONDS);

            state = RecordingState.RECORDING;
            LOGGER.info("[DalsaVik] Recording started → {}", currentSession.outputFile);

        } catch (Exception e) {
            LOGGER.error("[DalsaVik] Failed to start recording", e);
            // What was started before the failure is stopped, not left running.
            if (captureExecutor != null) captureExecutor.shutdownNow();
            if (audioMixer != null) audioMixer.stop();
            if (ffmpegProcess != null) ffmpegProcess.destroy();
            state = RecordingState.IDLE;
            cleanup();
        }
    }

    public void pauseRecording() {
        if (state != RecordingState.RECORDING) return;
        state = RecordingState.PAUSED;
        pauseStartNanos = System.nanoTime();
        if (audioMixer != null) audioMixer.pause();
        LOGGER.info("[DalsaVik] Recording paused.");
    }

    public void resumeRecording() {
        if (state != RecordingState.PAUSED) return;
        pausedDurationNanos += System.nanoTime() - pauseStartNanos;
        state = RecordingState.RECORDING;
        if (audioMixer != null) audioMixer.resume();
        LOGGER.info("[DalsaVik] Recording resumed.");
    }

    /**
     * Stops the recording, waits for FFmpeg to finish, muxes the audio and
     * adds the session to the history.
     */
    public void stopRecording() {
        // Accepts STARTING as well as active states. STOPPING and IDLE return here, so a second
        // stop does nothing.
        if (!state.isActive() && state != RecordingState.STARTING) return;
        state = RecordingState.STOPPING;
        LOGGER.info("[DalsaVik] Stopping recording…");

        // The order matters. Capture stops first so no frame goes to a closed pipe, then audio
        // stops. Next the video pipe closes so FFmpeg gets EOF, and only then is FFmpeg awaited
        // and the audio muxed.
        if (captureExecutor != null) {
            captureExecutor.shutdown();
            try { captureExecutor.awaitTermination(3, TimeUnit.SECONDS); }
            catch (InterruptedException ignored) {}
        }

        if (audioMixer != null) audioMixer.stop();
        closePipes();
        if (ffmpegProcess != null) {
            // An encoder still busy after 10 s is told to stop; FFmpeg then finishes the file with
            // the frames it has, and muxing waits for that.
            try {
                if (!ffmpegProcess.waitFor(10, TimeUnit.SECONDS)) {
                    ffmpegProcess.destroy();
                    ffmpegProcess.waitFor();
                }
            } catch (InterruptedException ignored) {}
            muxAudio(RecordingConfig.get());
        }
        if (currentSession != null) {
            currentSession.endTime = Instant.now();
            try {
                // If no final file was produced, sizeBytes stays 0.
                if (Files.exists(currentSession.outputFile))
                    currentSession.sizeBytes = Files.size(currentSession.outputFile);
            } catch (IOException ignored) {}
            // Newest first.
            history.add(0, currentSession);
        }

        cleanup();
        // Set last, so no new recording can start while teardown is still running.
        state = RecordingState.IDLE;
        LOGGER.info("[DalsaVik] Recording complete.");
    }

    /**
     * Elapsed time minus all pauses, e.g. 90 s since start with one 30 s pause gives 60000. While
     * paused, the time stands still at the pause's start.
     */
    public long getRecordingMillis() {
        if (!state.isActive()) return 0;
        long now = state == RecordingState.PAUSED ? pauseStartNanos : System.nanoTime();
        long elapsed = now - recordingStartNanos - pausedDurationNanos;
        return elapsed / 1_000_000L;
    }

    // ── Frame capture (runs on captureExecutor thread) ────────────────────────

    /**
     * Grabs the whole screen, scales it to the configured resolution if
     * needed and writes it to the FFmpeg video pipe.
     */
    private void captureFrame() {
        // state is volatile because it is written on the caller's thread and read here on the
        // capture thread. Frames are skipped while PAUSED, so the fixed-rate video leaves out
        // paused time.
        if (state != RecordingState.RECORDING) return;
        try {
            RecordingConfig cfg = RecordingConfig.get();

            // Captures the full default screen from 0,0, not just the game window.
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            Rectangle bounds = new Rectangle(0, 0, screen.width, screen.height);
            BufferedImage frame = robot.createScreenCapture(bounds);

            // Every frame is brought to the configured size, which must equal the -s value given
            // to FFmpeg, or the raw stream would lose frame alignment.
            if (frame.getWidth() != cfg.resolutionWidth || frame.getHeight() != cfg.resolutionHeight) {
                BufferedImage scaled = new BufferedImage(cfg.resolutionWidth, cfg.resolutionHeight,
                        BufferedImage.TYPE_3BYTE_BGR);
                Graphics2D g = scaled.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(frame, 0, 0, cfg.resolutionWidth, cfg.resolutionHeight, null);
                g.dispose();
                frame = scaled;
            }

            if (ffmpegVideoIn != null) {
                writeFrameToFFmpeg(frame);
            }
        } catch (Exception e) {
            LOGGER.warn("[DalsaVik] Frame capture error: {}", e.getMessage());
        }
    }

    /**
     * Converts the image to bgr24 bytes and writes them to the FFmpeg pipe.
     */
    private void writeFrameToFFmpeg(BufferedImage img) throws IOException {
        int w = img.getWidth();
        int h = img.getHeight();
        // 3 bytes per pixel, e.g. 1920×1080 gives 6,220,800 bytes per frame.
        byte[] data = new byte[w * h * 3];
        // getRGB returns packed ARGB ints. Alpha is dropped and the bytes are written as B, G, R
        // to match -pix_fmt bgr24.
        int[] pixels = img.getRGB(0, 0, w, h, null, 0, w);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            data[i * 3]     = (byte)  (p        & 0xFF);  // B
            data[i * 3 + 1] = (byte) ((p >> 8)  & 0xFF);  // G
            data[i * 3 + 2] = (byte) ((p >> 16) & 0xFF);  // R
        }
        ffmpegVideoIn.write(data);
        ffmpegVideoIn.flush();
    }

    // ── FFmpeg helpers ────────────────────────────────────────────────────────

    private void startFFmpeg(RecordingConfig cfg) throws IOException {
        String videoCodec;
        // Unrecognised codec names fall back to libx264.
        switch (cfg.codec.toUpperCase()) {
            case "H265", "HEVC" -> videoCodec = "libx265";
            case "AV1"          -> videoCodec = "libaom-av1";
            case "VP9"          -> videoCodec = "libvpx-vp9";
            default             -> videoCodec = "libx264";  // H.264
        }

        // Audio path — we write PCM to a temp file.  Once FFmpeg has finished
        // the video we run a second pass to embed audio.  This avoids
        // complex multi-pipe FFmpeg command lines.
        audioPcmTemp = Files.createTempFile("dalsavik_audio_", ".pcm");

        // Raw BGR24 frames are fed to FFmpeg through its stdin.
        List<String> cmd = new ArrayList<>(List.of(
                "ffmpeg",
                "-y",
                "-f",     "rawvideo",
                "-vcodec","rawvideo",
                "-pix_fmt","bgr24",
                "-s",     cfg.resolutionWidth + "x" + cfg.resolutionHeight,
                "-r",     String.valueOf(cfg.fps),
                "-i",     "pipe:0",
                "-vcodec",videoCodec,
                "-b:v",   cfg.videoBitrate + "k",
                "-an",
                videoTempPath(currentSession.outputFile)
        ));

        ProcessBuilder pb = new ProcessBuilder(cmd);
        // stderr is discarded, so FFmpeg never blocks on a full error pipe that nobody reads.
        pb.redirectError(ProcessBuilder.Redirect.DISCARD);
        try {
            ffmpegProcess = pb.start();
            // 1 MB buffer; each frame is flushed explicitly.
            ffmpegVideoIn = new BufferedOutputStream(ffmpegProcess.getOutputStream(), 1024 * 1024);

            // Start audio writing (writes raw PCM to temp file, no pipe involved).
            if (audioMixer != null) {
                OutputStream pcmOut = new BufferedOutputStream(
                        Files.newOutputStream(audioPcmTemp), 65536);
                audioMixer.setAudioOutputStream(pcmOut);
            }
        } catch (IOException e) {
            // Any IOException here is treated as FFmpeg being absent.
            LOGGER.warn("[DalsaVik] FFmpeg not found on PATH. Writing placeholder file.");
            // No mux will read the PCM file, so it is not left behind.
            audioPcmTemp.toFile().delete();
            writeNoFFmpegPlaceholder();
        }
    }

    /** Path of the intermediate video-only file: "_video_tmp" inserted before the extension. */
    private static String videoTempPath(Path outputFile) {
        // e.g. /rec/DalsaVik_a.mp4 becomes /rec/DalsaVik_a_video_tmp.mp4. The extension is kept,
        // so FFmpeg writes the same container.
        String path = outputFile.toString();
        int dot = path.lastIndexOf('.');
        if (dot < 0) return path + "_video_tmp";
        return path.substring(0, dot) + "_video_tmp" + path.substring(dot);
    }

    private void muxAudio(RecordingConfig cfg) {
        // Skipped when either intermediate file is missing, e.g. when FFmpeg never ran.
        if (audioPcmTemp == null || !Files.exists(audioPcmTemp)) return;
        Path videoTmp = Path.of(videoTempPath(currentSession.outputFile));
        if (!Files.exists(videoTmp)) return;

        // WebM does not accept AAC, so it gets Vorbis; every other container gets AAC.
        String audioCodec = cfg.container.equalsIgnoreCase("WEBM") ? "libvorbis" : "aac";
        // The s16le, 48000 Hz, 2-channel input description must match AudioMixer's FORMAT.
        List<String> cmd = List.of(
                "ffmpeg", "-y",
                "-i",  videoTmp.toString(),
                "-f",  "s16le", "-ar", "48000", "-ac", "2",
                "-i",  audioPcmTemp.toString(),
                "-c:v","copy",
                "-c:a",audioCodec,
                "-b:a", "192k",
                "-movflags", "+faststart",
                currentSession.outputFile.toString()
        );
        try {
            Process mux = new ProcessBuilder(cmd)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            // The intermediate files are deleted only once the mux has written the recording;
            // a failed or unfinished mux keeps them, so nothing is lost.
            if (!mux.waitFor(30, TimeUnit.SECONDS) || mux.exitValue() != 0) {
                LOGGER.warn("[DalsaVik] Audio mux did not complete; kept {} and {}", videoTmp, audioPcmTemp);
                return;
            }
            Files.deleteIfExists(videoTmp);
            Files.deleteIfExists(audioPcmTemp);
            LOGGER.info("[DalsaVik] Audio mux complete.");
        } catch (Exception e) {
            LOGGER.warn("[DalsaVik] Audio mux failed: {}", e.getMessage());
        }
    }

    private void writeNoFFmpegPlaceholder() {
        if (currentSession == null) return;
        Path placeholder = currentSession.outputFile.resolveSibling(
                currentSession.id + "_FFMPEG_REQUIRED.txt");
        try {
            Files.writeString(placeholder,
                    "DalsaVik could not find FFmpeg on your system PATH.\n\n" +
                    "Please install FFmpeg (https://ffmpeg.org/download.html) and ensure\n" +
                    "it is accessible from your system PATH, then try recording again.\n");
        } catch (IOException ignored) {}
    }

    /** Closes the video write-pipe so FFmpeg receives EOF. */
    private void closePipes() {
        try { if (ffmpegVideoIn != null) ffmpegVideoIn.close(); } catch (IOException ignored) {}
    }

    private void cleanup() {
        // Only drops references; stopping and closing happen in stopRecording.
        ffmpegVideoIn = null;
        ffmpegProcess = null;
        audioMixer    = null;
        captureExecutor = null;
        audioPcmTemp  = null;
    }
}
