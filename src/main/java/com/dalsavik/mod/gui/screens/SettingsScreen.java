/*
 * A client-side settings screen that edits the shared RecordingConfig. Codec, container,
 * resolution and frame rate are each picked from a fixed table through an index: the constructor
 * maps the stored config values to indexes, the ◀/▶ buttons in initWidgets step an index with
 * wraparound, and renderContent shows the table entry at that index. Bitrate and output directory
 * are written into the config directly by their widget callbacks. Every control saves as soon as
 * it changes, so Back loses nothing; Save just saves once more before returning to the parent
 * screen.
 */
package com.dalsavik.mod.gui.screens;

import com.dalsavik.mod.config.RecordingConfig;
import com.dalsavik.mod.gui.DalsaVikColors;
import com.dalsavik.mod.gui.widgets.DalsaVikButton;
import com.dalsavik.mod.gui.widgets.DalsaVikSlider;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

/**
 * Video settings: codec, resolution, framerate, bitrate, container.
 */
@Environment(EnvType.CLIENT)
public class SettingsScreen extends BaseDalsaVikScreen {

    private static final String[] CODECS     = {"H264", "H265", "AV1", "VP9"};
    private static final String[] CONTAINERS = {"MP4", "MKV", "MOV", "WEBM"};
    /**
     * Width/height pairs; the constructor matches a stored resolution against the width column
     * only.
     */
    private static final int[][]  RESOLUTIONS = {
        {1920,1080},{2560,1440},{3840,2160},{1280,720},{854,480}
    };
    /**
     * Index 2 (60) is the fallback when the stored fps is not in this table.
     */
    private static final int[] FRAMERATES = {24, 30, 60, 120, 144};

    private final class_437 parent;
    private final RecordingConfig cfg;

    /**
     * Indexes into the tables above; the modulo stepping in initWidgets keeps each one in range.
     */
    private int codecIdx;
    private int containerIdx;
    private int resolutionIdx;
    private int fpsIdx;
    private DalsaVikSlider bitrateSlider;
    private class_342 outputPathField;

    public SettingsScreen(class_437 parent) {
        super(class_2561.method_43470("⚙  Video Settings"));
        this.parent = parent;
        this.cfg = RecordingConfig.get();

        // A stored codec or container that is not in the table, such as "HEVC", maps to index 0,
        // so H264 or MP4 is shown and written on the next save.
        codecIdx      = indexOfOrZero(CODECS, cfg.codec);
        containerIdx  = indexOfOrZero(CONTAINERS, cfg.container);
        // An unlisted stored rate, e.g. 50, leaves the index at 2, so the screen shows 60 FPS and
        // the next save stores 60.
        fpsIdx        = 2; // default 60
        for (int i = 0; i < FRAMERATES.length; i++) {
            if (FRAMERATES[i] == cfg.fps) { fpsIdx = i; break; }
        }
        resolutionIdx = 0;
        // Only the width is compared, so a stored 1920×1200 selects row 0 and the next save writes
        // height 1080; an unknown width also falls back to row 0.
        for (int i = 0; i < RESOLUTIONS.length; i++) {
            if (RESOLUTIONS[i][0] == cfg.resolutionWidth) { resolutionIdx = i; break; }
        }
    }

    @Override
    protected void initWidgets() {
        // These layout values are repeated in renderContent, so the value labels only line up with
        // the buttons if both copies change together.
        int col1X = panelX + 20;
        int col2X = panelX + panelW / 2 + 10;
        int startY = panelY + HEADER_HEIGHT + 20;
        int rowH   = 34;

        // ── Column 1: codec, container, resolution ──────────────────────────
        method_37063(DalsaVikButton.secondary(col1X + 110, startY, 50, 18,
                class_2561.method_43470("◀"), b -> { codecIdx = (codecIdx + CODECS.length - 1) % CODECS.length; save(); }));
        method_37063(DalsaVikButton.secondary(col1X + 165, startY, 50, 18,
                class_2561.method_43470("▶"), b -> { codecIdx = (codecIdx + 1) % CODECS.length; save(); }));
        // Adding the length before subtracting keeps the operand non-negative: from index 0 with
        // four containers, (0 + 4 − 1) % 4 = 3 wraps to WEBM, where a plain (0 − 1) % 4 would give
        // −1.
        method_37063(DalsaVikButton.secondary(col1X + 110, startY+rowH, 50, 18,
                class_2561.method_43470("◀"), b -> { containerIdx = (containerIdx + CONTAINERS.length - 1) % CONTAINERS.length; save(); }));
        method_37063(DalsaVikButton.secondary(col1X + 165, startY+rowH, 50, 18,
                class_2561.method_43470("▶"), b -> { containerIdx = (containerIdx + 1) % CONTAINERS.length; save(); }));
        method_37063(DalsaVikButton.secondary(col1X + 110, startY+rowH*2, 50, 18,
                class_2561.method_43470("◀"), b -> { resolutionIdx = (resolutionIdx + RESOLUTIONS.length - 1) % RESOLUTIONS.length; save(); }));
        method_37063(DalsaVikButton.secondary(col1X + 165, startY+rowH*2, 50, 18,
                class_2561.method_43470("▶"), b -> { resolutionIdx = (resolutionIdx + 1) % RESOLUTIONS.length; save(); }));

        // ── Column 2: fps, bitrate ───────────────────────────────────────────
        method_37063(DalsaVikButton.secondary(col2X + 110, startY, 50, 18,
                class_2561.method_43470("◀"), b -> { fpsIdx = (fpsIdx + FRAMERATES.length - 1) % FRAMERATES.length; save(); }));
        method_37063(DalsaVikButton.secondary(col2X + 165, startY, 50, 18,
                class_2561.method_43470("▶"), b -> { fpsIdx = (fpsIdx + 1) % FRAMERATES.length; save(); }));
        // Slider range 1000 to 50000; the callback truncates the double, so 12345.7 is stored as
        // 12345 kbps.
        bitrateSlider = new DalsaVikSlider(col2X, startY+rowH, 200, 18,
                "Bitrate (kbps)", cfg.videoBitrate, 1000.0, 50000.0,
                v -> { cfg.videoBitrate = (int)(double)v; save(); });
        method_37063(bitrateSlider);

        // ── Output path ──────────────────────────────────────────────────────
        int pathY = startY + rowH * 3 + 10;
        outputPathField = new class_342(field_22793, col1X, pathY, panelW - 40, 18, class_2561.method_43470("Output Directory"));
        // Caps the path at 512 characters.
        outputPathField.method_1880(512);
        // The stored path is filled in before the listener is attached, so loading it does not run
        // the save callback.
        outputPathField.method_1852(cfg.outputDirectory);
        // Saves on every edit of the field.
        outputPathField.method_1863(v -> { cfg.outputDirectory = v; save(); });
        method_37063(outputPathField);

        // ── Footer ───────────────────────────────────────────────────────────
        int footerY = panelY + panelH - 30;
        // Returns without saving, since each control has already saved its change.
        method_37063(DalsaVikButton.secondary(panelX + 10, footerY, 80, 20,
                class_2561.method_43470("◀  Back"), b -> field_22787.method_1507(parent)));
        method_37063(DalsaVikButton.primary(panelX + panelW - 100, footerY, 90, 20,
                class_2561.method_43470("✔  Save"), b -> { save(); field_22787.method_1507(parent); }));
    }

    @Override
    protected void renderContent(class_332 ctx, int mouseX, int mouseY, float delta) {
        int col1X = panelX + 20;
        int col2X = panelX + panelW / 2 + 10;
        int startY = panelY + HEADER_HEIGHT + 20;
        int rowH   = 34;

        // Current value of each cycling option, to the right of its ◀ / ▶ buttons.
        row(ctx, col1X, startY,        "Codec",      CODECS[codecIdx]);
        row(ctx, col1X, startY+rowH,   "Container",  CONTAINERS[containerIdx]);
        // Shows the pair as width×height, e.g. 1920×1080.
        row(ctx, col1X, startY+rowH*2, "Resolution", RESOLUTIONS[resolutionIdx][0]+"×"+RESOLUTIONS[resolutionIdx][1]);
        row(ctx, col2X, startY,        "Frame Rate", FRAMERATES[fpsIdx]+" FPS");

        int pathY = startY + rowH * 3 + 10;
        // Placed 12 px above the path field created at the same pathY in initWidgets.
        ctx.method_25303(field_22793, "Output Directory:", col1X, pathY - 12, DalsaVikColors.TEXT_SECONDARY);
    }

    private void row(class_332 ctx, int x, int y, String label, String value) {
        // The label starts at x; the value is drawn at x + 220, just right of the ◀/▶ buttons that
        // span x + 110 to x + 215.
        ctx.method_25303(field_22793, "§7" + label + ":", x, y + 5, DalsaVikColors.TEXT_SECONDARY);
        ctx.method_25303(field_22793, value, x + 220, y + 5, DalsaVikColors.TEXT_PRIMARY);
    }

    /**
     * Writes only the four indexed choices; bitrate and output path are not touched here because
     * their callbacks already store them in cfg.
     */
    private void save() {
        cfg.codec            = CODECS[codecIdx];
        cfg.container        = CONTAINERS[containerIdx];
        cfg.resolutionWidth  = RESOLUTIONS[resolutionIdx][0];
        cfg.resolutionHeight = RESOLUTIONS[resolutionIdx][1];
        cfg.fps              = FRAMERATES[fpsIdx];
        cfg.save();
    }

    private int indexOfOrZero(String[] arr, String val) {
        // Case-insensitive; a null value matches no entry and yields 0.
        for (int i = 0; i < arr.length; i++) if (arr[i].equalsIgnoreCase(val)) return i;
        return 0;
    }
}
