/*
 * Serves fake capture devices to Java Sound through MixerProvider. getMixerInfo lists the three
 * Device instances, or none when available is false, and getMixer maps an info back to its device
 * by identity. Each Device is both a mixer and its own TargetDataLine, so any line request returns
 * the device itself. open records a start time. read fills the buffer with the current sample and
 * blocks until real time catches up with the frames handed out, and flush skips ahead to the
 * present. Devices and the available flag are static, so a change made by one test holds for every
 * later one.
 */
package com.dalsavik.mod.audio;

import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Input devices for the tests, served to Java Sound through its MixerProvider service: each one
 * is a mixer with one line that yields a constant 48 kHz stereo 16-bit sample, at the stream's
 * rate. No hardware is needed; with {@link #available} false there are none.
 */
public class TestAudioDevices extends MixerProvider {

    public static final Device MONITOR = new Device("Test Monitor");
    public static final Device MICROPHONE = new Device("Test Microphone");
    public static final Device HEADSET = new Device("USB Headset");
    /**
     * Fixes the order in which the devices are listed.
     */
    private static final Device[] ALL = {MONITOR, MICROPHONE, HEADSET};
    /**
     * Volatile because tests set it on their own thread while other threads may list devices.
     */
    public static volatile boolean available = true;

    @Override
    public Mixer.Info[] getMixerInfo() {
        // An empty array when unavailable, so Java Sound sees none of these devices.
        return available ? Arrays.stream(ALL).map(Device::getMixerInfo).toArray(Mixer.Info[]::new) : new Mixer.Info[0];
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        // Identity works because getMixerInfo always returns the same info object a device holds;
        // an info from any other source throws.
        for (Device device : ALL) if (device.getMixerInfo() == info) return device;
        throw new IllegalArgumentException(String.valueOf(info));
    }

    /** A mixer that is also its own single input line. */
    public static final class Device implements Mixer, TargetDataLine {

        /**
         * Signed 16-bit little-endian stereo at 48 kHz, 4 bytes a frame, so length / 4 below is a
         * frame count.
         */
        private static final AudioFormat FORMAT = new AudioFormat(48000f, 16, 2, true, false);
        private final Mixer.Info info;
        private final DataLine.Info lineInfo = new DataLine.Info(TargetDataLine.class, FORMAT);
        /** The sample this device yields on both channels. */
        public volatile short sample;
        private volatile boolean open;
        /**
         * framesRead counts frames handed out since open, and openedNanos is the clock they are
         * paced against.
         */
        private long openedNanos, framesRead;

        Device(String name) {
            info = new Mixer.Info(name, "DalsaVik tests", "test input", "1") {};
        }

        @Override
        public int read(byte[] buffer, int offset, int length) {
            // Writes the sample into each 2-byte slot, low byte first; the i + 1 bound keeps the
            // last write inside the requested range.
            for (int i = offset; i + 1 < offset + length; i += 2) {
                buffer[i] = (byte) sample;
                buffer[i + 1] = (byte) (sample >> 8);
            }
            // Returns when the frames read would have arrived, as a device's blocking read does;
            // the line keeps 5 s unread, as a sound server does, and loses older frames first.
            framesRead = Math.max(framesRead, framesArrived() - 5 * 48000) + length / 4;
            // E.g. 1 s after open with 48000 frames read, a 4800-byte read (1200 frames) sets
            // framesRead to 49200, due 1.025 s after open, so the call sleeps about 25 ms.
            long waitNanos = openedNanos + framesRead * 1_000_000_000L / 48000 - System.nanoTime();
            try {
                // The sleep is in whole milliseconds, so a wait under 1 ms returns at once; an
                // interrupt ends the wait early and the data is still returned.
                if (waitNanos > 0) Thread.sleep(waitNanos / 1_000_000L);
            } catch (InterruptedException ignored) {}
            // Always reports the whole request as read.
            return length;
        }

        private long framesArrived() {
            // Frames that real time says have arrived since open, at 48000 per elapsed second.
            return (System.nanoTime() - openedNanos) * 48000 / 1_000_000_000L;
        }

        @Override public Mixer.Info getMixerInfo() { return info; }
        @Override public Line.Info[] getSourceLineInfo() { return new Line.Info[0]; }
        @Override public Line.Info[] getTargetLineInfo() { return new Line.Info[] {lineInfo}; }
        @Override public Line.Info[] getSourceLineInfo(Line.Info i) { return new Line.Info[0]; }
        @Override public Line.Info[] getTargetLineInfo(Line.Info i) { return getTargetLineInfo(); }
        @Override public boolean isLineSupported(Line.Info i) { return lineInfo.matches(i); }
        /**
         * The device is its own single line, so every request gets this object.
         */
        @Override public Line getLine(Line.Info i) { return this; }
        @Override public int getMaxLines(Line.Info i) { return 1; }
        @Override public Line[] getSourceLines() { return new Line[0]; }
        /**
         * Counts as an open target line only between open and close.
         */
        @Override public Line[] getTargetLines() { return open ? new Line[] {this} : new Line[0]; }
        @Override public void synchronize(Line[] lines, boolean maintainSync) {}
        @Override public void unsynchronize(Line[] lines) {}
        @Override public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
        @Override public Line.Info getLineInfo() { return lineInfo; }
        @Override public void open(AudioFormat format, int bufferSize) throws LineUnavailableException { open(format); }
        @Override public void open(AudioFormat format) throws LineUnavailableException {
            // Only the exact 48 kHz stereo 16-bit format opens; any other throws
            // LineUnavailableException.
            if (!format.matches(FORMAT)) throw new LineUnavailableException(format.toString());
            open();
        }
        @Override public void open() {
            // Reopening resets the clock and the count, so pacing starts fresh.
            openedNanos = System.nanoTime();
            framesRead = 0;
            open = true;
        }
        @Override public void close() { open = false; }
        @Override public boolean isOpen() { return open; }
        @Override public Control[] getControls() { return new Control[0]; }
        @Override public boolean isControlSupported(Control.Type type) { return false; }
        @Override public Control getControl(Control.Type type) { throw new IllegalArgumentException(); }
        @Override public void addLineListener(LineListener listener) {}
        @Override public void removeLineListener(LineListener listener) {}
        @Override public void drain() {}
        /**
         * Catches the count up to real time, which discards the backlog, so the next read waits
         * for new frames instead of returning old ones at once.
         */
        @Override public void flush() { framesRead = framesArrived(); }
        @Override public void start() {}
        @Override public void stop() {}
        @Override public boolean isRunning() { return open; }
        @Override public boolean isActive() { return open; }
        @Override public AudioFormat getFormat() { return FORMAT; }
        /**
         * Five seconds at 192000 bytes a second, the same span as the backlog kept in read.
         */
        @Override public int getBufferSize() { return 5 * 192000; }
        @Override public int available() { return 0; }
        @Override public int getFramePosition() { return 0; }
        @Override public long getLongFramePosition() { return 0; }
        @Override public long getMicrosecondPosition() { return 0; }
        @Override public float getLevel() { return -1f; }
    }
}
