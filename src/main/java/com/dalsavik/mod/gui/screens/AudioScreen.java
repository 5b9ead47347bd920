/*
 * A settings screen that edits the recording-side volume fields of the shared RecordingConfig and
 * picks the microphone input by name. The constructor takes a snapshot of
 * AudioMixer.listInputDevices() and maps cfg.micDevice to an index. The arrow buttons cycle that
 * index and write the name back, and Refresh queries the devices again and re-resolves the index.
 * Every slider change, device choice and footer button calls cfg.save(). initWidgets and
 * renderContent each recompute startY, gap and the right-column x, so any layout change must be
 * made in both.
 */
package com.dalsavik.mod.gui.screens;

import com.dalsavik.mod.audio.AudioMixer;
import com.dalsavik.mod.config.RecordingConfig;
import com.dalsavik.mod.gui.DalsaVikColors;
import com.dalsavik.mod.gui.widgets.DalsaVikButton;
import com.dalsavik.mod.gui.widgets.DalsaVikSlider;
import com.dalsavik.mod.integration.SimpleVoiceChatIntegration;

import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Audio settings screen — shows per-category volume sliders and an external-input mixer.
 */
@Environment(EnvType.CLIENT)
public class AudioScreen extends BaseDalsaVikScreen {

    private final class_437 parent;
    private final RecordingConfig cfg;
    /**
     * Replaced by Refresh; the arrow lambdas and renderContent all read whichever list is current.
     */
    private List<String> inputDevices;
    /**
     * Index of the chosen device, which the config keeps by name (micDevice).
     */
    private int selectedDeviceIdx;

    public AudioScreen(class_437 parent) {
        super(class_2561.method_43470("🎵  Audio Recording Settings"));
        this.parent = parent;
        this.cfg    = RecordingConfig.get();
        this.inputDevices = AudioMixer.listInputDevices();
        // Must run after inputDevices is assigned, because the index is looked up in that list.
        this.selectedDeviceIdx = chosenDeviceIdx();
    }

    @Override
    protected void initWidgets() {
        int slX = panelX + 20;
        // Each column is half the panel width minus 30; for example, panelW 600 gives sliders 270
        // wide at panelX+20 and panelX+310.
        int slW = panelW / 2 - 30;
        int startY = panelY + HEADER_HEIGHT + 20;
        int gap = 26;

        // ---- Game audio sliders ----
        addSlider(slX, startY + gap * 0, slW, "Master",        cfg.masterRecordVolume,  v -> cfg.masterRecordVolume = v.floatValue());
        addSlider(slX, startY + gap * 1, slW, "Music",         cfg.musicRecordVolume,   v -> cfg.musicRecordVolume = v.floatValue());
        addSlider(slX, startY + gap * 2, slW, "Sound Effects", cfg.soundRecordVolume,   v -> cfg.soundRecordVolume = v.floatValue());
        addSlider(slX, startY + gap * 3, slW, "Ambient",       cfg.ambientRecordVolume, v -> cfg.ambientRecordVolume = v.floatValue());
        // Only the label depends on detection; the slider is always bound to voiceRecordVolume.
        String vcLabel = SimpleVoiceChatIntegration.PRESENT ? "Simple Voice Chat" : "Voice Chat (not detected)";
        addSlider(slX, startY + gap * 4, slW, vcLabel,         cfg.voiceRecordVolume,   v -> cfg.voiceRecordVolume = v.floatValue());

        // ---- External audio sliders (right column) ----
        int rX = panelX + panelW / 2 + 10;
        addSlider(rX, startY + gap * 0, slW, "Microphone",   cfg.micVolume,          v -> cfg.micVolume = v.floatValue());
        addSlider(rX, startY + gap * 1, slW, "System Audio", cfg.systemAudioVolume,  v -> cfg.systemAudioVolume = v.floatValue());

        // ---- Mic device select ----
        int devY = startY + gap * 3;
        // The device row sits at row 3 of the right column, leaving row 2 free for the label that
        // renderContent draws at devY - 12.
        method_37063(DalsaVikButton.secondary(rX, devY, 30, 18,
                class_2561.method_43470("◀"), b -> {
                    // The empty check avoids a modulo by zero. Adding size before subtracting
                    // keeps the result non-negative: index 0 of 3 gives (0 + 3 - 1) % 3 = 2,
                    // wrapping to the last device.
                    if (!inputDevices.isEmpty())
                        chooseDevice((selectedDeviceIdx + inputDevices.size() - 1) % inputDevices.size());
                }));
        // Placed 160 px right of the left arrow, leaving room for the device name drawn at rX +
        // 34.
        method_37063(DalsaVikButton.secondary(rX + 160, devY, 30, 18,
                class_2561.method_43470("▶"), b -> {
                    if (!inputDevices.isEmpty())
                        chooseDevice((selectedDeviceIdx + 1) % inputDevices.size());
                }));
        // Refresh button
        method_37063(DalsaVikButton.secondary(rX, devY + 22, 80, 18,
                class_2561.method_43470("⟳ Refresh"), b -> {
                    // If the saved name is missing from the new list, the index falls back to 0,
                    // but cfg.micDevice stays unchanged until an arrow is pressed.
                    inputDevices = AudioMixer.listInputDevices();
                    selectedDeviceIdx = chosenDeviceIdx();
                }));

        // ---- Footer ----
        int footerY = panelY + panelH - 30;
        // Back saves as well, so leaving the screen never drops edits; both buttons then return to
        // the parent screen.
        method_37063(DalsaVikButton.secondary(panelX + 10, footerY, 80, 20,
                class_2561.method_43470("◀  Back"), b -> { cfg.save(); field_22787.method_1507(parent); }));
        method_37063(DalsaVikButton.primary(panelX + panelW - 100, footerY, 90, 20,
                class_2561.method_43470("✔  Save"), b -> { cfg.save(); field_22787.method_1507(parent); }));
    }

    /** Index of the device kept in the config, or the first one. */
    private int chosenDeviceIdx() {
        // indexOf gives -1 when micDevice is empty or not in the list, and max turns that into 0.
        // The first device is then shown while the config still holds the old value.
        return Math.max(0, inputDevices.indexOf(cfg.micDevice));
    }

    /** The device at this index becomes the microphone that is recorded. */
    private void chooseDevice(int idx) {
        selectedDeviceIdx = idx;
        // The name is stored instead of the index, so the choice survives changes in device order.
        cfg.micDevice = inputDevices.get(idx);
        cfg.save();
    }

    private void addSlider(int x, int y, int w, String label, float initial,
                           Consumer<Double> onChange) {
        // The 0.0–2.0 range matches the config's volume scale. Each value the slider reports is
        // saved straight away, so dragging rewrites the file repeatedly.
        method_37063(new DalsaVikSlider(x, y, w, 18, label, initial, 0.0, 2.0,
                v -> { onChange.accept(v); cfg.save(); }));
    }

    @Override
    protected void renderContent(class_332 ctx, int mx, int my, float delta) {
        // These must match the values in initWidgets, or the labels drift away from the widgets.
        int startY = panelY + HEADER_HEIGHT + 20;
        int gap    = 26;
        int rX     = panelX + panelW / 2 + 10;

        // Section headers
        drawSectionLabel(ctx, "Game Audio (record-side only)", panelX + 20, startY - 12);
        drawSectionLabel(ctx, "External Inputs", rX, startY - 12);

        // Mic device label
        int devY = startY + gap * 3;
        ctx.method_25303(field_22793, "§7Mic Input Device:", rX, devY - 12,
                DalsaVikColors.TEXT_SECONDARY);
        // The modulo keeps the read within the current list's bounds.
        String devName = inputDevices.isEmpty() ? "No devices found"
                : inputDevices.get(selectedDeviceIdx % inputDevices.size());
        // Names longer than 22 characters are cut to 19 plus an ellipsis; a 30-character name
        // shows its first 19, keeping the text between the arrow buttons.
        if (devName.length() > 22) devName = devName.substring(0, 19) + "…";
        ctx.method_25303(field_22793, devName, rX + 34, devY + 4,
                DalsaVikColors.TEXT_PRIMARY);

        // Footer note
        ctx.method_25303(field_22793, "§7All sliders affect recording output only — in-game volume is unchanged.",
                panelX + 20, panelY + panelH - 50, DalsaVikColors.TEXT_MUTED);
    }
}
