/*
 * Runs an AudioMixer against the TestAudioDevices inputs, whose constant samples make the mixed
 * output predictable, and checks gains, clipping, silence with no devices and pause handling.
 * mix() starts a mixer, attaches a byte stream, sleeps and stops. sample() then reads the first
 * and last 16-bit samples of the result. Device availability and sample values are static, so each
 * test sets what it needs, and restoreDevices switches devices back on after each test.
 */
package com.dalsavik.mod.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalsavik.mod.config.RecordingConfig;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class AudioMixerTest {

    /** 48 kHz, 2 channels, 2 bytes a sample. */
    private static final int BYTES_PER_SECOND = 192_000;

    @AfterEach
    void restoreDevices() {
        TestAudioDevices.available = true;
    }

    /** Runs a mixer on the config for a while and returns the PCM it wrote. */
    public static byte[] mix(RecordingConfig cfg, long millis) throws InterruptedException {
        AudioMixer mixer = new AudioMixer(cfg);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        mixer.start();
        mixer.setAudioOutputStream(out);
        Thread.sleep(millis);
        mixer.stop();
        return out.toByteArray();
    }

    /** The first and the last sample written, which must agree. */
    public static short sample(byte[] pcm) {
        assertTrue(pcm.length > 0, "nothing was mixed");
        // Little-endian: the low byte is masked to unsigned and the high byte is shifted with its
        // sign, so bytes 0xE8, 0x03 give 1000.
        short first = (short) ((pcm[0] & 0xFF) | (pcm[1] << 8));
        // The last two bytes form the final sample; equal to the first, it shows the mix held one
        // value throughout.
        assertEquals(first, (short) ((pcm[pcm.length - 2] & 0xFF) | (pcm[pcm.length - 1] << 8)));
        return first;
    }

    @Test
    void loopbackAndMicrophoneAreMixedAtTheirGainsTimesMaster() throws InterruptedException {
        TestAudioDevices.MONITOR.sample = 1000;
        TestAudioDevices.MICROPHONE.sample = 2000;
        RecordingConfig cfg = new RecordingConfig();
        cfg.masterRecordVolume = 0.5f;
        cfg.soundRecordVolume = 1.0f;
        cfg.micVolume = 1.5f;

        // 1000 x 1.0 x 0.5 + 2000 x 1.5 x 0.5
        assertEquals(2000, sample(mix(cfg, 300)));
    }

    @Test
    void theMixIsClippedToSixteenBits() throws InterruptedException {
        RecordingConfig cfg = new RecordingConfig();
        // Two near-full samples of one sign sum past the 16-bit range, so the mix must clamp to
        // 32767, and the negative pair below to -32768.
        TestAudioDevices.MONITOR.sample = 30000;
        TestAudioDevices.MICROPHONE.sample = 30000;
        assertEquals(32767, sample(mix(cfg, 300)));

        TestAudioDevices.MONITOR.sample = -30000;
        TestAudioDevices.MICROPHONE.sample = -30000;
        assertEquals(-32768, sample(mix(cfg, 300)));
    }

    @Test
    void withNoDeviceSilenceComesAtTheStreamsOwnRate() throws InterruptedException {
        // With no devices listed, the mixer has to produce its silence itself.
        TestAudioDevices.available = false;

        byte[] pcm = mix(new RecordingConfig(), 1000);

        for (byte b : pcm) assertEquals(0, b);
        // One second at 192000 bytes a second; the 20% margin allows for thread start and stop
        // timing.
        assertTrue(pcm.length > BYTES_PER_SECOND * 0.8 && pcm.length < BYTES_PER_SECOND * 1.2,
                pcm.length + " bytes of silence in one second");
    }

    @Test
    void soundCapturedWhilePausedIsDroppedOnResume() throws InterruptedException {
        AudioMixer mixer = new AudioMixer(new RecordingConfig());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Here the stream is attached before start, the opposite order to mix().
        mixer.setAudioOutputStream(out);
        mixer.start();
        Thread.sleep(500);
        mixer.pause();
        // The test devices keep up to 5 s of unread frames, so any sound from these 1.5 s that is
        // not dropped on resume would show up in the output.
        Thread.sleep(1500);
        mixer.resume();
        Thread.sleep(500);
        mixer.stop();

        // 0.5 s + 0.5 s recorded; with the paused sound mixed in late it would be 2.5 s.
        assertTrue(out.size() > BYTES_PER_SECOND * 0.8 && out.size() < BYTES_PER_SECOND * 1.4,
                out.size() + " bytes for one second recorded");
    }
}
