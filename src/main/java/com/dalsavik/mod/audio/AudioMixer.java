package com.dalsavik.mod.audio;

import com.dalsavik.mod.config.RecordingConfig;
import com.dalsavik.mod.integration.SimpleVoiceChatIntegration;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mixes a system-audio loopback device and a microphone into a single
 * 48 kHz 16-bit stereo PCM stream that is written to the configured
 * output stream on a dedicated thread.
 */
public class AudioMixer {

    private static final Logger LOGGER = LoggerFactory.getLogger("DalsaVik/Audio");

    /**
     * Signed 16-bit little-endian with 2 channels, so one frame is 4 bytes.
     * RecordingManager.muxAudio reads the temp PCM as s16le, 48000 Hz, 2 channels, so both must
     * change together.
     */
    private static final AudioFormat FORMAT = new AudioFormat(
            AudioFormat.Encoding.PCM_SIGNED,
            48000f, 16, 2, 4, 48000f, false
    );

    private static final int BUFFER_FRAMES = 4096;
    /**
     * 4096 frames × 4 bytes = 16384 bytes, about 85 ms of audio per mix pass.
     */
    private static final int BUFFER_BYTES  = BUFFER_FRAMES * FORMAT.getFrameSize();
    /** How long one pass of BUFFER_FRAMES lasts at the stream's rate. */
    private static final long BUFFER_NANOS = BUFFER_FRAMES * 1_000_000_000L / (long) FORMAT.getSampleRate();

    // Config
    private final RecordingConfig cfg;

    // Lines
    private TargetDataLine loopbackLine;
    private TargetDataLine micLine;

    // Mix thread
    private ExecutorService executor;
    /**
     * Written by callers on other threads and read by the mix thread on each pass.
     */
    private volatile boolean running;
    private volatile boolean paused;

    // Destination for the mixed PCM data
    private OutputStream   outputStream;

    public AudioMixer(RecordingConfig cfg) {
        this.cfg = cfg;
    }

    // ── Public API ────────────────────────────────────────────────────────────

    public void setAudioOutputStream(OutputStream out) {
        // Until this is set, mixed blocks are still computed but dropped.
        this.outputStream = out;
    }

    /**
     * Either line may be null if no device matched; the mix loop then treats that source as
     * silence. The thread is a daemon, so it never keeps the JVM alive.
     */
    public void start() {
        running = true;
        paused  = false;
        loopbackLine = openLoopback();
        micLine      = openMicrophone();

        if (loopbackLine != null) loopbackLine.start();
        if (micLine      != null) micLine.start();

        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "DalsaVik-Audio");
            t.setDaemon(true);
            return t;
        });
        executor.submit(this::mixLoop);
    }

    public void pause()  { paused = true; }
    public void resume() {
        // The lines kept capturing while paused; what they hold is dropped, not mixed in late.
        if (loopbackLine != null) loopbackLine.flush();
        if (micLine      != null) micLine.flush();
        paused = false;
    }

    public void stop() {
        // Cleared first so the loop exits after its current pass. The lines are closed only after
        // the wait of up to 3 s.
        running = false;
        if (executor != null) {
            executor.shutdown();
            try { executor.awaitTermination(3, TimeUnit.SECONDS); }
            catch (InterruptedException ignored) {}
        }
        if (loopbackLine != null) { loopbackLine.stop(); loopbackLine.close(); }
        if (micLine      != null) { micLine.stop();      micLine.close();      }
    }

    // ── Mix loop ──────────────────────────────────────────────────────────────

    private void mixLoop() {
        byte[] loopbackBuf = new byte[BUFFER_BYTES];
        byte[] micBuf      = new byte[BUFFER_BYTES];
        byte[] mixed       = new byte[BUFFER_BYTES];
        long nextPassNanos = System.nanoTime();

        while (running) {
            // While paused, the loop checks every 20 ms and writes nothing, and resume() flushes
            // the lines, so paused time is absent from the PCM output.
            if (paused) {
                try { Thread.sleep(20); } catch (InterruptedException ignored) {}
                nextPassNanos = System.nanoTime();
                continue;
            }

            // A blocking read fills the whole buffer, which paces the loop at device speed.
            int loopbackRead = readLine(loopbackLine, loopbackBuf);
            int micRead      = readLine(micLine,      micBuf);
            // With no line open nothing blocks, so the silence is paced at the stream's own rate.
            if (loopbackRead <= 0 && micRead <= 0) {
                nextPassNanos += BUFFER_NANOS;
                long waitNanos = nextPassNanos - System.nanoTime();
                if (waitNanos > 0) {
                    try { Thread.sleep(waitNanos / 1_000_000L, (int) (waitNanos % 1_000_000L)); }
                    catch (InterruptedException ignored) {}
                }
            }

            // 16384 / 2 = 8192 interleaved left/right samples; gains apply to both channels alike.
            int samples = BUFFER_BYTES / 2; // 16-bit samples

            // Gain values
            float masterGain     = cfg.masterRecordVolume;
            float gameGain       = cfg.soundRecordVolume  * masterGain;
            float micGain        = cfg.micVolume          * masterGain;
            float voiceGain      = SimpleVoiceChatIntegration.getRecordVolume() * masterGain;

            for (int i = 0; i < samples; i++) {
                int byteIdx = i * 2;
                // A source with nothing read contributes 0.
                short loopbackSample = loopbackRead > 0 ? readShortLE(loopbackBuf, byteIdx) : 0;
                short micSample      = micRead      > 0 ? readShortLE(micBuf,      byteIdx) : 0;

                // Apply gains and sum
                float gameOut  = loopbackSample * gameGain;
                float micOut   = micSample      * micGain;
                float sum      = gameOut + micOut;

                // Hard clip to 16-bit range (avoids wrapping which causes square-wave distortion)
                sum = Math.max(-32768f, Math.min(32767f, sum));

                // The cast truncates toward zero, e.g. 1234.9 becomes 1234.
                writeShortLE(mixed, byteIdx, (short) sum);
            }

            if (outputStream != null) {
                try {
                    outputStream.write(mixed, 0, BUFFER_BYTES);
                    outputStream.flush();
                } catch (IOException e) {
                    // Write errors that arrive after stop() has cleared running are expected and
                    // not logged; otherwise the loop logs and continues.
                    if (running) LOGGER.warn("[DalsaVik] Audio pipe write error: {}", e.getMessage());
                }
            }
        }
    }

    private int readLine(TargetDataLine line, byte[] buf) {
        // A missing or closed line yields a zeroed buffer and a count of 0, which means silence.
        if (line == null || !line.isOpen()) { Arrays.fill(buf, (byte) 0); return 0; }
        return line.read(buf, 0, buf.length);
    }

    /**
     * The low byte is masked and the high byte keeps its sign, e.g. 0x34,0x12 gives 4660 and
     * 0x00,0x80 gives -32768.
     */
    private static short readShortLE(byte[] b, int idx) {
        return (short) ((b[idx] & 0xFF) | (b[idx + 1] << 8));
    }

    private static void writeShortLE(byte[] b, int idx, short v) {
        b[idx]     = (byte) (v & 0xFF);
        b[idx + 1] = (byte) ((v >> 8) & 0xFF);
    }

    // ── Device opening ────────────────────────────────────────────────────────

    /**
     * Attempts to open a system-audio loopback device, matching names such as
     * "Stereo Mix", "What U Hear", "Loopback" or "Monitor".
     */
    private TargetDataLine openLoopback() {
        // Matched as lowercase substrings of the mixer name. The first mixer in AudioSystem order
        // that matches and supports FORMAT wins.
        String[] loopbackHints = {
            "stereo mix", "what u hear", "monitor", "loopback",
            "virtual cable", "blackhole", "vb-audio"
        };
        return findLine(loopbackHints, "loopback/game audio");
    }

    private TargetDataLine openMicrophone() {
        // The device chosen on the Audio screen is tried first; the hints and the default device
        // are the fallback.
        if (cfg.micDevice != null && !cfg.micDevice.isBlank()) {
            TargetDataLine chosen = findLine(new String[] { cfg.micDevice.toLowerCase() }, "chosen microphone");
            if (chosen != null) return chosen;
        }
        // "mic" and "input" match many names, so the mixer order from getMixerInfo decides which
        // device is used.
        String[] micHints = {
            "microphone", "mic", "input", "line in"
        };
        return findLine(micHints, "microphone");
    }

    private TargetDataLine findLine(String[] hints, String label) {
        Mixer.Info[] mixers = AudioSystem.getMixerInfo();

        for (Mixer.Info mi : mixers) {
            String name = mi.getName().toLowerCase();
            boolean match = false;
            for (String hint : hints) {
                if (name.contains(hint)) { match = true; break; }
            }
            if (!match) continue;

            try {
                Mixer mixer = AudioSystem.getMixer(mi);
                DataLine.Info info = new DataLine.Info(TargetDataLine.class, FORMAT);
                if (!mixer.isLineSupported(info)) continue;

                TargetDataLine line = (TargetDataLine) mixer.getLine(info);
                // The line buffer is 4 × 16384 = 65536 bytes, about 341 ms of audio.
                line.open(FORMAT, BUFFER_BYTES * 4);
                LOGGER.info("[DalsaVik] Opened {} → {}", label, mi.getName());
                return line;
            } catch (LineUnavailableException e) {
                // A mixer that fails to open is skipped and the search goes on.
                LOGGER.warn("[DalsaVik] Could not open {} ({}): {}", label, mi.getName(), e.getMessage());
            }
        }

        // Fall back to system default mic if we were looking for microphone
        if (label.equals("microphone")) {
            // This branch needs label to equal "microphone" exactly; the loopback search has no
            // default and returns null.
            try {
                DataLine.Info info = new DataLine.Info(TargetDataLine.class, FORMAT);
                if (AudioSystem.isLineSupported(info)) {
                    TargetDataLine line = (TargetDataLine) AudioSystem.getLine(info);
                    line.open(FORMAT, BUFFER_BYTES * 4);
                    LOGGER.info("[DalsaVik] Opened default microphone.");
                    return line;
                }
            } catch (LineUnavailableException e) {
                LOGGER.warn("[DalsaVik] Could not open default microphone: {}", e.getMessage());
            }
        }

        LOGGER.warn("[DalsaVik] No {} device found; that source will be silent in recordings.", label);
        return null;
    }

    /**
     * Returns a list of all available audio input device names.
     */
    public static List<String> listInputDevices() {
        // Lists every mixer that can supply a TargetDataLine in FORMAT. An exception from one
        // mixer skips only that mixer. If none qualify, the list is empty.
        List<String> names = new ArrayList<>();
        for (Mixer.Info mi : AudioSystem.getMixerInfo()) {
            try {
                Mixer m = AudioSystem.getMixer(mi);
                DataLine.Info info = new DataLine.Info(TargetDataLine.class, FORMAT);
                if (m.isLineSupported(info)) names.add(mi.getName());
            } catch (Exception ignored) {}
        }
        return names;
    }
}
