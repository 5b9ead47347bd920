/*
 * Holds the metadata of one recording: a timestamp id, start and end instants, the output path and
 * its size. The constructor derives the file name from the id and container, and RecordingManager
 * later sets endTime and sizeBytes when it stops.
 */
package com.dalsavik.mod.capture;

import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Represents a single recording session with all relevant metadata.
 */
public class RecordingSession {

    private static final DateTimeFormatter FILENAME_FMT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");

    // Metadata
    public final String id;
    public final Instant startTime;
    public Instant endTime;
    public Path outputFile;
    public long sizeBytes;
    public String thumbnailPath = "";

    public RecordingSession(Path outputDir, String codec, String container) {
        // The id has one-second resolution, so two sessions started within the same second get the
        // same id and the same outputFile.
        this.id = LocalDateTime.now().format(FILENAME_FMT);
        this.startTime = Instant.now();
        // Matching ignores case, and any other container name gives mp4; a null container throws a
        // NullPointerException.
        String containerExt = switch (container.toUpperCase()) {
            case "MKV"  -> "mkv";
            case "MOV"  -> "mov";
            case "WEBM" -> "webm";
            default     -> "mp4";
        };
        this.outputFile = outputDir.resolve("DalsaVik_" + id + "." + containerExt);
    }

    public long getDurationSeconds() {
        Instant end = (endTime != null) ? endTime : Instant.now();
        // Until endTime is set, the duration runs to now; whole epoch seconds are subtracted, so
        // fractions are dropped.
        return end.getEpochSecond() - startTime.getEpochSecond();
    }

    public String getFormattedDuration() {
        long s = getDurationSeconds();
        // For example, 3725 s gives 01:02:05; hours are not capped at two digits.
        return String.format("%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
    }

    public String getFormattedSize() {
        // The unit changes at each exact power of 1024, e.g. 1024 gives "1.0 KB" and 1536 gives
        // "1.5 KB".
        if (sizeBytes < 1024)                   return sizeBytes + " B";
        if (sizeBytes < 1024 * 1024)            return String.format("%.1f KB", sizeBytes / 1024.0);
        if (sizeBytes < 1024L * 1024 * 1024)    return String.format("%.1f MB", sizeBytes / (1024.0 * 1024));
        return                                         String.format("%.2f GB", sizeBytes / (1024.0 * 1024 * 1024));
    }
}
